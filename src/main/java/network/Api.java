/*
 * Static wrappers that each build one Retrofit call from ApiClient.service() without running it.
 * Nothing is sent until the caller runs the Call with execute or enqueue, as EventReporter does
 * with enqueue.
 */
package network;

import api.ApiClient;
import common.EmptyResult;
import model.ApiResponse;
import model.SelectResult;
import retrofit2.Call;
import telemetry.ErrorReport;
import telemetry.UnitImpression;
import telemetry.UnitListRequest;
import telemetry.UnitRequest;

/**
 * The ad server's calls made during mediation.
 */
public class Api {

    public static Call<ApiResponse<EmptyResult>> click(UnitRequest request) {
        return ApiClient.service().click(request);
    }

    public static Call<ApiResponse<EmptyResult>> impression(UnitImpression impression) {
        return ApiClient.service().impression(impression);
    }

    public static Call<ApiResponse<SelectResult>> select(UnitListRequest request) {
        return ApiClient.service().select(request);
    }

    public static Call<ApiResponse<EmptyResult>> report(ErrorReport report) {
        return ApiClient.service().report(report);
    }
}

/*
 * Sends one report with a type number and detail text to the ad server through Api.report, queued
 * to run asynchronously; the success callback is empty and no other callback is overridden.
 */
package model;

import api.ApiCallback;
import common.EmptyResult;
import network.Api;
import retrofit2.Response;
import telemetry.ErrorReport;

/**
 * Sends a numbered report to the ad server; the answer is ignored.
 */
public class EventReporter {

    public static void report(int type, String detail) {
        Api.report(new ErrorReport(type, detail)).enqueue(new ApiCallback<EmptyResult>() {
            @Override
            public void onSuccess(ApiResponse<EmptyResult> response, Response raw) {
            }
        });
    }
}

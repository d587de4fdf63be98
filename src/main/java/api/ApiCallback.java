/*
 * Subclasses implement onSuccess and may override the failure and refresh hooks, which do nothing
 * by default. onResponse sends each answer down exactly one of two paths: failure, or success
 * followed by an optional refresh hook.
 */
package api;

import model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A retrofit callback for ad server answers. An HTTP error or an answer without a body is a
 * failure; after onSuccess, an answer asking for a new config calls onRefresh (refresh 1) or
 * onRefreshLater (refresh 2).
 */
public abstract class ApiCallback<T> implements Callback<ApiResponse<T>> {

    public abstract void onSuccess(ApiResponse<T> response, Response raw);

    @Override
    public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
        ApiResponse<T> body = response.body();
        if (!response.isSuccessful() || body == null) {
            onFailure(call, new Exception("HTTP " + response.code()));
            return;
        }
        // onSuccess runs before the refresh hooks, so the answer's data is handled before a new
        // config is asked for. A refresh value other than 1 or 2 triggers neither hook.
        onSuccess(body, response);
        if (body.refresh == 1) {
            onRefresh();
        } else if (body.refresh == 2) {
            onRefreshLater();
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
    }

    public void onRefresh() {
    }

    public void onRefreshLater() {
    }
}

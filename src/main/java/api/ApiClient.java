/*
 * All calls go through service(), which builds one Retrofit Service lazily, so requests always
 * target the current ServerSettings.baseUrl. An OkHttp interceptor adds the request fields when
 * each request is sent, and Gson turns bodies into ApiResponse objects. Call init before requests
 * that should carry the app id and the chosen test mode.
 */
package api;

import java.io.IOException;

import common.EmptyResult;
import mediation.ExecutorSet;
import model.ApiResponse;
import model.CacheInfo;
import model.MediationConfig;
import model.SelectResult;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import telemetry.ErrorReport;
import telemetry.UnitImpression;
import telemetry.UnitListRequest;
import telemetry.UnitRequest;

/**
 * The ad server's client at ServerSettings.baseUrl. Every request carries the AdUnitIds fields,
 * the app id and the test mode as query parameters; answers are delivered on the main thread.
 */
public class ApiClient {

    /**
     * Built once at class load; getInstance returns this same object.
     */
    public static final ApiClient instance = new ApiClient();

    public static String appId;

    /**
     * The cached Service, kept until the base URL changes.
     */
    public static Service service;

    /**
     * The base URL that the cached service was built for, compared with ServerSettings.baseUrl on
     * every call.
     */
    public static String serviceUrl;

    public interface Service {
        @GET("config")
        Call<ApiResponse<MediationConfig>> config();

        @GET("cache")
        Call<ApiResponse<CacheInfo>> cache();

        @POST("select")
        Call<ApiResponse<SelectResult>> select(@Body UnitListRequest request);

        @POST("click")
        Call<ApiResponse<EmptyResult>> click(@Body UnitRequest request);

        @POST("impression")
        Call<ApiResponse<EmptyResult>> impression(@Body UnitImpression request);

        @POST("report")
        Call<ApiResponse<EmptyResult>> report(@Body ErrorReport report);
    }

    public static ApiClient getInstance() {
        return instance;
    }

    /**
     * Both values are read by the interceptor when a request is sent, not when the service is
     * built, so calling init after service() still affects later requests.
     */
    public static void init(String appId, boolean testMode) {
        ApiClient.appId = appId;
        ServerSettings.testMode = testMode;
    }

    /**
     * Returns the call without sending it; the caller must execute or enqueue it.
     */
    public static Call<ApiResponse<MediationConfig>> getConfig() {
        return service().config();
    }

    /**
     * Sent asynchronously; the callback runs on the main thread through the executor set in
     * service().
     */
    public void checkCache(ApiCallback<CacheInfo> callback) {
        service().cache().enqueue(callback);
    }

    /**
     * Built again when ServerSettings.baseUrl has changed.
     */
    public static synchronized Service service() {
        // For example, if baseUrl changes from the local default to a server named by the config,
        // the next call builds a new client and Service for it, and the old one is dropped.
        if (service == null || !ServerSettings.baseUrl.equals(serviceUrl)) {
            serviceUrl = ServerSettings.baseUrl;
            // The interceptor reads the static fields each time a request is sent, so values set
            // after the build are still sent.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    HttpUrl.Builder url = chain.request().url().newBuilder();
                    add(url, "packageName", AdUnitIds.packageName);
                    add(url, "deviceId", AdUnitIds.deviceId);
                    add(url, "userAgent", AdUnitIds.userAgent);
                    add(url, "osVersion", AdUnitIds.osVersion);
                    add(url, "version", AdUnitIds.version);
                    add(url, "token", AdUnitIds.token);
                    add(url, "appId", appId);
                    // The test flag is always sent, as "1" or "0".
                    add(url, "test", ServerSettings.testMode ? "1" : "0");
                    // Only the URL is replaced; the request's method, headers and body carry over
                    // from the original.
                    return chain.proceed(chain.request().newBuilder().url(url.build()).build());
                }
            }).build();
            // Retrofit joins the relative paths such as "config" onto serviceUrl, and callbacks
            // are delivered through ExecutorSet.MainThreadExecutor instead of OkHttp's threads.
            service = new Retrofit.Builder()
                    .baseUrl(serviceUrl)
                    .client(client)
                    .callbackExecutor(new ExecutorSet.MainThreadExecutor())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Service.class);
        }
        return service;
    }

    /**
     * Null values are skipped, but an empty string is still added as an empty parameter.
     */
    public static void add(HttpUrl.Builder url, String name, String value) {
        if (value != null) {
            url.addQueryParameter(name, value);
        }
    }
}

/*
 * Static, app-wide values that ApiClient's interceptor reads on every request; a field left null
 * is not sent at all.
 */
package api;

/**
 * Request fields that go with every ad server request, as query parameters under these names.
 */
public class AdUnitIds {

    public static String packageName;

    public static String deviceId;

    public static String userAgent;

    public static String osVersion;

    public static String version;

    public static String token;
}

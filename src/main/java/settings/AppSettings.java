package settings;

/**
 * Settings that the app hands to the ad SDKs.
 */
public class AppSettings {

    /**
     * Configuration that CaramelAdapter passes to the Caramel SDK's InterstitialAd; empty settings.
     */
    public static String caramelConfig = "{}";
}

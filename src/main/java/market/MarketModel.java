/*
 * Plain holder for one market entry, which AppData saves and reloads as JSON with Gson.
 */
package market;

/**
 * The entries of the market server's list ({"data":[{"id","app_name","app_icon","app_link"}]}).
 */
public class MarketModel {

    public static class MarketApp {
        public String id;
        public String appName;
        public String appIcon;
        public String appLink;
    }
}

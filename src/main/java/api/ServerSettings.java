/*
 * Process-wide state that ApiClient.service() checks on every call to decide whether to rebuild
 * its client.
 */
package api;

/**
 * The ad server's address and the config's test mode. The address is a setting: the system
 * property "ads.server" or this machine's port 8090 until the config names a server.
 */
public class ServerSettings {

    public static String baseUrl = System.getProperty("ads.server", "http://127.0.0.1:8090/");

    public static boolean testMode;

    /**
     * A null or empty server keeps the current address, while the test mode is always replaced.
     */
    public static void apply(String server, boolean mode) {
        if (server != null && !server.isEmpty()) {
            baseUrl = server;
        }
        testMode = mode;
    }
}

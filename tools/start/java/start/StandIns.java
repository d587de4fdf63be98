package start;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import api.ServerSettings;
import common.AppData;
import stubs.AdServer;
import stubs.MarketServer;
import testutil.PlayStore;

/**
 * Starts the stand-ins of stubs/ on this machine (the ad server, the market server, the Play
 * Store's referrer service) and points the app's settings at them.
 */
final class StandIns {

    private StandIns() {}

    static void start() throws IOException {
        AdServer ads = AdServer.start(0);
        ServerSettings.baseUrl = "http://127.0.0.1:" + ads.port() + "/";
        HttpServer market = MarketServer.start(0);
        String local = "http://127.0.0.1:" + market.getAddress().getPort();
        AppData.marketUrl = local + "/market.json";
        AppData.privacyPolicyUrl = local + "/privacy";
        AppData.externalLink = local + "/more";
        PlayStore.install("utm_source=launcher&utm_medium=start");
        System.out.println(">> ad server " + ServerSettings.baseUrl + ", market server " + local);
    }
}

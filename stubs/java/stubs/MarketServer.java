// Stand-in for the app's market server behind AppData.marketUrl, which can't be had: it serves the
// list of apps ({"data":[{"id","app_name","app_icon","app_link"}]}) from stubs/data/market.json and
// the icons beside it in stubs/data/market-icons.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Answers GET /market.json and GET /market-icons/NAME with the file of that name in the data folder
 * (system property market.data, stubs/data by default), as it is at each request; 404 for others.
 */
public class MarketServer {

    public static HttpServer start(int port) throws IOException {
        final Path folder = Paths.get(System.getProperty("market.data", "stubs/data"));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = folder.resolve(path.substring(1));
            boolean served = (path.equals("/market.json") || path.startsWith("/market-icons/"))
                    && Files.isRegularFile(file);
            byte[] body = served ? Files.readAllBytes(file) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".json") ? "application/json" : "image/png");
            exchange.sendResponseHeaders(served ? 200 : 404, served ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        return http;
    }
}

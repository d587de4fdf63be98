// Stand-in for the consent endpoint that MediationManager.checkConsent asks whether a request comes
// from the EEA (or an unknown place), a server that can't be had: it answers from the system
// property consent.eea (true by default) and logs the publisher ids that it is asked about.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Answers GET /getconfig/pubvendors?pubs=IDS with {"is_request_in_eea_or_unknown":BOOLEAN}. */
public class ConsentEndpoint {

    public static HttpServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/getconfig/pubvendors", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String pubs = query != null && query.startsWith("pubs=") ? query.substring("pubs=".length()) : "";
            boolean eea = Boolean.parseBoolean(System.getProperty("consent.eea", "true"));
            System.out.println("ConsentEndpoint: asked about publisher ids " + pubs + ", in the EEA or unknown: " + eea);
            byte[] body = ("{\"is_request_in_eea_or_unknown\":" + eea + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        return http;
    }
}

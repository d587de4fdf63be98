// Stand-in for the install-conversion tracker that PrivacyActivity.reportConversion calls, a server
// that can't be had: it logs each conversion with its click id and parameters and answers 200.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/** Answers GET /conversion?clickid=ID&... with 200; 404 for other paths. */
public class ConversionTracker {

    public static HttpServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/conversion", exchange -> {
            String clickId = "";
            StringBuilder parameters = new StringBuilder();
            String query = exchange.getRequestURI().getRawQuery();
            for (String parameter : (query == null ? "" : query).split("&")) {
                if (parameter.startsWith("clickid=")) clickId = parameter.substring("clickid=".length());
                else parameters.append(' ').append(parameter);
            }
            System.out.println("ConversionTracker: conversion, click id " + clickId + ", parameters" + parameters);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        http.start();
        return http;
    }
}

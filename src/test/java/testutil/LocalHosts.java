/*
 * Installs a process-wide URL handler factory once, then keeps a per-host port table in system
 * properties that the factory's handler reads on every connection. A call to route always adds its
 * host; only on first use does it also capture the JDK handlers and install the factory.
 */
package testutil;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Test helper: sends every http and https URL of a named host to http://127.0.0.1:port inside this
 * JVM, so hosts that the code names stay as written. Routes live in system properties, which every
 * Robolectric sandbox shares; the JDK's own handlers serve all other URLs.
 */
public final class LocalHosts {

    private LocalHosts() {}

    public static synchronized void route(String host, int port) {
        System.setProperty("localhosts." + host, String.valueOf(port));
        // The factory can be set only once per JVM, so later calls only update the port table.
        if (System.getProperty("localhosts.installed") != null) return;
        final URLStreamHandler http = jdkHandler("http");
        final URLStreamHandler https = jdkHandler("https");
        URL.setURLStreamHandlerFactory(protocol -> {
            if (!protocol.equals("http") && !protocol.equals("https")) return null;
            return new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    String port = System.getProperty("localhosts." + u.getHost());
                    if (port == null) {
                        // Unrouted hosts go through a new URL bound to the captured JDK handler,
                        // which skips the factory and so never recurses into it.
                        return new URL(null, u.toString(), protocol.equals("http") ? http : https)
                                .openConnection();
                    }
                    return new URL(null, "http://127.0.0.1:" + port + u.getFile(), http).openConnection();
                }
            };
        });
        System.setProperty("localhosts.installed", "true");
    }

    private static URLStreamHandler jdkHandler(String protocol) {
        try {
            // Opened to the tests by --add-exports in surefire's argLine.
            return (URLStreamHandler) Class.forName("sun.net.www.protocol." + protocol + ".Handler")
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

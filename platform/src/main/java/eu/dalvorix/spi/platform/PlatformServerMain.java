/*
 * Starts a Grizzly HTTP server hosting PlatformServer at a fixed localhost base URL and keeps the
 * JVM running. PlatformServerTest calls start() too, so the tests use the same address.
 */
package eu.dalvorix.spi.platform;

import java.net.URI;

import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.jersey.grizzly2.httpserver.GrizzlyHttpServerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hosts the PlatformServer in Grizzly at the base URL of ExampleClient.CONFIG_LOCAL_TEST.
 */
public class PlatformServerMain {

    private static final Logger log = LoggerFactory.getLogger(PlatformServerMain.class);

    /**
     * Must match the base URL of ExampleClient's CONFIG_LOCAL_TEST, or the clients there will not
     * reach this server.
     */
    static final URI BASE_URI = URI.create("http://localhost:9998/");

    static HttpServer start() {
        return GrizzlyHttpServerFactory.createHttpServer(BASE_URI, new PlatformServer());
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        log.info("platform server started at {}", BASE_URI);
        // Joining its own thread never returns, so main blocks until interrupted while the server
        // threads do the work.
        Thread.currentThread().join();
    }
}

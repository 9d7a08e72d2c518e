/*
 * Stand-in for the platform's dolphin server (not part of this product's code): OpenDolphin's
 * DolphinServlet in Jetty at http://localhost:<port>/dolphin/, answering from an in-memory entity
 * store seeded from entities.json.
 */
package eu.dalvorix.stub.dolphin;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DolphinServerMain {

    private static final Logger log = LoggerFactory.getLogger(DolphinServerMain.class);

    /**
     * Starts the server on the port (0 picks a free one) and returns the port it listens on.
     */
    public static int start(int port) throws Exception {
        Server server = new Server(port);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.addServlet(StubDolphinServlet.class, "/dolphin/*");
        server.setHandler(context);
        server.start();
        int actual = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        log.info("dolphin server stand-in at http://localhost:{}/dolphin/", actual);
        return actual;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8745);
    }
}

package eu.dalvorix.api.session;

/**
 * Holds the one connection of this client to the platform's dolphin server.
 */
public class Connections {

    private static Connection connection;

    public static synchronized Connection get() {
        if (connection == null) {
            connection = new Connection(System.getProperty(Connection.URL_PROPERTY, Connection.DEFAULT_URL));
        }
        return connection;
    }
}

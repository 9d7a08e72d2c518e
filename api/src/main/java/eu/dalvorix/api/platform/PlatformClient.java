package eu.dalvorix.api.platform;

/**
 * A client of a platform, set up by its config.
 */
public class PlatformClient {

    protected final PlatformConfig config;

    public PlatformClient(PlatformConfig config) {
        this.config = config;
    }
}

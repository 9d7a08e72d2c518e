package eu.dalvorix.api.platform;

/**
 * Where a platform is and how a client signs in to it.
 */
public interface PlatformConfig {

    String getPlatformType();

    String getBaseUrl();

    boolean supports(Capability capability);

    Object getId();

    String getConsumerKey();

    String getConsumerSecret();

    String getAccessToken();

    byte[] getAccessTokenSecret();
}

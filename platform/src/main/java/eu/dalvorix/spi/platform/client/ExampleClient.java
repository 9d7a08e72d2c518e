/*
 * Declares a platform client that only forwards its config to the superclass constructor, plus one
 * get capability for crop field details and four prebuilt configs. The configs return the same
 * platform type, consumer key and consumer secret, null access token and token secret, and differ
 * only in base URL and id. Each answers supports by looking in the shared capabilities list, so
 * adding a capability there makes all four configs accept it.
 */
package eu.dalvorix.spi.platform.client;

import eu.dalvorix.api.drmcrop.CropField;
import eu.dalvorix.api.platform.Capability;
import eu.dalvorix.api.platform.GetCapability;
import eu.dalvorix.api.platform.PlatformClient;
import eu.dalvorix.api.platform.PlatformConfig;

import java.util.Arrays;
import java.util.List;

public class ExampleClient extends PlatformClient {
    public ExampleClient(PlatformConfig config) {
        super(config);
    }

    public static final String DOMAIN = "domain/ag";

    /**
     * Built once at class load by chaining domain, name, resource and the CropField response class
     * onto a new GetCapability, then cast to the typed field. Configs compare requests against
     * this same instance through the capabilities list.
     */
    public static final GetCapability<CropField> CAP_CROPFIELD_DETAILS =
        (GetCapability<CropField>) new GetCapability<CropField>()
            .withDomain(DOMAIN).withName("cropfield details")
            .withResource("cropfield").withResponsetMessageClass(CropField.class);


    /**
     * Static fields initialise top to bottom, so this list must stay below CAP_CROPFIELD_DETAILS:
     * declared above it, Arrays.asList would capture a null element, and every supports check for
     * that capability would return false.
     */
    static final List<Capability> capabilities = Arrays.asList(
        CAP_CROPFIELD_DETAILS
    );


    /**
     * Config whose base URL and id mark it for integration tests; the rest matches the other three
     * configs.
     */
    public static PlatformConfig CONFIG_INTEGRATION_TEST = new PlatformConfig() {

        @Override
        public String getPlatformType() {
            return "FIspace";
        }

        @Override
        public String getBaseUrl() {
            return "replaceMeWithIntegrartionUrl";
        }

        @Override
        public boolean supports(Capability capability) {
            return capabilities.contains(capability);
        }

        @Override
        public Object getId() {
            return "FIspace-platform-integration-test";
        }

        @Override
        public String getConsumerKey() {
            return "somegeneratedconsumerkey";
        }

        @Override
        public String getConsumerSecret() {
            return "somegeneratedconsumersecret";
        }

        // No access token or token secret is set here, so any request that needs them gets null
        // from this config.
        @Override
        public String getAccessToken() {
            return null;
        }

        @Override
        public byte[] getAccessTokenSecret() {
            return null;
        }

    };

    /**
     * Production config; only its base URL and id set it apart from the integration config.
     */
    public static PlatformConfig CONFIG_PRODUCTION = new PlatformConfig() {

        @Override
        public String getPlatformType() {
            return "FIspace";
        }

        @Override
        public String getBaseUrl() {
            return "replaceMeWithProductionUrl";
        }

        @Override
        public boolean supports(Capability capability) {
            return capabilities.contains(capability);
        }

        @Override
        public Object getId() {
            return "FIspace-platform-production";
        }

        @Override
        public String getConsumerKey() {
            return "somegeneratedconsumerkey";
        }

        @Override
        public String getConsumerSecret() {
            return "somegeneratedconsumersecret";
        }

        @Override
        public String getAccessToken() {
            return null;
        }

        @Override
        public byte[] getAccessTokenSecret() {
            return null;
        }

    };


    /**
     * Targets a server on this machine at port 8080 under the web-app api path, with no trailing
     * slash, unlike the local test URL.
     */
    public static PlatformConfig CONFIG_LOCAL_FISPACE = new PlatformConfig() {

        @Override
        public String getPlatformType() {
            return "FIspace";
        }

        @Override
        public String getBaseUrl() {
            return "http://localhost:8080/web-app/api";
        }

        @Override
        public boolean supports(Capability capability) {
            return capabilities.contains(capability);
        }

        @Override
        public Object getId() {
            return "FIspace-platform-local-server";
        }

        @Override
        public String getConsumerKey() {
            return "somegeneratedconsumerkey";
        }

        @Override
        public String getConsumerSecret() {
            return "somegeneratedconsumersecret";
        }

        @Override
        public String getAccessToken() {
            return null;
        }

        @Override
        public byte[] getAccessTokenSecret() {
            return null;
        }

    };

    /**
     * Config for the test servlet on this machine at port 9998; its URL ends with a slash.
     */
    public static PlatformConfig CONFIG_LOCAL_TEST = new PlatformConfig() {

        @Override
        public String getPlatformType() {
            return "FIspace";
        }

        @Override
        public String getBaseUrl() {
            // for locally running test servlet: url is fixed
            return "http://localhost:9998/";
        }

        @Override
        public boolean supports(Capability capability) {
            return capabilities.contains(capability);
        }

        @Override
        public Object getId() {
            return "FIspace-platform-local-test";
        }

        @Override
        public String getConsumerKey() {
            return "somegeneratedconsumerkey";
        }

        @Override
        public String getConsumerSecret() {
            return "somegeneratedconsumersecret";
        }

        @Override
        public String getAccessToken() {
            return null;
        }

        @Override
        public byte[] getAccessTokenSecret() {
            return null;
        }

    };

}

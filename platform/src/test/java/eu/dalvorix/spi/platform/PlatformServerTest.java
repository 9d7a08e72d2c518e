/*
 * Starts the platform server once per class through PlatformServerMain.start and exercises it over
 * HTTP with a JAX-RS client set up from CONFIG_LOCAL_TEST. signIn runs the handshake: the
 * authorization URL from flow.start() is fetched directly, its body is used as the verifier, and
 * flow.finish trades that verifier for an access token. The tests cover the handshake on both
 * token path pairs, 400 answers for bad keys, secrets and verifiers, the capabilities listing, the
 * auth filter's log lines, and crop field support in every config. CropFieldProvider and
 * CropFieldResource are the plug-in the capabilities test expects the server to list and serve.
 */
package eu.dalvorix.spi.platform;

import static eu.dalvorix.spi.platform.client.ExampleClient.*;
import static org.junit.Assert.*;

import eu.dalvorix.api.drmcrop.CropField;
import eu.dalvorix.api.platform.Capability;
import eu.dalvorix.api.platform.CapabilityProvider;
import eu.dalvorix.api.platform.GetCapability;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.MediaType;

import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.jersey.client.oauth1.ConsumerCredentials;
import org.glassfish.jersey.client.oauth1.OAuth1AuthorizationFlow;
import org.glassfish.jersey.client.oauth1.OAuth1ClientSupport;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the PlatformServer in Grizzly as PlatformServerMain does, and a client on CONFIG_LOCAL_TEST.
 */
public class PlatformServerTest {

    /** A capability plug-in, as another module would provide it. */
    public static class CropFieldProvider implements CapabilityProvider {
        @Override
        public List<Capability> getCapabilities() {
            // The name "cropfield details" is what the capabilities test looks for in the JSON.
            return Arrays.asList(new GetCapability<CropField>().withDomain(DOMAIN).withName("cropfield details")
                    .withResource("cropfield").withResponsetMessageClass(CropField.class)
                    .withResourceClass(CropFieldResource.class));
        }
    }

    @Path(DOMAIN + "/cropfield")
    public static class CropFieldResource {
        @GET
        public String get() {
            // A fixed body, compared word for word by the capabilities test.
            return "cropfield";
        }
    }

    /**
     * The server runs at PlatformServerMain.BASE_URI, so this base must be that same URL.
     */
    private static final String BASE = CONFIG_LOCAL_TEST.getBaseUrl();

    private static HttpServer server;

    /**
     * JUnit builds a new instance for each test, so each test gets its own client.
     */
    private final Client client = ClientBuilder.newClient();

    @BeforeClass
    public static void start() {
        server = PlatformServerMain.start();
    }

    @AfterClass
    public static void stop() {
        // Stops the server at once, which frees the fixed port for other test classes.
        server.shutdownNow();
    }

    private OAuth1AuthorizationFlow flow(String consumerKey, String consumerSecret) {
        return flow(consumerKey, consumerSecret, "auth/requestToken", "auth/accessToken");
    }

    private OAuth1AuthorizationFlow flow(String consumerKey, String consumerSecret, String requestToken, String accessToken) {
        return OAuth1ClientSupport.builder(new ConsumerCredentials(consumerKey, consumerSecret))
                .authorizationFlow(BASE + requestToken, BASE + accessToken, BASE + "auth/authorize")
                .build();
    }

    private OAuth1AuthorizationFlow signIn() {
        return signIn(flow(CONFIG_LOCAL_TEST.getConsumerKey(), CONFIG_LOCAL_TEST.getConsumerSecret()));
    }

    private OAuth1AuthorizationFlow signIn(OAuth1AuthorizationFlow flow) {
        // The authorize endpoint must answer with the bare verifier, because the whole response
        // body is passed on as the verifier.
        String verifier = client.target(flow.start()).request().get(String.class);
        assertNotNull(flow.finish(verifier).getToken());
        return flow;
    }

    /**
     * Passes only if the call throws a RuntimeException whose message contains "status 400". If
     * nothing is thrown, fail() raises an AssertionError; that is not a RuntimeException, so it
     * escapes the catch.
     */
    private static void assertBadRequest(Runnable call) {
        try {
            call.run();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("status 400"));
        }
    }

    @Test
    public void handshake() {
        signIn();
        signIn(flow(CONFIG_LOCAL_TEST.getConsumerKey(), CONFIG_LOCAL_TEST.getConsumerSecret(), "oauth/request_token", "oauth/access_token"));
    }

    @Test
    public void badRequests() {
        // An unknown key is rejected at the request token step, and a wrong secret is rejected
        // there by the signature check.
        assertBadRequest(() -> flow("unknown", CONFIG_LOCAL_TEST.getConsumerSecret()).start());
        assertBadRequest(() -> flow(CONFIG_LOCAL_TEST.getConsumerKey(), "wrong").start());
        OAuth1AuthorizationFlow flow = flow(CONFIG_LOCAL_TEST.getConsumerKey(), CONFIG_LOCAL_TEST.getConsumerSecret());
        // The request token and authorize steps succeed here, so the 400 below comes only from the
        // wrong verifier.
        client.target(flow.start()).request().get(String.class);
        assertBadRequest(() -> flow.finish("wrong"));
    }

    @Test
    public void capabilities() {
        String json = client.target(BASE + "capabilities").request(MediaType.APPLICATION_JSON).get(String.class);
        assertTrue(json, json.contains("\"name\":\"cropfield details\""));
        // The plug-in resource answers without any signing.
        assertEquals("cropfield", client.target(BASE + DOMAIN + "/cropfield").request().get(String.class));
    }

    @Test
    public void authFilterLogsAccessToken() {
        // Sign-in happens before stderr is redirected, so only the two requests below are
        // captured.
        Client signed = signIn().getAuthorizedClient();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            client.target(BASE + "capabilities").request().get(String.class);
            signed.target(BASE + "capabilities").request().get(String.class);
        } finally {
            System.setErr(err);
        }
        // (?s) lets . match across lines. The unsigned request's "no access token" line must come
        // before the signed request's role line.
        assertTrue(log.toString(), log.toString().matches("(?s).*no access token.*is in user role:true.*"));
    }

    @Test
    public void configsSupportCropFieldDetails() {
        // Each config must offer the crop field details capability; the config's id is the failure
        // message.
        for (var config : Arrays.asList(CONFIG_INTEGRATION_TEST, CONFIG_PRODUCTION, CONFIG_LOCAL_FISPACE, CONFIG_LOCAL_TEST)) {
            assertTrue(config.getId().toString(), config.supports(CAP_CROPFIELD_DETAILS));
        }
    }
}

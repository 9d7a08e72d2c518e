/*
 * Answers the first OAuth 1.0a step at POST /auth/requestToken. It reads the OAuth parameters from
 * the request and finds the consumer by its key. It then checks the signature with that consumer's
 * secret and an empty token secret. If every check passes, the injected provider issues a request
 * token, which is returned form-encoded with its secret and the callback confirmation. A missing
 * key, an unknown consumer or a failed signature each ends in an OAuth1Exception with status 400.
 */
package eu.dalvorix.spi.platform;

import java.util.Collections;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.oauth1.signature.OAuth1Parameters;
import org.glassfish.jersey.oauth1.signature.OAuth1Secrets;
import org.glassfish.jersey.oauth1.signature.OAuth1Signature;
import org.glassfish.jersey.oauth1.signature.OAuth1SignatureException;
import org.glassfish.jersey.server.oauth1.OAuth1Consumer;
import org.glassfish.jersey.server.oauth1.OAuth1Exception;
import org.glassfish.jersey.server.oauth1.OAuth1Provider;
import org.glassfish.jersey.server.oauth1.OAuth1Token;
import org.glassfish.jersey.server.oauth1.TokenResource;
import org.glassfish.jersey.server.oauth1.internal.OAuthServerRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/auth/requestToken")
public class RequestTokenResource {

    private static final Logger log = LoggerFactory.getLogger(RequestTokenResource.class);

    @Inject
    private OAuth1Provider provider;

    @Inject
    private OAuth1Signature oAuth1Signature;

    @POST
    @Produces("application/x-www-form-urlencoded")
    @Consumes("application/x-www-form-urlencoded")
    @TokenResource
    public Response postRequestTokenRequest(@Context ContainerRequestContext requestContext) {

        log.trace("postRequestTokenRequest");

        // Stays false unless verify returns true, so a signature exception counts as an invalid
        // signature.
        boolean sigIsOk = false;

        final OAuthServerRequest request = new OAuthServerRequest(requestContext);
        final OAuth1Parameters params = new OAuth1Parameters();
        params.readRequest(request);

        log.trace("params:{}",params);

        log.trace("checking consumer");

        final String consKey = params.getConsumerKey();

        // A request with no consumer key gets 400 before any lookup.
        if (consKey == null) {
            throw new OAuth1Exception(Response.Status.BAD_REQUEST, null);
        }

        final OAuth1Consumer consumer = provider.getConsumer(consKey);

        // An unknown consumer key is answered with the same 400 as a bad signature.
        if (consumer == null) {
            throw new OAuth1Exception(Response.Status.BAD_REQUEST, null);
        }

        // No token exists yet at this step, so the signature key is built from the consumer secret
        // and an empty token secret.
        final OAuth1Secrets secrets = new OAuth1Secrets()
                .consumerSecret(consumer.getSecret())
                .tokenSecret("");

        try {

            log.trace("checking signature");

            sigIsOk = oAuth1Signature.verify(request, params, secrets);

        } catch (OAuth1SignatureException ex) {

            // The exception is logged and not rethrown; the check below then rejects the request
            // with 400.
            log.error("Exception checking signature",ex);

        }

        if (!sigIsOk) {

            log.trace("signature invalid");

            throw new OAuth1Exception(Response.Status.BAD_REQUEST, null);
        }

        // The callback from the request is stored with the new token, together with an empty
        // attribute map.
        OAuth1Token rt = provider.newRequestToken(consKey, params.getCallback(), Collections.emptyMap());

        log.debug("request token for consumer:{}",consKey);

        Form resp = new Form();
        resp.param("oauth_token", rt.getToken());
        resp.param("oauth_token_secret", rt.getSecret());
        // OAuth 1.0a requires the server to confirm that it accepted the callback.
        resp.param("oauth_callback_confirmed", "true");

        return Response.ok(resp).build();

    }
}

/*
 * Handles the OAuth 1.0 access-token exchange. A POSTed form-encoded request carrying a request
 * token is parsed into OAuth parameters, checked step by step against the injected provider and
 * signature verifier, and answered with a new access token. Any failed check ends the request with
 * a 400 before a token is issued. The checks run in this order: token present, consumer key
 * present, request token known, consumer matches, signature valid, verifier accepted. The
 * TokenResource annotation makes AuthFilter skip this endpoint.
 */
package eu.dalvorix.spi.platform;

import java.util.logging.Level;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.Request;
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

@Path("/auth/accessToken")
public class AccessTokenResource {
    
    private static final Logger log = LoggerFactory.getLogger(AccessTokenResource.class);
    
    @Inject 
    private OAuth1Provider provider;

    @Inject
    private OAuth1Signature oAuth1Signature;    
    
    @POST
    @Produces("application/x-www-form-urlencoded")
    @Consumes("application/x-www-form-urlencoded")
    @TokenResource
    public Response postAccessTokenRequest(@Context ContainerRequestContext requestContext,@Context Request req) {
        
        log.trace("postAccessTokenRequest");
        
        // Stays false unless verify returns true, so a signature exception falls through to the
        // same 400 as a bad signature.
        boolean sigIsOk = false; 
        
        final OAuthServerRequest request = new OAuthServerRequest(requestContext);
        final OAuth1Parameters params = new OAuth1Parameters();
        params.readRequest(request);
        
        log.trace("params:{}",params);

        log.trace("checking token");
        
        final String token = params.getToken();
        // A missing token gives a plain 400 carrying a message, unlike the OAuth1Exception used by
        // the later checks.
        if (token == null) {
            throw new WebApplicationException(
                    new Throwable("oauth_token MUST be present."), 400);
        }

        log.trace("checking consumer key");
        
        final String consKey = params.getConsumerKey();

        if (consKey == null) {
            throw new OAuth1Exception(Response.Status.BAD_REQUEST, null);
        }

        log.trace("checking request token");
        
        final OAuth1Token rt = provider.getRequestToken(params.getToken());

        if (rt == null) {
            throw new OAuth1Exception(Response.Status.BAD_REQUEST, null);
        }

        log.trace("checking consumer");
        
        OAuth1Consumer consumer = rt.getConsumer();

        // The request's consumer key must equal the key of the consumer that obtained the request
        // token; for example, a token issued to key "a" but presented with key "b" is rejected.
        if (consumer == null || !consKey.equals(consumer.getKey())) {
            throw new OAuth1Exception(Response.Status.BAD_REQUEST, null);
        }
        
        // The client signs this request with its consumer secret and the request token's secret,
        // so verification uses that pair and not any access-token secret.
        final OAuth1Secrets secrets = new OAuth1Secrets()
                .consumerSecret(consumer.getSecret())
                .tokenSecret(rt.getSecret());
        
        try {

            log.trace("checking signature");
            
            // Checks the signature over the wrapped request and its parsed parameters, using the
            // two secrets built above.
            sigIsOk = oAuth1Signature.verify(request, params, secrets); 
            
        } catch (OAuth1SignatureException ex) {
            
            log.error("Exception checking signature",ex);   
            
            java.util.logging.Logger.getLogger(AccessTokenResource.class.getName()).log(Level.SEVERE, null, ex);
            
        }
        
        if (!sigIsOk) {
            
            log.trace("signature invalid");
            
            throw new OAuth1Exception(Response.Status.BAD_REQUEST, null);
        }

        log.trace("We're good to go");
        
        // The verifier is the one AuthorizeResource returned for this request token; a null result
        // covers a wrong or absent verifier.
        OAuth1Token at = provider.newAccessToken(rt, params.getVerifier());

        if (at == null) {

            log.trace("token null, probably wrong verifier");
            
            throw new OAuth1Exception(Response.Status.BAD_REQUEST, null);
            
        }
        
        log.debug("is in user role:{}",at.isInRole("user"));
        
        // The form-encoded body holds the new token and its secret, followed by the access token's
        // attributes.
        Form resp = new Form();
        resp.param("oauth_token", at.getToken());
        resp.param("oauth_token_secret", at.getSecret());
        resp.asMap().putAll(at.getAttributes());

        return Response.ok(resp).build();
                
    }
}

/*
 * Authorizes a pending request token on a GET and returns the verifier the client needs for the
 * access-token exchange. The token is read from the parsed OAuth parameters and checked against
 * the provider. It is then authorized with no user principal and the single role "user", and the
 * verifier is sent back as the plain response body.
 */
package eu.dalvorix.spi.platform;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.oauth1.signature.OAuth1Parameters;
import org.glassfish.jersey.server.oauth1.DefaultOAuth1Provider;
import org.glassfish.jersey.server.oauth1.OAuth1Exception;
import org.glassfish.jersey.server.oauth1.OAuth1Provider;
import org.glassfish.jersey.server.oauth1.internal.OAuthServerRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/auth/authorize")
public class AuthorizeResource {
    
    private static final Logger log = LoggerFactory.getLogger(AuthorizeResource.class);
    
    @Inject 
    private OAuth1Provider provider;

    @Inject
    private ContainerRequestContext requestContext;
    
    @GET
    public Response getAuthenticate(@QueryParam("oauth_token") String token) {
 
        // Built from the injected request context field rather than from a method parameter.
        final OAuthServerRequest request = new OAuthServerRequest(requestContext);
        final OAuth1Parameters params = new OAuth1Parameters();

        params.readRequest(request);
        
        log.trace("params:{}",params.toString());
        
        final String tok = params.getToken();
        
        log.trace("check token: {}",tok);
        
        // A null or an empty token gives a 400.
        if (tok == null || tok.contentEquals("")) 
            throw new OAuth1Exception(Response.Status.BAD_REQUEST, null);
        Set<String> roles = new HashSet<>();
        roles.add("user");
        
        // The cast requires the injected provider to be a DefaultOAuth1Provider, which is what
        // PlatformServer creates; any other implementation would throw ClassCastException. An
        // unknown token gives a 400.
        DefaultOAuth1Provider.Token requestToken = ((DefaultOAuth1Provider)provider).getRequestToken(tok);
        if (requestToken == null)
            throw new OAuth1Exception(Response.Status.BAD_REQUEST, null);
        // The returned verifier is what AccessTokenResource later passes to newAccessToken
        // together with this request token.
        String verifier = ((DefaultOAuth1Provider)provider).authorizeToken(
                requestToken, 
                        null, //user principal
                        roles
                );
 
        log.debug("verifier:{}",verifier);
        
        return Response.ok().entity(verifier).build();
        
    }
  
}

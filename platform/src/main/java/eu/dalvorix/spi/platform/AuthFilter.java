/*
 * Resolves the OAuth access token of each request that reaches a resource method, except token
 * endpoints marked with TokenResource on the method or its class. It parses the OAuth parameters
 * from the request and looks the token up through the injected provider. The outcome is only
 * logged: the filter neither aborts the request nor changes its security context.
 */
package eu.dalvorix.spi.platform;

import java.io.IOException;
import java.lang.reflect.Method;

import javax.annotation.Priority;
import javax.inject.Inject;
import javax.inject.Provider;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;

import org.glassfish.jersey.oauth1.signature.OAuth1Parameters;
import org.glassfish.jersey.oauth1.signature.OAuth1Signature;
import org.glassfish.jersey.server.ExtendedUriInfo;
import org.glassfish.jersey.server.oauth1.OAuth1Provider;
import org.glassfish.jersey.server.oauth1.OAuth1Token;
import org.glassfish.jersey.server.oauth1.TokenResource;
import org.glassfish.jersey.server.oauth1.internal.OAuthServerRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Priority(Priorities.AUTHORIZATION)
public class AuthFilter implements ContainerRequestFilter {

    private static final Logger log = LoggerFactory.getLogger(AuthFilter.class);
  
    @Inject 
    private OAuth1Provider provider;

    @Inject
    private OAuth1Signature oAuth1Signature;
    
    @Inject
    private Provider<ExtendedUriInfo> uriInfo;
    
    @Override
    public void filter(ContainerRequestContext requestContext) throws IOException {
        
        // Needs the matched resource method, so it works only once matching is done; the
        // ExtendedUriInfo provider is resolved on each call.
        final Method handlingMethod = uriInfo.get().getMatchedResourceMethod().getInvocable().getHandlingMethod();
        
        // token endpoints are handled by their own resources
        if (!(handlingMethod.isAnnotationPresent(TokenResource.class) ||
                handlingMethod.getDeclaringClass().isAnnotationPresent(TokenResource.class))){
            
            // Reached only for non-token endpoints; for example, AccessTokenResource is skipped
            // because its method carries TokenResource.
            final OAuthServerRequest request = new OAuthServerRequest(requestContext);
            final OAuth1Parameters params = new OAuth1Parameters();

            params.readRequest(request);

            log.trace("params:{}",params.toString());

            final String tok = params.getToken();

            log.trace("check token: {}",tok);
            
            // the provider's token map takes no null key
            OAuth1Token accessToken = tok == null ? null : provider.getAccessToken(tok);
            
            // Null means either no token was sent or the provider does not know it as an access
            // token.
            if (accessToken!=null){
                
                log.debug("is in user role:{}",accessToken.isInRole("user"));
                
            }else {
                
                log.debug("no access token");
                
            }
            
        }
        
    }

}

/*
 * Wraps the request's existing JAX-RS security context. It copies the principal, the secure flag
 * and the authentication scheme at construction, and answers role checks from its own role list
 * or, failing that, from the wrapped context.
 */
package eu.dalvorix.spi.platform;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.container.ContainerRequestContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityContext implements javax.ws.rs.core.SecurityContext {

    private static final Logger log = LoggerFactory.getLogger(SecurityContext.class);
    
    private Principal principal;
    
    /**
     * Role names checked before the wrapped context is asked; the list starts empty.
     */
    private List<String> roles = new ArrayList<>();
    
    private boolean secure;
    
    private String authenticationScheme;
    
    private final javax.ws.rs.core.SecurityContext original;
    
    /**
     * The principal, secure flag and scheme are a snapshot taken here; only isUserInRole keeps
     * consulting the wrapped context on each call.
     */
    public SecurityContext(ContainerRequestContext requestContext){
        
        this.original = requestContext.getSecurityContext();
        this.principal = requestContext.getSecurityContext().getUserPrincipal();
        this.secure = requestContext.getSecurityContext().isSecure();
        this.authenticationScheme = requestContext.getSecurityContext().getAuthenticationScheme();
        
        log.debug("secure:{}",this.secure);
        
        log.debug("principal:{}",this.principal);
        
        log.debug("authenticationScheme:{}",this.authenticationScheme);
        
    }

    @Override
    public Principal getUserPrincipal() {
        return this.principal;
    }

    @Override
    public boolean isUserInRole(String role) {
        // For example, if "user" is not in the local list, the answer is whatever the wrapped
        // context returns for "user".
        return roles.contains(role) || original.isUserInRole(role);
    }

    @Override
    public boolean isSecure() {
        return this.secure;
    }

    @Override
    public String getAuthenticationScheme() {
        return this.authenticationScheme;
    }
    
}

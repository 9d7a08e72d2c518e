/*
 * Builds the Jersey application in its constructor. It registers the token, authorize and
 * capabilities resources and loads the customers of every AuthorizationConfigProvider as consumers
 * into one DefaultOAuth1Provider. It then adds role checking, AuthFilter and the OAuth 1 server
 * feature built around that provider, and finally registers the resource class of each discovered
 * capability. Everything is registered during construction, so a provider that Lookup finds
 * afterwards is picked up only by a new instance.
 */
package eu.dalvorix.spi.platform;

import eu.dalvorix.api.platform.AuthorizationConfigProvider;
import eu.dalvorix.api.platform.Capability;
import eu.dalvorix.api.platform.CapabilityProvider;
import eu.dalvorix.api.platform.Customer;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.MultivaluedHashMap;

import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.filter.RolesAllowedDynamicFeature;
import org.glassfish.jersey.server.oauth1.DefaultOAuth1Provider;
import org.glassfish.jersey.server.oauth1.OAuth1ServerFeature;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlatformServer extends ResourceConfig {

    private static final Logger log = LoggerFactory.getLogger(PlatformServer.class);
    
    /**
     * Only the resource class is registered; the resource and domain values appear only in the log
     * line.
     */
    protected final void registerCapability(Capability capability){        
        log.info("registering resource class {} for resource {} on domain {}", capability.getResourceClass(), capability.getResource(), capability.getDomain());
        register(capability.getResourceClass());
    }
    
    /**
     * Name, key and secret come straight from the customer, with no extra attributes.
     * AccessTokenResource later compares the request's consumer key with this key and verifies
     * signatures with this secret.
     */
    protected final void registerCustomer(DefaultOAuth1Provider authProvider,Customer customer) {
        authProvider.registerConsumer(
                customer.getName(), 
                customer.getKey(), 
                customer.getSecret(), 
                new MultivaluedHashMap<String, String>());
        
    }
    
    public PlatformServer() {
        
        // A single provider instance receives the consumers below and is handed to the OAuth
        // feature; AuthorizeResource's cast relies on it being this class.
        final DefaultOAuth1Provider authProvider = new DefaultOAuth1Provider();        
        
        log.info("registering RequestTokenResource");
        register(RequestTokenResource.class);

        log.info("registering AccessTokenResource");
        register(AccessTokenResource.class);

        log.info("registering AuthorizeResource");
        register(AuthorizeResource.class);

        log.info("registering CapabilitiesResource");
        register(CapabilitiesResource.class);

        // The Set drops roles named by more than one provider.
        Set<String> roles = new HashSet<>();

        for (AuthorizationConfigProvider authorizationConfigProvider : 
                Lookup.getDefault().lookupAll(AuthorizationConfigProvider.class)){
            
            for (String role : authorizationConfigProvider.getRoles()){
                roles.add(role);
            }            
            for (Customer customer : authorizationConfigProvider.getCustomers()){
                registerCustomer(authProvider, customer);            
            }            
        }            
        
        register(RolesAllowedDynamicFeature.class);
        register(AuthFilter.class);
        // Uses the same provider that holds the registered consumers; the two paths are where the
        // feature serves its own request-token and access-token endpoints.
        register(new OAuth1ServerFeature(authProvider, "/oauth/request_token", "/oauth/access_token"));
                        
        // Capability resources are registered last, after the auth setup.
        for (CapabilityProvider capabilityProvider : Lookup.getDefault().lookupAll(CapabilityProvider.class)){
            
            for (Capability capability : capabilityProvider.getCapabilities()){
                
                registerCapability(capability);
                
            }        
        }                
        
    }    
}

/*
 * Collects capabilities from every CapabilityProvider found through the default Lookup and returns
 * them as XML or JSON, in lookup order with duplicates kept. Nothing is cached, so each GET
 * repeats the lookup.
 */
package eu.dalvorix.spi.platform;

import eu.dalvorix.api.platform.Capability;
import eu.dalvorix.api.platform.CapabilityProvider;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.security.PermitAll;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This resource provides a list of all capabilities currently in the
 * classpath.
 */
@Path("/capabilities")
@PermitAll
public class CapabilitiesResource {

    private static final Logger log = LoggerFactory.getLogger(CapabilitiesResource.class);

    @GET
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public List<Capability> getCapabilities() {
        List<Capability> capabilities = new ArrayList<>();
        // getCapabilities is called twice per provider, once for the logged count and once to add
        // the capabilities; with no providers the result is an empty list.
        for (CapabilityProvider capabilityProvider : Lookup.getDefault().lookupAll(CapabilityProvider.class)) {
            log.debug("found provider {} with {} capabilities", capabilityProvider, capabilityProvider.getCapabilities().size());
            capabilities.addAll(capabilityProvider.getCapabilities());
        }
        log.debug("total amount of capabilites found: {} ", capabilities.size());
        return capabilities;
    }
}

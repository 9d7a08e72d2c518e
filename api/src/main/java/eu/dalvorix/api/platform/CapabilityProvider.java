package eu.dalvorix.api.platform;

import java.util.List;

/**
 * Provides capabilities to the platform server; found through the default Lookup.
 */
public interface CapabilityProvider {

    List<Capability> getCapabilities();
}

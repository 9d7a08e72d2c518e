package eu.dalvorix.api.platform;

import java.util.List;

/**
 * Provides the roles and the customers (OAuth consumers) of the platform server; found through the
 * default Lookup.
 */
public interface AuthorizationConfigProvider {

    List<String> getRoles();

    List<Customer> getCustomers();
}

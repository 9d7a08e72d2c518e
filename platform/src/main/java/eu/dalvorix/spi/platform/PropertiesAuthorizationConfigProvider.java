/*
 * Reads roles and customers once, in the constructor, from authorization.properties in this
 * class's package. The getters then hand back the same lists on every call.
 */
package eu.dalvorix.spi.platform;

import eu.dalvorix.api.platform.AuthorizationConfigProvider;
import eu.dalvorix.api.platform.Customer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The server's own roles and customers, read from authorization.properties beside this class.
 */
public class PropertiesAuthorizationConfigProvider implements AuthorizationConfigProvider {

    private static final Logger log = LoggerFactory.getLogger(PropertiesAuthorizationConfigProvider.class);

    private final List<String> roles;

    private final List<Customer> customers = new ArrayList<>();

    public PropertiesAuthorizationConfigProvider() throws IOException {
        Properties properties = new Properties();
        // The name is resolved against this class's package. If the file is absent the stream is
        // null, and load throws NullPointerException.
        try (InputStream in = getClass().getResourceAsStream("authorization.properties")) {
            properties.load(in);
        }
        // Split on commas without trimming: "a, b" gives "a" and " b". A missing key throws
        // NullPointerException.
        roles = Arrays.asList(properties.getProperty("roles").split(","));
        for (String name : properties.getProperty("customers").split(",")) {
            // Each listed name n reads n.key and n.secret, e.g. customers=shop reads shop.key and
            // shop.secret. Missing entries become null.
            customers.add(new Customer(name, properties.getProperty(name + ".key"), properties.getProperty(name + ".secret")));
        }
        // Only the number of customers is logged, not their keys or secrets.
        log.debug("roles:{} customers:{}", roles, customers.size());
    }

    @Override
    public List<String> getRoles() {
        return roles;
    }

    @Override
    public List<Customer> getCustomers() {
        return customers;
    }
}

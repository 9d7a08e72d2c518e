package eu.dalvorix.api.platform;

/**
 * A customer of the platform: an OAuth consumer with its key and secret.
 */
public class Customer {

    private final String name;

    private final String key;

    private final String secret;

    public Customer(String name, String key, String secret) {
        this.name = name;
        this.key = key;
        this.secret = secret;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }
}

package eu.dalvorix.api.platform;

/**
 * A capability of a platform: a named resource on a domain, answered by a resource class on the
 * server and with a response message class on the client. Serialised to JSON for /capabilities.
 */
public class Capability {

    private String domain;

    private String name;

    private String resource;

    private Class<?> responseMessageClass;

    private Class<?> resourceClass;

    public String getDomain() {
        return domain;
    }

    public String getName() {
        return name;
    }

    public String getResource() {
        return resource;
    }

    public Class<?> getResourceClass() {
        return resourceClass;
    }

    public Capability withDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public Capability withName(String name) {
        this.name = name;
        return this;
    }

    public Capability withResource(String resource) {
        this.resource = resource;
        return this;
    }

    public Capability withResponsetMessageClass(Class<?> responseMessageClass) {
        this.responseMessageClass = responseMessageClass;
        return this;
    }

    public Capability withResourceClass(Class<?> resourceClass) {
        this.resourceClass = resourceClass;
        return this;
    }
}

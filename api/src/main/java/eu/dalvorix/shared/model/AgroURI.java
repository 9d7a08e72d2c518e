/*
 * Wraps a URI string and rejects null. Equality and hashing use that text alone, so AgroURIs built
 * from equal strings act as the same key in maps and sets.
 */
package eu.dalvorix.shared.model;

import java.util.Objects;

/**
 * The URI of an entity on the platform, e.g. "urn:farm:1/afd/...".
 */
public class AgroURI {

    private final String uri;

    public AgroURI(String uri) {
        this.uri = Objects.requireNonNull(uri);
    }

    @Override
    public String toString() {
        return uri;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AgroURI && uri.equals(((AgroURI) obj).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }
}

package eu.dalvorix.api.platform;

/**
 * A capability read with GET, answered with a T.
 */
public class GetCapability<T> extends Capability {
}

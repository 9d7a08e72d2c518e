// Stand-in for org.opengis.referencing.NoSuchAuthorityCodeException (GeoAPI): an unknown CRS code.
package org.opengis.referencing;

public class NoSuchAuthorityCodeException extends FactoryException {

    public NoSuchAuthorityCodeException(String message) {
        super(message);
    }
}

// Stand-in for org.opengis.referencing.FactoryException (GeoAPI, as shipped with GeoTools): a CRS or
// transform could not be made.
package org.opengis.referencing;

public class FactoryException extends Exception {

    public FactoryException(String message) {
        super(message);
    }
}

// Stand-in for org.opengis.feature.simple.SimpleFeatureType (GeoAPI): the attribute names of a feature
// and the CRS of its geometry.
package org.opengis.feature.simple;

import java.util.List;

import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class SimpleFeatureType {

    private final List<String> attributeNames;
    private final CoordinateReferenceSystem crs;

    public SimpleFeatureType(List<String> attributeNames, CoordinateReferenceSystem crs) {
        this.attributeNames = attributeNames;
        this.crs = crs;
    }

    /**
     * The position of the named attribute, or -1 when there is none.
     */
    public int indexOf(String attributeName) {
        return attributeNames.indexOf(attributeName);
    }

    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return crs;
    }
}

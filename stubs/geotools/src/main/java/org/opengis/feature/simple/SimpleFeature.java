// Stand-in for org.opengis.feature.simple.SimpleFeature (GeoAPI): attribute values in the order of
// their SimpleFeatureType.
package org.opengis.feature.simple;

public class SimpleFeature {

    private final SimpleFeatureType featureType;
    private final Object[] attributes;

    public SimpleFeature(SimpleFeatureType featureType, Object... attributes) {
        this.featureType = featureType;
        this.attributes = attributes;
    }

    public SimpleFeatureType getFeatureType() {
        return featureType;
    }

    public Object getAttribute(int index) {
        return attributes[index];
    }
}

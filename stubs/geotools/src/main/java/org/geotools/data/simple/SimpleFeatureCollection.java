// Stand-in for GeoTools' org.geotools.data.simple.SimpleFeatureCollection: features of one type, held
// in memory.
package org.geotools.data.simple;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;

import java.util.List;

import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public class SimpleFeatureCollection {

    private final SimpleFeatureType schema;
    private final List<SimpleFeature> features;

    public SimpleFeatureCollection(SimpleFeatureType schema, List<SimpleFeature> features) {
        this.schema = schema;
        this.features = features;
    }

    public SimpleFeatureType getSchema() {
        return schema;
    }

    /**
     * The envelope of the features' geometries (attribute "the_geom"), in the schema's CRS; empty
     * when there are no features.
     */
    public Envelope getBounds() {
        Envelope bounds = new Envelope();
        int i = schema.indexOf("the_geom");
        for (SimpleFeature feature : features) {
            bounds.expandToInclude(((Geometry) feature.getAttribute(i)).getEnvelopeInternal());
        }
        return bounds;
    }

    public SimpleFeatureIterator features() {
        return new SimpleFeatureIterator(features.iterator());
    }
}

// Stand-in for GeoTools' org.geotools.data.simple.SimpleFeatureIterator: walks the features of a
// SimpleFeatureCollection; it is closed after use (try-with-resources).
package org.geotools.data.simple;

import java.io.Closeable;
import java.util.Iterator;

import org.opengis.feature.simple.SimpleFeature;

public class SimpleFeatureIterator implements Closeable {

    private final Iterator<SimpleFeature> features;

    SimpleFeatureIterator(Iterator<SimpleFeature> features) {
        this.features = features;
    }

    public boolean hasNext() {
        return features.hasNext();
    }

    public SimpleFeature next() {
        return features.next();
    }

    /**
     * The features are held in memory, so there is nothing to release.
     */
    @Override
    public void close() {
    }
}

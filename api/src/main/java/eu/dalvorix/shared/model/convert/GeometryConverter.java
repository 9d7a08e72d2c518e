/*
 * Parses WKT text into a JTS geometry. The checked ParseException becomes an
 * IllegalArgumentException that keeps the parse error as its cause.
 */
package eu.dalvorix.shared.model.convert;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

/**
 * Reads a geometry from its WKT text.
 */
public class GeometryConverter {

    public Geometry toObject(String wkt) {
        try {
            return new WKTReader().read(wkt);
        } catch (ParseException ex) {
            throw new IllegalArgumentException(ex);
        }
    }
}

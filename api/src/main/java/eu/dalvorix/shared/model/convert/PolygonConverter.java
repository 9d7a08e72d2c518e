package eu.dalvorix.shared.model.convert;

import com.vividsolutions.jts.geom.Polygon;

/**
 * Reads a POLYGON from its WKT text.
 */
public class PolygonConverter {

    public Polygon toObject(String wkt) {
        return (Polygon) new GeometryConverter().toObject(wkt);
    }
}

package eu.dalvorix.shared.model.convert;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;

/**
 * Reads a MULTIPOLYGON from its WKT text; a POLYGON becomes a MultiPolygon holding that one
 * polygon.
 */
public class MultiPolygonConverter {

    public MultiPolygon toObject(String wkt) {
        Geometry geometry = new GeometryConverter().toObject(wkt);
        if (geometry instanceof Polygon) {
            return geometry.getFactory().createMultiPolygon(new Polygon[]{(Polygon) geometry});
        }
        return (MultiPolygon) geometry;
    }
}

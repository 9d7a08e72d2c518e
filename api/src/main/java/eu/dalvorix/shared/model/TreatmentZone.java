package eu.dalvorix.shared.model;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.MultiPolygon;

/**
 * A part of an activity field that is treated with one value.
 */
public interface TreatmentZone extends AgroEntity {

    AgroURI getBorderURI();

    String getName();

    Double getValue();

    MultiPolygon getGeometry();

    Geometry getBoundingBox();

    double getAreaInHectares();
}

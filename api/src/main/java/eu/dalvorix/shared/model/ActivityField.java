/*
 * Describes an activity field: its field and activity, the default and average zone values with
 * their unit, its treatment zones and polygon shape, and its area in hectares.
 */
package eu.dalvorix.shared.model;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Polygon;

import java.util.List;

/**
 * The area of an activity, divided into treatment zones.
 */
public interface ActivityField extends AgroEntity {

    AgroURI getFieldURI();

    AgroURI getActivityURI();

    String getName();

    String getDescription();

    String getUnit();

    Double getDefaultValue();

    Double getAverageValue();

    List<TreatmentZone> getTreatmentZones();

    Polygon getGeometry();

    Geometry getBoundingBox();

    double getAreaInHectares();
}

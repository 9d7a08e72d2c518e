/*
 * Adapts a task presentation model to ExportableTask: name, URI and work width are read straight
 * from the model's attributes. The activity field is fetched on demand with ActivityFieldQuery and
 * turned into an ActivityFieldBeanImpl by fromData. That bean loads its treatment zones on first
 * use through TreatmentZoneQuery, building one TreatmentZoneBeanImpl per returned map.
 * getDefaultTznValue and getAverageTznValue read only the cached field, so they give null until
 * getActivityField has loaded it.
 */
package eu.dalvorix.spi.task;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;

import eu.dalvorix.api.session.Connections;
import eu.dalvorix.api.task.ExportableTask;
import eu.dalvorix.shared.model.ActivityField;
import eu.dalvorix.shared.model.AgroEntity;
import eu.dalvorix.shared.model.AgroURI;
import eu.dalvorix.shared.model.PM;
import eu.dalvorix.shared.model.TreatmentZone;
import eu.dalvorix.shared.model.convert.GeometryConverter;
import eu.dalvorix.shared.model.convert.MultiPolygonConverter;
import eu.dalvorix.shared.model.convert.PolygonConverter;
import eu.dalvorix.spi.activityfield.ActivityFieldQuery;
import eu.dalvorix.spi.activityfield.TreatmentZoneQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.opendolphin.core.PresentationModel;

public class ExportableTaskImpl implements ExportableTask {
    private final PresentationModel taskModel;
    /**
     * Cache for getActivityField; stays null until a query returns a non-empty map.
     */
    private ActivityField activityField;

    public ExportableTaskImpl(PresentationModel taskModel) {
        this.taskModel = taskModel;
    }

    public AgroURI getURI() {
        return PM.getURI(taskModel);
    }

    public String getName() {
        return PM.getStringAttr(taskModel, "name");
    }

    public ActivityField getActivityField() {
        String afdId = PM.getStringAttr(taskModel, "activityFieldId");
        // The query runs only while nothing is cached and the task names a field; with no
        // activityFieldId on the task and nothing cached, the result is null.
        if (activityField == null && afdId != null) {
            try {
                // A new query is made on the client from Connections on each attempt, asking for
                // all attributes of the one field.
                Map map = new ActivityFieldQuery(Connections.get().getClientDolphin())
                    .withAllAttributes(true)
                    .getAsDataItem(afdId);
                // A null or empty map leaves the cache null, so the next call queries again.
                if (map != null && !map.isEmpty()) {
                    activityField = ActivityFieldBeanImpl.fromData(map);
                }
            } catch (InterruptedException ex) {
                // Wrapped in an unchecked exception since this getter declares no checked
                // exceptions.
                throw new RuntimeException(ex);
            }
        }
        return activityField;
    }

    public double getWorkWidth() {
        Object o = PM.getAttr(taskModel, "workWidth");
        // The attribute must hold a Double when present; a missing attribute gives 0.0, and any
        // other type fails the cast with ClassCastException.
        return o != null ? (Double) o : 0.0;
    }

    /**
     * Uses only the cached field and never triggers the query, so callers need getActivityField
     * first.
     */
    public Double getDefaultTznValue() {
        return activityField != null ? activityField.getDefaultValue() : null;
    }

    /**
     * Same rule as getDefaultTznValue: null while no field is cached or the field has no
     * averageValue.
     */
    public Double getAverageTznValue() {
        return activityField != null ? activityField.getAverageValue() : null;
    }

    /**
     * Plain bean filled by fromData from a string-valued map; apart from its lazy zone list it
     * does no work of its own.
     */
    static class ActivityFieldBeanImpl extends AgroEntity.BeanImpl implements ActivityField {
        private List<TreatmentZone> treatmentZones;
        private AgroURI fieldURI;
        private AgroURI activityURI;
        private String name;
        private String description;
        private String unit;
        private Double defaultValue;
        private Double averageValue;
        private Polygon geometry;
        private Geometry boundingBox;
        /**
         * Stays 0.0 when the map has no areaInHectares value, unlike the nullable Double values,
         * which stay null.
         */
        private double areaInHectares = 0.0;

        public ActivityFieldBeanImpl(AgroURI uri, AgroURI farmURI) {
            super(uri, farmURI);
        }

        public AgroURI getFieldURI() {
            return fieldURI;
        }

        public void setFieldURI(AgroURI fieldURI) {
            this.fieldURI = fieldURI;
        }

        public AgroURI getActivityURI() {
            return activityURI;
        }

        public void setActivityURI(AgroURI activityURI) {
            this.activityURI = activityURI;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        @Override
        public Double getDefaultValue() {
            return defaultValue;
        }

        public void setDefaultValue(Double defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Double getAverageValue() {
            return averageValue;
        }

        public void setAverageValue(Double averageValue) {
            this.averageValue = averageValue;
        }

        /**
         * Fetches the zones for this field and caches the list, even when it is empty, so the server
         * is asked again only after a call that failed. A list given to setTreatmentZones beforehand
         * prevents the query entirely.
         */
        public List<TreatmentZone> getTreatmentZones() {
            if (treatmentZones == null) {
                List<Map> data;
                try {
                    // The zones are asked for by this field's id in string form.
                    data = new TreatmentZoneQuery(Connections.get().getClientDolphin())
                        .forActivityField(getId().toString())
                        .withAllAttributes(true)
                        .getAsDataList();
                } catch (InterruptedException ex) {
                    throw new RuntimeException(ex);
                }
                // A new list is built on every successful fetch, one bean per returned map in the
                // reply's order.
                treatmentZones = new ArrayList<>();
                for (Map map : data) {
                    treatmentZones.add(TreatmentZoneBeanImpl.fromData(map));
                }
            }
            return treatmentZones;
        }

        public void setTreatmentZones(List<TreatmentZone> treatmentZones) {
            // Passing null clears the cache, so the next getTreatmentZones call queries again.
            this.treatmentZones = treatmentZones;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        @Override
        public Polygon getGeometry() {
            return geometry;
        }

        public void setGeometry(Polygon geometry) {
            this.geometry = geometry;
        }

        public Geometry getBoundingBox() {
            return boundingBox;
        }

        public void setBoundingBox(Geometry boundingBox) {
            this.boundingBox = boundingBox;
        }

        public double getAreaInHectares() {
            return areaInHectares;
        }

        public void setAreaInHectares(double areaInHectares) {
            this.areaInHectares = areaInHectares;
        }

        /**
         * Every value is read as a String, so a map holding another type fails with
         * ClassCastException; optional keys that are missing or empty leave the bean's default
         * untouched.
         */
        public static ActivityFieldBeanImpl fromData(Map values) {
            String uri = (String) values.get("URI");
            // URI and farm_URI are required, but the asserts check this only when assertions are
            // enabled with -ea.
            assert uri != null && !uri.isEmpty();
            String farmURI = (String) values.get("farm_URI");
            assert farmURI != null && !farmURI.isEmpty();
            // The bean is created with its two required URIs first; every later step only fills
            // optional properties.
            ActivityFieldBeanImpl afd = new ActivityFieldBeanImpl(new AgroURI(uri), new AgroURI(farmURI));
            // Keys are matched exactly as spelled here, mixing farm_URI-style and fieldURI-style
            // names.
            String parentURI = (String) values.get("parent_URI");
            if (parentURI != null && !parentURI.isEmpty()) {
                afd.setParentURI(new AgroURI(parentURI));
            }
            String fieldURI = (String) values.get("fieldURI");
            if (fieldURI != null && !fieldURI.isEmpty()) {
                afd.setFieldURI(new AgroURI(fieldURI));
            }
            String activityURI = (String) values.get("activityURI");
            if (activityURI != null && !activityURI.isEmpty()) {
                afd.setActivityURI(new AgroURI(activityURI));
            }
            String name = (String) values.get("name");
            if (name != null && !name.isEmpty()) {
                afd.setName(name);
            }
            String description = (String) values.get("description");
            if (description != null && !description.isEmpty()) {
                afd.setDescription(description);
            }
            String unit = (String) values.get("unit");
            if (unit != null && !unit.isEmpty()) {
                afd.setUnit(unit);
            }
            String defaultValue = (String) values.get("defaultValue");
            if (defaultValue != null && !defaultValue.isEmpty()) {
                // Numbers arrive as text, so "12.5" becomes 12.5; text that Double.parseDouble
                // rejects throws NumberFormatException and no bean is returned.
                afd.setDefaultValue(Double.parseDouble(defaultValue));
            }
            String averageValue = (String) values.get("averageValue");
            if (averageValue != null && !averageValue.isEmpty()) {
                afd.setAverageValue(Double.parseDouble(averageValue));
            }
            String geometry = (String) values.get("geometry");
            if (geometry != null && !geometry.isEmpty()) {
                // The field outline is converted as a single Polygon, while the bounding box uses
                // the general GeometryConverter.
                afd.setGeometry(new PolygonConverter().toObject(geometry));
            }
            String boundingBox = (String) values.get("boundingBox");
            if (boundingBox != null && !boundingBox.isEmpty()) {
                afd.setBoundingBox(new GeometryConverter().toObject(boundingBox));
            }
            String area = (String) values.get("areaInHectares");
            if (area != null && !area.isEmpty()) {
                // Area is parsed like the other numbers, so "3.25" gives 3.25 hectares.
                afd.setAreaInHectares(Double.parseDouble(area));
            }
            return afd;
        }

    }

    /**
     * Counterpart bean for one treatment zone, filled by its own fromData with the same string-map
     * rules as ActivityFieldBeanImpl.
     */
    static class TreatmentZoneBeanImpl extends AgroEntity.BeanImpl implements TreatmentZone {
        private AgroURI borderURI;
        private String name;
        private Double value;
        /**
         * Zones hold a MultiPolygon, so one zone can cover several separate areas.
         */
        private MultiPolygon geometry;
        private Geometry boundingBox;
        private double areaInHectares = 0.0;

        public TreatmentZoneBeanImpl(AgroURI uri, AgroURI farmURI) {
            super(uri, farmURI);
        }

        public AgroURI getBorderURI() {
            return borderURI;
        }

        public void setBorderURI(AgroURI borderURI) {
            this.borderURI = borderURI;
        }

        public Double getValue() {
            return value;
        }

        public void setValue(Double value) {
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public MultiPolygon getGeometry() {
            return geometry;
        }

        public void setGeometry(MultiPolygon geometry) {
            this.geometry = geometry;
        }

        public Geometry getBoundingBox() {
            return boundingBox;
        }

        public void setBoundingBox(Geometry boundingBox) {
            this.boundingBox = boundingBox;
        }

        public double getAreaInHectares() {
            return areaInHectares;
        }

        public void setAreaInHectares(double areaInHectares) {
            this.areaInHectares = areaInHectares;
        }

        /**
         * Requires URI and farm_URI like ActivityFieldBeanImpl.fromData; each optional value is
         * set only when present and non-empty.
         */
        public static TreatmentZoneBeanImpl fromData(Map values) {
            String uri = (String) values.get("URI");
            assert uri != null && !uri.isEmpty();
            String farmURI = (String) values.get("farm_URI");
            assert farmURI != null && !farmURI.isEmpty();
            TreatmentZoneBeanImpl tzn = new TreatmentZoneBeanImpl(new AgroURI(uri), new AgroURI(farmURI));
            String parentURI = (String) values.get("parent_URI");
            if (parentURI != null && !parentURI.isEmpty()) {
                tzn.setParentURI(new AgroURI(parentURI));
            }
            String borderURI = (String) values.get("borderURI");
            if (borderURI != null && !borderURI.isEmpty()) {
                tzn.setBorderURI(new AgroURI(borderURI));
            }
            String name = (String) values.get("name");
            if (name != null && !name.isEmpty()) {
                tzn.setName(name);
            }
            String value = (String) values.get("value");
            if (value != null && !value.isEmpty()) {
                // The zone's value is parsed the same way, so "80" gives 80.0 and a blank value
                // leaves it null.
                tzn.setValue(Double.parseDouble(value));
            }
            String geometry = (String) values.get("geometry");
            if (geometry != null && !geometry.isEmpty()) {
                // Geometry text goes through MultiPolygonConverter, matching the MultiPolygon
                // field type.
                tzn.setGeometry(new MultiPolygonConverter().toObject(geometry));
            }
            String boundingBox = (String) values.get("boundingBox");
            if (boundingBox != null && !boundingBox.isEmpty()) {
                tzn.setBoundingBox(new GeometryConverter().toObject(boundingBox));
            }
            String area = (String) values.get("areaInHectares");
            if (area != null && !area.isEmpty()) {
                // A missing area keeps the 0.0 default.
                tzn.setAreaInHectares(Double.parseDouble(area));
            }
            return tzn;
        }

    }

}

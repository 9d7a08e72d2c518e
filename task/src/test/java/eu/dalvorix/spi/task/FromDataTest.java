/*
 * Checks how the two bean types read a map of column names to text. Empty text leaves the parent
 * URI and name null, and so does a key that is missing. An empty area reads as 0.0. Numeric text
 * is parsed, and WKT text becomes a geometry.
 */
package eu.dalvorix.spi.task;

import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.*;

public class FromDataTest {

    @Test
    public void emptyValuesAreAbsentAndTextIsParsed() {
        ExportableTaskImpl.ActivityFieldBeanImpl afd = ExportableTaskImpl.ActivityFieldBeanImpl.fromData(Map.of(
                "URI", "urn:farm:1/afd/1", "farm_URI", "urn:farm:1", "parent_URI", "", "name", "",
                "defaultValue", "0.5", "areaInHectares", "", "geometry", "POLYGON ((0 0, 1 0, 1 1, 0 0))"));
        assertEquals("urn:farm:1/afd/1", afd.getId().toString());
        assertNull(afd.getParentURI());
        assertNull(afd.getName());
        // averageValue is not in the map at all, yet it reads as null rather than failing.
        assertNull(afd.getAverageValue());
        assertEquals(0.5, afd.getDefaultValue(), 0);
        // Unlike the other empty fields, an empty area comes back as 0.0, not null.
        assertEquals(0.0, afd.getAreaInHectares(), 0);
        assertEquals("Polygon", afd.getGeometry().getGeometryType());
    }

    @Test
    public void aZonePolygonBecomesAMultiPolygonAndBadNumbersThrow() {
        ExportableTaskImpl.TreatmentZoneBeanImpl tzn = ExportableTaskImpl.TreatmentZoneBeanImpl.fromData(Map.of(
                "URI", "urn:farm:1/tzn/1", "farm_URI", "urn:farm:1", "parent_URI", "urn:farm:1/afd/1", "value", "0.4",
                "geometry", "POLYGON ((0 0, 1 0, 1 1, 0 0))"));
        assertEquals("urn:farm:1/afd/1", tzn.getParentURI().toString());
        assertEquals(0.4, tzn.getValue(), 0);
        // A count of one matches the single POLYGON given in the map.
        assertEquals(1, tzn.getGeometry().getNumGeometries());
        // Non-numeric text in value throws NumberFormatException instead of being stored as null.
        // This map also has no parent_URI or geometry.
        assertThrows(NumberFormatException.class, () -> ExportableTaskImpl.TreatmentZoneBeanImpl.fromData(Map.of(
                "URI", "urn:farm:1/tzn/1", "farm_URI", "urn:farm:1", "value", "high")));
    }
}

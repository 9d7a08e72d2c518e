/*
 * Runs Grid2AfdProcess directly on a small NDVI grid with the ndviRanges classes. An anonymous
 * Handler collects the field geometry, each zone's geometry and value, and whether finish was
 * called; error fails the test. The checks cover zone values in delivery order, zone areas as
 * whole multiples of one cell, and that all output is in lon/lat around 3°E, 52.3°N. ndviCoverage
 * is also used by Grid2AfdActionTest.
 */
package eu.dalvorix.spi.grid2afd;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;

import java.util.ArrayList;
import java.util.List;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.referencing.CRS;
import org.junit.Test;

import static org.junit.Assert.*;

public class Grid2AfdProcessTest {

    /**
     * Marks cells that must be left out; the expected total of nine cells relies on both of these
     * cells being dropped.
     */
    static final double NO_DATA = Integer.MIN_VALUE;

    /**
     * NDVI scaled to 0–1000 on 10 m cells in UTM zone 31N (about 3°E, 52.3°N); two nodata cells and
     * one value (1200) in no range.
     */
    static GridCoverage2D ndviCoverage() throws Exception {
        double[][] ndvi = {
            {420, 430, 900, NO_DATA},
            {410, 980, 910, NO_DATA},
            {120, 120, 1200, 440}};
        // 40 m by 30 m over four columns and three rows gives 10 m cells; the true flag sets x/y
        // axis order for EPSG:32631.
        return new GridCoverage2D(ndvi, new Envelope(500000, 500040, 5800000, 5800030), CRS.decode("EPSG:32631", true));
    }

    @Test
    public void classifiesNdviRangesLeavesOutNodataAndGivesAllInLonLat() throws Exception {
        List<Geometry> zones = new ArrayList<>();
        List<Double> values = new ArrayList<>();
        // One-element arrays let the anonymous handler store results, since captured locals must
        // be effectively final.
        Geometry[] afd = new Geometry[1];
        boolean[] finished = new boolean[1];
        new Grid2AfdProcess(ndviCoverage(), "field", Grid2AfdProcess.ndviRanges(), new Grid2AfdProcess.Handler() {
            public void handleAFD(Geometry geometry, String name) {
                afd[0] = geometry;
            }

            public void handleTZN(Geometry geometry, Double value, int n) {
                zones.add(geometry);
                values.add(value);
            }

            public void finish() {
                finished[0] = true;
            }

            public void error(Exception ex) {
                throw new AssertionError(ex);
            }
        }).run();

        assertTrue(finished[0]);
        // the two 0.4 groups touch no edge of each other, so they stay two zones
        assertEquals(List.of(0.4, 0.9, 1.0, 0.1, 0.4), values);
        // The third zone (value 1.0) is taken as one cell's area, so the test presumes that zone
        // is a single cell.
        double cell = zones.get(2).getArea();
        assertEquals(3 * cell, zones.get(0).getArea(), cell * 1e-3);
        // Nine cells in all: 12 cells, minus the two nodata cells, minus the 1200 cell. The
        // tolerance is relative to the cell area, since cells reprojected to degrees differ
        // slightly.
        assertEquals(9 * cell, zones.stream().mapToDouble(Geometry::getArea).sum(), cell * 1e-3);
        Envelope lonLat = afd[0].getEnvelopeInternal();
        assertTrue(lonLat.toString(), lonLat.getMinX() > 2.9 && lonLat.getMaxX() < 3.1 && lonLat.getMinY() > 52.3 && lonLat.getMaxY() < 52.4);
        for (Geometry zone : zones) {
            assertTrue(lonLat.covers(zone.getEnvelopeInternal()));
        }
    }
}

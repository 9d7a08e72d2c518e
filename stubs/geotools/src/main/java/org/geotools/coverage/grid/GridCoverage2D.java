// Stand-in for GeoTools' org.geotools.coverage.grid.GridCoverage2D: one band of cell values laid
// evenly over an envelope in a coordinate reference system.
package org.geotools.coverage.grid;

import com.vividsolutions.jts.geom.Envelope;

import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class GridCoverage2D {

    private final double[][] values;
    private final Envelope envelope;
    private final CoordinateReferenceSystem crs;

    /**
     * @param values the cell values by row and column: row 0 lies along the envelope's north edge
     * (largest y), column 0 along its west edge (smallest x)
     * @param envelope the area the cells cover, in the coordinates of crs
     */
    public GridCoverage2D(double[][] values, Envelope envelope, CoordinateReferenceSystem crs) {
        this.values = values;
        this.envelope = envelope;
        this.crs = crs;
    }

    public double[][] getValues() {
        return values;
    }

    public Envelope getEnvelope() {
        return envelope;
    }

    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return crs;
    }
}

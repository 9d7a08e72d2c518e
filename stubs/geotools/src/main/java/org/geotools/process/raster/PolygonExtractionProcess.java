// Stand-in for GeoTools' raster process ras:PolygonExtraction: turns the cells of a GridCoverage2D
// into polygons, with JTS.
package org.geotools.process.raster;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.process.Process;
import org.jaitools.numeric.Range;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Inputs: "data" (the GridCoverage2D), "nodata" (Numbers: cells of these values are left out) and,
 * optionally, "ranges" (a List of Range). Each cell gets a class: without ranges its value, with
 * ranges the 1-based index of the first range that holds it (cells in no range are left out).
 * Neighbouring cells (sharing an edge) of one class make one polygon, the union of their squares, so
 * the edges between classes are always kept ("insideEdges" is not read).
 * <p>
 * Result "result": a SimpleFeatureCollection with the attributes "the_geom" and "value" (the class,
 * a Double), in the coverage's CRS.
 */
public class PolygonExtractionProcess implements Process {

    private static final GeometryFactory GEOMETRY_FACTORY = new GeometryFactory();

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> execute(Map<String, Object> input, Object monitor) {
        GridCoverage2D coverage = (GridCoverage2D) input.get("data");
        Collection<Number> nodata = (Collection<Number>) input.get("nodata");
        List<Range> ranges = (List<Range>) input.get("ranges");
        double[][] values = coverage.getValues();
        int rows = values.length;
        int cols = values[0].length;
        Double[][] classes = new Double[rows][cols];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                classes[r][c] = classOf(values[r][c], nodata, ranges);
            }
        }

        Envelope env = coverage.getEnvelope();
        double width = env.getWidth() / cols;
        double height = env.getHeight() / rows;
        SimpleFeatureType type = new SimpleFeatureType(List.of("the_geom", "value"), coverage.getCoordinateReferenceSystem());
        List<SimpleFeature> features = new ArrayList<>();
        boolean[][] taken = new boolean[rows][cols];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                if (classes[r][c] == null || taken[r][c]) {
                    continue;
                }
                // gather the cells of this class reachable from (r, c) through shared edges
                List<Geometry> squares = new ArrayList<>();
                Deque<int[]> todo = new ArrayDeque<>();
                todo.push(new int[]{r, c});
                taken[r][c] = true;
                while (!todo.isEmpty()) {
                    int[] cell = todo.pop();
                    int y = cell[0];
                    int x = cell[1];
                    squares.add(GEOMETRY_FACTORY.toGeometry(new Envelope(env.getMinX() + x * width, env.getMinX() + (x + 1) * width,
                            env.getMaxY() - (y + 1) * height, env.getMaxY() - y * height)));
                    for (int[] next : new int[][]{{y - 1, x}, {y + 1, x}, {y, x - 1}, {y, x + 1}}) {
                        if (next[0] >= 0 && next[0] < rows && next[1] >= 0 && next[1] < cols
                                && !taken[next[0]][next[1]] && classes[r][c].equals(classes[next[0]][next[1]])) {
                            taken[next[0]][next[1]] = true;
                            todo.push(next);
                        }
                    }
                }
                features.add(new SimpleFeature(type, GEOMETRY_FACTORY.buildGeometry(squares).union(), classes[r][c]));
            }
        }
        return Map.of("result", new SimpleFeatureCollection(type, features));
    }

    /**
     * @return the class of a cell value, or null when the cell is left out
     */
    private static Double classOf(double value, Collection<Number> nodata, List<Range> ranges) {
        for (Number n : nodata) {
            if (n.doubleValue() == value) {
                return null;
            }
        }
        if (ranges == null) {
            return value;
        }
        for (int i = 0; i < ranges.size(); i++) {
            // compared as doubles: the bounds may be Integers while the cells hold doubles
            Range range = ranges.get(i);
            double min = range.getMin().doubleValue();
            double max = range.getMax().doubleValue();
            if ((value > min || value == min && range.isMinIncluded()) && (value < max || value == max && range.isMaxIncluded())) {
                return (double) (i + 1);
            }
        }
        return null;
    }
}

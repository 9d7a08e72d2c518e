/*
 * Turns a raster coverage into polygons with the GeoTools process ras:PolygonExtraction and hands
 * them to a Handler. run passes the coverage, a no-data value and, when given, a list of value
 * ranges to the process. handleFeatures then reprojects the output to EPSG:4326 with longitude
 * first. It reports the collection's bounding box as one AFD, then each polygon as a numbered TZN,
 * then calls finish. CRS and transform failures go to handler.error instead of finish, and that
 * can happen after handleAFD has already run.
 */
package eu.dalvorix.spi.grid2afd;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.feature.NameImpl;
import org.geotools.geometry.jts.JTS;
import org.geotools.process.Processors;
import org.geotools.referencing.CRS;
import org.jaitools.numeric.Range;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.type.Name;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.NoSuchAuthorityCodeException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;

/**
 * Extract Features from Grid
 *
 * the results are passed on to a Handler
 * <pre><code>
 * Grid2AfdProcess.Handler handler = ...
 * GridCoverage2D coverage = ...
 * new Grid2AfdProcess(coverage, name, ranges, handler).run();
 * </code></pre>
 *
 */
public class Grid2AfdProcess implements Runnable {

    public interface Handler {

        void handleAFD(Geometry geometry, String name);

        //Geometry is already transformed
        void handleTZN(Geometry geometry, Double value, int n);

        /**
         * called when all features have been handled
         */
        void finish();

        /**
         * reports an error
         *
         * @param ex
         */
        void error(Exception ex);

    }

    private static final Logger LOGGER = Logger.getLogger(Grid2AfdProcess.class.getName());
    private static final int BAND = 0;
    /**
     * Integer.MIN_VALUE as a double. It is given to the process as its nodata value, and it is
     * also the TZN value when a feature has no "value" attribute.
     */
    private static final double NO_DATA = Double.valueOf(Integer.MIN_VALUE);
    private final GridCoverage2D coverage;
    private final String name;
    /**
     * ranges and rangeValues are parallel lists filled in one pass over the map, so index k in one
     * matches index k in the other. Their order is the HashMap's iteration order, not the order
     * the entries were put in.
     */
    private final List<Range> ranges = new ArrayList<>();
    private final List<Double> rangeValues = new ArrayList<>();
    private final Handler handler;
    private boolean usesRanges = false;

    public Grid2AfdProcess(GridCoverage2D coverage, String name, Map<Range, Double> ranges, Handler handler) {
        this.coverage = coverage;
        this.name = name;
        this.handler = handler;
        // A null or empty map leaves usesRanges false, so each polygon keeps its raw cell value.
        if (ranges != null && !ranges.isEmpty()) {
            usesRanges = true;
            for (Map.Entry<Range, Double> e : ranges.entrySet()) {
                this.ranges.add(e.getKey());
                rangeValues.add(e.getValue());
            }
        }
    }

    @Override
    public void run() {

        // lookup the coverage processing process
        Name name = new NameImpl("ras", "PolygonExtraction");
        Map<String, Object> input = new HashMap<>();
        input.put("data", coverage);
        // Asks the extraction to also trace boundaries between adjacent regions that have
        // different values, not only the outer edges.
        input.put("insideEdges", true);
        List<Number> noData = new ArrayList<>();
        noData.add(NO_DATA);
        input.put("nodata", noData);
        if (usesRanges) {
            // The process numbers the ranges from 1 in list order, and handleFeatures relies on
            // that numbering to index rangeValues.
            input.put("ranges", ranges);
        }

        org.geotools.process.Process process = Processors.createProcess(name);
        Map<String, Object> result = process.execute(input, null);

        // dig out the result as a feature collection
        SimpleFeatureCollection fc = (SimpleFeatureCollection) result.get("result");

        handleFeatures(fc);
    }

    protected void handleFeatures(SimpleFeatureCollection fc) {
        try {
            MathTransform transform = null;
            // The true flag forces longitude-first axis order, so output x is longitude and y is
            // latitude.
            CoordinateReferenceSystem targetCRS = CRS.decode("EPSG:4326", true);
            CoordinateReferenceSystem sourceCRS = fc.getSchema().getCoordinateReferenceSystem();

            // With no source CRS the transform stays null, and getBoundingBox and getGeometry
            // return their coordinates unchanged.
            if (sourceCRS == null) {
                LOGGER.warning("Shape did not contain a CRS, assuming EPSG:4326 (WGS84), mileage may vary");
            } else {
                boolean lenient = true; // allow for some error due to different datums
                transform = CRS.findMathTransform(sourceCRS, targetCRS, lenient);
                LOGGER.log(Level.FINEST, "created transform from {0} to {1}", new Object[]{sourceCRS, targetCRS});
            }

            // The AFD is the whole collection's envelope, reprojected, as a rectangle rather than
            // the union of the polygons. It is sent before any TZN because handleTZN needs its
            // URI.
            Geometry boundingBox = getBoundingBox(fc, transform);
            handler.handleAFD(boundingBox, name);

            // go ahead and grab the class attribute and the geometry
            int n = 0;
            try (SimpleFeatureIterator it = fc.features()) {
                while (it.hasNext()) {
                    SimpleFeature feature = it.next();
                    Geometry geometry = getGeometry(feature, transform);

                    int i = feature.getFeatureType().indexOf("value");
                    Double rangeValue = NO_DATA;
                    if (i >= 0) {
                        rangeValue = (Double) feature.getAttribute(i);

                        if (usesRanges) {
                            // the value is the 1-based index of the matching range
                            rangeValue = rangeValues.get(rangeValue.intValue() - 1);
                        }
                    }
                    // n is incremented before the call, so the zones are numbered from 1, and its
                    // final value is the feature count logged below.
                    n++;
                    handler.handleTZN(geometry, rangeValue, n);
                }

            }
            LOGGER.log(Level.INFO, "got {0} features", n);
            handler.finish();
        } catch (TransformException | FactoryException ex) {
            LOGGER.log(Level.WARNING, "Could not process features", ex.getMessage());
            handler.error(ex);
        }

    }

    /**
     * Takes the collection's bounds and reprojects them when a transform is given. It returns the
     * resulting envelope as a rectangular polygon.
     */
    public static Geometry getBoundingBox(SimpleFeatureCollection fc, MathTransform transform) throws TransformException, NoSuchAuthorityCodeException, FactoryException {
        Envelope bounds = fc.getBounds();
        if (transform != null) {
            LOGGER.log(Level.FINEST, "transforming envelope {0}", bounds);
            bounds = JTS.transform(bounds, transform);
            LOGGER.log(Level.FINEST, "transformed envelope {0}", bounds);
        }
        return JTS.toGeometry(bounds);
    }

    /**
     * Reads the attribute named the_geom and reprojects it when a transform is given. If the
     * feature has no such attribute it returns null.
     */
    public static Geometry getGeometry(SimpleFeature feature, MathTransform transform) throws TransformException, NoSuchAuthorityCodeException, FactoryException {
        final int i = feature.getFeatureType().indexOf("the_geom");
        Geometry geometry = null;
        if (i >= 0) {
            geometry = (Geometry) feature.getAttribute(i);
            if (transform != null) {
                LOGGER.log(Level.FINEST, "transforming geometry {0}", geometry);
                geometry = JTS.transform(geometry, transform);
                LOGGER.log(Level.FINEST, "transformed geometry {0}", geometry);
            }
        }
        return geometry;
    }

    /**
     * Three buckets over 0 to 255, the last one closed at 255, each mapped near its midpoint. For
     * example, a cell of 100 falls in [85,170) and becomes 127.0.
     */
    public static Map<Range, Double> rgb8Ranges() {
        Map<Range, Double> m = new HashMap<>();
        m.put(new Range(0, true, 85, false), 42.0);
        m.put(new Range(85, true, 170, false), 127.0);
        m.put(new Range(170, true, 255, true), 212.0);
        return m;
    }

    /**
     * Eleven buckets over 0 to 1000, mapped to 0.0 through 1.0 in steps of 0.1. The first and last
     * buckets are 50 wide and the rest 100. For example, 620 lies in [550,650) and gives 0.6, and
     * 980 lies in [950,1000] and gives 1.0.
     */
    public static Map<Range, Double> ndviRanges() {
        Map<Range, Double> m = new HashMap<>();
        m.put(new Range(0, true, 50, false), 0.0);
        m.put(new Range(50, true, 150, false), 0.1);
        m.put(new Range(150, true, 250, false), 0.2);
        m.put(new Range(250, true, 350, false), 0.3);
        m.put(new Range(350, true, 450, false), 0.4);
        m.put(new Range(450, true, 550, false), 0.5);
        m.put(new Range(550, true, 650, false), 0.6);
        m.put(new Range(650, true, 750, false), 0.7);
        m.put(new Range(750, true, 850, false), 0.8);
        m.put(new Range(850, true, 950, false), 0.9);
        m.put(new Range(950, true, 1000, true), 1.0);
        return m;
    }

}

// Stand-in for GeoTools' org.geotools.geometry.jts.JTS: JTS geometries and envelopes moved through a
// MathTransform.
package org.geotools.geometry.jts;

import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.CoordinateSequenceFilter;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;

public class JTS {

    private static final GeometryFactory GEOMETRY_FACTORY = new GeometryFactory();

    /**
     * @return the envelope of the envelope's transformed corners
     */
    public static Envelope transform(Envelope envelope, MathTransform transform) throws TransformException {
        // Unlike GeoTools, which also samples points along each edge before taking the envelope,
        // this stub transforms only the four corners, so a curved edge can bulge past the result.
        return transform(toGeometry(envelope), transform).getEnvelopeInternal();
    }

    /**
     * @return a copy of the geometry with every coordinate transformed
     */
    public static Geometry transform(Geometry geometry, final MathTransform transform) throws TransformException {
        Geometry result = (Geometry) geometry.clone();
        final TransformException[] failure = new TransformException[1];
        result.apply(new CoordinateSequenceFilter() {
            @Override
            public void filter(CoordinateSequence seq, int i) {
                double[] point = {seq.getX(i), seq.getY(i)};
                try {
                    transform.transform(point, 0, point, 0, 1);
                } catch (TransformException ex) {
                    failure[0] = ex;
                }
                seq.setOrdinate(i, 0, point[0]);
                seq.setOrdinate(i, 1, point[1]);
            }

            @Override
            public boolean isDone() {
                return failure[0] != null;
            }

            @Override
            public boolean isGeometryChanged() {
                return true;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        return result;
    }

    /**
     * @return the envelope as a rectangle polygon
     */
    public static Geometry toGeometry(Envelope envelope) {
        return GEOMETRY_FACTORY.toGeometry(envelope);
    }

    private JTS() {
    }
}

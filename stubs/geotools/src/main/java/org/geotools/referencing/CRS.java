// Stand-in for GeoTools' org.geotools.referencing.CRS: coordinate reference systems by code (e.g.
// "EPSG:32631", from proj4j-epsg) and transforms between them, handed on to proj4j.
package org.geotools.referencing;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.Proj4jException;
import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.UnknownAuthorityCodeException;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.NoSuchAuthorityCodeException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;

public class CRS {

    /**
     * @param longitudeFirst must be true: proj4j always puts longitude (or easting) first
     */
    public static CoordinateReferenceSystem decode(String code, boolean longitudeFirst) throws NoSuchAuthorityCodeException, FactoryException {
        // GeoTools accepts false and then keeps the authority's axis order; this stub throws
        // instead.
        if (!longitudeFirst) {
            throw new FactoryException("only longitude-first axis order is supported: " + code);
        }
        try {
            return new Proj4jCRS(new CRSFactory().createFromName(code));
        } catch (UnknownAuthorityCodeException ex) {
            throw new NoSuchAuthorityCodeException(ex.getMessage());
        } catch (Proj4jException ex) {
            throw new FactoryException(ex.getMessage());
        }
    }

    /**
     * @param lenient not read: proj4j makes the datum shift it knows of and warns of none
     */
    public static MathTransform findMathTransform(CoordinateReferenceSystem sourceCRS, CoordinateReferenceSystem targetCRS, boolean lenient) throws FactoryException {
        try {
            return new Proj4jTransform(new CoordinateTransformFactory().createTransform(((Proj4jCRS) sourceCRS).proj4j(), ((Proj4jCRS) targetCRS).proj4j()));
        } catch (Proj4jException ex) {
            throw new FactoryException(ex.getMessage());
        }
    }

    private record Proj4jCRS(org.locationtech.proj4j.CoordinateReferenceSystem proj4j) implements CoordinateReferenceSystem {
    }

    private record Proj4jTransform(CoordinateTransform proj4j) implements MathTransform {

        @Override
        public void transform(double[] srcPts, int srcOff, double[] dstPts, int dstOff, int numPts) throws TransformException {
            ProjCoordinate result = new ProjCoordinate();
            // This stub reads and writes two ordinates per point, whatever the dimensions of the
            // two CRSs, where GeoTools steps by the transform's own source and target dimensions.
            for (int i = 0; i < 2 * numPts; i += 2) {
                try {
                    proj4j.transform(new ProjCoordinate(srcPts[srcOff + i], srcPts[srcOff + i + 1]), result);
                } catch (Proj4jException ex) {
                    throw new TransformException(ex.getMessage(), ex);
                }
                dstPts[dstOff + i] = result.x;
                dstPts[dstOff + i + 1] = result.y;
            }
        }
    }

    private CRS() {
    }
}

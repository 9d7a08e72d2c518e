// Stand-in for org.opengis.referencing.operation.MathTransform (GeoAPI): a transform between two
// coordinate reference systems, made by org.geotools.referencing.CRS.findMathTransform.
package org.opengis.referencing.operation;

public interface MathTransform {

    /**
     * Transforms numPts points stored as x,y pairs from srcPts into dstPts (the two may be the same
     * array).
     */
    void transform(double[] srcPts, int srcOff, double[] dstPts, int dstOff, int numPts) throws TransformException;
}

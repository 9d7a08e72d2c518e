// Stand-in for org.opengis.referencing.crs.CoordinateReferenceSystem (GeoAPI): made by
// org.geotools.referencing.CRS.decode, which alone reads it.
package org.opengis.referencing.crs;

public interface CoordinateReferenceSystem {
}

// Stand-in for org.opengis.feature.type.Name (GeoAPI): a qualified name, here the name of a process
// (see org.geotools.feature.NameImpl).
package org.opengis.feature.type;

public interface Name {
}

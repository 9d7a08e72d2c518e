// Stand-in for GeoTools' org.geotools.feature.NameImpl: a name in a namespace, e.g. "ras" and
// "PolygonExtraction"; two names with the same parts are equal.
package org.geotools.feature;

import org.opengis.feature.type.Name;

public record NameImpl(String namespaceURI, String localPart) implements Name {
}

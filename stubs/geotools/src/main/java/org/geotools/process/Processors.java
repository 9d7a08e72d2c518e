// Stand-in for GeoTools' org.geotools.process.Processors: finds a process by name. The one process
// here is ras:PolygonExtraction.
package org.geotools.process;

import org.geotools.feature.NameImpl;
import org.geotools.process.raster.PolygonExtractionProcess;
import org.opengis.feature.type.Name;

public class Processors {

    /**
     * @return the named process, or null when there is no process of that name
     */
    public static Process createProcess(Name name) {
        return new NameImpl("ras", "PolygonExtraction").equals(name) ? new PolygonExtractionProcess() : null;
    }

    private Processors() {
    }
}

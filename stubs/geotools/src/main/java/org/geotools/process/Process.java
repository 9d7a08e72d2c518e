// Stand-in for GeoTools' org.geotools.process.Process: a process run on named inputs, giving named
// results.
package org.geotools.process;

import java.util.Map;

public interface Process {

    /**
     * @param monitor a progress listener; the processes here report no progress, callers pass null
     */
    Map<String, Object> execute(Map<String, Object> input, Object monitor);
}

package eu.limetri.api.grid.aspect;

import org.geotools.coverage.grid.GridCoverage2D;

/**
 * An object that holds a grid coverage, e.g. the one a host puts into the lookup of a
 * Grid2AfdAction.
 */
public interface HasCoverage {

    GridCoverage2D getCoverage();
}

package eu.dalvorix.spi.grid2afd;

import eu.dalvorix.shared.model.AgroURI;
import eu.limetri.api.grid.aspect.HasCoverage;

import java.awt.event.ActionEvent;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.SwingWorker;

import org.geotools.coverage.grid.GridCoverage2D;
import org.opendolphin.core.PresentationModel;
import org.openide.util.Lookup;

/**
 * A simple action that converts a GridCoverage to AFD's
 *
 */
public class Grid2AfdAction extends AbstractAction {

    private static final Logger LOGGER = Logger.getLogger(Grid2AfdAction.class.getName());
    private static final String DEFAULT_NAME = "grid2afd";
    private final Lookup lookup;

    public Grid2AfdAction(Lookup lookup) {
        super(Bundle.grid2afd_action_name());
        this.lookup = lookup;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Both values come from the current lookup. If either is missing, the action does nothing
        // and reports nothing.
        final String farmURI = getFarmURI();
        final GridCoverage2D coverage = getCoverage();
        if (farmURI == null || coverage == null) return;
        // Extraction and storing run off the event thread. Results show through the handler's log
        // output, and done() logs a failure of the run.
        new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                final Grid2AfdProcess.Handler handler = new Grid2AfdClientHandler(new AgroURI(farmURI));
                // The name is read again here at run time, from whatever model is in the lookup by
                // then.
                new Grid2AfdProcess(coverage, Grid2AfdAction.this.getName(), Grid2AfdProcess.ndviRanges(), handler).run();
                return null;
            }

            @Override
            protected void done() {
                try {
                    get();
                } catch (InterruptedException | ExecutionException ex) {
                    LOGGER.log(Level.WARNING, "grid2afd failed", ex);
                }
            }
        }.execute();
    }

    private GridCoverage2D getCoverage() {
        HasCoverage hasCoverage = lookup.lookup(HasCoverage.class);
        return hasCoverage != null ? hasCoverage.getCoverage() : null;
    }

    private String getFarmURI() {
        PresentationModel pm = lookup.lookup(PresentationModel.class);
        return pm == null ? null : (String) pm.getAt("farm_URI").getValue();
    }

    /*
     A simple hack to get this to work without too much work.
     When a GridCoverage is clicked the PresentationModel is in the lookup.
     It likely holds attributes that can be used to supply the rest, eg name.
     The DEFAULT_NAME is used when it is missing.
     */
    //TODO: add more attributes for the outgoing field
    protected String getName() {
        // The fallback order is the "name" attribute, then the "URI" attribute, then DEFAULT_NAME.
        PresentationModel pm = lookup.lookup(PresentationModel.class);
        if (pm == null) {
            return DEFAULT_NAME;
        }
        String name = null;
        if (pm.getAt("name") != null) {
            name = (String) pm.getAt("name").getValue();
        }
        if (name == null && pm.getAt("URI") != null) {
            name = (String) pm.getAt("URI").getValue();
        }
        return name != null ? name : DEFAULT_NAME;
    }

}

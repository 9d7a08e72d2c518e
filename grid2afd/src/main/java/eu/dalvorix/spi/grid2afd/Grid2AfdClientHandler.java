/*
 * Receives the field boundary and the zones extracted by Grid2AfdProcess and stores each one as a
 * new presentation model for one farm on the shared connection. handleAFD must run first, because
 * it generates the AFD URI that every later zone records as its parent_URI. Each map gets the
 * common farm and status attributes and a model id unique across handler instances. The model is
 * then deleted from the client model store. finish and error only log.
 */
package eu.dalvorix.spi.grid2afd;

import com.vividsolutions.jts.geom.Geometry;

import eu.dalvorix.api.session.Connection;
import eu.dalvorix.api.session.Connections;
import eu.dalvorix.shared.model.AgroURI;
import eu.dalvorix.shared.model.ItemIdType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.opendolphin.core.PresentationModel;
import org.opendolphin.core.client.ClientPresentationModel;

public class Grid2AfdClientHandler implements Grid2AfdProcess.Handler {

    private static final Logger LOGGER = Logger.getLogger(Grid2AfdClientHandler.class.getName());
    private static final AtomicLong processIdCounter = new AtomicLong();

    /**
     * The counter is shared by all instances, so the third handler created gets suffix 2.
     * nextNewModelId then appends -0, -1 and so on, which keeps model ids from colliding across
     * runs.
     */
    private final String processId = getClass().getName() + processIdCounter.getAndIncrement();
    private long newModelIdCounter = 0;

    private final AgroURI farmURI;
    private final Connection conn;
    private String afdURI;
    private List<Map<String, Object>> modelValues;
    private int nTZN = 0;

    public Grid2AfdClientHandler(AgroURI farmURI) {
        this.farmURI = farmURI;
        conn = Connections.get();
    }

    @Override
    public void handleAFD(Geometry geometry, String name) {
        //farm_URI attribute is added with store
        afdURI = conn.generateURI(farmURI, ItemIdType.AFD).toString();
        Map<String, Object> values = new HashMap<>();
        values.put("name", name);
        values.put("description", "generated from coverage");
        values.put("geometry", geometry.toText());
        values.put("URI", afdURI);
        store(ItemIdType.AFD, values);
    }

    @Override
    public void handleTZN(Geometry geometry, Double value, int n) {
        assert afdURI != null;
        Map<String, Object> values = new HashMap<>();
        values.put("name", "TZN-" + n);
        values.put("value", value);
        values.put("geometry", geometry.toText());
        values.put("parent_URI", afdURI);
        store(ItemIdType.TZN, values);
        nTZN++;
    }

    private void store(ItemIdType entityType, Map<String, Object> values) {
        values.put("farm_URI", farmURI.toString());
        values.put("entityStatus", "new");
        values.put("eu.dalvorix.shared.model.newEntity.finshed", true);
        values.put("item_id_type", entityType.toString());

        // The model is built through the connection and then removed from the local client store.
        // The cast requires that the connection returns a ClientPresentationModel.
        PresentationModel pm = conn.presentationModel(farmURI.toString(), entityType, values, nextNewModelId());
        conn.getClientDolphin().getClientModelStore().delete((ClientPresentationModel) pm);
    }

    private String nextNewModelId() {
        return processId + "-" + newModelIdCounter++;
    }

    @Override
    public void finish() {
        LOGGER.log(Level.INFO, "finish {0}", processId);
        // nTZN counts only the handleTZN calls whose store returned, so it is the number of zones
        // stored.
        notify(Level.INFO, "grid2afd completed", nTZN + " treatment zones created");
    }

    @Override
    public void error(Exception ex) {
        notify(Level.SEVERE, "grid2afd failed", ex.getMessage());
    }

    //TODO: use NotificationDisplayer
    public void notify(Level level, String title, String msg) {
        LOGGER.log(level, "{0}\n{1}", new Object[]{title, msg});
    }

}

/*
 * Pulls the crop field list through an OpenDolphin client with one command, either asynchronously
 * through a caller's handler or by blocking until the first data callback. forFarm and
 * forProductionUnit return the same instance for chaining. forProductionUnit writes its id into
 * the URI attribute of the client's current-production-unit model, so set it before pulling for
 * the model to hold it when the command is sent.
 */
package eu.dalvorix.spi.field;

import eu.dalvorix.api.farm.BaseQuery;
import eu.dalvorix.api.field.CropFieldConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.opendolphin.core.PresentationModel;
import org.opendolphin.core.client.ClientAttribute;
import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.comm.OnFinishedHandler;
import org.opendolphin.core.client.comm.OnFinishedHandlerAdapter;

public class CropFieldQuery extends BaseQuery {

    /**
     * Null until forProductionUnit is called, and a null here makes checkProductionUnit clear the
     * model's URI.
     */
    private String productionUnitId;

    public CropFieldQuery(ClientDolphin client) {
        super(client);
    }

    /**
     * Overridden only to narrow the return type, so forProductionUnit stays reachable in a chain.
     */
    @Override
    public CropFieldQuery forFarm(String farmId){
        super.forFarm(farmId);
        return this;
    }

    public CropFieldQuery forProductionUnit(String productionUnitId){
        this.productionUnitId = productionUnitId;
        checkProductionUnit();
        return this;
    }

    public void cropFields(OnFinishedHandler handler){
        client.send(CropFieldConstants.CMD_PULL_CROPFIELD_LIST,
                handler);
    }

    /**
     * Returns the rows of the first data callback, or an empty list if that callback delivers
     * none.
     */
    public List<Map> cropFields() throws InterruptedException {
        List<Map> result = new ArrayList<>();
        // A single countdown, so the first onFinishedData call releases the wait.
        CountDownLatch latch = new CountDownLatch(1);
        client.send(CropFieldConstants.CMD_PULL_CROPFIELD_LIST,
                new OnFinishedHandlerAdapter(){
                    public void onFinishedData(List<Map> data){
                        // Rows are added before countDown, so the waiting thread sees them once
                        // await returns.
                        result.addAll(data);
                        latch.countDown();
                    }
                });
        // waits at most 10 seconds, and fails on timeout
        if (!latch.await(10, TimeUnit.SECONDS)) {
            throw new RuntimeException("Timeout on pulling the crop field list");
        }
        return result;
    }


    /**
     * Reuses an existing model and changes only its URI: forProductionUnit("a") creates the model
     * with URI "a", a later null sets that URI to null, and null with no model creates nothing.
     */
    private void checkProductionUnit() {
        if (productionUnitId == null) {
            PresentationModel currentProductionUnit = client.getAt(CropFieldConstants.ID_CURRENT_PRODUCTION_UNIT);
            if (currentProductionUnit != null) {
                currentProductionUnit.getAt("URI")
                        .setValue(null);
            }
        } else {
            PresentationModel currentProductionUnit = client.getAt(CropFieldConstants.ID_CURRENT_PRODUCTION_UNIT);
            if (currentProductionUnit != null) {
                currentProductionUnit.getAt("URI")
                        .setValue(productionUnitId);
            } else {
                client.presentationModel(CropFieldConstants.ID_CURRENT_PRODUCTION_UNIT,
                        new ClientAttribute("URI", productionUnitId)
                );
            }
        }
    }

}

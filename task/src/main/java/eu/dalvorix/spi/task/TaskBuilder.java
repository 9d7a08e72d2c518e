/*
 * Requests a new task model by sending CMD_NEW_TASK, after writing the chosen farm into the
 * client's current-farm presentation model. Both build forms store farmId and call checkFarm
 * before sending. The blocking form waits up to ten seconds and returns the model from the reply.
 */
package eu.dalvorix.spi.task;

import eu.dalvorix.api.farm.FarmConstants;
import eu.dalvorix.api.task.TaskConstants;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.opendolphin.core.PresentationModel;
import org.opendolphin.core.client.ClientAttribute;
import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.ClientPresentationModel;
import org.opendolphin.core.client.comm.OnFinishedHandler;
import org.opendolphin.core.client.comm.OnFinishedHandlerAdapter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskBuilder {
    private static final Logger log = LoggerFactory.getLogger(TaskBuilder.class);

    private final ClientDolphin client;
    /**
     * Overwritten by each build call and read by checkFarm.
     */
    private String farmId;

    public TaskBuilder(ClientDolphin client) {
        this.client = client;
    }

    public void build(String farmId, OnFinishedHandler handler) {
        this.farmId = farmId;
        // Runs before send so the current-farm model already holds farmId when the command goes
        // out.
        checkFarm();
        client.send(TaskConstants.CMD_NEW_TASK, handler);
    }

    public PresentationModel build(String farmId) throws InterruptedException {
        this.farmId = farmId;
        checkFarm();

        /**
         * Holds the model received by the handler, so it can be returned
         * once the latch has been counted down.
         */
        final PMContainer container = new PMContainer();
        final CountDownLatch latch = new CountDownLatch(1);
        client.send(TaskConstants.CMD_NEW_TASK, new OnFinishedHandlerAdapter() {

            public void onFinished(List<ClientPresentationModel> presentationModels) {
                // Each model in the reply counts the latch down, and counts past zero do nothing;
                // an empty reply never releases it, so the call ends in the timeout.
                for (ClientPresentationModel clientPresentationModel : presentationModels) {
                    container.model = clientPresentationModel;
                    latch.countDown();
                }
            }
        });

        if (!latch.await(10, TimeUnit.SECONDS)) {
            throw new RuntimeException("Timeout on building new presentation model");
        }

        return container.model;

    }

    /**
     * A holder object is needed because the anonymous handler may only capture effectively final
     * locals, so it cannot assign a local variable directly.
     */
    class PMContainer {
        PresentationModel model;
    }

    /**
     * Sets the URI of the current farm model to farmId, creating the model
     * if it does not exist yet.
     */
    private void checkFarm() {
        // A null farmId clears the URI of an existing current-farm model but creates no model.
        if (farmId == null) {
            PresentationModel currentFarm = client.getAt(FarmConstants.ID_CURRENT_FARM);
            if (currentFarm != null) {
                currentFarm.getAt("URI").setValue(null);
            }
        } else {
            PresentationModel currentFarm = client.getAt(FarmConstants.ID_CURRENT_FARM);
            if (currentFarm != null) {
                currentFarm.getAt("URI").setValue(farmId);
            } else {
                client.presentationModel(FarmConstants.ID_CURRENT_FARM,
                    new ClientAttribute[]{new ClientAttribute("URI", farmId)});
            }
        }
    }

}

/*
 * Pulls the task list with CMD_PULL_TASK_LIST, scoped by farm through BaseQuery and by worker
 * through the client's current-worker presentation model. Both tasks forms first copy workerId
 * into that model with checkWorker, then send. The blocking form waits up to ten seconds for the
 * rows.
 */
package eu.dalvorix.spi.task;

import eu.dalvorix.api.farm.BaseQuery;
import eu.dalvorix.api.task.TaskConstants;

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

public class TaskQuery extends BaseQuery {
    private String workerId;

    public TaskQuery(ClientDolphin client) {
        super(client);
    }

    @Override
    public TaskQuery forFarm(String farmId) {
        super.forFarm(farmId);
        return this;
    }

    /**
     * The id is kept on the query, so every later tasks call on the same instance writes it again.
     */
    public TaskQuery forWorker(String workerId) {
        this.workerId = workerId;
        return this;
    }

    public void tasks(OnFinishedHandler handler) {
        checkWorker();
        client.send(TaskConstants.CMD_PULL_TASK_LIST, handler);
    }

    public List<Map> tasks() throws InterruptedException {
        // Must precede send so the current-worker model holds workerId when the command goes out.
        checkWorker();
        final List<Map> result = new ArrayList<>();
        CountDownLatch latch = new CountDownLatch(1);
        client.send(TaskConstants.CMD_PULL_TASK_LIST, new OnFinishedHandlerAdapter() {
            public void onFinishedData(List<Map> data) {
                result.addAll(data);
                latch.countDown();
            }
        });
        // As in ActivityQuery, the call fails without a reply within 10 seconds.
        if (!latch.await(10, TimeUnit.SECONDS)) {
            throw new RuntimeException("Timeout on pulling the task list");
        }
        return result;
    }

    private void checkWorker() {
        // With no worker set, an existing model's URI is cleared and no model is created;
        // otherwise the model is updated, or created with a single URI attribute.
        if (workerId == null) {
            PresentationModel currentWorker = client.getAt(TaskConstants.ID_CURRENT_WORKER);
            if (currentWorker != null) {
                currentWorker.getAt("URI").setValue(null);
            }
        } else {
            PresentationModel currentWorker = client.getAt(TaskConstants.ID_CURRENT_WORKER);
            if (currentWorker != null) {
                currentWorker.getAt("URI").setValue(workerId);
            } else {
                client.presentationModel(TaskConstants.ID_CURRENT_WORKER,
                    new ClientAttribute[]{new ClientAttribute("URI", workerId)});
            }
        }
    }

}

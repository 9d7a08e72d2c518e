/*
 * Requests the activity import list by sending CMD_PULL_IMPORT_ACTIVITY_LIST. It either hands the
 * reply to the caller's handler or blocks for up to ten seconds and returns the rows as maps;
 * forFarm delegates to BaseQuery and returns this query so it can be chained.
 */
package eu.dalvorix.spi.task;

import eu.dalvorix.api.farm.BaseQuery;
import eu.dalvorix.api.task.TaskConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.comm.OnFinishedHandler;
import org.opendolphin.core.client.comm.OnFinishedHandlerAdapter;

public class ActivityQuery extends BaseQuery {

    public ActivityQuery(ClientDolphin client) {
        super(client);
    }

    /**
     * Overridden only to narrow the return type to ActivityQuery.
     */
    @Override
    public ActivityQuery forFarm(String farmId) {
        super.forFarm(farmId);
        return this;
    }

    public void activities(OnFinishedHandler handler) {
        client.send(TaskConstants.CMD_PULL_IMPORT_ACTIVITY_LIST, handler);
    }

    public List<Map> activities() throws InterruptedException {
        final List<Map> result = new ArrayList<>();
        CountDownLatch latch = new CountDownLatch(1);
        client.send(TaskConstants.CMD_PULL_IMPORT_ACTIVITY_LIST, new OnFinishedHandlerAdapter() {
            public void onFinishedData(List<Map> data) {
                // Rows are copied before countDown, so the latch makes them visible to the thread
                // waiting in await.
                result.addAll(data);
                latch.countDown();
            }
        });
        // Without a reply within 10 seconds the call fails, so an empty list always means no
        // activities.
        if (!latch.await(10, TimeUnit.SECONDS)) {
            throw new RuntimeException("Timeout on pulling the activity list");
        }
        return result;
    }
}

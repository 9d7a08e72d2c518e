package eu.dalvorix.api.farm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.comm.OnFinishedHandlerAdapter;

/**
 * A query for entities of the current farm, listed as data rows by getDataListCommand().
 *
 * @param <T> the query itself, for chained calls
 */
public abstract class AbstractFarmQuery<T extends AbstractFarmQuery<T>> extends BaseQuery {

    public AbstractFarmQuery(ClientDolphin client) {
        super(client);
    }

    protected abstract String getDataListCommand();

    protected abstract String getModelCommand();

    protected abstract String getCurrentIdPM();

    /**
     * Waits at most 10 seconds, and fails on timeout.
     */
    public List<Map> getAsDataList() throws InterruptedException {
        final List<Map> result = new ArrayList<>();
        CountDownLatch latch = new CountDownLatch(1);
        client.send(getDataListCommand(), new OnFinishedHandlerAdapter() {
            public void onFinishedData(List<Map> data) {
                result.addAll(data);
                latch.countDown();
            }
        });
        if (!latch.await(10, TimeUnit.SECONDS)) {
            throw new RuntimeException("Timeout on pulling the list of " + getDataListCommand());
        }
        return result;
    }

    /**
     * The row whose "URI" is id, or null when the list holds none.
     */
    public Map getAsDataItem(String id) throws InterruptedException {
        for (Map row : getAsDataList()) {
            if (id.equals(row.get("URI"))) {
                return row;
            }
        }
        return null;
    }
}

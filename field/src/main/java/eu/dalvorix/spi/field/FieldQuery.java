/*
 * Pulls the field list through the OpenDolphin client with one command, either without blocking
 * through a caller-supplied handler or by blocking up to ten seconds for the first data callback.
 * forFarm returns this instance, so the farm can be set in a chain before pulling.
 */
package eu.dalvorix.spi.field;

import eu.dalvorix.api.farm.BaseQuery;
import eu.dalvorix.api.field.FieldConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.comm.OnFinishedHandler;
import org.opendolphin.core.client.comm.OnFinishedHandlerAdapter;

public class FieldQuery extends BaseQuery {

    public FieldQuery(ClientDolphin client) {
        super(client);
    }

    /**
     * Overridden only to narrow the return type to FieldQuery for chaining.
     */
    @Override
    public FieldQuery forFarm(String farmId){
        super.forFarm(farmId);
        return this;
    }

    public void fields(OnFinishedHandler handler){
        client.send(FieldConstants.CMD_PULL_FIELD_LIST,
                handler);
    }

    public List<Map> fields() throws InterruptedException {
        List<Map> result = new ArrayList<>();
        // Released by the first onFinishedData call.
        CountDownLatch latch = new CountDownLatch(1);
        client.send(FieldConstants.CMD_PULL_FIELD_LIST,
                new OnFinishedHandlerAdapter(){
                    public void onFinishedData(List<Map> data){
                        // Rows are added before countDown, so the waiting thread sees them after
                        // await returns.
                        result.addAll(data);
                        latch.countDown();
                    }
                });
        // waits at most 10 seconds, and fails on timeout
        if (!latch.await(10, TimeUnit.SECONDS)) {
            throw new RuntimeException("Timeout on pulling the field list");
        }
        return result;
    }

}

/*
 * Asks the server for the workers of one farm. forFarm puts the farm URI into the shared
 * current-farm filter model, so call it before fields.
 */
package eu.dalvorix.spi.worker;

import eu.dalvorix.api.farm.BaseQuery;
import eu.dalvorix.api.worker.WorkerConstants;

import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.comm.OnFinishedHandler;

public class WorkerQuery extends BaseQuery {

    public WorkerQuery(ClientDolphin client) {
        super(client);
    }

    /**
     * Overridden only so that chained calls return WorkerQuery.
     */
    @Override
    public WorkerQuery forFarm(String farmId){
        super.forFarm(farmId);
        return this;
    }

    public void fields(OnFinishedHandler handler){
        // Pulls the worker list and returns at once, and the handler gets the rows when the server
        // answers.
        client.send(WorkerConstants.CMD_PULL_WORKER_LIST,
                handler);
    }

}

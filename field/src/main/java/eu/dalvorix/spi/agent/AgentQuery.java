/*
 * Asks the server for the agents of one farm. forFarm puts the farm URI into the shared
 * current-farm filter model, so call it before agents.
 */
package eu.dalvorix.spi.agent;

import eu.dalvorix.api.agent.AgentConstants;
import eu.dalvorix.api.farm.BaseQuery;

import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.comm.OnFinishedHandler;

public class AgentQuery extends BaseQuery {

    public AgentQuery(ClientDolphin client) {
        super(client);
    }

    /**
     * Overridden only so that chained calls return AgentQuery.
     */
    @Override
    public AgentQuery forFarm(String farmId){
        super.forFarm(farmId);
        return this;
    }

    public void agents(OnFinishedHandler handler){
        // Returns at once, and the handler gets the agent rows when the server answers.
        client.send(AgentConstants.CMD_PULL_AGENT_LIST,
                handler);
    }

}

/*
 * Asks the server for the vehicles of one farm. forFarm puts the farm URI into the shared
 * current-farm filter model, so call it before vehicles.
 */
package eu.dalvorix.spi.machine;

import eu.dalvorix.api.farm.BaseQuery;
import eu.dalvorix.api.machine.VehicleConstants;

import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.comm.OnFinishedHandler;

public class VehicleQuery extends BaseQuery {

    public VehicleQuery(ClientDolphin client) {
        super(client);
    }

    /**
     * Overridden only so that chained calls return VehicleQuery.
     */
    @Override
    public VehicleQuery forFarm(String farmId){
        super.forFarm(farmId);
        return this;
    }

    public void vehicles(OnFinishedHandler handler){
        // Returns at once, and the handler gets the vehicle rows once the server answers.
        client.send(VehicleConstants.CMD_PULL_VEHICLE_LIST,
                handler);
    }

}

/*
 * Holds the name of the command that pulls the vehicle list.
 */
package eu.dalvorix.api.machine;

public class VehicleConstants {

    public static final String CMD_PULL_VEHICLE_LIST = "eu.dalvorix.machine.cmd.pullVehicleList";
}

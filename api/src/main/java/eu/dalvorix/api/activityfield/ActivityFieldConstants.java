/*
 * Names the commands that pull activity field and treatment zone lists and models, and the ids of
 * the models that hold the current activity field and treatment zone. Client and server match
 * commands by these exact strings.
 */
package eu.dalvorix.api.activityfield;

public class ActivityFieldConstants {

    public static final String CMD_PULL_ACTIVITY_FIELD_LIST = "eu.dalvorix.activityfield.cmd.pullActivityFieldList";
    public static final String CMD_PULL_ACTIVITY_FIELD_LIST_COMPLETE = "eu.dalvorix.activityfield.cmd.pullActivityFieldListComplete";
    public static final String CMD_PULL_PM_FOR_CURRENT_ACTIVITY_FIELD = "eu.dalvorix.activityfield.cmd.pullPmForCurrentActivityField";
    public static final String ID_CURRENT_ACTIVITY_FIELD = "eu.dalvorix.activityfield.currentActivityField";

    public static final String CMD_PULL_TREATMENT_ZONE_LIST = "eu.dalvorix.activityfield.cmd.pullTreatmentZoneList";
    public static final String CMD_PULL_TREATMENT_ZONE_LIST_COMPLETE = "eu.dalvorix.activityfield.cmd.pullTreatmentZoneListComplete";
    public static final String CMD_PULL_PM_FOR_CURRENT_TREATMENT_ZONE = "eu.dalvorix.activityfield.cmd.pullPmForCurrentTreatmentZone";
    public static final String ID_CURRENT_TREATMENT_ZONE = "eu.dalvorix.activityfield.currentTreatmentZone";
}

package eu.dalvorix.spi.activityfield;

import eu.dalvorix.api.activityfield.ActivityFieldConstants;
import eu.dalvorix.api.farm.AbstractFarmQuery;

import org.opendolphin.core.client.ClientDolphin;

/**
 * Queries <code>TreatmentZone</code> resources.
 *
 */
public class TreatmentZoneQuery extends AbstractFarmQuery<TreatmentZoneQuery> {

    private String activityFieldId;

    private boolean allAttributes = false;

    public TreatmentZoneQuery(ClientDolphin client) {
        super(client);
        // Runs while activityFieldId is still null, so this first check sees a null id until
        // forActivityField sets one.
        checkActivityField();
    }

    /**
     * Sets the filter to the specified activity field.
     *
     * @param activityFieldId the activity field to look for zones
     * @return this query, in order to chain method calls
     *
     */
    public TreatmentZoneQuery forActivityField(String activityFieldId) {
        this.activityFieldId = activityFieldId;
        // The assignment must come first because checkActivityField reads the field; each later
        // call re-checks with the new id.
        checkActivityField();
        return this;
    }

    /**
     * Queries also all attributes.
     *
     * @param allAttributes if all attributes should be queried
     *                      (<code>true</code> = all attributes, <code>false</code> = default)
     * @return this query, in order to chain method calls
     *
     */
    public TreatmentZoneQuery withAllAttributes(boolean allAttributes) {
        this.allAttributes = allAttributes;
        return this;
    }

    @Override
    protected String getDataListCommand() {
        return allAttributes ? ActivityFieldConstants.CMD_PULL_TREATMENT_ZONE_LIST_COMPLETE : ActivityFieldConstants.CMD_PULL_TREATMENT_ZONE_LIST;
    }

    /**
     * Zones are filtered on the "URI" attribute of the current activity field model, the one
     * ActivityFieldQuery returns as its current-id model.
     */
    private void checkActivityField() {
        checkFilterAttribute(ActivityFieldConstants.ID_CURRENT_ACTIVITY_FIELD, "URI", activityFieldId);
    }

    @Override
    protected String getModelCommand() {
        return ActivityFieldConstants.CMD_PULL_PM_FOR_CURRENT_TREATMENT_ZONE;
    }

    @Override
    protected String getCurrentIdPM() {
        return ActivityFieldConstants.ID_CURRENT_TREATMENT_ZONE;
    }
}

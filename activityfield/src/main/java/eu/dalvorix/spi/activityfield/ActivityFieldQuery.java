package eu.dalvorix.spi.activityfield;

import eu.dalvorix.api.activityfield.ActivityFieldConstants;
import eu.dalvorix.api.farm.AbstractFarmQuery;

import org.opendolphin.core.client.ClientDolphin;

/**
 * Queries <code>ActivityField</code> resources.
 *
 */
public class ActivityFieldQuery extends AbstractFarmQuery<ActivityFieldQuery> {

    /**
     * Defaults to false, so the plain list command is sent until withAllAttributes(true) is
     * called.
     */
    private boolean allAttributes = false;

    public ActivityFieldQuery(ClientDolphin client) {
        super(client);
    }

    /**
     * Queries also all attributes.
     *
     * @param allAttributes if all attributes should be queried
     *                      (<code>true</code> = all attributes, <code>false</code> = default)
     * @return this query, in order to chain method calls
     *
     */
    public ActivityFieldQuery withAllAttributes(boolean allAttributes) {
        this.allAttributes = allAttributes;
        return this;
    }

    @Override
    protected String getDataListCommand() {
        // Only the list command depends on the flag; the model command and the current-id model
        // below are the same either way.
        return allAttributes ? ActivityFieldConstants.CMD_PULL_ACTIVITY_FIELD_LIST_COMPLETE : ActivityFieldConstants.CMD_PULL_ACTIVITY_FIELD_LIST;
    }

    @Override
    protected String getModelCommand() {
        return ActivityFieldConstants.CMD_PULL_PM_FOR_CURRENT_ACTIVITY_FIELD;
    }

    @Override
    protected String getCurrentIdPM() {
        return ActivityFieldConstants.ID_CURRENT_ACTIVITY_FIELD;
    }
}

package eu.dalvorix.api.farm;

import org.opendolphin.core.PresentationModel;
import org.opendolphin.core.client.ClientAttribute;
import org.opendolphin.core.client.ClientDolphin;

/**
 * Base of the queries: the server answers their commands for the farm in the current-farm model.
 */
public class BaseQuery {

    protected final ClientDolphin client;

    public BaseQuery(ClientDolphin client) {
        this.client = client;
    }

    /**
     * Sets the URI of the current farm model, creating the model if it does not exist yet. A null
     * farmId clears the URI.
     */
    public BaseQuery forFarm(String farmId) {
        checkFilterAttribute(FarmConstants.ID_CURRENT_FARM, "URI", farmId);
        return this;
    }

    /**
     * Sets the attribute of the filter model pmId to value, creating the model when there is a
     * value to store; a null value clears the attribute and never creates the model.
     */
    protected void checkFilterAttribute(String pmId, String attribute, Object value) {
        PresentationModel filter = client.getAt(pmId);
        if (filter != null) {
            filter.getAt(attribute).setValue(value);
        } else if (value != null) {
            client.presentationModel(pmId, new ClientAttribute(attribute, value));
        }
    }
}

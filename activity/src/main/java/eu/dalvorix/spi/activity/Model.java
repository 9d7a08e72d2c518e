/*
 * Makes sure a client presentation model has the named attributes before they are read or written.
 * withAt adds any missing attribute with an empty-string value, qualifies it with the model's URI
 * when there is one, and registers it through the shared client connection, so setValue can call
 * getAt without a null check.
 */
package eu.dalvorix.spi.activity;

import eu.dalvorix.api.session.Connections;
import eu.dalvorix.shared.model.ModelConstants;
import eu.dalvorix.shared.model.PM;

import org.opendolphin.core.PresentationModel;
import org.opendolphin.core.client.ClientAttribute;
import org.opendolphin.core.client.ClientPresentationModel;

public class Model {

    public static PresentationModel withAt(PresentationModel model, String attributeKey) {
        if (model.getAt(attributeKey) == null) {
            ClientAttribute attribute = new ClientAttribute(attributeKey, "");
            String uri = PM.getURIString(model);
            // not all models have source elements...
            if (uri != null) {
                attribute.setQualifier(ModelConstants.qualify(uri, attributeKey));
            }
            // Always add a new attribute to the model on the client-side directly
            Connections.get().getClientDolphin().addAttributeToModel((ClientPresentationModel) model, attribute);
        }
        return model;
    }

    public static PresentationModel withAt(PresentationModel model, String ... attributeKeys) {
        PresentationModel result = model;
        for (String att : attributeKeys) {
            // Every key is added to the original model, and that same model is returned, so an
            // empty key list returns the input unchanged.
            result = withAt(model, att);
        }
        return result;
    }

    public static void setValue(PresentationModel model, String propertyName, Object value) {
        Model.withAt(model, propertyName);
        model.getAt(propertyName).setValue(value);
    }

}

/*
 * Reads attribute values of presentation models, turning a missing attribute or a null value into
 * null at each step. getURI checks for null before wrapping, because AgroURI rejects null; a model
 * without a URI therefore gives null, not an exception.
 */
package eu.dalvorix.shared.model;

import org.opendolphin.core.Attribute;
import org.opendolphin.core.PresentationModel;

/**
 * Reads attributes of presentation models; a missing attribute reads as null.
 */
public class PM {

    public static Object getAttr(PresentationModel model, String key) {
        Attribute attribute = model.getAt(key);
        return attribute == null ? null : attribute.getValue();
    }

    public static String getStringAttr(PresentationModel model, String key) {
        Object value = getAttr(model, key);
        return value == null ? null : value.toString();
    }

    public static String getURIString(PresentationModel model) {
        return getStringAttr(model, "URI");
    }

    public static AgroURI getURI(PresentationModel model) {
        String uri = getURIString(model);
        return uri == null ? null : new AgroURI(uri);
    }
}

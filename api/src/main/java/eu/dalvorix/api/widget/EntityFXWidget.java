package eu.dalvorix.api.widget;

import eu.dalvorix.shared.model.AgroURI;

/**
 * A widget that shows one entity of the platform.
 */
public abstract class EntityFXWidget extends DefaultWidget {

    /**
     * Gives the widget for the entity's type, or null where no widget exists for it. No entity type
     * has one yet.
     */
    public static EntityFXWidget create(AgroURI uri) {
        return null;
    }
}

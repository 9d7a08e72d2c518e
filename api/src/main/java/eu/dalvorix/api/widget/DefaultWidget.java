package eu.dalvorix.api.widget;

import javafx.scene.Node;

/**
 * A piece of the desktop client that shows itself as one JavaFX node.
 */
public abstract class DefaultWidget {

    public abstract Node getAsNode();
}

/*
 * Builds an OperationResourceWidget from three hand-made models and checks its node tree: a VBox
 * of labels showing the resource URI and the resource name, followed by a detach button. A
 * synthetic click on detach must set control's "attached" to false and disable the button. Setting
 * "attached" back to true must enable it again, so the button follows the attribute in both
 * directions.
 */
package eu.dalvorix.spi.operation;

import java.util.List;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

import org.junit.Test;
import org.opendolphin.core.PresentationModel;
import org.opendolphin.core.client.ClientAttribute;
import org.opendolphin.core.client.ClientPresentationModel;

import static org.junit.Assert.*;

public class OperationResourceWidgetTest {

    @Test
    public void showsTheResourceAndDetachClearsAttached() {
        // Starts the JavaFX toolkit that controls need; a second startup in the same JVM throws
        // IllegalStateException.
        Platform.startup(() -> { });
        PresentationModel control = new ClientPresentationModel("control", List.of(new ClientAttribute("attached", true)));
        PresentationModel relation = new ClientPresentationModel("relation", List.of(
                new ClientAttribute("URI", "urn:farm:1/opr/1"), new ClientAttribute("resourceURI", "urn:farm:1/vhc/1")));
        PresentationModel resource = new ClientPresentationModel("resource", List.of(new ClientAttribute("name", "Tractor 7")));
        Parent root = new OperationResourceWidget(control, relation, resource).getAsNode();

        // Relies on the widget's child order: labels first, button second.
        VBox labels = (VBox) root.getChildrenUnmodifiable().get(0);
        assertEquals("urn:farm:1/vhc/1", ((Label) labels.getChildren().get(0)).getText());
        assertEquals("Tractor 7", ((Label) labels.getChildren().get(1)).getText());
        Button detach = (Button) root.getChildrenUnmodifiable().get(1);
        assertFalse(detach.isDisable());

        // A primary-button MOUSE_CLICKED with click count 1, dispatched at once on this thread, so
        // its effects can be checked right after.
        Event.fireEvent(detach, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, false, null));
        assertEquals(false, control.getAt("attached").getValue());
        assertTrue(detach.isDisable());
        control.getAt("attached").setValue(true);
        assertFalse(detach.isDisable());
    }
}

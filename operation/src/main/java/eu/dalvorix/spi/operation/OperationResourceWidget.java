/*
 * Builds a small JavaFX panel for one resource linked to an operation, plus a button that marks
 * that link as detached. The resource URI comes from the relation model's "resourceURI" attribute.
 * A specialised entity widget is used when one can be created for that URI; otherwise the URI and
 * an optional bound name label are shown. The only model state the widget writes is the control
 * model's "attached" attribute, which both sets the button's disabled state and is cleared by
 * clicking it.
 */
package eu.dalvorix.spi.operation;

import eu.dalvorix.api.widget.DefaultWidget;
import eu.dalvorix.api.widget.EntityFXWidget;
import eu.dalvorix.shared.model.AgroURI;

import javafx.event.EventHandler;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;

import org.opendolphin.binding.JFXBinder;
import org.opendolphin.core.PresentationModel;

public class OperationResourceWidget extends DefaultWidget {

    /**
     * Control-model attribute telling whether the resource is still attached; any value other than
     * Boolean.TRUE, including null, counts as not attached.
     */
    public static final String CTRL_PROP_ATTACHED = "attached";

    private final AnchorPane root = new AnchorPane();
    private final PresentationModel relationModel;
    private final PresentationModel resourceModel;
    private final PresentationModel controlModel;

    /**
     * All three models are stored before initComponents runs, because building the components
     * reads them; relationModel must be non-null since its URI is read at once, while
     * resourceModel may be null.
     */
    public OperationResourceWidget(PresentationModel controlModel, PresentationModel relationModel, 
                                    PresentationModel resourceModel) {
        this.relationModel = relationModel;
        this.controlModel = controlModel;
        this.resourceModel = resourceModel;

        initComponents();
    }

    /**
     * The cast assumes the "resourceURI" attribute holds a String.
     */
    public String getResourceURI() {
        return (String) relationModel.getAt("resourceURI").getValue();
    }

    public String getRelationURI() {
        return (String) relationModel.getAt("URI").getValue();
    }

    public PresentationModel getRelationModel() {
        return relationModel;
    }

    private void initComponents() {

        //Detect whether the "resourceWidget" is supported or not
        final EntityFXWidget resourceWidget = EntityFXWidget.create(new AgroURI(getResourceURI()));
        // A null result means no specialised widget exists for this URI, so the fallback list is
        // built instead; the entity widget is anchored to the top, left and right edges only.
        if (resourceWidget != null) {
            AnchorPane.setTopAnchor(resourceWidget.getAsNode(), 5d);
            AnchorPane.setLeftAnchor(resourceWidget.getAsNode(), 5d);
            AnchorPane.setRightAnchor(resourceWidget.getAsNode(), 5d);
            root.getChildren().add(resourceWidget.getAsNode());
        } else {
            final VBox vbox = new VBox(5);
            vbox.getChildren().add(new Label(getResourceURI()));
            // The name label is added only when resourceModel exists and has a "name" attribute,
            // and the binding keeps its text following later name changes.
            if(resourceModel != null) {

                if(resourceModel.getAt("name") != null) {
                    final Label nameLabel = new Label();
                    JFXBinder.bind("name").of(resourceModel).to("text").of(nameLabel);
                    vbox.getChildren().add(nameLabel);
                }
            }

            AnchorPane.setTopAnchor(vbox, 5d);
            AnchorPane.setLeftAnchor(vbox, 5d);
            root.getChildren().add(vbox);
        }


        final Button btnDetach = new Button("Detach resource");
        // The button follows attached, so a detached resource cannot be detached again.
        JFXBinder.bind(OperationResourceWidget.CTRL_PROP_ATTACHED).of(controlModel)
                .to("disable").of(btnDetach, attached -> !Boolean.TRUE.equals(attached));

        btnDetach.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent t) {
                // Only the attribute is written here; the binding above then disables the button,
                // so a second click cannot fire it.
                controlModel.getAt(CTRL_PROP_ATTACHED).setValue(false);
            }
        });

        AnchorPane.setBottomAnchor(btnDetach, 5d);
        AnchorPane.setRightAnchor(btnDetach, 5d);

        root.getChildren().add(btnDetach);
        root.setPrefSize(250d, 100d);


        root.getStyleClass().addAll("widget", "operation-resource-widget");
        
        root.setStyle("-fx-background-color: rgba(0%,0%,0%,0.5); " + 
                          "-fx-background-radius: 5.0; " +
                          "-fx-border-color: rgba(100%,100%,100%,0.5); " +
                          "-fx-border-width: 2px; " + 
                          "-fx-border-radius: 5.0;");
        
    }

    /**
     * Reports the minimum width set on the root pane, which this class never sets itself.
     */
    public double getMinWidth() {
        return root.getMinWidth();
    }

    public double getMinHeight() {
        return root.getMinHeight();
    }

    @Override
    public Parent getAsNode() {
        // The root pane is the single node handed to the scene graph, and its children stay fixed
        // after construction.
        return root;
    }

}

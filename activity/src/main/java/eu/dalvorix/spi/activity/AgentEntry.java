/*
 * Controller for an FXML window where the user adds agent panes and then closes the window. Once
 * FXML injects the annotated nodes, initialize attaches two handlers: each press of the add button
 * loads AgentPane.fxml and appends its root to the horizontal box, and the save button's action
 * closes the window that holds it.
 */
package eu.dalvorix.spi.activity;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class AgentEntry implements Initializable {

    /**
     * FXMLLoader fills these fields from matching fx:id values, so they are null until loading
     * finishes and initialize runs.
     */
    @FXML AnchorPane base;
    @FXML Pane addPane;
    @FXML HBox hbox;
    @FXML Button saveButton;
    @FXML Button addButton;
    @FXML TextField agentText;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        addButton.addEventHandler(MouseEvent.MOUSE_PRESSED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent t) {
                System.out.println("adding AgentEntryWidget");
                FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("AgentPane.fxml"));
                fxmlLoader.setController(this);
                Parent root = null;
                try {
                    root = fxmlLoader.load();
                } catch (IOException e) {
                    // A missing or malformed AgentPane.fxml is rethrown unchecked from the
                    // handler, and nothing is appended to the box.
                    throw new RuntimeException(e);
                }
                hbox.getChildren().add(root);
            }
        });
        saveButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                // The window is found through the button's scene, so the button must be shown in a
                // Stage when the action fires.
                Stage stage = (Stage) saveButton.getScene().getWindow();
                stage.close();
                System.out.println("closing AgentEntry");
            }
        });
    }
}

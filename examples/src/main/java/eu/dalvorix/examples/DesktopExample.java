/*
 * Builds one JavaFX window on the shared dolphin client, filled in by two callbacks that edit the
 * same VBox. TaskBuilder hands back the models of a new task for the farm, and the first one
 * becomes an activity row placed at the top. VehicleQuery pulls the farm's vehicles, and the first
 * vehicle becomes an operation resource widget placed just above the Agents button. The two
 * callbacks may arrive in either order, so the insert positions are chosen to give the same layout
 * either way.
 */
package eu.dalvorix.examples;

import eu.dalvorix.api.session.Connections;
import eu.dalvorix.spi.activity.ActivityRegistrationWidget;
import eu.dalvorix.spi.machine.VehicleQuery;
import eu.dalvorix.spi.operation.OperationResourceWidget;
import eu.dalvorix.spi.task.TaskBuilder;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.opendolphin.core.client.ClientAttribute;
import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.ClientPresentationModel;
import org.opendolphin.core.client.comm.OnFinishedHandlerAdapter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The desktop parts against the dolphin server stand-in (started first, see README): a task row on
 * a new task of the seeded farm, the operation resource of the farm's first vehicle, and a button
 * that opens the agent dialog.
 */
public class DesktopExample extends Application {

    private static final Logger log = LoggerFactory.getLogger(DesktopExample.class);
    /**
     * The farm URN is used for both requests and also as the prefix of the relation's operation
     * URI.
     */
    private static final String FARM = "urn:farm:1";

    @Override
    public void start(Stage stage) {
        ClientDolphin client = Connections.get().getClientDolphin();
        Button agents = new Button("Agents...");
        // Each click opens a new, separate Agents window; no earlier window is reused.
        agents.setOnAction(e -> openAgentDialog());
        VBox box = new VBox(10, agents);
        box.setStyle("-fx-padding: 10;");

        // Only the first model handed to the handler is used, so an empty list ends in
        // IndexOutOfBoundsException.
        new TaskBuilder(client).build(FARM, new OnFinishedHandlerAdapter() {
            public void onFinished(List<ClientPresentationModel> models) {
                try {
                    ActivityRegistrationWidget row = new ActivityRegistrationWidget(models.get(0));
                    row.addButtons();
                    box.getChildren().add(0, row.getAsNode());
                } catch (IOException e) {
                    // The IOException from building the row is rethrown unchecked, because
                    // onFinished cannot declare it.
                    throw new RuntimeException(e);
                }
            }
        });
        new VehicleQuery(client).forFarm(FARM).vehicles(new OnFinishedHandlerAdapter() {
            public void onFinishedData(List<Map> data) {
                // Only the first vehicle row is shown, so a farm with no vehicles ends in
                // IndexOutOfBoundsException.
                Map vehicle = data.get(0);
                log.info("resource {}", vehicle);
                // The widget gets three local models made here from the vehicle row: control is
                // already attached, relation links operation "urn:farm:1/operation/1" to the
                // vehicle's URI, and resource carries the vehicle's name.
                ClientPresentationModel control = new ClientPresentationModel("control", List.of(new ClientAttribute("attached", true)));
                ClientPresentationModel relation = new ClientPresentationModel("relation", List.of(
                        new ClientAttribute("URI", FARM + "/operation/1"), new ClientAttribute("resourceURI", vehicle.get("URI"))));
                ClientPresentationModel resource = new ClientPresentationModel("resource", List.of(new ClientAttribute("name", vehicle.get("name"))));
                // Inserting at size()-1 keeps the button last. If the box is [row, button], the
                // widget goes in at index 1. If the box is only [button], it goes in at index 0,
                // and a row arriving later still lands on top.
                box.getChildren().add(box.getChildren().size() - 1, new OperationResourceWidget(control, relation, resource).getAsNode());
            }
        });

        stage.setTitle("Dalvorix desktop parts");
        stage.setScene(new Scene(box, 1300, 520));
        stage.show();
    }

    private void openAgentDialog() {
        try {
            // The FXML path is resolved against the package of ActivityRegistrationWidget, not
            // this class.
            Parent dialog = FXMLLoader.load(ActivityRegistrationWidget.class.getResource("AgentEntry.fxml"));
            Stage stage = new Stage();
            stage.setTitle("Agents");
            stage.setScene(new Scene(dialog));
            stage.show();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) {
        launch(args);
    }
}

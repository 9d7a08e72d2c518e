/*
 * Drives the activity row widget, the agent dialog and the row's converters against a stub dolphin
 * server started in-process, so each edit made on the JavaFX thread can be checked against the
 * task rows the server then lists. Every UI read or write goes through fx, which hands the work to
 * the JavaFX thread and blocks the test thread until it returns. The server and the shared client
 * dolphin are set up once for the class, and the tests build their own tasks on farm urn:farm:1.
 */
package eu.dalvorix.spi.activity;

import eu.dalvorix.api.session.Connection;
import eu.dalvorix.api.session.Connections;
import eu.dalvorix.api.task.TaskStatus;
import eu.dalvorix.shared.model.PM;
import eu.dalvorix.spi.task.TaskBuilder;
import eu.dalvorix.spi.task.TaskQuery;
import eu.dalvorix.stub.dolphin.DolphinServerMain;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.opendolphin.binding.Converter;
import org.opendolphin.core.PresentationModel;
import org.opendolphin.core.client.ClientDolphin;

import static org.junit.Assert.*;

public class ActivityRegistrationTest {

    private static ClientDolphin client;

    @BeforeClass
    public static void startServer() throws Exception {
        // The property must be set before the first Connections.get(), which reads it once and
        // keeps that connection for the whole JVM. The port is whatever DolphinServerMain.start(0)
        // returns.
        System.setProperty(Connection.URL_PROPERTY, "http://localhost:" + DolphinServerMain.start(0) + "/dolphin/");
        client = Connections.get().getClientDolphin();
        // Without this, closing the agent dialog's stage, the last open window, would stop the
        // JavaFX platform and break every later fx call.
        Platform.setImplicitExit(false);
    }

    /**
     * Runs call on the JavaFX thread and waits at most 10 seconds for its value. A timeout raises
     * TimeoutException, and an exception thrown inside call comes back wrapped in
     * ExecutionException.
     */
    private static <T> T fx(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        return task.get(10, TimeUnit.SECONDS);
    }

    /**
     * Dispatches a synthetic primary-button event with one click straight to node. Event.fireEvent
     * skips hit testing, so the node needs no screen position or pick result.
     */
    private static void click(Node node, EventType<MouseEvent> type) {
        Event.fireEvent(node, new MouseEvent(type, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, false, null));
    }

    /**
     * Reads the task list of farm urn:farm:1 from the server and returns the row whose URI
     * matches, or null once the task is gone.
     */
    private static Map taskRow(String uri) throws Exception {
        return new TaskQuery(client).forFarm("urn:farm:1").tasks().stream()
                .filter(r -> uri.equals(r.get("URI"))).findFirst().orElse(null);
    }

    @Test
    public void rowEditsTheTaskOnTheServerAndDeletesIt() throws Exception {
        PresentationModel task = new TaskBuilder(client).build("urn:farm:1");
        String uri = PM.getURIString(task);
        ActivityRegistration row = fx(() -> (ActivityRegistration) new ActivityRegistrationWidget(task).getAsNode());
        // The widget binds taskName only after its data arrives. This loop polls at most 100
        // times, 100 ms apart, so for about 10 seconds; if the binding never comes, the asserts
        // below fail.
        for (int i = 0; i < 100 && !fx(() -> row.taskName.textProperty().isBound()); i++) {
            Thread.sleep(100);
        }
        assertEquals("[Spraying, Fertilising]", fx(() -> row.activityComboBox.getItems().toString()));
        // All values are set in one hop to the JavaFX thread. Index 1 of workerList picks the
        // second worker, which the server stores as urn:farm:1/wrk/2.
        fx(() -> {
            row.activityComboBox.setValue(row.activityList.get(0));
            row.cropFieldComboBox.setValue(row.cropFieldList.get(0));
            row.workerComboBox.setValue(row.workerList.get(1));
            row.machineComboBox.setValue(row.machineList.get(0));
            row.agentComboBox.setValue(row.agentList.get(0));
            row.calendarTextField.setValue(new GregorianCalendar(2024, Calendar.MARCH, 5));
            row.timeStarter.setCalendar(new GregorianCalendar(2024, Calendar.MARCH, 5, 8, 0));
            row.timeStopper.setCalendar(new GregorianCalendar(2024, Calendar.MARCH, 5, 12, 30));
            row.statusComboBox.setValue(TaskStatus.COMPLETED);
            row.checkedButton.setSelected(true);
            row.amountTextField.setText("2");
            row.unitTextField.setText("l/ha");
            row.collapser.setSelected(true);
            return null;
        });
        // The collapsed row shows a summary made of date, activity, worker and crop field joined
        // by |, including its trailing spaces.
        String summary = "2024-03-05|Spraying|Bert|Wheat on Long Acre   ";
        assertEquals(summary, fx(() -> row.taskName.getText()));
        assertTrue(fx(() -> row.taskName.isVisible() && !row.innerActivity.isVisible()));

        Map saved = taskRow(uri);
        assertEquals(summary, saved.get("name"));
        assertEquals("urn:farm:1/act/1", saved.get("activityId"));
        assertEquals("urn:farm:1/cfd/1", saved.get("cropFieldId"));
        assertEquals("urn:farm:1/wrk/2", saved.get("workerId"));
        assertEquals("urn:farm:1/vhc/1", saved.get("machineId"));
        assertEquals("urn:farm:1/agt/1", saved.get("agentId"));
        // Date and times are stored as epoch milliseconds in string form; GregorianCalendar builds
        // them in the JVM's default time zone.
        assertEquals("" + new GregorianCalendar(2024, Calendar.MARCH, 5).getTimeInMillis(), saved.get("date"));
        assertEquals("" + new GregorianCalendar(2024, Calendar.MARCH, 5, 8, 0).getTimeInMillis(), saved.get("startTime"));
        assertEquals("" + new GregorianCalendar(2024, Calendar.MARCH, 5, 12, 30).getTimeInMillis(), saved.get("endTime"));
        assertEquals("COMPLETED", saved.get("status"));
        assertEquals("true", saved.get("checked"));
        assertEquals("2", saved.get("agentAmount"));
        assertEquals("l/ha", saved.get("agentUnit"));

        // Clicking closeTask deletes the task: the row disables itself, shows Deleted, and the
        // server no longer lists it.
        fx(() -> {
            click(row.closeTask, MouseEvent.MOUSE_CLICKED);
            return null;
        });
        assertTrue(fx(() -> row.closeTask.isDisabled() && row.collapser.isDisabled()));
        assertEquals("Deleted", fx(() -> row.statusLabel.getText()));
        assertNull(taskRow(uri));
    }

    @Test
    public void rowsSortByDateAcrossMonthsAndYears() throws Exception {
        String uri = PM.getURIString(new TaskBuilder(client).build("urn:farm:1"));
        List<ActivityRegistration> rows = new ArrayList<>();
        // Dates are day-month-year. A text sort would give 01-12-2023, 10-01-2025, 15-02-2024, but
        // sorting by date gives 2023-12-01, 2024-02-15, 2025-01-10, which is rows 1, 0, 2 as
        // asserted.
        for (String date : List.of("15-02-2024", "01-12-2023", "10-01-2025")) {
            rows.add(fx(() -> (ActivityRegistration) new ActivityRegistrationWidget(uri, "task", date).getAsNode()));
        }
        List<ActivityRegistration> sorted = new ArrayList<>(rows);
        Collections.sort(sorted);
        assertEquals(List.of(rows.get(1), rows.get(0), rows.get(2)), sorted);
    }

    @Test
    public void agentDialogAddsOnePanePerPressAndSaveCloses() throws Exception {
        FXMLLoader loader = new FXMLLoader(AgentEntry.class.getResource("AgentEntry.fxml"));
        // Loading the FXML and showing the stage run on the JavaFX thread, which creating a Stage
        // requires.
        Stage stage = fx(() -> {
            Stage s = new Stage();
            s.setScene(new Scene(loader.<Parent>load()));
            s.show();
            return s;
        });
        AgentEntry entry = loader.getController();
        // Each MOUSE_PRESSED on addButton adds one pane to hbox, so two presses give two children.
        fx(() -> {
            click(entry.addButton, MouseEvent.MOUSE_PRESSED);
            click(entry.addButton, MouseEvent.MOUSE_PRESSED);
            return null;
        });
        assertEquals(2, (int) fx(() -> entry.hbox.getChildren().size()));
        fx(() -> {
            entry.saveButton.fire();
            return null;
        });
        assertFalse(fx(stage::isShowing));
    }

    @Test
    public void convertersFollowTheirRules() throws Exception {
        // Unparsable text converts to null instead of throwing. The enum converter matches the
        // constant's name exactly, so lower case gives null.
        assertEquals(2.5, ActivityRegistration.stringToDouble().convert("2.5"));
        assertNull(ActivityRegistration.stringToDouble().convert("abc"));
        assertEquals(7, ActivityRegistration.stringToInteger().convert("7"));
        assertEquals(TaskStatus.COMPLETED, ActivityRegistration.stringToEnum(TaskStatus.class).convert("COMPLETED"));
        assertNull(ActivityRegistration.stringToEnum(TaskStatus.class).convert("completed"));
        // The converter is reached by reflection; invoking it with a null target works only
        // because the method is static.
        Method method = ActivityRegistration.class.getDeclaredMethod("longToCalendarConverter");
        method.setAccessible(true);
        Converter millisToCalendar = (Converter) method.invoke(null);
        // 86400000 ms is one day after the epoch. A Long and its decimal string convert to the
        // same instant, and an empty string converts to null.
        assertEquals(86400000L, ((Calendar) millisToCalendar.convert(86400000L)).getTimeInMillis());
        assertEquals(86400000L, ((Calendar) millisToCalendar.convert("86400000")).getTimeInMillis());
        assertNull(millisToCalendar.convert(""));
    }
}

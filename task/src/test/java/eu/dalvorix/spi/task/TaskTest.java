/*
 * Runs the task client code against a Dolphin server that is started once in-process and shared
 * through one ClientDolphin. TaskBuilder creates tasks, both blocking and with a callback.
 * TaskQuery lists them by farm and by worker. Attribute changes and deleteEntity are checked
 * through fresh queries. A pulled current-task model is wrapped as ExportableTaskImpl. The tests
 * depend on seeded data, such as tasks tsk/1 and tsk/2 of urn:farm:1, the latter listed for worker
 * wrk/2.
 */
package eu.dalvorix.spi.task;

import eu.dalvorix.api.session.Connection;
import eu.dalvorix.api.session.Connections;
import eu.dalvorix.api.task.TaskConstants;
import eu.dalvorix.shared.model.TreatmentZone;
import eu.dalvorix.stub.dolphin.DolphinServerMain;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;

import org.junit.BeforeClass;
import org.junit.Test;
import org.opendolphin.core.PresentationModel;
import org.opendolphin.core.client.ClientAttribute;
import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.ClientPresentationModel;
import org.opendolphin.core.client.comm.OnFinishedHandlerAdapter;

import static org.junit.Assert.*;

public class TaskTest {

    private static ClientDolphin client;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server pick a free port, which start returns. The property is set first
        // so that the client fetched next points at this server.
        System.setProperty(Connection.URL_PROPERTY, "http://localhost:" + DolphinServerMain.start(0) + "/dolphin/");
        client = Connections.get().getClientDolphin();
    }

    /**
     * Keeps the row order and reduces each row to its URI, so tests can compare which tasks came
     * back.
     */
    private static List<Object> uris(List<Map> rows) {
        return rows.stream().map(row -> row.get("URI")).collect(Collectors.toList());
    }

    @Test
    public void buildsTasksThatTheQueryListsAndFiltersByWorker() throws Exception {
        // Blocking build: the returned model already holds a URI made of the farm URI followed by
        // /tsk/.
        PresentationModel task = new TaskBuilder(client).build("urn:farm:1");
        String uri = (String) task.getAt("URI").getValue();
        assertTrue(uri.startsWith("urn:farm:1/tsk/"));

        CompletableFuture<List<ClientPresentationModel>> built = new CompletableFuture<>();
        // Callback build: the future carries the asynchronous onFinished result back, so the test
        // can wait up to 10 seconds.
        new TaskBuilder(client).build("urn:farm:2", new OnFinishedHandlerAdapter() {
            public void onFinished(List<ClientPresentationModel> models) {
                built.complete(models);
            }
        });
        assertEquals("urn:farm:2", built.get(10, TimeUnit.SECONDS).get(0).getAt("farm_URI").getValue());

        List<Object> farmTasks = uris(new TaskQuery(client).forFarm("urn:farm:1").tasks());
        assertTrue(farmTasks.containsAll(List.of(uri, "urn:farm:1/tsk/1", "urn:farm:1/tsk/2")));
        // A task built for farm 2 must not appear in farm 1's list.
        assertFalse(farmTasks.contains(built.get().get(0).getAt("URI").getValue()));
        // Filtering by wrk/2 leaves only seeded tsk/2, so the newly built task is not listed for
        // that worker.
        assertEquals(List.of("urn:farm:1/tsk/2"), uris(new TaskQuery(client).forFarm("urn:farm:1").forWorker("urn:farm:1/wrk/2").tasks()));
    }

    @Test
    public void valueChangesReachTheServerAndDeleteRemovesTheTask() throws Exception {
        PresentationModel task = new TaskBuilder(client).build("urn:farm:1");
        String uri = (String) task.getAt("URI").getValue();
        // The test makes no save call: the next query already returns the new name.
        task.getAt("name").setValue("renamed");
        Map row = new TaskQuery(client).forFarm("urn:farm:1").tasks().stream()
                .filter(r -> uri.equals(r.get("URI"))).findFirst().get();
        assertEquals("renamed", row.get("name"));

        Connections.get().deleteEntity(task);
        assertFalse(uris(new TaskQuery(client).forFarm("urn:farm:1").tasks()).contains(uri));
    }

    @Test
    public void exportsTheSeededTaskWithItsActivityFieldAndZones() throws Exception {
        new TaskQuery(client).forFarm("urn:farm:1");
        // The current-task model holds tsk/1's URI, and the pull command that follows is expected
        // to return that task.
        client.presentationModel(TaskConstants.ID_CURRENT_TASK, new ClientAttribute("URI", "urn:farm:1/tsk/1"));
        CompletableFuture<ClientPresentationModel> pulled = new CompletableFuture<>();
        client.send(TaskConstants.CMD_PULL_PM_FOR_CURRENT_TASK, new OnFinishedHandlerAdapter() {
            public void onFinished(List<ClientPresentationModel> models) {
                pulled.complete(models.get(0));
            }
        });
        ExportableTaskImpl task = new ExportableTaskImpl(pulled.get(10, TimeUnit.SECONDS));
        assertEquals("Spraying Long Acre", task.getName());
        assertEquals("urn:farm:1/tsk/1", task.getURI().toString());
        assertEquals(24.0, task.getWorkWidth(), 0);
        // The default zone value stays null until getActivityField is first called. That call
        // loads the field once, and the second call returns the same object, after which the
        // default and average are set.
        assertNull(task.getDefaultTznValue());
        assertSame(task.getActivityField(), task.getActivityField());
        assertEquals(0.5, task.getDefaultTznValue(), 0);
        // 0.6 equals the mean of the two zone values, 0.4 and 0.8, checked below.
        assertEquals(0.6, task.getAverageTznValue(), 0);
        List<TreatmentZone> zones = task.getActivityField().getTreatmentZones();
        assertEquals(List.of(0.4, 0.8), zones.stream().map(TreatmentZone::getValue).collect(Collectors.toList()));
        assertEquals(1, zones.get(0).getGeometry().getNumGeometries());
    }

    @Test
    public void activitiesFailWhenNoReplyCanArriveInsteadOfComingBackEmpty() throws Exception {
        // Called from the test thread, the seeded farm yields two activities.
        assertEquals(2, new ActivityQuery(client).forFarm("urn:farm:1").activities().size());
        // replies are handed to the JavaFX thread, which this call blocks
        FutureTask<List<Map>> onFxThread = new FutureTask<>(() -> new ActivityQuery(client).forFarm("urn:farm:1").activities());
        Platform.runLater(onFxThread);
        try {
            // Reaching fail means the call on the FX thread returned a list. The expected path is
            // that it throws, which the FutureTask reports as ExecutionException within 20
            // seconds.
            fail("came back with " + onFxThread.get(20, TimeUnit.SECONDS));
        } catch (ExecutionException expected) {
            // The message shows that the pull timed out instead of returning an empty list.
            assertEquals("Timeout on pulling the activity list", expected.getCause().getMessage());
        }
    }
}

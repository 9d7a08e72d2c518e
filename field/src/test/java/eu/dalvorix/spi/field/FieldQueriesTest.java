/*
 * Starts an embedded dolphin server on a port handed back by DolphinServerMain, points the
 * connection URL setting at it, and checks the names each field-module query returns for farm 1
 * and farm 2. CropFieldQuery and FieldQuery return rows directly. AgentQuery, VehicleQuery and
 * WorkerQuery report through a handler, so they are wrapped by names(Consumer), which blocks on a
 * future. The expectations show that a farm chosen by forFarm stays in effect for later queries,
 * even on new query objects, so the order of the assertions matters.
 */
package eu.dalvorix.spi.field;

import eu.dalvorix.api.session.Connection;
import eu.dalvorix.api.session.Connections;
import eu.dalvorix.spi.agent.AgentQuery;
import eu.dalvorix.spi.machine.VehicleQuery;
import eu.dalvorix.spi.worker.WorkerQuery;
import eu.dalvorix.stub.dolphin.DolphinServerMain;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.comm.OnFinishedHandler;
import org.opendolphin.core.client.comm.OnFinishedHandlerAdapter;

import static org.junit.Assert.assertEquals;

public class FieldQueriesTest {

    private static ClientDolphin client;

    @BeforeClass
    public static void startServer() throws Exception {
        // The URL setting is set before the client is fetched, so the client talks to the server
        // started here.
        System.setProperty(Connection.URL_PROPERTY, "http://localhost:" + DolphinServerMain.start(0) + "/dolphin/");
        client = Connections.get().getClientDolphin();
    }

    /**
     * Keeps row order and maps each row to its "name" value; a row without a name gives null.
     */
    private static List<Object> names(List<Map> rows) {
        return rows.stream().map(row -> row.get("name")).collect(Collectors.toList());
    }

    /**
     * Turns a callback query into a blocking call: the handler completes the future with the
     * pulled rows. get throws TimeoutException if nothing arrives within ten seconds. A method
     * reference such as new AgentQuery(client)::agents fits the Consumer.
     */
    private static List<Object> names(Consumer<OnFinishedHandler> query) throws Exception {
        CompletableFuture<List<Map>> rows = new CompletableFuture<>();
        query.accept(new OnFinishedHandlerAdapter() {
            public void onFinishedData(List<Map> data) {
                rows.complete(data);
            }
        });
        return names(rows.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void cropFieldsOfTheFarmAndOfItsProductionUnit() throws Exception {
        CropFieldQuery query = new CropFieldQuery(client).forFarm("urn:farm:1");
        assertEquals(List.of("Wheat on Long Acre", "Barley on Brook Field"), names(query.cropFields()));
        // forProductionUnit narrows to one unit of the current farm: unit "urn:farm:1/pu/2" keeps
        // only the barley field.
        assertEquals(List.of("Barley on Brook Field"), names(query.forProductionUnit("urn:farm:1/pu/2").cropFields()));
        // A null production unit lifts the unit filter, so both crop fields of farm 1 come back.
        assertEquals(2, query.forProductionUnit(null).cropFields().size());
        assertEquals(List.of("Maize on Hill Field"), names(query.forFarm("urn:farm:2").cropFields()));
    }

    @Test
    public void fieldsAgentsVehiclesAndWorkersOfTheFarm() throws Exception {
        assertEquals(List.of("Long Acre", "Brook Field"), names(new FieldQuery(client).forFarm("urn:farm:1").fields()));
        assertEquals(List.of("Nitrogen"), names(new AgentQuery(client).forFarm("urn:farm:1")::agents));
        // No forFarm here; Tractor 7 comes from farm 1, which the AgentQuery call above chose.
        assertEquals(List.of("Tractor 7"), names(new VehicleQuery(client)::vehicles));
        assertEquals(List.of("Anna", "Bert"), names(new WorkerQuery(client)::fields));

        assertEquals(List.of("Hill Field"), names(new FieldQuery(client).forFarm("urn:farm:2").fields()));
        // Potash belongs to farm 2, which the FieldQuery just above chose.
        assertEquals(List.of("Potash"), names(new AgentQuery(client)::agents));
        assertEquals(List.of("Combine 2"), names(new VehicleQuery(client)::vehicles));
        assertEquals(List.of("Carla"), names(new WorkerQuery(client).forFarm("urn:farm:2")::fields));
    }
}

/*
 * Checks the activity field and treatment zone queries against a stub dolphin server started once
 * for the class. The asserts expect that server to hold one activity field on farm urn:farm:1,
 * with two zones.
 */
package eu.dalvorix.spi.activityfield;

import eu.dalvorix.api.session.Connection;
import eu.dalvorix.api.session.Connections;
import eu.dalvorix.stub.dolphin.DolphinServerMain;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.opendolphin.core.client.ClientDolphin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ActivityFieldQueriesTest {

    private static ClientDolphin client;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty(Connection.URL_PROPERTY, "http://localhost:" + DolphinServerMain.start(0) + "/dolphin/");
        client = Connections.get().getClientDolphin();
    }

    @Test
    public void listsTheActivityFieldsOfTheFarm() throws Exception {
        ActivityFieldQuery query = new ActivityFieldQuery(client);
        query.forFarm("urn:farm:1");
        assertEquals(List.of(Map.of("URI", "urn:farm:1/afd/1", "name", "Long Acre zones")), query.getAsDataList());
        // withAllAttributes(true) adds columns such as defaultValue and farm_URI to the URI and
        // name that the plain list returns.
        Map item = query.withAllAttributes(true).getAsDataItem("urn:farm:1/afd/1");
        assertEquals("0.5", item.get("defaultValue"));
        assertEquals("urn:farm:1", item.get("farm_URI"));
        assertNull(query.getAsDataItem("urn:farm:1/afd/2"));
        // Reusing the query for another farm rewrites the shared current-farm model, and farm 2
        // lists nothing.
        query.forFarm("urn:farm:2");
        assertEquals(List.of(), query.getAsDataList());
    }

    @Test
    public void listsTheZonesOfTheActivityFieldOnly() throws Exception {
        // Only sets the current farm, which the zone query below relies on.
        new ActivityFieldQuery(client).forFarm("urn:farm:1");
        TreatmentZoneQuery query = new TreatmentZoneQuery(client).forActivityField("urn:farm:1/afd/1");
        assertEquals(2, query.getAsDataList().size());
        assertEquals("0.8", query.withAllAttributes(true).getAsDataItem("urn:farm:1/tzn/2").get("value"));
        assertEquals(List.of(), query.forActivityField("urn:farm:1/afd/9").getAsDataList());
    }
}

/*
 * Checks two behaviours of Grid2AfdAction: how it names itself from a model in its lookup, and
 * that a run with both a coverage and a farm model stores an activity field and its zones on an
 * embedded dolphin server. The end of a run is detected through java.util.logging: a handler on
 * the Grid2AfdClientHandler logger opens a latch when the notify() record arrives. The stored data
 * is then read back through ActivityFieldQuery, TreatmentZoneQuery and ExportableTaskImpl. The
 * coverage is the one from Grid2AfdProcessTest, so the zone counts and values here follow from
 * that grid.
 */
package eu.dalvorix.spi.grid2afd;

import com.vividsolutions.jts.geom.Geometry;

import eu.dalvorix.api.session.Connection;
import eu.dalvorix.api.session.Connections;
import eu.dalvorix.shared.model.ActivityField;
import eu.dalvorix.shared.model.TreatmentZone;
import eu.dalvorix.spi.activityfield.ActivityFieldQuery;
import eu.dalvorix.spi.activityfield.TreatmentZoneQuery;
import eu.dalvorix.spi.task.ExportableTaskImpl;
import eu.dalvorix.stub.dolphin.DolphinServerMain;
import eu.limetri.api.grid.aspect.HasCoverage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.geotools.coverage.grid.GridCoverage2D;
import org.junit.Test;
import org.opendolphin.core.PresentationModel;
import org.opendolphin.core.client.ClientAttribute;
import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.ClientPresentationModel;
import org.openide.util.lookup.Lookups;

import static org.junit.Assert.*;

public class Grid2AfdActionTest {

    // held here, since the log manager keeps loggers only weakly
    private static final Logger HANDLER_LOG = Logger.getLogger(Grid2AfdClientHandler.class.getName());

    /**
     * Takes name/value pairs in turn, e.g. ("name", "Wheat", "URI", "urn:x") gives two attributes.
     * An odd count throws ArrayIndexOutOfBoundsException at i + 1.
     */
    private static PresentationModel model(String... namesAndValues) {
        List<ClientAttribute> attributes = new ArrayList<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            attributes.add(new ClientAttribute(namesAndValues[i], namesAndValues[i + 1]));
        }
        return new ClientPresentationModel(attributes);
    }

    @Test
    public void namesTheFieldByNameThenUriThenDefault() {
        // The name wins over the URI. A null or missing name falls back to URI. With neither set,
        // or with only farm_URI, or with an empty lookup, the action is named "grid2afd".
        assertEquals("Wheat", new Grid2AfdAction(Lookups.fixed(model("name", "Wheat", "URI", "urn:x"))).getName());
        assertEquals("urn:x", new Grid2AfdAction(Lookups.fixed(model("name", null, "URI", "urn:x"))).getName());
        assertEquals("urn:x", new Grid2AfdAction(Lookups.fixed(model("URI", "urn:x"))).getName());
        assertEquals("grid2afd", new Grid2AfdAction(Lookups.fixed(model("name", null, "URI", null))).getName());
        assertEquals("grid2afd", new Grid2AfdAction(Lookups.fixed(model("farm_URI", "urn:farm:1"))).getName());
        assertEquals("grid2afd", new Grid2AfdAction(Lookups.fixed()).getName());
    }

    @Test
    public void storesTheFieldAndItsZonesForTheFarmInLonLat() throws Exception {
        System.setProperty(Connection.URL_PROPERTY, "http://localhost:" + DolphinServerMain.start(0) + "/dolphin/");
        ClientDolphin client = Connections.get().getClientDolphin();
        // the handler's notify() is the one sign that a run has ended
        CountDownLatch ended = new CountDownLatch(1);
        // Every record on the logger reaches this handler, but only the raw message pattern
        // "{0}\n{1}" counts, whatever its parameters.
        HANDLER_LOG.addHandler(new Handler() {
            public void publish(LogRecord r) {
                if ("{0}\n{1}".equals(r.getMessage())) {
                    ended.countDown();
                }
            }

            public void flush() {
            }

            public void close() {
            }
        });
        GridCoverage2D coverage = Grid2AfdProcessTest.ndviCoverage();
        HasCoverage hasCoverage = () -> coverage;
        PresentationModel field = model("farm_URI", "urn:farm:1", "name", "Wheat NDVI");

        // without a farm or without a coverage the action does nothing
        new Grid2AfdAction(Lookups.fixed(hasCoverage)).actionPerformed(null);
        new Grid2AfdAction(Lookups.fixed(field)).actionPerformed(null);
        new Grid2AfdAction(Lookups.fixed(hasCoverage, field)).actionPerformed(null);
        // await gives false after 30 seconds without a notify record, and the assertion then
        // fails.
        assertTrue(ended.await(30, TimeUnit.SECONDS));

        ActivityFieldQuery fields = new ActivityFieldQuery(client);
        fields.forFarm("urn:farm:1");
        // Exactly one field with this name must exist, so of the three runs above only the one
        // with both inputs stored a field.
        List<Map> afds = fields.getAsDataList().stream().filter(row -> "Wheat NDVI".equals(row.get("name"))).collect(Collectors.toList());
        assertEquals(1, afds.size());
        String afdURI = (String) afds.get(0).get("URI");
        // Five zones, matching the five zones Grid2AfdProcessTest expects from the same grid.
        assertEquals(5, new TreatmentZoneQuery(client).forActivityField(afdURI).getAsDataList().size());

        // ExportableTaskImpl finds the activity field through the activityFieldId attribute, so
        // this reads the stored field back as domain objects.
        ActivityField afd = new ExportableTaskImpl(model("activityFieldId", afdURI)).getActivityField();
        List<TreatmentZone> zones = afd.getTreatmentZones();
        // Values are sorted before comparing, because the order in which the zones are read back
        // is not fixed here.
        assertEquals(List.of(0.1, 0.4, 0.4, 0.9, 1.0), zones.stream().map(TreatmentZone::getValue).sorted().collect(Collectors.toList()));
        Geometry lonLat = afd.getGeometry();
        // Limits around 3°E and 52.4°N show the field was stored in degrees; UTM metres would be
        // near 500000 and 5800000. The WKT is the failure message.
        assertTrue(lonLat.toText(), lonLat.getEnvelopeInternal().getMinX() > 2.9 && lonLat.getEnvelopeInternal().getMaxY() < 52.4);
        for (TreatmentZone zone : zones) {
            assertTrue(lonLat.covers(zone.getGeometry()));
        }
    }
}

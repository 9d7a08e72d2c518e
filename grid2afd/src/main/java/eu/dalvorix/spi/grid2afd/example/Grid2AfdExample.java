package eu.dalvorix.spi.grid2afd.example;

import com.vividsolutions.jts.geom.Envelope;

import eu.dalvorix.api.session.Connections;
import eu.dalvorix.spi.grid2afd.Grid2AfdAction;
import eu.dalvorix.spi.grid2afd.Grid2AfdClientHandler;
import eu.limetri.api.grid.aspect.HasCoverage;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javafx.application.Platform;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.referencing.CRS;
import org.opendolphin.core.client.ClientAttribute;
import org.opendolphin.core.client.ClientPresentationModel;
import org.openide.util.lookup.Lookups;

/**
 * Does the host's part for a Grid2AfdAction: puts an NDVI coverage (scaled to 0–1000, 20 m cells in
 * UTM zone 31N) and a model with farm_URI and name into a lookup, runs the action against the dolphin
 * server of the setting "dalvorix.dolphin.url", and waits for it to end.
 */
public class Grid2AfdExample {

    // held here, since the log manager keeps loggers only weakly
    private static final Logger HANDLER_LOG = Logger.getLogger(Grid2AfdClientHandler.class.getName());

    public static void main(String[] args) throws Exception {
        double[][] ndvi = {
            {310, 320, 480, 510, 720, 760},
            {300, 450, 470, 530, 740, 810},
            {290, 440, 560, 580, 770, 820},
            {280, 430, 590, 610, 780, 880}};
        GridCoverage2D coverage = new GridCoverage2D(ndvi, new Envelope(500000, 500120, 5800000, 5800080), CRS.decode("EPSG:32631", true));
        HasCoverage hasCoverage = () -> coverage;
        ClientPresentationModel field = new ClientPresentationModel(List.of(
                new ClientAttribute("farm_URI", "urn:farm:1"), new ClientAttribute("name", "Long Acre NDVI")));

        // the action reports its end only through the handler's notify() log record
        CountDownLatch ended = new CountDownLatch(1);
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
        new Grid2AfdAction(Lookups.fixed(hasCoverage, field)).actionPerformed(null);
        ended.await();

        // the stored models reach the server before the sync's answer
        CountDownLatch synced = new CountDownLatch(1);
        Connections.get().getClientDolphin().sync(synced::countDown);
        synced.await();
        Platform.exit();
    }
}

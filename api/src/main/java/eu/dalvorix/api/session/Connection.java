package eu.dalvorix.api.session;

import eu.dalvorix.shared.model.AgroURI;
import eu.dalvorix.shared.model.ItemIdType;
import eu.dalvorix.shared.model.ModelConstants;
import eu.dalvorix.shared.model.PM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javafx.application.Platform;

import org.opendolphin.core.PresentationModel;
import org.opendolphin.core.client.ClientAttribute;
import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.ClientModelStore;
import org.opendolphin.core.client.ClientPresentationModel;
import org.opendolphin.core.client.comm.HttpClientConnector;
import org.opendolphin.core.client.comm.JavaFXUiThreadHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A client dolphin talking over HTTP to the dolphin servlet at the URL of the setting
 * "dalvorix.dolphin.url". Handlers run on the JavaFX thread.
 */
public class Connection {

    private static final Logger log = LoggerFactory.getLogger(Connection.class);

    public static final String URL_PROPERTY = "dalvorix.dolphin.url";
    public static final String DEFAULT_URL = "http://localhost:8745/dolphin/";
    public static final String ID_USER_SESSION = "eu.dalvorix.session.userSession";

    private final ClientDolphin clientDolphin = new ClientDolphin();

    Connection(String url) {
        log.info("connecting to {}", url);
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            log.trace("JavaFX runs already");
        }
        clientDolphin.setClientModelStore(new ClientModelStore(clientDolphin));
        HttpClientConnector connector = new HttpClientConnector(clientDolphin, url);
        connector.setCodec(new ValueJsonCodec());
        connector.setUiThreadHandler(new JavaFXUiThreadHandler());
        clientDolphin.setClientConnector(connector);
    }

    public ClientDolphin getClientDolphin() {
        return clientDolphin;
    }

    /**
     * The model of this client's user session, made on first use.
     */
    public PresentationModel getSession() {
        PresentationModel session = clientDolphin.getAt(ID_USER_SESSION);
        return session != null ? session
                : clientDolphin.presentationModel(ID_USER_SESSION, new ClientAttribute("user", System.getProperty("user.name")));
    }

    /**
     * Asks the server to remove the entity of the model, and drops the model here.
     */
    public void deleteEntity(PresentationModel model) {
        PresentationModel current = clientDolphin.getAt(ModelConstants.ID_CURRENT_ENTITY);
        if (current == null) {
            clientDolphin.presentationModel(ModelConstants.ID_CURRENT_ENTITY, new ClientAttribute("URI", PM.getURIString(model)));
        } else {
            current.getAt("URI").setValue(PM.getURIString(model));
        }
        clientDolphin.send(ModelConstants.CMD_DELETE_ENTITY);
        clientDolphin.getClientModelStore().delete((ClientPresentationModel) model, false);
    }

    public AgroURI generateURI(AgroURI farmURI, ItemIdType itemIdType) {
        return new AgroURI(farmURI + "/" + itemIdType.name().toLowerCase(Locale.ROOT) + "/" + UUID.randomUUID());
    }

    /**
     * Makes the client model of a new entity of the farm with the given values; a URI is generated
     * when the values hold none. Its attributes are qualified by the URI, and the server stores
     * the entity when the values mark it new and finished.
     */
    public PresentationModel presentationModel(String farmURI, ItemIdType itemIdType, Map<String, Object> values, String id) {
        Map<String, Object> attributes = new HashMap<>(values);
        attributes.putIfAbsent("URI", generateURI(new AgroURI(farmURI), itemIdType).toString());
        String uri = attributes.get("URI").toString();
        List<ClientAttribute> clientAttributes = new ArrayList<>();
        for (Map.Entry<String, Object> e : attributes.entrySet()) {
            clientAttributes.add(new ClientAttribute(e.getKey(), e.getValue(), ModelConstants.qualify(uri, e.getKey())));
        }
        return clientDolphin.presentationModel(id, itemIdType.name(), clientAttributes.toArray(new ClientAttribute[0]));
    }
}

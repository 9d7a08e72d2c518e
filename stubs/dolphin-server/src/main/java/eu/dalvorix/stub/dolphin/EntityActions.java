/*
 * Stand-in for the platform's dolphin server (not part of this product's code): the actions
 * answering the client's commands from the entity store and the filter models the client sets.
 */
package eu.dalvorix.stub.dolphin;

import eu.dalvorix.api.activityfield.ActivityFieldConstants;
import eu.dalvorix.api.agent.AgentConstants;
import eu.dalvorix.api.farm.FarmConstants;
import eu.dalvorix.api.field.CropFieldConstants;
import eu.dalvorix.api.field.FieldConstants;
import eu.dalvorix.api.machine.VehicleConstants;
import eu.dalvorix.api.task.TaskConstants;
import eu.dalvorix.api.worker.WorkerConstants;
import eu.dalvorix.shared.model.ItemIdType;
import eu.dalvorix.shared.model.ModelConstants;
import eu.dalvorix.shared.model.PM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.opendolphin.core.ModelStoreEvent;
import org.opendolphin.core.PresentationModel;
import org.opendolphin.core.comm.DataCommand;
import org.opendolphin.core.comm.ValueChangedCommand;
import org.opendolphin.core.server.DTO;
import org.opendolphin.core.server.DefaultServerDolphin;
import org.opendolphin.core.server.ServerAttribute;
import org.opendolphin.core.server.ServerPresentationModel;
import org.opendolphin.core.server.Slot;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class EntityActions {

    private static final Logger log = LoggerFactory.getLogger(EntityActions.class);
    private static final String NEW_ENTITY_FINISHED = "eu.dalvorix.shared.model.newEntity.finshed";

    private final EntityStore store;
    private final DefaultServerDolphin dolphin;

    EntityActions(EntityStore store, DefaultServerDolphin dolphin) {
        this.store = store;
        this.dolphin = dolphin;
    }

    void register() {
        list(TaskConstants.CMD_PULL_TASK_LIST, ItemIdType.TSK, true, TaskConstants.ID_CURRENT_WORKER, "workerId");
        list(TaskConstants.CMD_PULL_ACTIVITY_LIST, ItemIdType.ACT, false);
        list(TaskConstants.CMD_PULL_IMPORT_ACTIVITY_LIST, ItemIdType.ACT, false);
        list(CropFieldConstants.CMD_PULL_CROPFIELD_LIST, ItemIdType.CFD, false, CropFieldConstants.ID_CURRENT_PRODUCTION_UNIT, "productionUnitURI");
        list(FieldConstants.CMD_PULL_FIELD_LIST, ItemIdType.FLD, false);
        list(AgentConstants.CMD_PULL_AGENT_LIST, ItemIdType.AGT, false);
        list(VehicleConstants.CMD_PULL_VEHICLE_LIST, ItemIdType.VHC, false);
        list(WorkerConstants.CMD_PULL_WORKER_LIST, ItemIdType.WRK, false);
        list(ActivityFieldConstants.CMD_PULL_ACTIVITY_FIELD_LIST, ItemIdType.AFD, false);
        list(ActivityFieldConstants.CMD_PULL_ACTIVITY_FIELD_LIST_COMPLETE, ItemIdType.AFD, true);
        list(ActivityFieldConstants.CMD_PULL_TREATMENT_ZONE_LIST, ItemIdType.TZN, false, ActivityFieldConstants.ID_CURRENT_ACTIVITY_FIELD, "parent_URI");
        list(ActivityFieldConstants.CMD_PULL_TREATMENT_ZONE_LIST_COMPLETE, ItemIdType.TZN, true, ActivityFieldConstants.ID_CURRENT_ACTIVITY_FIELD, "parent_URI");

        dolphin.action(TaskConstants.CMD_NEW_TASK, (command, response) -> {
            String farmURI = filter(FarmConstants.ID_CURRENT_FARM);
            Map<String, Object> task = new LinkedHashMap<>();
            task.put("URI", farmURI + "/tsk/" + UUID.randomUUID());
            task.put("farm_URI", farmURI);
            task.put("item_id_type", ItemIdType.TSK.name());
            task.put("name", "newTask");
            store.put(task);
            send(task);
        });
        dolphin.action(TaskConstants.CMD_PULL_PM_FOR_CURRENT_TASK, (command, response) -> {
            Map<String, Object> task = store.get(filter(TaskConstants.ID_CURRENT_TASK));
            if (task != null && dolphin.getAt((String) task.get("URI")) == null) {
                send(task);
            }
        });
        dolphin.action(ModelConstants.CMD_DELETE_ENTITY, (command, response) -> {
            String uri = filter(ModelConstants.ID_CURRENT_ENTITY);
            log.debug("deleting {}", uri);
            store.remove(uri);
            ServerPresentationModel model = dolphin.getAt(uri);
            if (model != null) {
                dolphin.remove(model);
            }
        });

        // entities that clients create are stored once marked new and finished
        dolphin.getServerModelStore().addModelStoreListener(event -> {
            PresentationModel model = event.getPresentationModel();
            if (event.getType() == ModelStoreEvent.Type.ADDED && "new".equals(PM.getAttr(model, "entityStatus"))
                    && Boolean.TRUE.equals(PM.getAttr(model, NEW_ENTITY_FINISHED))) {
                Map<String, Object> entity = new HashMap<>();
                for (Object attribute : model.getAttributes()) {
                    entity.put(((ServerAttribute) attribute).getPropertyName(), ((ServerAttribute) attribute).getValue());
                }
                log.debug("storing new entity {}", entity.get("URI"));
                store.put(entity);
            }
        });
        // value changes on an entity's model change the stored entity
        dolphin.getServerConnector().getRegistry().register(ValueChangedCommand.class, (command, response) -> {
            ValueChangedCommand change = (ValueChangedCommand) command;
            ServerAttribute attribute = (ServerAttribute) dolphin.getServerModelStore().findAttributeById(change.getAttributeId());
            if (attribute != null && attribute.getPresentationModel() != null) {
                String uri = PM.getURIString(attribute.getPresentationModel());
                if (uri != null) {
                    store.set(uri, attribute.getPropertyName(), change.getNewValue());
                }
            }
        });
    }

    /**
     * Answers the command with a data row per entity of the type on the current farm that matches
     * the filters (pairs of filter model id and entity attribute). A complete row holds every
     * attribute as text, a plain one the URI and name.
     */
    private void list(String commandName, ItemIdType type, boolean complete, String... filters) {
        dolphin.action(commandName, (command, response) -> {
            Map<String, Object> criteria = new HashMap<>();
            criteria.put("farm_URI", filter(FarmConstants.ID_CURRENT_FARM));
            for (int i = 0; i < filters.length; i += 2) {
                criteria.put(filters[i + 1], filter(filters[i]));
            }
            for (Map<String, Object> entity : store.find(type.name(), criteria)) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : entity.entrySet()) {
                    if (e.getValue() != null && (complete || e.getKey().equals("URI") || e.getKey().equals("name"))) {
                        row.put(e.getKey(), e.getValue().toString());
                    }
                }
                response.add(new DataCommand(row));
            }
        });
    }

    /**
     * The "URI" that the client set in the filter model, or null when none is set.
     */
    private String filter(String filterModelId) {
        PresentationModel model = dolphin.getAt(filterModelId);
        String value = model == null ? null : PM.getStringAttr(model, "URI");
        return value == null || value.isEmpty() ? null : value;
    }

    /**
     * Makes the entity's model on the server and the client, each attribute qualified by the URI.
     */
    private void send(Map<String, Object> entity) {
        String uri = (String) entity.get("URI");
        List<Slot> slots = new ArrayList<>();
        for (Map.Entry<String, Object> e : entity.entrySet()) {
            slots.add(new Slot(e.getKey(), e.getValue(), ModelConstants.qualify(uri, e.getKey())));
        }
        dolphin.presentationModel(uri, (String) entity.get("item_id_type"), new DTO(slots));
    }
}

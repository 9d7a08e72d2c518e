/*
 * Shows one task as a row that switches between a one-line summary and an editor, and keeps the
 * editor's controls in step with the task's presentation model. Construction loads the FXML with
 * this object as root and controller, and the FXML callback expands the row at once; that first
 * expand points the current-task model at the task id, gets the task model from the local store or
 * the server, and requests the activity, crop field, worker, machine and agent lists. Each list
 * response fills its combo box and binds it both ways to an id attribute of the task model. The
 * agent response then builds the summary text and binds it to the model's name. A toggle button
 * switches the two views, and the close button deletes the task through the session connection.
 */
package eu.dalvorix.spi.activity;

import com.mytdev.javafx.scene.control.AutoCompleteTextField;

import eu.dalvorix.api.session.Connections;
import eu.dalvorix.api.task.TaskConstants;
import eu.dalvorix.api.task.TaskStatus;
import eu.dalvorix.spi.agent.AgentQuery;
import eu.dalvorix.spi.field.CropFieldQuery;
import eu.dalvorix.spi.machine.VehicleQuery;
import eu.dalvorix.spi.worker.WorkerQuery;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.beans.binding.StringExpression;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

import jfxtras.labs.scene.control.CalendarTextField;
import jfxtras.labs.scene.control.CalendarTimePicker;

import org.opendolphin.binding.Converter;
import org.opendolphin.binding.JFXBinder;
import org.opendolphin.core.PresentationModel;
import org.opendolphin.core.client.ClientAttribute;
import org.opendolphin.core.client.ClientDolphin;
import org.opendolphin.core.client.ClientPresentationModel;
import org.opendolphin.core.client.comm.OnFinishedHandlerAdapter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Row for one task that is both the FXML root and its controller. It shows a collapsed one-line
 * summary or the expanded editor, and it sorts by its date.
 */
class ActivityRegistration extends StackPane implements Initializable, Comparable<ActivityRegistration> {

  /**
   * Controls injected by FXMLLoader, matching fx:id to field name; they are set before
   * initialize(URL, ResourceBundle) runs, so that callback and the expand() it calls can use them.
   */
  @FXML
  Pane innerActivity;
  @FXML
  Pane innerActivityTrans;
  @FXML
  Pane collapsedPane;
  @FXML
  Pane buttonPane;
  @FXML
  AnchorPane workerSelect;
  @FXML
  AnchorPane machineSelect;
  @FXML
  AnchorPane cropFieldSelect;
  @FXML
  AnchorPane agentSelect;
  @FXML
  ComboBox workerComboBox;
  @FXML
  ComboBox cropFieldComboBox;
  @FXML
  ComboBox machineComboBox;
  @FXML
  ComboBox agentComboBox;
  @FXML
  ComboBox statusComboBox;
  @FXML
  ComboBox activityComboBox;
  @FXML
  Button closeTask;
  @FXML
  CalendarTextField calendarTextField;
  @FXML
  CalendarTimePicker timeStarter;
  @FXML
  CalendarTimePicker timeStopper;
  @FXML
  Label cropFieldLabel;
  @FXML
  Label workerLabel;
  @FXML
  Label machineLabel;
  @FXML
  Label agentLabel;
  @FXML
  Label statusLabel;
  @FXML
  Label checkedLabel;
  @FXML
  Label taskName;
  @FXML
  ToggleButton collapser;
  @FXML
  StackPane innerBase;
  @FXML
  AutoCompleteTextField activityTextField;
  @FXML
  CheckBox checkedButton;
  @FXML
  ImageView status;
  @FXML
  ImageView checked;
  @FXML
  TextField amountTextField;
  @FXML
  TextField unitTextField;
  private PresentationModel userSessionModel;
  /**
   * The task's presentation model. Every binding in setTaskModel and in the list responses reads
   * it, so it must be set before those responses are handled.
   */
  private PresentationModel taskModel;
  private static final Logger log = LoggerFactory.getLogger(ActivityRegistration.class);
  /**
   * Turns true once initialize() has taken a task model. requested keeps expand() from sending the
   * requests twice while the server answer is pending, and statusBound keeps collapse() from
   * binding the status label more than once.
   */
  private final BooleanProperty initialized = new SimpleBooleanProperty(false);
  private boolean requested, statusBound;

  /**
   * taskId is stored before load() because loading calls initialize(URL, ResourceBundle), which
   * expands the row and sends requests for this id. A null taskId fails at once with
   * NullPointerException; an IOException from loading is rethrown wrapped in a RuntimeException.
   */
  ActivityRegistration(String taskId) throws IOException {
    this.taskId = Objects.requireNonNull(taskId);

    FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("ActivityRegistration.fxml"));
    fxmlLoader.setRoot(this);
    fxmlLoader.setController(this);

    try {
      fxmlLoader.load();
    } catch (IOException exception) {
      throw new RuntimeException(exception);
    }
  }
  /**
   * state records which view is shown; it starts collapsed until the FXML callback expands the
   * row.
   */
  private static final int STATE_COLLAPSED = 0, STATE_EXPANDED = 1;
  private int state = STATE_COLLAPSED;
  private String taskId, name, date;
  /**
   * Reads the dd-MM-yyyy text given to setDate when rows are compared.
   */
  private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("dd-MM-yyyy");

  /**
   * Changing the id here does not resend the requests that the first expand already sent for the
   * old id.
   */
  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * The text must be in dd-MM-yyyy form, or compareTo throws DateTimeParseException.
   */
  public void setDate(String date) {
    this.date = date;
  }

  public BooleanProperty initializedProperty() {
    return initialized;
  }

  public boolean isInitialized() {
    return initialized.get();
  }

  /**
   * Combo box items filled by the list responses in initialize(); items are only appended, in the
   * order the server returns the records.
   */
  ObservableList<ListItem> activityList = FXCollections.observableArrayList();
  ObservableList<ListItem> cropFieldList = FXCollections.observableArrayList();
  ObservableList<ListItem> workerList = FXCollections.observableArrayList();
  ObservableList<ListItem> machineList = FXCollections.observableArrayList();
  ObservableList<ListItem> agentList = FXCollections.observableArrayList();
  /**
   * Holds every TaskStatus constant; expand() sets it as the status combo box items.
   */
  ObservableList<TaskStatus> statusList = FXCollections.observableArrayList(TaskStatus.values());
/**
 * Icons from the classpath: complete marks a checked task in the collapsed row, and cancel marks a
 * deleted one.
 */
Image cancel = new Image("/eu/dalvorix/spi/activity/cancel.png");
  Image incomplete = new Image("/eu/dalvorix/spi/activity/update.png");
  Image complete = new Image("/eu/dalvorix/spi/activity/accept.png");

  /**
   * Shows the summary line: the height is capped at 60 pixels, the editor is hidden and taskName
   * is shown. The check icon and the Checked label appear only while the check box is selected and
   * are cleared otherwise, so each collapse shows the latest check state.
   */
  void collapse() {
    log.debug("collapse");
    innerBase.setMaxHeight(60);
    innerActivity.setVisible(false);
    taskName.setVisible(true);
    state = STATE_COLLAPSED;
    if (checkedButton.isSelected()) {
      checked.setImage(complete);
      checkedLabel.setVisible(true);
      checkedLabel.setText("Checked ");
    } else {
      checked.setImage(null);
      checkedLabel.setVisible(false);
    }
   
    // While collapsed, the status label mirrors the status selected in the combo box; the
    // binding is made on the first collapse.
    if (!statusBound) {
      JFXBinder.bind("value").of(statusComboBox).to("text").of(statusLabel);
      statusBound = true;
    }
    statusLabel.setVisible(true);

  }

  /**
   * Points the current-task model at taskId, creating that model if it is absent, so the pull
   * command below refers to this task. It then uses the task model from the local store or fetches
   * it from the server. initialized turns true only after a task model is set. Only the first
   * expand() sends these requests.
   */
  private void initialize() {
    log.debug(taskId);

    ClientDolphin client = Connections.get().getClientDolphin();
    PresentationModel currentTaskModel = client.getAt(TaskConstants.ID_CURRENT_TASK);
    // The client has one shared current-task model. It is created with a URI attribute on first
    // use and reused afterwards, so after this it names this row's task.
    if (currentTaskModel == null) {
      client.presentationModel(TaskConstants.ID_CURRENT_TASK, new ClientAttribute("URI", taskId));
    } else {
      currentTaskModel.getAt("URI").setValue(taskId);
    }

    // The task id is also the id under which its model is kept in the client's model store.
    PresentationModel clientModel = client.getModelStore().findPresentationModelById(taskId);
    if (clientModel != null) {
      setTaskModel(clientModel);
      initialized.set(true);
    } else {
      client.send(TaskConstants.CMD_PULL_PM_FOR_CURRENT_TASK, new OnFinishedHandlerAdapter() {
        public void onFinished(List<ClientPresentationModel> presentationModels) {
          // One model is expected. With more, each goes through setTaskModel in turn and the last
          // becomes taskModel. With an empty result initialized still turns true while taskModel
          // is unchanged.
          if (presentationModels.size() > 1) {
            log.warn("CMD_PULL_PM_FOR_CURRENT_TASK returned {} models instead of expected 1", presentationModels.size());
          }
          for (PresentationModel model : presentationModels) {
            setTaskModel(model);
          }
          initialized.set(true);
        }
      });
    }

    // read the list of activities from the server
    log.debug("sending data command to retrieve activities from server");
        // Each list response adds one ListItem per record from its URI and name entries, sets the
        // combo box items, then binds the combo box value both ways to an id attribute of
        // taskModel: id to item by lookup in the list, and item back to id.
        client.send(TaskConstants.CMD_PULL_ACTIVITY_LIST,new OnFinishedHandlerAdapter() { 
          public void onFinishedData(List<Map> data) {
            for (Map record : data) {
                            String uri = (String) record.get("URI");
                            String name = (String)record.get("name");
                
                            activityList.add(new ListItem(uri, name));
                            log.debug("added activity {}", name);
                        }
                        
                        // The activity list also feeds the auto-complete field, and the chosen
                        // combo box value is copied into that field's text.
                        activityTextField.setItems(activityList);
                        activityComboBox.setItems(activityList);
                        JFXBinder.bind("value").of(activityComboBox).to("text").of(activityTextField);
                        // A model id with no matching item in the list gives a null combo box
                        // value.
                        JFXBinder.bind("activityId").of(Model.withAt(taskModel, "activityId")).to("value").of(activityComboBox,idToListItemConverter(activityList));
                        JFXBinder.bind("value").of(activityComboBox).to("activityId").of(taskModel,listItemToIdConverter());
          }
        }); 
        
        log.debug("sending data command to retrieve cropfields from server");
        new CropFieldQuery(client).cropFields(new OnFinishedHandlerAdapter() {
          public void onFinishedData(List<Map> data) {
            for (Map record : data) {
                            String name = (String)record.get("name");
                            String id = (String) record.get("URI");
                
                            cropFieldList.add(new ListItem(id, name));
                            log.debug("added cropfield {}", name);
                        }
                        cropFieldComboBox.setItems(cropFieldList);
                        
                        // The chosen name is mirrored into cropFieldLabel for the collapsed view;
                        // the worker, machine and agent responses below follow the same pattern
                        // with their own labels and id attributes.
                        JFXBinder.bind("value").of(cropFieldComboBox).to("text").of(cropFieldLabel);
                        JFXBinder.bind("cropFieldId").of(Model.withAt(taskModel, "cropFieldId")).to("value").of(cropFieldComboBox,idToListItemConverter(cropFieldList));
                        JFXBinder.bind("value").of(cropFieldComboBox).to("cropFieldId").of(taskModel,listItemToIdConverter());
          }
        }); 
        
        log.debug("sending data command to retrieve workers from server");
        new WorkerQuery(client).fields(new OnFinishedHandlerAdapter() { 
        public void onFinishedData(List<Map> data) {
            for (Map record : data) {
                            String name = (String)record.get("name");
                            String id = (String) record.get("URI");
                
                            workerList.add(new ListItem(id, name));
                            log.debug("added worker {}", name);
                        }
                workerComboBox.setItems(workerList);
                        
                JFXBinder.bind("value").of(workerComboBox).to("text").of(workerLabel);
                JFXBinder.bind("workerId").of(Model.withAt(taskModel, "workerId")).to("value").of(workerComboBox,idToListItemConverter(workerList));
                JFXBinder.bind("value").of(workerComboBox).to("workerId").of(taskModel,listItemToIdConverter());
        }
       });
        
        log.debug("sending data command to retrieve machines from server");
        new VehicleQuery(client).vehicles(new OnFinishedHandlerAdapter() { 
         public void onFinishedData(List<Map> data) {       
            for (Map record : data) {
                            String name = (String)record.get("name");
                            String id = (String) record.get("URI");
                
                            machineList.add(new ListItem(id, name));
                            log.debug("added machine {}", name);
                        }
               
                machineComboBox.setItems(machineList);
                        
                JFXBinder.bind("value").of(machineComboBox).to("text").of(machineLabel);
                JFXBinder.bind("machineId").of(Model.withAt(taskModel, "machineId")).to("value").of(machineComboBox,idToListItemConverter(machineList));
                JFXBinder.bind("value").of(machineComboBox).to("machineId").of(taskModel,listItemToIdConverter());
         }
        });
        
        log.debug("sending data command to retrieve agents from server");
        new AgentQuery(client).agents(new OnFinishedHandlerAdapter() { 
        public void onFinishedData(List<Map> data) {       
            for (Map record : data) {
                            String name = (String)record.get("name");
                            String id = (String) record.get("URI");
                
                            agentList.add(new ListItem(id, name));
                            log.debug("added agent {}", name);
                        }
               
                agentComboBox.setItems(agentList);
                        
                JFXBinder.bind("value").of(agentComboBox).to("text").of(agentLabel);
                JFXBinder.bind("agentId").of(Model.withAt(taskModel, "agentId")).to("value").of(agentComboBox,idToListItemConverter(agentList));
                JFXBinder.bind("value").of(agentComboBox).to("agentId").of(taskModel,listItemToIdConverter());
                // bindFinalize runs only from the agent response, so the summary line and the
                // model's name are bound only after the agent list has arrived.
                bindFinalize();
        }
        });
    
  }

  /**
   * Builds the collapsed summary text and makes it the task's name. dateStringBinding recomputes
   * whenever the calendar field changes and gives yyyy-MM-dd text, or an empty string when no date
   * is chosen.
   */
  private void bindFinalize() {

    final StringBinding dateStringBinding = new StringBinding() {
      {
        bind(calendarTextField.valueProperty());
      }

      protected String computeValue() {
        Calendar c = calendarTextField.getValue();
        return c == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
      }
    };

    // Empty combo boxes get a one-space placeholder so their slot in the summary is blank. The
    // placeholder is not a ListItem, so a value-to-id binding maps it to a null id.
    if (workerComboBox.getValue() == null) {
      workerComboBox.setValue(" ");
    }
    if (cropFieldComboBox.getValue() == null) {
      cropFieldComboBox.setValue(" ");
    }
    if (activityComboBox.getValue() == null) {
      activityComboBox.setValue(" ");
    }

    // The summary reads date|activity|worker|cropfield followed by three spaces; machine and agent
    // are not part of it. With no date and all three placeholders it is "| | |" followed by four
    // spaces.
    StringExpression taskNameItems = Bindings.concat(dateStringBinding,
            "|", activityComboBox.valueProperty(),
            "|",
            workerComboBox.valueProperty(),
            "|",
            cropFieldComboBox.valueProperty(),
            "   ");

    taskName.textProperty().bind(taskNameItems);
    // taskName's text flows into the model's name attribute, so the stored name changes whenever
    // any part of the summary changes.
    JFXBinder.bind("text").of(taskName).to("name").of(taskModel);
  }

  /**
   * The first call, made from the FXML callback during construction, sends the requests in
   * initialize(); later calls only switch the view.
   */
  void expand() {
    log.debug("expand");
    if (!initialized.get() && !requested) {
      requested = true;
      initialize();
    }

    // The expanded height follows the preferred size.
    innerBase.setMaxHeight(Region.USE_PREF_SIZE);
    innerActivity.setVisible(true);
    statusLabel.setVisible(false);
    checkedLabel.setVisible(false);
    taskName.setVisible(false);
    statusLabel.setVisible(false);
    // The check marks belong to the collapsed view, so they are hidden while the editor is open.
    if (checkedButton.isSelected()) {
      checked.setImage(null);
      checkedLabel.setVisible(false);
    }
    // The status items are set again on every expand, always with the same list object.
    statusComboBox.setItems(statusList);
    state = STATE_EXPANDED;
  }

  /**
   * Binds the editor controls to taskModel in both directions, each direction as its own one-way
   * binding, with a converter where the types differ. Date and times are stored as epoch
   * milliseconds and shown as calendars, status is stored as the enum name, and the amount is
   * shown as text and written back as that text.
   */
  void setTaskModel(PresentationModel taskModel) {
    this.taskModel = taskModel;

    Model.withAt(taskModel, "date", "startTime", "endTime", "checked", "status", "name", "agentAmount", "agentUnit");

    JFXBinder.bind("date").of(taskModel)
            .to("value").of(calendarTextField, longToCalendarConverter());
    JFXBinder.bind("value").of(calendarTextField)
            .to("date").of(taskModel, calendarToLongConverter());

    JFXBinder.bind("startTime").of(taskModel)
            .to("calendar").of(timeStarter, longToCalendarConverter());
    JFXBinder.bind("calendar").of(timeStarter)
            .to("startTime").of(taskModel, calendarToLongConverter());

    JFXBinder.bind("endTime").of(taskModel)
            .to("calendar").of(timeStopper, longToCalendarConverter());
    JFXBinder.bind("calendar").of(timeStopper)
            .to("endTime").of(taskModel, calendarToLongConverter());

    JFXBinder.bind("checked").of(taskModel).to("selected").of(checkedButton);
    JFXBinder.bind("selected").of(checkedButton).to("checked").of(taskModel);

    JFXBinder.bind("status").of(taskModel).to("value").of(statusComboBox, stringToEnum(TaskStatus.class));
    JFXBinder.bind("value").of(statusComboBox).to("status").of(taskModel, enumToString());

    JFXBinder.bind("agentAmount").of(taskModel).to("text").of(amountTextField,numberToString());
    JFXBinder.bind("text").of(amountTextField).to("agentAmount").of(taskModel,numberToString());

    JFXBinder.bind("agentUnit").of(taskModel).to("text").of(unitTextField);
    JFXBinder.bind("text").of(unitTextField).to("agentUnit").of(taskModel);

  }

  /**
   * Called by FXMLLoader after injection, inside the constructor's load(), and expands the row at
   * once so the task starts loading. The toggle group holds only collapser: selecting it collapses
   * the row and shows +, and deselecting it leaves no selected toggle, so the row expands and
   * shows -.
   */
  public void initialize(URL url, ResourceBundle rb) {
    Connections.get().getSession();
    
    collapser.setText("-");
    expand();
    ToggleGroup group = new ToggleGroup();
    collapser.setToggleGroup(group);
    collapser.setSelected(false);
    group.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {

      @Override
      public void changed(ObservableValue<? extends Toggle> ov, Toggle toggle, Toggle new_toggle) {
        if (new_toggle == null) {
          collapser.setText("-");
          expand();
        } else {
          collapser.setText("+");
          collapse();
        }
      }
    });


    // After a delete the row is collapsed and both buttons are disabled, so it cannot be expanded
    // again, and the status label shows Deleted with the cancel icon.
    closeTask.addEventHandler(MouseEvent.MOUSE_CLICKED,new EventHandler<MouseEvent>() {
      @Override
      public void handle(MouseEvent t) {
        Connections.get().deleteEntity(taskModel);
        collapse();
        collapser.setDisable(true);
        closeTask.setDisable(true);
        statusLabel.setText("Deleted");
        status.setImage(cancel);
      }
    });

  }

  /**
   * Rows compare by calendar day only, so two rows on the same day compare as 0.
   */
  @Override
  public int compareTo(ActivityRegistration o) {
    // The date text is in the widget's dd-MM-yyyy format and is compared as a date, so both dates
    // must be set.
    return LocalDate.parse(date, DATE_FORMAT).compareTo(LocalDate.parse(o.date, DATE_FORMAT));
  }

  /**
   * Scans the list from the start for the item whose id equals the model value. A null value or an
   * unknown id gives null, and with duplicate ids the first item wins.
   */
  private static Converter idToListItemConverter(final ObservableList<ListItem> list) {
    return new Converter() {

      public Object convert(Object value) {
        for (ListItem item : list) {
          if (item.id.equals(value)) {
            return item;
          }
        }
        return null;
      }
    };
  }

  /**
   * Anything other than a ListItem, such as null or the one-space placeholder, becomes a null id.
   */
  private static Converter listItemToIdConverter() {
    return new Converter() {

      public Object convert(Object value) {
        if (value instanceof ListItem) {
          return ((ListItem) value).id;
        } else {
          return null;
        }
      }
    };

  }


  /**
   * Parses text to a Double, for example "3.5" to 3.5. Non-strings, null and unparsable text such
   * as "abc" give null instead of an exception.
   */
  public static Converter stringToDouble() {
    return new Converter() {
      public Object convert(Object o) {
        return o != null && o instanceof String ? call((String) o) : null;
      }

      private Double call(String o) {
        try {
          return Double.parseDouble(o);
        } catch (NumberFormatException e) {
          return null;
        }
      }
    };
  }
  

  /**
   * Works like stringToDouble for whole numbers: "12" gives 12, while "12.0" or a number beyond
   * the int range gives null.
   */
  public static Converter stringToInteger() {
    return new Converter() {
      public Object convert(Object o) {
        return o != null && o instanceof String ? call((String) o) : null;
      }

      private Integer call(String o) {
        try {
          return Integer.parseInt(o);
        } catch (NumberFormatException e) {
          return null;
        }
      }
    };
  }
  
  /**
   * Strings pass through unchanged and numbers use toString, so 5 becomes "5" and 2.5 becomes
   * "2.5"; null and other types give null. setTaskModel uses it for both directions of the amount
   * binding.
   */
  public static Converter numberToString() {
    return new Converter() {
      public Object convert(Object o) {
        if (o == null) {
          return null;
        } else if (o instanceof String) {
          return o;
        } else if (o instanceof Number) {
          return o.toString();
        } else {
          return null;
        }
      }
     
    };
  }
  /**
   * Only GregorianCalendar values convert, to their epoch milliseconds; null or another Calendar
   * subclass gives null.
   */
  private static Converter calendarToLongConverter() {
    return new Converter() {

      public Object convert(Object value) {
        return value instanceof GregorianCalendar ? ((GregorianCalendar) value).getTimeInMillis() : null;
      }
    };
  }

  /**
   * Accepts epoch milliseconds as a Long or as decimal text and builds a calendar in the default
   * time zone. Null, empty text and other types give null, while non-numeric text makes
   * Long.valueOf throw NumberFormatException.
   */
  private static Converter longToCalendarConverter() {
    return new Converter() {
      public Object convert(Object o) {
        if (o == null) {
          return null;
        } else if (o instanceof Long) {
          return call((Long) o);
        } else if (o instanceof String) {
          return call((String) o);
        } else {
          return null;
        }
      }

      private GregorianCalendar call(Long o) {
        GregorianCalendar c = new GregorianCalendar();
        c.setTimeInMillis(o);
        return c;
      }

      private GregorianCalendar call(String dateString) {
        if (!dateString.isEmpty()) {
          return call(Long.valueOf(dateString));
        } else {
          return null;
        }
      }
    };
  }

  /**
   * Converts a value of type String to the given enum type or null
   */
  public static <T extends Enum<T>> Converter stringToEnum(final Class<T> enumClass) {
    return new Converter() {
      public Object convert(Object o) {
        if (o == null) {
          return null;
        } else if (o instanceof String) {
          return call((String) o);
        } else {
          return null;
        }
      }

      // The text must match a constant name exactly, including case; an unknown name is caught and
      // gives null.
      private T call(String o) {
        try {
          return Enum.valueOf(enumClass, o);
        } catch (IllegalArgumentException iae) {
          return null;
        }
      }
    };
  }

  /**
   * Writes an enum as its declared name, which stringToEnum reads back; null and non-enum values
   * give null.
   */
  public static Converter enumToString() {
    return new Converter() {
      public Object convert(Object o) {
        if (o == null) {
          return null;
        } else if (o instanceof Enum) {
          return call((Enum) o);
        } else {
          return null;
        }
      }

      private Object call(Enum o) {
        return o.name();
      }
    };
  }

  /**
   *  combobox item
   */
  class ListItem {

    /**
     * id holds the record's URI, and name is what the combo box shows through toString.
     */
    private final String id;
    private final String name;

    public ListItem(String id, String name) {
      this.id = id;
      this.name = name;
    }

    @Override
    public String toString() {
      return name;

    }

    /**
     * Hash and equality use id only, so items with the same id and different names are equal.
     * Starting from 7, the hash is 679 plus id.hashCode(), or 679 for a null id.
     */
    @Override
    public int hashCode() {
      int hash = 7;
      hash = 97 * hash + (this.id != null ? this.id.hashCode() : 0);
      return hash;
    }

    @Override
    public boolean equals(Object obj) {
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      final ListItem other = (ListItem) obj;
      if ((this.id == null) ? (other.id != null) : !this.id.equals(other.id)) {
        return false;
      }
      return true;
    }
  }
}

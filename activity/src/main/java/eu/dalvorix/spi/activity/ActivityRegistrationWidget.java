/*
 * Wraps one ActivityRegistration row as a widget and passes expand, collapse, sizing and node
 * access through to it. The constructors give the row a task id, a dd-MM-yyyy date (today's unless
 * one is passed) and the name newTask unless one is passed.
 */
package eu.dalvorix.spi.activity;

import eu.dalvorix.api.widget.DefaultWidget;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javafx.scene.layout.Pane;

import org.opendolphin.core.PresentationModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivityRegistrationWidget extends DefaultWidget {
	private static final Logger log = LoggerFactory.getLogger(ActivityRegistrationWidget.class);

	final private ActivityRegistration activityRegistration;
	/**
	 * Dates are formatted as dd-MM-yyyy, which is the text that ActivityRegistration.compareTo
	 * reads back as a date.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

	public ActivityRegistrationWidget (PresentationModel model) throws IOException {
		// The task id is the model's URI attribute as text. The row's constructor already starts
		// loading that task, and the given model is then bound directly.
		activityRegistration = new ActivityRegistration (model.getAt("URI").getValue().toString());
		activityRegistration.setTaskModel(model);
		activityRegistration.setDate(sdf.format(Calendar.getInstance().getTime()));
		activityRegistration.setName("newTask");
	}

	public ActivityRegistrationWidget (String taskId) throws IOException {
		this(taskId,"newTask",sdf.format(Calendar.getInstance().getTime()));
	}

	public ActivityRegistrationWidget (String taskId, String name, String date) throws IOException {
		activityRegistration = new ActivityRegistration (taskId);
		activityRegistration.setDate(date);
		activityRegistration.setName(name);
	}

	public void expand() {
		activityRegistration.expand();
	}

	public void collapse() {
		activityRegistration.collapse();
	}

        /**
         * Makes the row's button pane visible.
         */
        public void addButtons() {
                activityRegistration.buttonPane.visibleProperty().setValue(Boolean.TRUE);
        }

	public double getMinWidth() {
		return activityRegistration.getMinWidth();
	}

	public double getMinHeight() {
		return activityRegistration.getMinHeight();
	}

	@Override
	public Pane getAsNode() {
		return activityRegistration;
	}

	/**
	 * Returns the row node's JavaFX id, not the task id.
	 */
	public String getId() { return activityRegistration.getId(); }
}

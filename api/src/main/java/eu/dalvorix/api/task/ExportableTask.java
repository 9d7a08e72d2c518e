package eu.dalvorix.api.task;

import eu.dalvorix.shared.model.ActivityField;
import eu.dalvorix.shared.model.AgroURI;

/**
 * A task with what an export needs: its activity field and the values of its treatment zones.
 */
public interface ExportableTask {

    AgroURI getURI();

    String getName();

    ActivityField getActivityField();

    double getWorkWidth();

    Double getDefaultTznValue();

    Double getAverageTznValue();
}

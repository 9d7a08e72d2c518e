/*
 * Stand-in for jfxtras-labs' jfxtras.labs.scene.control.CalendarTextField, whose skin cannot show on
 * JavaFX 21. It is jfxtras-controls' CalendarTextField, whose "calendar" property is offered here
 * under the old name "value" as well.
 */
package jfxtras.labs.scene.control;

import java.util.Calendar;

import javafx.beans.property.ObjectProperty;

public class CalendarTextField extends jfxtras.scene.control.CalendarTextField {

    public ObjectProperty<Calendar> valueProperty() {
        return calendarProperty();
    }

    public Calendar getValue() {
        return getCalendar();
    }

    public void setValue(Calendar value) {
        setCalendar(value);
    }
}

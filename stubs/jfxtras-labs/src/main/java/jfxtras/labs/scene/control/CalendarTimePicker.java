/*
 * Stand-in for jfxtras-labs' jfxtras.labs.scene.control.CalendarTimePicker, whose skin cannot show on
 * JavaFX 21. It is jfxtras-controls' CalendarTimePicker, which has the same "calendar" property.
 */
package jfxtras.labs.scene.control;

public class CalendarTimePicker extends jfxtras.scene.control.CalendarTimePicker {
}

/*
 * Holds the name of the command that pulls the field list.
 */
package eu.dalvorix.api.field;

public class FieldConstants {

    public static final String CMD_PULL_FIELD_LIST = "eu.dalvorix.field.cmd.pullFieldList";
}

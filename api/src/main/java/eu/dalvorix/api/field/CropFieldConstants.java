package eu.dalvorix.api.field;

public class CropFieldConstants {

    public static final String CMD_PULL_CROPFIELD_LIST = "eu.dalvorix.field.cmd.pullCropFieldList";

    /**
     * Filter model whose "URI", when set, limits crop fields to that production unit.
     */
    public static final String ID_CURRENT_PRODUCTION_UNIT = "eu.dalvorix.field.currentProductionUnit";
}

package eu.dalvorix.shared.model;

public class ModelConstants {

    /**
     * Filter model holding the "URI" of the entity that CMD_DELETE_ENTITY removes.
     */
    public static final String ID_CURRENT_ENTITY = "eu.dalvorix.currentEntity";
    public static final String CMD_DELETE_ENTITY = "eu.dalvorix.cmd.deleteEntity";

    /**
     * Attributes of one entity share a qualifier per key, so every model showing the entity stays
     * in sync.
     */
    public static String qualify(String uri, String key) {
        return uri + "#" + key;
    }
}

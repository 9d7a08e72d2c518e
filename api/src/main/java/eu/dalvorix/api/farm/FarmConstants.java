package eu.dalvorix.api.farm;

public class FarmConstants {

    /**
     * Filter model whose "URI" names the farm that the list commands answer for.
     */
    public static final String ID_CURRENT_FARM = "eu.dalvorix.farm.currentFarm";
}

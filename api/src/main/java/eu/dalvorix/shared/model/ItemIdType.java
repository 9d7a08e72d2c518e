package eu.dalvorix.shared.model;

/**
 * The kind of an entity, stored in its "item_id_type" attribute and used as the presentation
 * model type.
 */
public enum ItemIdType {
    FRM, FLD, CFD, ACT, WRK, VHC, AGT, TSK, AFD, TZN
}

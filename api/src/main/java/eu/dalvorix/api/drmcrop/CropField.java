package eu.dalvorix.api.drmcrop;

/**
 * The response message of the cropfield details capability.
 */
public class CropField {
}

/*
 * Empty class whose only role is implementing FaceTemplateContract.FaceTemplateMarker.
 */
package defaultpackage;

public class BeautyCatalogImpl implements FaceTemplateContract.FaceTemplateMarker {

}

/*
 * Holds an empty package-private final class with no members.
 */
package defaultpackage;

final class FirebaseVisionBarcodeMarker {}

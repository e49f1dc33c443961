/*
 * An empty class with no fields, methods or state.
 */
package defaultpackage;

public class PlaceholderHolder {
}

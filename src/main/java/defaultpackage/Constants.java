/*
 * Holds a non-instantiable set of shared constants, such as the -1 sentinel NO_ID.
 */
package defaultpackage;

public class Constants {
    public static final int NO_ID = -1;

    private Constants() {
    }
}

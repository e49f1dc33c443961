/*
 * Holds one static path string, null until setPath is first called.
 */
package defaultpackage;

public class PathHolder {
    private static String path;

    public static String getPath() {
        return path;
    }

    public static void setPath(String path) {
        PathHolder.path = path;
    }
}

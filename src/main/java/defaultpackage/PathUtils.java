package defaultpackage;

import java.util.ArrayList;

/** List helpers over the gallery's media items. */
public class PathUtils {

    public static ArrayList<MediaItem2> copyList(ArrayList<MediaItem2> items) {
        return new ArrayList<>(items);
    }

    /** The items whose files are to be handled, as a list of their own. */
    public static ArrayList<MediaItem2> getPaths(ArrayList<MediaItem2> items) {
        return new ArrayList<>(items);
    }
}

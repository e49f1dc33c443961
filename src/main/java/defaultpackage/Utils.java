package defaultpackage;

/**
 * Static holder only. The class is final and its constructor private, so it cannot be subclassed
 * or instantiated from outside.
 */
public final class Utils {

    private Utils() {
        // to intercept instantiate
    }

}

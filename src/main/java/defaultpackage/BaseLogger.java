package defaultpackage;

/**
 * Marker of the app's log sinks.
 */
public interface BaseLogger {
}

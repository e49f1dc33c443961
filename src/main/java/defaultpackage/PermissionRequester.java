package defaultpackage;

/**
 * A permission request waiting to be made (the splash screen's pending task).
 */
public class PermissionRequester {
}

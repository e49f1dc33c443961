package defaultpackage;

/**
 * EventBus event asking the camera screen to check its camera permission again.
 */
public class PermissionEvent {
}

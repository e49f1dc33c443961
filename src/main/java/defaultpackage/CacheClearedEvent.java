package defaultpackage;

/**
 * EventBus event posted after the app's caches were cleared.
 */
public class CacheClearedEvent {
}

package defaultpackage;

/**
 * EventBus event asking the wallpaper list to hide its breathing guide.
 */
public class HideGuideEvent {
}

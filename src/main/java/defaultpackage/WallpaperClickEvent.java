package defaultpackage;

/**
 * EventBus event posted when a wallpaper in a grid is tapped.
 */
public class WallpaperClickEvent {
}

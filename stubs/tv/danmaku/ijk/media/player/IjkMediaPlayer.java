/* Stand-in for ijkplayer's IjkMediaPlayer (not served on Maven Central, and a native player): the
 * two static calls with which the app loads the player's native libraries. This build has no
 * native player, so there is nothing to load and both calls do nothing. */
package tv.danmaku.ijk.media.player;

public final class IjkMediaPlayer {

    private IjkMediaPlayer() {
    }

    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }
}

/* Stand-in for ijkplayer's IjkLibLoader (not served on Maven Central): the parameter type of
 * IjkMediaPlayer.loadLibrariesOnce, a custom loader for the native libraries. */
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {

    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}

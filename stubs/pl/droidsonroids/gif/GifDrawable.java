/* Stand-in for android-gif-drawable's GifDrawable (served, but it decodes through native code,
 * libpl_droidsonroids_gif.so, which does not load on a JVM). No GIF decoder of this library is in
 * the build, so nothing here creates one: the type remains for the app's instanceof checks and its
 * setLoopCount call on a drawable that is one. */
package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;

public abstract class GifDrawable extends Drawable {

    public abstract void setLoopCount(int loopCount);
}

/* Stand-in for Sketch's SketchUtils (me.panpf:sketch, not served on Maven Central): the two
 * helpers the app calls, finding a view's display request and unwrapping a shown drawable. */
package me.panpf.sketch.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.request.DisplayRequest;

public final class SketchUtils {

    private SketchUtils() {
    }

    /** The latest request of a SketchImageView; null for other views or before any display. */
    public static DisplayRequest findDisplayRequest(ImageView imageView) {
        return imageView instanceof SketchImageView ? ((SketchImageView) imageView).getDisplayRequest() : null;
    }

    /** Follows the top layer of layer drawables down to the drawable actually drawn last. */
    public static Drawable getLastDrawable(Drawable drawable) {
        Drawable current = drawable;
        while (current instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) current;
            if (layers.getNumberOfLayers() == 0) {
                return layers;
            }
            current = layers.getDrawable(layers.getNumberOfLayers() - 1);
        }
        return current;
    }
}

/* Stand-in for Sketch's SketchImageView (me.panpf:sketch, not served on Maven Central): an
 * ImageView that displays an image URI and reports the outcome to a DisplayListener. The loading
 * is handed on to Glide (see DisplayRequest); getOptions().setDecodeGifImage chooses between an
 * animated GIF and its still first frame. */
package me.panpf.sketch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import me.panpf.sketch.request.CancelCause;
import me.panpf.sketch.request.DisplayListener;
import me.panpf.sketch.request.DisplayOptions;
import me.panpf.sketch.request.DisplayRequest;

public class SketchImageView extends ImageView {

    private final DisplayOptions options = new DisplayOptions();
    private DisplayListener displayListener;
    private DisplayRequest displayRequest;

    public SketchImageView(Context context) {
        this(context, null);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayOptions getOptions() {
        return options;
    }

    /** The listener is read when the outcome arrives, so it may be set after displayImage. */
    public void setDisplayListener(DisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    public DisplayListener getDisplayListener() {
        return displayListener;
    }

    /** The request of the latest displayImage call, finished or not. */
    public DisplayRequest getDisplayRequest() {
        return displayRequest;
    }

    /** Cancels an unfinished earlier request of this view, then starts loading uri. */
    public DisplayRequest displayImage(String uri) {
        if (displayRequest != null && !displayRequest.isFinished()) {
            displayRequest.cancel(CancelCause.BE_CANCELLED);
        }
        displayRequest = new DisplayRequest(this, uri);
        return displayRequest;
    }
}

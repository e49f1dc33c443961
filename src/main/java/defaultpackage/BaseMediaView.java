/*
 * Defines the abstract contract for a FrameLayout that shows media. Subclasses supply a loading
 * indicator and an error display, accept a media source and a mute state, and receive player
 * lifecycle callbacks from preparation and completion through start, resume, pause, stop, release
 * and reset. The class holds no state of its own, so all behaviour lives in the subclass.
 */
package defaultpackage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseMediaView extends FrameLayout {
    public static final int MEDIA_TYPE = 3;

    public BaseMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public BaseMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMediaView(Context context) {
        super(context);
    }

    public abstract void showLoading();

    public abstract void hideLoading();

    public abstract void setSource(String source, boolean autoplay);

    public abstract void setSource(String source, int type, boolean local);

    public abstract void setMuted(String uri, boolean muted);

    public abstract void showError();

    public abstract void onPrepared();

    public abstract void onCompletion();

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onRelease();

    public abstract void onReset();

}

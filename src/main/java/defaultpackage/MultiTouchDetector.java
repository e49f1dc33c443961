/*
 * Turns raw touch events into pinch callbacks. Each extra finger going down reports a start and
 * each extra finger lifting reports an end, since the pointer actions fire per non-primary
 * pointer. Every event is then handed to a ScaleGestureDetector, whose scale steps record the
 * factor and forward to the same listener.
 */
package defaultpackage;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/** Two-finger pinch: the start when a second finger lands, each scale step, and the end when one lifts. */
public class MultiTouchDetector {

    /** Told of the pinch. */
    public interface MultiTouchListener {
        boolean onScale(MultiTouchDetector detector);

        boolean onMultiTouchEnd(MultiTouchDetector detector);

        void onMultiTouchStart(MultiTouchDetector detector);
    }

    private final MultiTouchListener listener;
    private final ScaleGestureDetector scaleDetector;
    private float scaleFactor = 1f;

    public MultiTouchDetector(Context context, MultiTouchListener listener) {
        this.listener = listener;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Stored before the listener runs, so getScaleFactor called from onScale returns
                // this step's factor.
                scaleFactor = detector.getScaleFactor();
                return MultiTouchDetector.this.listener.onScale(MultiTouchDetector.this);
            }
        });
    }

    /** The scale since the last step (1 = unchanged). */
    public float getScaleFactor() {
        return scaleFactor;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                listener.onMultiTouchStart(this);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                listener.onMultiTouchEnd(this);
                break;
            default:
                break;
        }
        // The result comes from the scale detector; the listener's start and end results are not
        // used.
        return scaleDetector.onTouchEvent(ev);
    }
}

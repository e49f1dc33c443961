/*
 * Turns single-finger touch events into gesture callbacks. The constructor wraps a ScaleListener
 * in a framework SimpleOnGestureListener that forwards each gesture and returns the listener's
 * answer. onTouchEvent hands every event to the GestureDetector, and the detector calls the
 * wrapper.
 */
package defaultpackage;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** Single-finger gestures (touch down, tap, double tap, scroll, fling, long press) over the framework's GestureDetector. */
public class ScaleDetector {

    /** Receives the gestures; each default does nothing and consumes nothing. */
    public abstract static class ScaleListener {
        /**
         * Called on every touch down; if it returns false, a view that returns onTouchEvent's
         * result gets none of the rest of the gesture.
         */
        public boolean onDragStart(MotionEvent event) {
            return false;
        }

        public boolean onDoubleTap(MotionEvent event) {
            return false;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        /**
         * Called only after the double-tap timeout passes without a second tap, so a double tap
         * does not also report a single tap.
         */
        public boolean onSingleTap(MotionEvent event) {
            return false;
        }

        public void onLongPress(MotionEvent event) {
        }
    }

    private final GestureDetector detector;

    public ScaleDetector(Context context, final ScaleListener listener, Handler handler, boolean ignoreMultitouch) {
        GestureDetector.SimpleOnGestureListener gestures = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The down event's answer decides whether the gesture goes on, so it is forwarded
                // as it is.
                return listener.onDragStart(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return listener.onDoubleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return listener.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return listener.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return listener.onSingleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                listener.onLongPress(e);
            }
        };
        // The detector posts its delayed messages, such as long press and confirmed tap, through
        // the given handler.
        detector = new GestureDetector(context, gestures, handler, ignoreMultitouch);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Returns true when the gesture callback that ran consumed the event.
        return detector.onTouchEvent(ev);
    }
}

package defaultpackage;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Two-finger rotate and shove: each move reports the angle the line between the fingers turned since the
 * last move (degrees) as a rotation, or, when both fingers move up or down together with the line between
 * them nearly level, a shove; the end is reported when a finger lifts or the gesture is cancelled.
 */
public class TwoFingerDetector {
    /** Most degrees off level the finger line may be for a shove. */
    private static final float SHOVE_MAX_ANGLE = 20f;

    /** Told of the gestures; each default does nothing. */
    public abstract static class TwoFingerListener {
        public boolean onShove(TwoFingerDetector detector) {
            return false;
        }

        public boolean onRotate(TwoFingerDetector detector) {
            return false;
        }

        public void onRotateEnd(TwoFingerDetector detector) {
        }
    }

    private final TwoFingerListener listener;
    private boolean active;
    private float lastAngle;
    private float lastFocusY;
    private float focusX;
    private float focusY;
    private float rotation;
    private boolean rotating;

    public TwoFingerDetector(Context context, TwoFingerListener listener) {
        this.listener = listener;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    /** Degrees turned since the last move. */
    public float getRotation() {
        return rotation;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (ev.getPointerCount() == 2) {
                    active = true;
                    read(ev);
                    lastAngle = angle(ev);
                    lastFocusY = focusY;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (active && ev.getPointerCount() == 2) {
                    read(ev);
                    float angle = angle(ev);
                    rotation = angle - lastAngle;
                    if (rotation > 180) {
                        rotation -= 360;
                    } else if (rotation < -180) {
                        rotation += 360;
                    }
                    boolean handled;
                    float level = Math.abs(angle) % 180;
                    boolean lineLevel = level < SHOVE_MAX_ANGLE || level > 180 - SHOVE_MAX_ANGLE;
                    if (lineLevel && Math.abs(focusY - lastFocusY) > Math.abs(rotation)) {
                        handled = listener.onShove(this);
                    } else {
                        rotating = true;
                        handled = listener.onRotate(this);
                    }
                    if (handled) {
                        lastAngle = angle;
                        lastFocusY = focusY;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (active && rotating) {
                    listener.onRotateEnd(this);
                }
                active = false;
                rotating = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void read(MotionEvent ev) {
        focusX = (ev.getX(0) + ev.getX(1)) / 2;
        focusY = (ev.getY(0) + ev.getY(1)) / 2;
    }

    private static float angle(MotionEvent ev) {
        return (float) Math.toDegrees(Math.atan2(ev.getY(1) - ev.getY(0), ev.getX(1) - ev.getX(0)));
    }
}

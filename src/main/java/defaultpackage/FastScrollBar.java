/*
 * Draws a fast-scroll thumb and a text bubble inside a FrameLayout and maps touches to a progress
 * value in 0..max. Touches set the progress from the finger's height, and placeThumb turns the
 * progress back into a vertical offset for both views. The listener is told when a drag starts, on
 * every move and when it ends. Layout re-places the thumb because the offset depends on the view's
 * height.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A list's fast-scroll bar: a thumb on the right edge whose place along the bar's height is its progress
 * (0..max), which the user can drag, and a bubble beside it showing the current section's text.
 */
public class FastScrollBar extends FrameLayout {

    /** Told when a drag of the thumb starts and stops and when the progress changes; keeps whether the list follows the bar. */
    public abstract static class OnScrollBarChangeListener {
        /**
         * Only stored here; the bar itself never sets or reads it.
         */
        private boolean tracking;

        public boolean isTracking() {
            return tracking;
        }

        public void setTracking(boolean tracking) {
            this.tracking = tracking;
        }

        public abstract void onStartTracking(FastScrollBar v);

        public abstract void onStopTracking(FastScrollBar v);

        public abstract void onProgressChanged(FastScrollBar seekBar, int progress, boolean fromUser);
    }

    private final View thumb;
    private final TextView bubble;
    private final int thumbHeight;
    private int max = 100;
    private int progress;
    private OnScrollBarChangeListener listener;

    public FastScrollBar(Context context) {
        super(context);
        int thumbWidth = DensityUtil.dp2px(6f);
        thumbHeight = DensityUtil.dp2px(48f);
        thumb = new View(context);
        GradientDrawable shape = new GradientDrawable();
        // A semi-transparent black bar; a corner radius of half its width makes both ends round.
        shape.setColor(Color.parseColor("#99000000"));
        shape.setCornerRadius(thumbWidth / 2f);
        thumb.setBackground(shape);
        LayoutParams thumbParams = new LayoutParams(thumbWidth, thumbHeight, Gravity.TOP | Gravity.RIGHT);
        addView(thumb, thumbParams);
        bubble = new TextView(context);
        bubble.setTextColor(Color.WHITE);
        bubble.setBackgroundColor(Color.parseColor("#cc000000"));
        bubble.setPadding(thumbHeight / 4, thumbHeight / 8, thumbHeight / 4, thumbHeight / 8);
        bubble.setVisibility(GONE);
        LayoutParams bubbleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        // A margin of three thumb widths keeps the bubble to the left of the thumb rather than
        // over it.
        bubbleParams.rightMargin = thumbWidth * 3;
        addView(bubble, bubbleParams);
    }

    public void setMax(int max) {
        // A new max moves the thumb only at the next setProgress or layout.
        this.max = max;
    }

    public void setProgress(int progress) {
        // Clamped to 0..max, so a drag above or below the bar pins the thumb at that end.
        this.progress = Math.max(0, Math.min(max, progress));
        placeThumb();
    }

    public void setText(String text) {
        bubble.setText(text);
    }

    public void showText(boolean show, String text) {
        bubble.setText(text);
        bubble.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean getTextViewVisible() {
        return bubble.getVisibility() == VISIBLE;
    }

    public void setOnScrollBarChangeListener(OnScrollBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeThumb();
    }

    private void placeThumb() {
        // The offset runs from 0 to height minus thumb height, so the thumb stays inside the bar.
        // Example: height 600, thumb 100 and progress 50 of 100 give 250. A max of 0 keeps the
        // thumb at the top.
        float y = (getHeight() - thumbHeight) * (max == 0 ? 0f : progress / (float) max);
        thumb.setTranslationY(y);
        // The bubble moves with the thumb, so their tops line up.
        bubble.setTranslationY(y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTracking(this);
                }
                // fall through: the thumb jumps to the finger
            case MotionEvent.ACTION_MOVE:
                // Kept at least 1, so a bar no taller than the thumb does not divide by zero.
                int range = Math.max(1, getHeight() - thumbHeight);
                // Subtracting half the thumb centres it on the finger. Example: height 600, thumb
                // 100, touch at y 300 gives range 500 and (300 - 50) / 500 * 100 = 50.
                setProgress((int) ((event.getY() - thumbHeight / 2f) / range * max));
                if (listener != null) {
                    listener.onProgressChanged(this, progress, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTracking(this);
                }
                return true;
            default:
                // Every event is consumed, so the rest of the drag keeps reaching this view.
                return true;
        }
    }
}

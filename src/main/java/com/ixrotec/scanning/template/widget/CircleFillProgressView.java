/*
 * Draws progress as a solid disc inside the padding. A translucent full oval is drawn as the
 * track, then a pie wedge starts at 12 o'clock and sweeps clockwise by progress × 3.6 degrees.
 */
package com.ixrotec.scanning.template.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A download's progress (0..100) as a circle filled clockwise from the top. */
public class CircleFillProgressView extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public CircleFillProgressView(Context context) {
        this(context, null);
    }

    public CircleFillProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(Color.parseColor("#33000000"));
        fill.setColor(Color.parseColor("#FF4081"));
    }

    public void setProgress(int progress) {
        // Clamping keeps the sweep within 0..360 degrees; for example 150 becomes 100 and -5
        // becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        // postInvalidate queues the redraw on the UI thread's message queue, so this setter may be
        // called from a worker thread.
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are recomputed on every draw from the current size and padding; a view that is
        // not square gets an ellipse.
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawOval(bounds, track);
        // The angle -90 is the top, and useCenter=true closes the arc into a slice; for example,
        // progress 25 sweeps 90° and fills the top-right quarter.
        canvas.drawArc(bounds, -90, progress * 3.6f, true, fill);
    }
}

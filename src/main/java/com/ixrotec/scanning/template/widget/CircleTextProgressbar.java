/*
 * Draws a ring with the percentage in its middle. A translucent white full circle is the track,
 * then a white arc from the top sweeps clockwise over progress/100 of 360°, and "N%" is centred
 * inside. Stroke width and text size scale with screen density, and setProgress clamps the value
 * and redraws.
 */
package com.ixrotec.scanning.template.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress of a template item: a ring filled to progress/100 with the percentage inside.
 */
public class CircleTextProgressbar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public CircleTextProgressbar(Context context) {
        this(context, null);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // 2dp converted to pixels; for example, density 3 gives a 6px stroke.
        ringPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * density);
    }

    /** progress 0..100; values outside are clamped. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        // Unlike postInvalidate, invalidate must be called on the UI thread.
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting by half its width keeps the ring from
        // being clipped at the view's edges.
        float inset = ringPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Both arcs share ringPaint, so its colour is set before each one.
        ringPaint.setColor(0x66FFFFFF);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.WHITE);
        // Multiplying before dividing keeps the fraction; for example, progress 40 sweeps 144°.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, ringPaint);
        // This is the baseline that centres the text vertically: ascent is negative and descent
        // positive. For example, ascent -10 and descent 3 give y = height/2 + 3.5.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", getWidth() / 2f, y, textPaint);
    }
}

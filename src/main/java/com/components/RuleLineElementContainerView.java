/*
 * Uses the element layer's drag hooks to draw a white 1dp centre line across the view while the
 * dragged element is close to it, and hides both lines when the finger lifts. The threshold and
 * the line width are converted from dp once, in the constructor.
 */
package com.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import defaultpackage.ElementItem;

/**
 * Element layer that shows rule lines while an element is dragged: the vertical centre line when
 * the element's centre is within 4dp of it, the horizontal one likewise.
 */
public class RuleLineElementContainerView extends ElementContainerView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float near;
    private boolean showVertical;
    private boolean showHorizontal;

    public RuleLineElementContainerView(Context context) {
        this(context, null);
    }

    public RuleLineElementContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // 4dp in pixels. At a density of 2.75 this is 11 px, so an element 10 px from the centre
        // shows the line.
        near = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onElementMoving(ElementItem element) {
        // Recomputed on every drag step, so a line disappears as soon as the element moves away
        // again.
        showVertical = Math.abs(element.getX()) < near;
        showHorizontal = Math.abs(element.getY()) < near;
        invalidate();
    }

    @Override
    protected void onElementReleased(ElementItem element, float touchY) {
        showVertical = false;
        showHorizontal = false;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The lines are drawn after the children, so they show on top of the elements.
        super.dispatchDraw(canvas);
        if (showVertical) {
            canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), linePaint);
        }
        if (showHorizontal) {
            canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, linePaint);
        }
    }
}

/*
 * Adds a coloured strip along the bottom of the rule-line layer. The strip is drawn only while a
 * drag is under way, and an element released over it is removed. The parent hooks are called first
 * so the rule lines keep working.
 */
package com.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import defaultpackage.ElementItem;

/**
 * Element layer with a trash strip along its bottom (64dp), shown while an element is dragged:
 * an element let go with the finger on the strip is removed.
 */
public class TrashElementContainerView extends RuleLineElementContainerView {

    private final Paint trashPaint = new Paint();
    private final float trashHeight;
    private boolean dragging;

    public TrashElementContainerView(Context context) {
        this(context, null);
    }

    public TrashElementContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trashHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
        trashPaint.setColor(0x66FF0000);
    }

    @Override
    protected void onElementMoving(ElementItem element) {
        super.onElementMoving(element);
        // Only a real drag sets this, so a tap never shows the strip.
        dragging = true;
    }

    @Override
    protected void onElementReleased(ElementItem element, float touchY) {
        super.onElementReleased(element, touchY);
        dragging = false;
        // touchY is in view pixels. With a 1920 px view and 64dp = 192 px, a release at y 1728 or
        // below removes the element. Removal happens before the base class checks contains, so no
        // onElementDropped follows.
        if (touchY >= getHeight() - trashHeight) {
            removeElement(element);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging) {
            canvas.drawRect(0, getHeight() - trashHeight, getWidth(), getHeight(), trashPaint);
        }
    }
}

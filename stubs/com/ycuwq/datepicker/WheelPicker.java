/* Stand-in for ycuwq DatePicker's WheelPicker (not served on Maven Central): a vertical wheel of
 * items, five rows high, the selected item in the middle row in a darker colour. Dragging scrolls
 * it and it settles on the nearest item when released. The OnWheelChangeListener hears the
 * selected item and position after a drag that changed it and after every setCurrentPosition. */
package com.ycuwq.datepicker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.text.Format;
import java.util.ArrayList;
import java.util.List;

public class WheelPicker<T> extends View {

    private static final int VISIBLE_ROWS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;

    private List<T> dataList = new ArrayList<>();
    private Format dataFormat;
    private String itemMaximumWidthText;
    private OnWheelChangeListener<T> onWheelChangeListener;
    private int currentPosition;
    /** How far the wheel is dragged from currentPosition's resting place, in pixels (down is positive). */
    private float offsetY;
    private float lastTouchY;
    private int positionAtTouch;
    private ValueAnimator settleAnimator;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads no styled attributes from attrs: the text size is fixed at 18sp, the colours at gray
     * and black, and the wheel at five rows. The library's WheelPicker takes these from its XML
     * attributes.
     */
    public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.GRAY);
        selectedPaint.set(textPaint);
        selectedPaint.setColor(Color.BLACK);
        itemHeight = Math.round(textSize * 2);
    }

    public void setDataList(List<T> dataList) {
        this.dataList = new ArrayList<>(dataList);
        currentPosition = Math.max(0, Math.min(currentPosition, this.dataList.size() - 1));
        offsetY = 0;
        requestLayout();
        invalidate();
    }

    public void setDataFormat(Format dataFormat) {
        this.dataFormat = dataFormat;
        invalidate();
    }

    /** The text whose width sets the wheel's width. */
    public void setItemMaximumWidthText(String itemMaximumWidthText) {
        this.itemMaximumWidthText = itemMaximumWidthText;
        requestLayout();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener<T> onWheelChangeListener) {
        this.onWheelChangeListener = onWheelChangeListener;
    }

    /** Selects position (clamped into the list); smooth scrolls the wheel there. */
    public void setCurrentPosition(int position, boolean smooth) {
        if (dataList.isEmpty()) {
            return;
        }
        int target = Math.max(0, Math.min(position, dataList.size() - 1));
        offsetY = smooth ? offsetY + (target - currentPosition) * itemHeight : 0;
        currentPosition = target;
        settle();
        notifyChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String widest = itemMaximumWidthText;
        if (widest == null) {
            widest = "";
            for (T item : dataList) {
                String text = format(item);
                if (textPaint.measureText(text) > textPaint.measureText(widest)) {
                    widest = text;
                }
            }
        }
        int width = Math.round(textPaint.measureText(widest)) + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ROWS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float baseline = -(textPaint.ascent() + textPaint.descent()) / 2f;
        int reach = VISIBLE_ROWS / 2 + 1;
        for (int index = currentPosition - reach; index <= currentPosition + reach; index++) {
            if (index < 0 || index >= dataList.size()) {
                continue;
            }
            float y = centerY + (index - currentPosition) * itemHeight + offsetY;
            Paint paint = Math.abs(y - centerY) < itemHeight / 2f ? selectedPaint : textPaint;
            canvas.drawText(format(dataList.get(index)), centerX, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dataList.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settleAnimator != null) {
                    settleAnimator.cancel();
                }
                lastTouchY = event.getY();
                positionAtTouch = currentPosition;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offsetY += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                followDrag();
                invalidate();
                return true;
            // Release only settles on the nearest item, with no fling. The library's wheel first
            // keeps scrolling by the release velocity and then settles.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                if (currentPosition != positionAtTouch) {
                    notifyChanged();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves currentPosition to the item nearest the middle row, stopping at both ends. */
    private void followDrag() {
        while (offsetY > itemHeight / 2f && currentPosition > 0) {
            currentPosition--;
            offsetY -= itemHeight;
        }
        while (offsetY < -itemHeight / 2f && currentPosition < dataList.size() - 1) {
            currentPosition++;
            offsetY += itemHeight;
        }
        if ((currentPosition == 0 && offsetY > 0) || (currentPosition == dataList.size() - 1 && offsetY < 0)) {
            offsetY = 0;
        }
    }

    /** Animates the remaining offset back to 0, so the selected item rests in the middle row. */
    private void settle() {
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        if (offsetY == 0) {
            invalidate();
            return;
        }
        settleAnimator = ValueAnimator.ofFloat(offsetY, 0f);
        settleAnimator.setDuration(200);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offsetY = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settleAnimator.start();
    }

    private void notifyChanged() {
        if (onWheelChangeListener != null) {
            onWheelChangeListener.onWheelChanged(dataList.get(currentPosition), currentPosition);
        }
    }

    private String format(T item) {
        return dataFormat != null ? dataFormat.format(item) : String.valueOf(item);
    }

    public interface OnWheelChangeListener<T> {
        void onWheelChanged(T item, int position);
    }
}

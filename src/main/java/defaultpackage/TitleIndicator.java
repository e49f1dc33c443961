/*
 * Draws a short bar that slides with the pager's scroll, and gives the title for each page.
 * scrollIndicator stores the position and fraction and asks for a redraw. onDraw turns the stored
 * value into the bar's left edge.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ixrotec.scanning.R;

/**
 * The title banner's indicator: a short bar that follows the pager's scroll, and the title shown for each
 * page (the banner's one title).
 */
public class TitleIndicator extends android.view.View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int barWidth = DensityUtil.dp2px(16f);
    private final int barHeight = DensityUtil.dp2px(3f);
    private float offset;

    public TitleIndicator(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#383D55"));
    }

    public void scrollIndicator(int position, float positionOffset) {
        // Adds the fraction to the page index; e.g. page 0 scrolled halfway gives 0.5.
        offset = position + positionOffset;
        invalidate();
    }

    public String getTitleAt(int position) {
        // Returns the same title string for every position.
        return getContext().getString(R.string.subscribe_pager_palm_title);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs and takes three bar widths by one bar height.
        setMeasuredDimension(barWidth * 3, barHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Moves two bar widths per page, so 0 sits at the left, 0.5 in the middle and 1 at the
        // right edge of the three-bar width.
        float left = offset * barWidth * 2;
        canvas.drawRect(left, 0, left + barWidth, barHeight, paint);
    }
}

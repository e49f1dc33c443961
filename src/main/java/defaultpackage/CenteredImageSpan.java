/*
 * ImageSpan that centres its drawable vertically on the text line, shifted by a baseline offset
 * that defaults to minus 4 dp. getSize reshapes the line metrics around the drawable's height.
 * draw translates the canvas so the drawable sits mid-line.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    // 基底线
    private int baseline = 0;

    public CenteredImageSpan(Bitmap b) {
        super(b);
        initBaseline();
    }

    public CenteredImageSpan(Drawable d) {
        super(d);
        initBaseline();
    }

    public void setBaseline(int baseline) {

        this.baseline = baseline;
    }

    /**
     * 初始化基底线
     */
    private void initBaseline() {
        // The value is negative because canvas y grows downward, so this lifts the image.
        baseline = -DensityUtil.dp(4.0F);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            // 重新计算文本尺寸
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            // Example: font top -30 and bottom 8 give fontHeight 38 and quarterFont 9. A 40-high
            // drawable gives drHeight 20. With baseline -8, descent is 20-9-8=3 and ascent is
            // -(20+9-8)=-21.
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = (rect.bottom - rect.top) / 2;
            int quarterFont = fontHeight / 4;
            int descent = drHeight - quarterFont + baseline;

            fm.top = fm.ascent = -(drHeight + quarterFont + baseline);
            fm.bottom = descent;
            fm.descent = descent;
        }
        // The span width is the drawable's right bound, which equals its width when the bounds
        // start at 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        int transY = 0;
        // Example: line top 0, bottom 50 and a drawable 40 high give (50-40)/2+0+baseline, which
        // is 5 plus the offset.
        transY = ((bottom - top) - b.getBounds().bottom) / 2 + top + baseline;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}

/*
 * Outlines a rectangle in the accent colour: the width comes from the bounds given at construction
 * and the height from the view's own height, with a stroke width read from resources once, when
 * the class loads.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.ixrotec.scanning.R;

public class RectBorderView extends View {
    private static final int BORDER_WIDTH = AppContextHolder.getContext().getResources()
            .getDimensionPixelSize(R.dimen.image_magazinecollage_border_width);
    private Paint borderPaint;
    /**
     * Only width() is used; the position and height of these bounds are ignored.
     */
    private RectF bounds;

    public RectBorderView(Context context, RectF bounds) {
        super(context);
        this.bounds = bounds;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(getResources().getColor(R.color.accent_color));
        borderPaint.setStrokeWidth(BORDER_WIDTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, bounds.width(), getHeight(), borderPaint);
    }
}

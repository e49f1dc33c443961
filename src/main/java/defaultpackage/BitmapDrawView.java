/*
 * Draws one bitmap scaled into the rectangle passed to the constructor, stretching it to fill that
 * rectangle without keeping its aspect ratio, with antialiasing and bitmap filtering on.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class BitmapDrawView extends View {

    private RectF drawRect;
    Bitmap bitmap;
    private Paint paint;

    public BitmapDrawView(Context context, Bitmap bitmap, RectF drawRect) {
        super(context);
        this.bitmap = bitmap;
        initPaint(drawRect);
    }

    private void initPaint(RectF rect) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.FILL);

        drawRect = new RectF();
        // The caller's rectangle object is stored, not copied, so later edits to it change where
        // the next draw puts the image.
        drawRect = rect;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null source rectangle draws the whole bitmap, scaled to fit drawRect.
        canvas.drawBitmap(bitmap, null, drawRect, paint);
    }
}

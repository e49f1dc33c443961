package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.DrawableRes;

/** A decoration sprite of the oldify effect: a drawable's bitmap drawn at a position. */
public class ResourceBitmapSprite {

    private Bitmap bitmap;
    private float left;
    private float top;

    public ResourceBitmapSprite(Context context, @DrawableRes int resId) {
        bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** Moves the sprite's top-left corner to (left, top). */
    public void translateTo(float left, float top) {
        this.left = left;
        this.top = top;
    }

    /** Draws the bitmap at the sprite's position; nothing once released. */
    public void draw(Canvas canvas, Paint paint) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, left, top, paint);
        }
    }

    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}

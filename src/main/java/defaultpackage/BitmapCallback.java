package defaultpackage;

import android.graphics.Bitmap;

/**
 * Callback receiving a bitmap.
 */
public interface BitmapCallback {

    /**
     * Receives the bitmap once it is loaded.
     */
    public void onBitmapLoaded(Bitmap bitmap);
}

package defaultpackage;

import android.graphics.Bitmap;

/** Receives the small bitmap ImageCache decodes for the path it holds. */
public interface CacheBitmapHolder {

    void setCacheMiniBitmap(Bitmap bitmap);

    String getPath();

    int getPosition();
}

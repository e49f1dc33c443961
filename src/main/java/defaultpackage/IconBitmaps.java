/*
 * Holds the two badge bitmaps in a single lazily created instance. Each getter decodes its bitmap
 * from resources on its first call and hands out that same Bitmap afterwards.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixrotec.scanning.R;

/** The gallery cells' badge icons (video play, GIF), decoded once. */
public class IconBitmaps {
    private static IconBitmaps instance;
    private Bitmap playIcon;
    private Bitmap gifIcon;

    public static synchronized IconBitmaps getInstance() {
        if (instance == null) {
            instance = new IconBitmaps();
        }
        return instance;
    }

    public Bitmap getPlayIcon() {
        if (playIcon == null) {
            // AppContextHolder has to supply a context by the time of the first call.
            playIcon = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.gallery_icon_play);
        }
        return playIcon;
    }

    public Bitmap getGifIcon() {
        if (gifIcon == null) {
            gifIcon = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.gallery_icon_gif);
        }
        return gifIcon;
    }
}

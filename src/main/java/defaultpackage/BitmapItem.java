package defaultpackage;

import android.widget.ImageView;

/** A page of the photo previewer that shows one image: its display view, pager position and image binding. */
public interface BitmapItem {

    ImageView getDisplayView();

    int getPosition();

    void setPosition(int position);

    void bind(DiskCache cache, String path, ImageLoadCallback callback);
}

/*
 * Compound view that inflates a fixed layout holding a zoomable rotatable image view plus a
 * separate display image view inside a display layout. It acts as both a bound list item and a
 * cache bitmap holder. bind stores the callback and path, then asks the shared ImageCache to load
 * that path with this view as the holder. setCacheMiniBitmap puts a supplied bitmap into the
 * display view only while that view is visible. On a null or recycled bitmap it asks the listener
 * to hide the display view instead.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.widget.RotatableImageView;

public class BitmapImageLayout extends RelativeLayout implements BitmapItem,
        CacheBitmapHolder {
    private RotatableImageView imageView;

    private ImageView displayView;

    private RelativeLayout displayLayout;

    public ImageLoadCallback listener;

    private int position;

    private String path;

    public BitmapImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public BitmapImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BitmapImageLayout(Context context) {
        super(context);
        initViews();
    }

    /**
     * Every constructor calls this. Inflating with attachToRoot true adds the layout's children
     * directly under this RelativeLayout, so the findViewById lookups must come after it.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.bitmap_image_layout,
                this, true);
        imageView = (RotatableImageView) findViewById(R.id.image_view);
        imageView.setMaximumScale(12);
        imageView.setMediumScale(1f);
        displayView = (ImageView) findViewById(R.id.display_view);
        displayLayout = (RelativeLayout) findViewById(R.id.display_layout);
    }

    public RotatableImageView getImageView() {
        return imageView;
    }

    @Override
    public ImageView getDisplayView() {
        return displayView;
    }

    /**
     * GONE also takes the view out of layout. After this, setCacheMiniBitmap ignores later
     * bitmaps, since it only draws while the view is VISIBLE.
     */
    public void hideDisplayView() {
        displayView.setVisibility(View.GONE);
    }

    public RelativeLayout getDisplayLayout() {
        return displayLayout;
    }

    /**
     * resId is a dimension resource converted to pixels. The other three sides are set to zero,
     * replacing any existing padding.
     */
    public void setDisplayLayoutPaddingBottom(int resId) {
        displayLayout.setPadding(0, 0, 0, getContext().getResources()
                .getDimensionPixelSize(resId));
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void bind(DiskCache diskCache, String path, ImageLoadCallback listener) {
        // The listener and path are replaced on each bind. The path is stored before the load
        // starts, so getPath reports the path being loaded.
        this.listener = listener;
        this.path = path;
        ImageCache.getInstance().loadImage(path, this);
    }

    @Override
    public void setCacheMiniBitmap(Bitmap bitmap) {
        ImageView imageView = this.getDisplayView();
        // A recycled bitmap cannot be drawn, so it is treated like null. The listener is told only
        // while the display view still shows, so an already hidden view triggers no further
        // callback.
        if (bitmap == null || bitmap.isRecycled()) {
            if (imageView.getVisibility() == View.VISIBLE) {
                if (listener != null) {
                    listener.hideDisplayView();
                }
            }
            return;
        }
        if (imageView.getVisibility() == View.VISIBLE) {
            // FIT_CENTER scales the whole bitmap to fit inside the view while keeping its aspect
            // ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public String getPath() {
        return path;
    }
}

/*
 * Builds a pager page for a video from an inflated layout and exposes its frame image, display
 * image, play button and display layout so callers can attach listeners and set padding. bind
 * stores the load callback and path, then asks ImageCache to load that path with this view as the
 * holder. A bitmap handed to setCacheMiniBitmap is shown only while the display view is visible; a
 * null or recycled one is reported as a failed load. onBroken hides the play button.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrotec.scanning.R;

/**
 * A video's page in the photo pager (for videos the app's player does not take): its frame with a play
 * button that opens the video elsewhere; a broken video shows no play button.
 */
public class VideoPreviewView extends RelativeLayout implements BitmapItem, CacheBitmapHolder {
    private final ImageView videoImageView;
    private final ImageView displayView;
    private final RelativeLayout displayLayout;
    private final View playButton;
    private ImageLoadCallback listener;
    private int position;
    private String path;

    public VideoPreviewView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_preview_layout, this, true);
        videoImageView = (ImageView) findViewById(R.id.image_view);
        displayView = (ImageView) findViewById(R.id.display_view);
        displayLayout = (RelativeLayout) findViewById(R.id.display_layout);
        playButton = findViewById(R.id.video_play);
    }

    public ImageView getVideoImageView() {
        return videoImageView;
    }

    public void setPlayVideoListener(OnClickListener listener) {
        playButton.setOnClickListener(listener);
    }

    public void setVideoImageViewListener(OnClickListener listener) {
        videoImageView.setOnClickListener(listener);
        displayView.setOnClickListener(listener);
    }

    /** The video cannot be shown: no play button. */
    public void onBroken() {
        playButton.setVisibility(GONE);
    }

    public RelativeLayout getDisplayLayout() {
        return displayLayout;
    }

    @Override
    public ImageView getDisplayView() {
        return displayView;
    }

    /**
     * resId names a dimension resource; setPadding replaces all four sides, so left, top and right
     * become zero.
     */
    public void setDisplayLayoutPaddingBottom(int resId) {
        displayLayout.setPadding(0, 0, 0, getResources().getDimensionPixelSize(resId));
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
    public void bind(DiskCache cache, String path, ImageLoadCallback callback) {
        // Both are stored before the load starts, so a result handed back during loadImage already
        // finds them.
        this.listener = callback;
        this.path = path;
        ImageCache.getInstance().loadImage(path, this);
    }

    @Override
    public void setCacheMiniBitmap(Bitmap bitmap) {
        // A live bitmap that arrives while the display view is hidden is dropped silently, without
        // calling the listener; only a null or recycled bitmap counts as a failure.
        if (bitmap != null && !bitmap.isRecycled() && displayView.getVisibility() == VISIBLE) {
            displayView.setImageBitmap(bitmap);
        } else if ((bitmap == null || bitmap.isRecycled()) && listener != null) {
            listener.onLoadFailed();
        }
    }

    @Override
    public String getPath() {
        return path;
    }
}

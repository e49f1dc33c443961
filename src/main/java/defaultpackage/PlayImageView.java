/*
 * Wraps a FrameVideoView from play_image_layout so it can be used both as a video player and as an
 * image item. attachTo gives the video its URI and adds this view to a parent. The playback
 * methods pass straight through to the video view. Through the BitmapItem and CacheBitmapHolder
 * interfaces, bind asks ImageCache for a bitmap, which is shown on the video view's placeholder
 * ImageView.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.widget.frameviedoview.FrameVideoView;

public class PlayImageView extends RelativeLayout implements BitmapItem, CacheBitmapHolder {
    private String path;

    private int position;

    private FrameVideoView videoView;

    public ImageLoadCallback imageCallback;

    public PlayImageView(Context context) {
        super(context);
        initView();
    }

    public PlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.play_image_layout, this, true);
        videoView = (FrameVideoView) findViewById(R.id.video_image);
    }

    /**
     * Only tap events reach the caller, as an onClick on the tapped view. Video preparation is
     * ignored, and nothing is installed if videoView is null.
     */
    public void setVideoImageViewListener(final OnClickListener listener) {
        if (videoView != null) {
            videoView.setFrameVideoViewListener(new VideoPlayerListener() {

                @Override
                public void onVideoPrepared(MediaPlayer mediaPlayer) {

                }

                @Override
                public void onViewTap(View view, float x, float y) {
                    listener.onClick(view);
                }
            });
        }

    }

    /**
     * The URI is set before the view is added to the parent. addAtEnd chooses between appending it
     * and inserting it at index 0, in front of the parent's other children.
     */
    public void attachTo(ViewGroup parent, MediaItem data, boolean addAtEnd) {
        videoView.setVideoUri(data.uri, true);
        if (addAtEnd) {
            parent.addView(this);
        } else {
            parent.addView(this, 0);
        }
    }

    public void startPlayback() {
        videoView.start();
    }

    public void stopPlayback() {
        videoView.stop();
    }

    public void pausePlayback() {
        videoView.pause();
    }


    public void releasePlayer() {
        videoView.release();
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * path and imageCallback are stored before loadImage is called, because setCacheMiniBitmap
     * reads imageCallback when the cache delivers the result.
     */
    @Override
    public void bind(DiskCache model, String image, ImageLoadCallback cb) {
        this.path = image;
        this.imageCallback = cb;
        ImageCache.getInstance().loadImage(image, this);
    }

    /**
     * Acts only while the placeholder is visible. A usable bitmap is shown with FIT_CENTER. A null
     * or recycled bitmap reports onLoadFailed, but only if a callback was given to bind.
     */
    @Override
    public void setCacheMiniBitmap(Bitmap bitmap) {
        ImageView imageView = getDisplayView();
        if (bitmap != null && !bitmap.isRecycled() && imageView.getVisibility() == View.VISIBLE) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(bitmap);
        } else if ((bitmap == null || bitmap.isRecycled())
                && imageView.getVisibility() == View.VISIBLE && imageCallback != null) {
            imageCallback.onLoadFailed();
        }
    }

    @Override
    public String getPath() {
        return path;
    }

    /**
     * Cached bitmaps go to the video view's placeholder image, not to a separate ImageView.
     */
    @Override
    public ImageView getDisplayView() {
        return videoView.getPlaceholderImageView();
    }

}

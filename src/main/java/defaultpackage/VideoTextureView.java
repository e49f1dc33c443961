/*
 * Plays a looping video from a Uri onto a TextureView surface, with optional zoom through
 * ZoomAttacher. setVideoSource must come first because it registers the surface listener. play
 * then creates and prepares the MediaPlayer lazily: playPending defers opening until the surface
 * is available, and playRequested defers starting until preparation completes. The cover view
 * stays visible until rendering starts and is shown again when the player is released. The first
 * video size report creates the zoom attacher, which drives setMatrix and reads the content size.
 */
package defaultpackage;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.ixrotec.scanning.template.widget.photoview.ZoomAttacher;

/**
 * 使用TextureView播放视频，可选支持缩放。
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class VideoTextureView extends TextureView
        implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener, VideoControl {

    private Uri videoUri;

    private Surface surface;

    private MediaPlayer mediaPlayer;

    private boolean playRequested; // 准备完成后开始播放

    private boolean prepared; // MediaPlayer 已准备完成

    private boolean surfaceReady; // SurfaceTexture 可用，MediaPlayer.setSurface需要它

    /**
     * Set when play is called before the surface exists; onSurfaceTextureAvailable consumes it by
     * opening the player.
     */
    private boolean playPending;

    private View coverView;

    private VideoPlayerListener videoListener;

    private boolean zoomable;

    /**
     * Last size reported by MediaPlayer; both stay 0 until the first report and are kept after the
     * player is released.
     */
    private int videoWidth, videoHeight;

    private boolean videoSizeKnown;

    private ZoomAttacher zoomAttacher;

    public VideoTextureView(Context context) {
        super(context);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVideoSource(View coverView, Uri url, boolean zoom) {
        this.coverView = coverView;
        videoUri = url;
        zoomable = zoom;
        setSurfaceTextureListener(this);
    }

    /**
     * The listener runs first and looping is enabled; then playback starts if play was called
     * during preparation. prepared is set last, so any later play starts directly.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (videoListener != null) {
            videoListener.onVideoPrepared(mp);
        }
        mp.setLooping(true);
        if (playRequested) {
            mp.start();
            playRequested = false;
        }
        prepared = true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i2) {
        // An existing Surface is reused when reload calls this again for the same texture.
        if (surface == null) {
            surface = new Surface(surfaceTexture);
        }

        if (playPending) {
            playPending = false;
            openPlayer();
        }
        // Set after the pending check, so a play call made later opens the player immediately.
        surfaceReady = true;
    }

    /**
     * Builds a new MediaPlayer on each call and attaches every listener before prepareAsync; any
     * exception during setup is swallowed.
     */
    private void openPlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(getContext(), videoUri);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnInfoListener(new RenderStartHider(coverView)); // MEDIA_INFO_VIDEO_RENDERING_START events

            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    videoWidth = width;
                    videoHeight = height;
                    // The first size report creates the attacher, only when zoom was requested,
                    // with a scale range of 1 to 12; later reports only refresh it. videoSizeKnown
                    // is never reset, so later players reuse the same attacher.
                    if (!videoSizeKnown) {
                        videoSizeKnown = true;
                        if (zoomable) {
                            zoomAttacher = new ZoomAttacher(VideoTextureView.this);
                            zoomAttacher.setOnViewTapListener(new ZoomAttacher.OnViewTapListener() {
                                @Override
                                public void onViewTap(View view, float x, float y) {
                                    if (videoListener != null) {
                                        videoListener.onViewTap(view, x, y);
                                    }
                                }
                            });
                            zoomAttacher.setMaximumScale(12.0f);
                            zoomAttacher.setMinimumScale(1.0f);
                        }

                    } else if (zoomAttacher != null) {
                        zoomAttacher.update();
                    }

                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // 忽略播放器初始化失败
        }
    }

    private void updateTransform(int width, int height) {
        float viewWidth = getWidth(), viewHeight = getHeight();
        float videoProportion = width / (float) height, screenProportion = viewWidth / viewHeight;
        float scaleX = 1f, scaleY = 1f;
        if (screenProportion < videoProportion) {
            scaleY = screenProportion / videoProportion;
        } else {
            scaleX = videoProportion / screenProportion;
        }
        int centerX = (int) (viewWidth / 2f), centerY = (int) (viewHeight / 2f);
        Matrix mx = new Matrix();
        mx.setScale(scaleX, scaleY, centerX, centerY);
        setTransform(mx);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Cleared so that a later play waits for the texture to become available again.
        surfaceReady = false;
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }


    @Override
    public void reload() {
        // play runs first to set the flags. If it only marked playPending while the texture
        // already exists, calling the availability callback directly opens the player; if play
        // already opened it, the call only reuses the surface.
        play();
        if (isAvailable()) {
            onSurfaceTextureAvailable(getSurfaceTexture(), 0, 0);
        }
    }

    @Override
    public void stop() {
        // Delegates to resetPlayer, which releases the player rather than pausing it.
        resetPlayer();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void setFrameVideoViewListener(VideoPlayerListener listener) {

        videoListener = listener;
    }


    /**
     * Begins playback of the video.
     */
    @Override
    public void play() {
        // There are three cases: with no player, a start is requested and the player opens now or
        // when the surface arrives; once prepared, playback starts immediately; while still
        // preparing, onPrepared does the start.
        if (mediaPlayer == null) {
            //No player created yet - Needs to be created, prepared (async), and then started when ready
            playRequested = true;

            if (surfaceReady) {
                openPlayer();
            } else {
                playPending = true;
            }

        } else if (prepared) {

            mediaPlayer.start();

        } else {

            playRequested = true;
        }
    }

    @Override
    public void releasePlayer() {
        // Shows the cover again, stops and releases the player, and clears all three play flags so
        // the next play starts from scratch; coverView must have been set by setVideoSource.
        coverView.setVisibility(VISIBLE);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = null;
        prepared = playRequested = playPending = false;
        if (zoomAttacher != null) {
            zoomAttacher.update();
        }
    }

    @Override
    public void resetPlayer() {
        // Performs the same steps as releasePlayer.
        coverView.setVisibility(VISIBLE);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = null;
        prepared = playRequested = playPending = false;
        if (zoomAttacher != null) {
            zoomAttacher.update();
        }
    }

    @Override
    public void setMatrix(Matrix mx) {
        // mx maps the video's own pixels; the texture is already stretched to the view
        Matrix m = new Matrix(mx);
        // The video-to-view ratio is applied before mx, so mx works in video pixels. Example: a
        // 1920x1080 video in a 960x540 view pre-scales by 2 on both axes; a zero-sized view gives
        // infinite factors.
        m.preScale((float) videoWidth / getWidth(), (float) videoHeight / getHeight());
        setTransform(m);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getContentWidth() {
        // 0 until MediaPlayer first reports the video size.
        return videoWidth;
    }

    @Override
    public int getContentHeight() {
        return videoHeight;
    }

    @Override
    public boolean isVideoSizeKnown() {
        return videoSizeKnown;
    }

}

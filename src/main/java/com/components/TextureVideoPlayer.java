/*
 * Plays a video from a url into this TextureView's surface using a MediaPlayer. A player is only
 * created once both the url and the surface exist, so whichever of setUrl and
 * onSurfaceTextureAvailable comes last starts preparation. prepareAsync then reports back in
 * onPrepared, which starts playback if start was called in the meantime; playWhenReady carries
 * that request across the wait. Whenever the video or view size changes, applyTransform recomputes
 * the texture matrix from both sizes.
 */
package com.components;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import defaultpackage.Logger;

/**
 * A video view: a TextureView that a MediaPlayer draws into. setUrl names the video, start plays
 * it once the player is prepared and the surface exists, playOrPause toggles. Video mode 1 fills
 * the view (centre crop); any other mode fits the whole frame in. The listener hears each step.
 */
public class TextureVideoPlayer extends TextureView implements TextureView.SurfaceTextureListener {

    public enum VideoState {
        init, palying, pause, release
    }

    public interface OnVideoPlayingListener {
        void onVideoCompletion();

        void onVideoRelease();

        void onVideoStart();

        void onVideoInfo(int what, int extra);

        void onVideoPrepared();

        void onVideoPause();

        void onVideoSizeChanged(int width, int height);
    }

    /**
     * Public so callers can read the last step. It is set by start, pausePlayback, completion and
     * releasePlayer.
     */
    public VideoState videoState = VideoState.init;

    private MediaPlayer player;
    private Surface surface;
    private String url;
    private boolean prepared;
    /**
     * Whether playback should begin once preparation finishes. start sets it; pausePlayback clears
     * it so a pending prepare does not start playing.
     */
    private boolean playWhenReady;
    /**
     * Kept so that players created later get the same looping setting.
     */
    private boolean looping;
    private int videoMode;
    private int videoWidth;
    private int videoHeight;
    private OnVideoPlayingListener listener;

    public TextureVideoPlayer(Context context) {
        this(context, null);
    }

    public TextureVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setOnVideoPlayingListener(OnVideoPlayingListener listener) {
        this.listener = listener;
    }

    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
        applyTransform();
    }

    protected void setLoopingInternal(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    /** Names the video to play; a different url drops the current one. */
    public void setUrl(String url) {
        // The same non-null url with a live player needs nothing. A null url releases the player,
        // and preparePlayer then returns without creating a new one.
        if (url != null && url.equals(this.url) && player != null) {
            return;
        }
        this.url = url;
        releasePlayer();
        preparePlayer();
    }

    public void start() {
        playWhenReady = true;
        if (player == null) {
            // With no player yet, this tries to create one; playback then begins in onPrepared,
            // because playWhenReady is set.
            preparePlayer();
        } else if (prepared) {
            player.start();
            videoState = VideoState.palying;
            if (listener != null) {
                listener.onVideoStart();
            }
        }
    }

    public boolean isPlaying() {
        // False until onPrepared has run, so playOrPause during preparation calls start again
        // rather than pause.
        return player != null && prepared && player.isPlaying();
    }

    public void playOrPause() {
        if (isPlaying()) {
            pausePlayback();
        } else {
            start();
        }
    }

    protected void pausePlayback() {
        playWhenReady = false;
        if (isPlaying()) {
            player.pause();
            videoState = VideoState.pause;
            if (listener != null) {
                listener.onVideoPause();
            }
        }
    }

    protected void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            // Cleared together with the player, so a new player is not started before its own
            // onPrepared runs.
            prepared = false;
            videoState = VideoState.release;
            if (listener != null) {
                listener.onVideoRelease();
            }
        }
    }

    private void preparePlayer() {
        // Needs both a url and a surface. An existing player is kept, which is why setUrl releases
        // it first.
        if (url == null || surface == null || player != null) {
            return;
        }
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setSurface(surface);
        mediaPlayer.setLooping(looping);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Ignores a player that was released and replaced, for example by setUrl, while it
                // was still preparing.
                if (mp != player) {
                    return;
                }
                prepared = true;
                if (listener != null) {
                    listener.onVideoPrepared();
                }
                if (playWhenReady) {
                    start();
                }
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // Sizes can be 0 while unknown; applyTransform then leaves the matrix alone, and
                // the listener is not told.
                videoWidth = width;
                videoHeight = height;
                applyTransform();
                if (listener != null && width > 0 && height > 0) {
                    listener.onVideoSizeChanged(width, height);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoState = VideoState.pause;
                if (listener != null) {
                    listener.onVideoCompletion();
                }
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onVideoInfo(what, extra);
                }
                // Returning false reports the info as not handled by this listener.
                return false;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.e("TextureVideoPlayer", "cannot play " + url + ": " + e);
            // A bad url or source ends with the player released, so the state becomes release and
            // onVideoRelease fires.
            releasePlayer();
        }
    }

    /** Scales the frame inside the view: mode 1 crops to fill it, other modes fit the frame in. */
    private void applyTransform() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float sx = (float) viewWidth / videoWidth;
        float sy = (float) viewHeight / videoHeight;
        // Example with a 1080×1920 view and a 1920×1080 video: sx is 0.5625 and sy is 1.78. Mode 1
        // uses 1.78, which gives matrix scales of 3.16 by 1, so the sides are cropped. Other modes
        // use 0.5625, which gives 1 by 0.316, leaving space above and below.
        float scale = videoMode == 1 ? Math.max(sx, sy) : Math.min(sx, sy);
        Matrix matrix = new Matrix();
        // The texture is stretched to the view first, so undo that and apply the chosen scale.
        matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight, viewWidth / 2f, viewHeight / 2f);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            // A player kept across a destroyed texture is pointed at the new surface without being
            // prepared again.
            player.setSurface(surface);
        } else {
            preparePlayer();
        }
        applyTransform();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        applyTransform();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            // The player is detached before the surface it draws into is released; the player
            // itself survives.
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets TextureView release the SurfaceTexture at once.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}

/*
 * Stacks a VideoTextureView and a placeholder ImageView inside one FrameLayout, with the
 * placeholder added second so it draws above the video. setVideoUri gives the URI, the autoPlay
 * flag and the placeholder view to the texture view. The playback methods pass straight through to
 * it: start reloads, pause stops, resume plays, stop releases the player and release resets it.
 * The placeholder setters only change the image and never touch playback.
 */
package com.ixrotec.scanning.template.widget.frameviedoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import defaultpackage.VideoPlayerListener;
import defaultpackage.VideoTextureView;

/**
 * This widget is simply made of a FrameLayout holding a video view and a placeholder image.
 *
 */
public class FrameVideoView extends FrameLayout {

    private Uri videoUri;
    private Context context;
    private ImageView placeholderImageView;
    private VideoTextureView impl;

    public FrameVideoView(Context context) {
        super(context);
        this.context = context;
        placeholderImageView = createPlaceholderView(context);
        impl = new VideoTextureView(context);
        // Children are drawn in the order they are added, so adding the video first keeps the
        // placeholder on top of it.
        addView(impl);
        addView(placeholderImageView);
    }

    public FrameVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        placeholderImageView = createPlaceholderView(context);
        // The same attributes are passed on, so XML attributes also reach the inner video view.
        impl = new VideoTextureView(context, attrs);
        addView(impl );
        addView(placeholderImageView);
    }

    public void setVideoUri(Uri uri,boolean autoPlay) {
        this.videoUri = uri;
        impl.setVideoSource(placeholderImageView,uri,autoPlay);
    }

    private ImageView createPlaceholderView(Context context) {
        ImageView result = new ImageView(context);
        result.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // MATCH_PARENT in both directions lets the placeholder cover the whole frame, and
        // FIT_CENTER keeps the image's aspect ratio inside it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        result.setLayoutParams(layoutParams);
        return result;
    }

    public void start() {
        impl.reload();
    }

    public void pause() {
        impl.stop();
    }

    public void resume() {
        impl.play();
    }

    public void stop() {
        impl.releasePlayer();
    }

    public void release() {
        impl.resetPlayer();
    }

    public void setPlaceholderImageResource(int resId) {
        placeholderImageView.setImageResource(resId);
    }

    public void setPlaceholderImageDrawable(Drawable drawable) {
        placeholderImageView.setImageDrawable(drawable);
    }

    public void setPlaceholderImageBitmap(Bitmap bitmap) {
        placeholderImageView.setImageBitmap(bitmap);
    }

    public ImageView getPlaceholderImageView() {
        return placeholderImageView;
    }

    public void setFrameVideoViewListener(VideoPlayerListener listener) {
        impl.setFrameVideoViewListener(listener);
    }
}

/* Stand-in for Sketch's SketchGifDrawable (me.panpf:sketch, not served on Maven Central): the
 * animated GIF drawable a SketchImageView shows. It wraps the GifDrawable that Glide decoded and
 * hands drawing, animation and the loop count on to it. */
package me.panpf.sketch.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

public class SketchGifDrawable extends Drawable implements Animatable, Drawable.Callback {

    private final GifDrawable gifDrawable;

    public SketchGifDrawable(GifDrawable gifDrawable) {
        this.gifDrawable = gifDrawable;
        gifDrawable.setCallback(this);
    }

    /** The number of times the animation plays; Glide's GifDrawable takes the same values. */
    public void setLoopCount(int loopCount) {
        gifDrawable.setLoopCount(loopCount);
    }

    @Override
    public void draw(Canvas canvas) {
        gifDrawable.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        gifDrawable.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return gifDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return gifDrawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        gifDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        gifDrawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return gifDrawable.getOpacity();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        gifDrawable.setVisible(visible, restart);
        return super.setVisible(visible, restart);
    }

    @Override
    public void start() {
        gifDrawable.start();
    }

    @Override
    public void stop() {
        gifDrawable.stop();
    }

    @Override
    public boolean isRunning() {
        return gifDrawable.isRunning();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}

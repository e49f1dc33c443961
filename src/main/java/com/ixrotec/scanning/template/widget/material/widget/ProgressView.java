/*
 * Shows a circular or linear progress drawable as the view's own background, set up from styled
 * attributes. parseAttributes reads the attributes and builds a new drawable only when there is
 * none or its shape must change. If the shape stays the same but the style is different, it
 * restyles the existing drawable. After that it applies the mode and progress values and restarts
 * the animation if the drawable it replaced was running. When themeColor is non-zero, the view
 * follows ThemeManager between attach and detach and re-parses under each new style id through
 * setProgressMode. autoStart ties the animation to the view's own visibility and to its
 * attachment.
 */
package com.ixrotec.scanning.template.widget.material.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.ixrotec.scanning.R;

import com.rey.material.drawable.CircularProgressDrawable;
import com.rey.material.drawable.LinearProgressDrawable;
import com.rey.material.app.ThemeManager;
import com.rey.material.util.ViewUtil;

/**
 * With this widget you can display linear and circular progress view.
 */
public class ProgressView extends View implements ThemeManager.OnThemeChangedListener {

    /**
     * Holds the last style id taken from the theme. It starts at Integer.MIN_VALUE, which resource
     * ids don't use, so the first onThemeChanged call sees a change and applies the style.
     */
    protected int color = Integer.MIN_VALUE;
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_DETERMINATE = 1;
    public static final int MODE_INDETERMINATE = 2;
    public static final int MODE_BUFFER = 3;
    private boolean autoStart = false;
    private boolean circular = true;
    private Drawable progressDrawable;
    /**
     * Style id from ThemeManager.getStyleId; zero turns theme tracking off in onAttachedToWindow
     * and onDetachedFromWindow.
     */
    protected int themeColor;
    /**
     * Style resource currently applied to the drawable; parseAttributes compares against it to
     * decide whether to restyle.
     */
    private int styleRes;

    @TargetApi(16) public ProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    public ProgressView(Context context) {
        this(context, null, 0, 0);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Attributes are parsed first so a drawable exists before any theme callback can reach it.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        parseAttributes(context, attrs, defStyleAttr, defStyleRes);
        themeColor = ThemeManager.getStyleId(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The argument is used as a style resource: it is applied to the view, then parsed with null
     * attrs so only that style's values are read.
     */
    public void setProgressMode(int progressMode) {
        ViewUtil.applyStyle(this, progressMode);
        parseAttributes(getContext(), null, 0, progressMode);
    }

    /**
     * Example: if the current drawable is a CircularProgressDrawable and circular is false, this
     * returns true and a linear drawable is built.
     */
    private boolean needsNewDrawable(boolean circular) {
        if (progressDrawable == null) {
            return true;
        }
        if (circular) {
            return !(progressDrawable instanceof CircularProgressDrawable);
        }
        return !(progressDrawable instanceof LinearProgressDrawable);
    }

    protected void parseAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressView, defStyleAttr, defStyleRes);
        final int indexCount = a.getIndexCount();
        boolean start = false;
        int styleRes = 0;
        // The value -1 marks an attribute that was not given, so only attributes that are present
        // are applied further down.
        int progressMode = -1;
        float progress = -1;
        float secondaryProgress = -1;
        // Indices into R.styleable.ProgressView
        for (int i = 0; i < indexCount; i++) {
            final int index = a.getIndex(i);
            if (index == 0) {
                autoStart = a.getBoolean(index, false);
            } else if (index == 1) {
                // Writes the field directly, so the needsNewDrawable call and the later getters
                // and setters all use the new shape.
                circular = a.getBoolean(index, true);
            } else if (index == 4) {
                styleRes = a.getResourceId(index, 0);
            } else if (index == 3) {
                progressMode = a.getInteger(index, 0);
            } else if (index == 2) {
                progress = a.getFloat(index, 0);
            } else if (index == 5) {
                secondaryProgress = a.getFloat(index, 0);
            }
        }
        // The TypedArray is recycled once every value has been copied into locals.
        a.recycle();
        if (needsNewDrawable(circular)) {
            this.styleRes = styleRes;
            // With no style attribute given, the default style for the chosen shape is used.
            if (this.styleRes == 0) {
                this.styleRes = circular ? R.style.Material_Drawable_CircularProgress : R.style.Material_Drawable_LinearProgress;
            }
            // The cast assumes the drawable is Animatable. The running state is captured here so
            // the replacement drawable can be restarted at the end.
            start = progressDrawable != null && ((Animatable) progressDrawable).isRunning();
            // Redraw progress drawable
            progressDrawable = circular ? new CircularProgressDrawable.Builder(context, this.styleRes).build() :
                    new LinearProgressDrawable.Builder(context, this.styleRes).build();
            // Setting the drawable as the background makes it do all of the view's drawing.
            ViewUtil.setBackground(this, progressDrawable);
        } else if (this.styleRes != styleRes) {
            // Reconfigure the current drawable with new styleRes
            this.styleRes = styleRes;
            // Same shape but a different style: the existing drawable is restyled in place instead
            // of being replaced.
            if (progressDrawable instanceof CircularProgressDrawable) {
                ((CircularProgressDrawable) progressDrawable).applyStyle(context, this.styleRes);
            } else {
                ((LinearProgressDrawable) progressDrawable).applyStyle(context, this.styleRes);
            }
        }
        // A mode, progress or secondary progress is applied only when its attribute was present,
        // so the drawable's values are kept otherwise.
        if (progressMode >= 0) {
            if (progressDrawable instanceof CircularProgressDrawable) {
                ((CircularProgressDrawable) progressDrawable).setProgressMode(progressMode);
            } else {
                ((LinearProgressDrawable) progressDrawable).setProgressMode(progressMode);
            }
        }
        if (progress >= 0) {
            setProgress(progress);
        }
        if (secondaryProgress >= 0) {
            setSecondaryProgress(secondaryProgress);
        }
        if (start) {
            start();
        }
    }

    @Override
    public void onThemeChanged(ThemeManager.OnThemeChangedEvent event) {
        // Looks up the current style for the stored id and re-parses only when it differs, so
        // repeated theme events with no change do nothing.
        int newColor = ThemeManager.getInstance().getCurrentStyle(themeColor);
        if (color != newColor) {
            color = newColor;
            setProgressMode(color);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility changes on ancestors are ignored; only this view's own visibility starts or
        // stops the animation.
        if (changedView != this) {
            return;
        }
        if (autoStart) {
            if (visibility == GONE || visibility == INVISIBLE) {
                stop();
            } else {
                start();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Animates on attach only when the view is visible and autoStart is set.
        if (getVisibility() == VISIBLE && autoStart) {
            start();
        }
        if (themeColor != 0) {
            ThemeManager.getInstance().registerOnThemeChangedListener(this);
            // The event argument is not read, so passing null applies the current theme at once.
            onThemeChanged(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animation before the view leaves the window.
        if (autoStart) {
            stop();
        }
        super.onDetachedFromWindow();
        if (themeColor != 0) {
            ThemeManager.getInstance().unregisterOnThemeChangedListener(this);
        }
    }

    /**
     * Casts by the circular flag, which parseAttributes keeps in step with the drawable's actual
     * type.
     */
    public int getProgressMode() {
        return circular ? ((CircularProgressDrawable) progressDrawable).getProgressMode() :
                ((LinearProgressDrawable) progressDrawable).getProgressMode();
    }

    public float getProgress() {
        return circular ? ((CircularProgressDrawable) progressDrawable).getProgress() :
                ((LinearProgressDrawable) progressDrawable).getProgress();
    }

    public float getSecondaryProgress() {
        return circular ? ((CircularProgressDrawable) progressDrawable).getSecondaryProgress() :
                ((LinearProgressDrawable) progressDrawable).getSecondaryProgress();
    }

    public void setProgress(float progress) {
        if (circular) {
            ((CircularProgressDrawable) progressDrawable).setProgress(progress);
        } else {
            ((LinearProgressDrawable) progressDrawable).setProgress(progress);
        }
    }

    public void setSecondaryProgress(float progress) {
        if (circular) {
            ((CircularProgressDrawable) progressDrawable).setSecondaryProgress(progress);
        } else {
            ((LinearProgressDrawable) progressDrawable).setSecondaryProgress(progress);
        }
    }

    /**
     * Null check: start and stop do nothing when there is no drawable yet.
     */
    public void start() {
        if (progressDrawable != null) {
            ((Animatable) progressDrawable).start();
        }
    }

    public void stop() {
        if (progressDrawable != null) {
            ((Animatable) progressDrawable).stop();
        }
    }
}

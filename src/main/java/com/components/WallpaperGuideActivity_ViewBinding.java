/*
 * Connects WallpaperGuideActivity's layout to its fields and click handlers. The constructor finds
 * each view by id, failing if a required view is missing or has the wrong type, and assigns the
 * activity's fields. It gives the four tiles and the set and cancel buttons debouncing click
 * listeners that forward to the matching handler. Views that received listeners are kept in fields
 * so unbind can detach them. unbind then clears those references and the activity's bound fields,
 * and may be called only once.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.widget.RoundSketchImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WallpaperGuideActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null afterwards marks the binding as released.
     */
    private WallpaperGuideActivity target;

    private View ivWallpaper1View;
    private View ivWallpaper2View;
    private View ivWallpaper3View;
    private View ivWallpaper4View;
    private View tvSetView;
    private View tvCancelView;

    @UiThread
    public WallpaperGuideActivity_ViewBinding(WallpaperGuideActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's layout
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WallpaperGuideActivity_ViewBinding(final WallpaperGuideActivity target, View source) {
        this.target = target;

        View view;
        // The description string goes into the error thrown when the view is absent, naming the
        // field and method that needed it.
        view = Utils.findRequiredView(source, R.id.iv_wallpaper1, "field 'ivWallpaper1' and method 'onWallpaperClick'");
        target.ivWallpaper1 = Utils.castView(view, R.id.iv_wallpaper1, "field 'ivWallpaper1'", RoundSketchImageView.class);
        ivWallpaper1View = view;
        // The debouncing listener drops clicks that follow one another before it is re-enabled on
        // the main thread, so a fast double tap reaches onWallpaperClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWallpaperClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_wallpaper2, "field 'ivWallpaper2' and method 'onWallpaperClick'");
        target.ivWallpaper2 = Utils.castView(view, R.id.iv_wallpaper2, "field 'ivWallpaper2'", RoundSketchImageView.class);
        ivWallpaper2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWallpaperClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_wallpaper3, "field 'ivWallpaper3' and method 'onWallpaperClick'");
        target.ivWallpaper3 = Utils.castView(view, R.id.iv_wallpaper3, "field 'ivWallpaper3'", RoundSketchImageView.class);
        ivWallpaper3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWallpaperClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_wallpaper4, "field 'ivWallpaper4' and method 'onWallpaperClick'");
        target.ivWallpaper4 = Utils.castView(view, R.id.iv_wallpaper4, "field 'ivWallpaper4'", RoundSketchImageView.class);
        ivWallpaper4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWallpaperClick(v);
            }
        });
        // space and the guide image get no listener, so only their fields are set.
        target.space = Utils.findRequiredViewAsType(source, R.id.space, "field 'space'", Space.class);
        target.mGuideView = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'mGuideView'", ImageView.class);
        // The buttons have no bound field; the view is kept only so unbind can remove its
        // listener.
        view = Utils.findRequiredView(source, R.id.tv_set, "method 'onSetClick'");
        tvSetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSetClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancelClick'");
        tvCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WallpaperGuideActivity target = this.target;
        // A second unbind fails here instead of dereferencing the already-cleared view fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivWallpaper1 = null;
        target.ivWallpaper2 = null;
        target.ivWallpaper3 = null;
        target.ivWallpaper4 = null;
        target.space = null;
        target.mGuideView = null;

        // Removing the listeners drops their reference to the activity, so these views no longer
        // call its handlers after unbinding.
        ivWallpaper1View.setOnClickListener(null);
        ivWallpaper1View = null;
        ivWallpaper2View.setOnClickListener(null);
        ivWallpaper2View = null;
        ivWallpaper3View.setOnClickListener(null);
        ivWallpaper3View = null;
        ivWallpaper4View.setOnClickListener(null);
        ivWallpaper4View = null;
        tvSetView.setOnClickListener(null);
        tvSetView = null;
        tvCancelView.setOnClickListener(null);
        tvCancelView = null;
    }
}

/*
 * Looks up the result dialog's title, description, result image, guide image and yes button in an
 * inflated view and stores them in the dialog's fields. It routes taps on the yes and no buttons,
 * through debounced listeners, to the dialog's onYesClick and onNoClick. The constructor must run
 * on the UI thread before the dialog touches those fields, and unbind clears everything and may be
 * called only once.
 */
package com.ixrotec.scanning.mvp.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class WatchResultDialog_ViewBinding implements Unbinder {
  /**
   * Held until unbind; setting it to null is what marks the bindings as cleared, so a second
   * unbind throws.
   */
  private WatchResultDialog target;

  /**
   * Kept only so unbind can detach the yes button's click listener; btnNoView serves the same role
   * for the no button.
   */
  private View btnYesView;

  private View btnNoView;

  @UiThread
  public WatchResultDialog_ViewBinding(WatchResultDialog target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    // A single lookup of btn_yes serves as both the mTvYes field, cast to TextView, and the click
    // target; the description names both so a missing view reports each use.
    view = Utils.findRequiredView(source, R.id.btn_yes, "field 'mTvYes' and method 'onYesClick'");
    target.mTvYes = Utils.castView(view, R.id.btn_yes, "field 'mTvYes'", TextView.class);
    btnYesView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onYesClick();
      }
    });
    target.mIvResult = Utils.findRequiredViewAsType(source, R.id.iv_result, "field 'mIvResult'", ImageView.class);
    target.mGuideView = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'mGuideView'", ImageView.class);
    // btn_no has no field in the dialog and is bound only as a click target.
    view = Utils.findRequiredView(source, R.id.btn_no, "method 'onNoClick'");
    btnNoView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onNoClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WatchResultDialog target = this.target;
    // Guards against double unbind, since the view fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvDesc = null;
    target.mTvYes = null;
    target.mIvResult = null;
    target.mGuideView = null;

    // Removing the listeners drops the anonymous classes' reference to the dialog, so the views no
    // longer keep it reachable.
    btnYesView.setOnClickListener(null);
    btnYesView = null;
    btnNoView.setOnClickListener(null);
    btnNoView = null;
  }
}

/*
 * Fills VideoAdConfirmDialog's four text views from the inflated layout. Taps on the yes and no
 * buttons go through DebouncedClickListener wrappers to onYesClick and onNoClick. unbind reverses
 * all of this: it nulls the dialog's view fields and removes both click listeners, and a second
 * call throws.
 */
package com.ixrotec.scanning.mvp.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class VideoAdConfirmDialog_ViewBinding implements Unbinder {
  private VideoAdConfirmDialog target;

  private View yesView;

  private View noView;

  @UiThread
  public VideoAdConfirmDialog_ViewBinding(final VideoAdConfirmDialog target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    // The yes button is both a bound field and a click target. It is found once as a View, cast to
    // TextView for the field and kept in yesView for unbind. castView fails if the view is not a
    // TextView.
    view = Utils.findRequiredView(source, R.id.btn_yes, "field 'mTvYes' and method 'onYesClick'");
    target.mTvYes = Utils.castView(view, R.id.btn_yes, "field 'mTvYes'", TextView.class);
    yesView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onYesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_no, "field 'mTvNo' and method 'onNoClick'");
    target.mTvNo = Utils.castView(view, R.id.btn_no, "field 'mTvNo'", TextView.class);
    noView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onNoClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoAdConfirmDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, mTvYes is null, which is the value the dialog's pulse listener checks before it
    // restarts the animation.
    target.mTvTitle = null;
    target.mTvDesc = null;
    target.mTvYes = null;
    target.mTvNo = null;

    // The listeners are removed from the saved views, because the target's fields have already
    // been cleared above.
    yesView.setOnClickListener(null);
    yesView = null;
    noView.setOnClickListener(null);
    noView = null;
  }
}

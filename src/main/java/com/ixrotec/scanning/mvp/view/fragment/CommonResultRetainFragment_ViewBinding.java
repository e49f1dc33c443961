/*
 * Looks up the retain dialog's result image and content container in an inflated view and stores
 * them in the fragment's fields. It sends taps on the open and close views, through debounced
 * listeners, to the fragment's single onBtnClick, which switches on the view id. The constructor
 * must run on the UI thread, and unbind clears the fields and listeners exactly once.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class CommonResultRetainFragment_ViewBinding implements Unbinder {
  private CommonResultRetainFragment target;

  /**
   * Kept so unbind can detach the open view's listener; ivCloseView serves the close view.
   */
  private View tvOpenView;

  private View ivCloseView;

  @UiThread
  public CommonResultRetainFragment_ViewBinding(CommonResultRetainFragment target, View source) {
    this.target = target;

    View view;
    target.ivMaskOff = Utils.findRequiredViewAsType(source, R.id.iv_mask_off, "field 'ivMaskOff'", ImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ConstraintLayout.class);
    // Unlike the guide dialog binding, tv_open has no field here and is bound only as a click
    // target.
    view = Utils.findRequiredView(source, R.id.tv_open, "method 'onBtnClick'");
    tvOpenView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onBtnClick'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onBtnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonResultRetainFragment target = this.target;
    // target being null means unbind already ran, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMaskOff = null;
    target.container = null;

    // Clearing the listeners drops their hold on the fragment, which the nulled fields alone would
    // not do.
    tvOpenView.setOnClickListener(null);
    tvOpenView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}

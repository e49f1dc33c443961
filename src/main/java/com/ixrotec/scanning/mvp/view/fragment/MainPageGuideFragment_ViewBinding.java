/*
 * Binds views from the inflated guide layout into the fragment's fields and routes taps on the
 * open and close views to onBtnClick through DebouncedClickListener. unbind reverses this: it
 * clears the fields and removes both listeners, and it may run only once.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class MainPageGuideFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private MainPageGuideFragment target;

  /**
   * Kept only so unbind can remove the listener it set.
   */
  private View tvOpenView;

  private View closeView;

  @UiThread
  public MainPageGuideFragment_ViewBinding(final MainPageGuideFragment target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call fails at bind time if the layout lacks the id or the view
    // has another type, so a layout change shows up at once.
    target.ivMaskOff = Utils.findRequiredViewAsType(source, R.id.iv_mask_off, "field 'ivMaskOff'", ImageView.class);
    target.ivMaskOn = Utils.findRequiredViewAsType(source, R.id.iv_mask_on, "field 'ivMaskOn'", ImageView.class);
    View view;
    // tv_open is both a field and a click target, so it is found once, cast for the field and
    // given the listener.
    view = Utils.findRequiredView(source, R.id.tv_open, "field 'tvOpen' and method 'onBtnClick'");
    target.tvOpen = Utils.castView(view, R.id.tv_open, "field 'tvOpen'", TextView.class);
    tvOpenView = view;
    // Taps pass through DebouncedClickListener before reaching onBtnClick, which then tells the
    // two buttons apart by view id.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onBtnClick(v);
      }
    });
    target.mGuideView = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'mGuideView'", ImageView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.tvGuideDes = Utils.findRequiredViewAsType(source, R.id.tv_guide_des, "field 'tvGuideDes'", TextView.class);
    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    // iv_close has no field in the fragment; it is looked up only to attach the click listener.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onBtnClick'");
    closeView = view;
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
    MainPageGuideFragment target = this.target;
    // A second unbind throws instead of failing silently on the null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from holding views after its view is destroyed.
    target.ivMaskOff = null;
    target.ivMaskOn = null;
    target.tvOpen = null;
    target.mGuideView = null;
    target.tvHint = null;
    target.tvGuideDes = null;
    target.mIvBg = null;
    target.iv = null;

    // Removing the listeners stops the views from keeping a reference to the fragment through the
    // anonymous classes.
    tvOpenView.setOnClickListener(null);
    tvOpenView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}

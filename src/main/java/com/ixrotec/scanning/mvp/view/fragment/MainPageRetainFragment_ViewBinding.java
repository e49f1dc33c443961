/*
 * Binds MainPageRetainFragment's views and clicks. The constructor looks up each required view in
 * the source layout, assigns it to the fragment's field and routes clicks on tv_open, tv_quit and
 * iv_close to onBtnClick through DebouncedClickListener. unbind can run once: it clears those
 * fields and listeners.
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

public class MainPageRetainFragment_ViewBinding implements Unbinder {
  private MainPageRetainFragment target;

  /**
   * Views that carry listeners are kept here so unbind can remove the listeners later.
   */
  private View tvOpenView;

  private View tvQuitView;

  private View closeView;

  @UiThread
  public MainPageRetainFragment_ViewBinding(final MainPageRetainFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // description string names the field in that error.
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.ivMaskOff = Utils.findRequiredViewAsType(source, R.id.iv_mask_off, "field 'ivMaskOff'", ImageView.class);
    target.ivMaskOn = Utils.findRequiredViewAsType(source, R.id.iv_mask_on, "field 'ivMaskOn'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_open, "field 'tvOpen' and method 'onBtnClick'");
    target.tvOpen = Utils.castView(view, R.id.tv_open, "field 'tvOpen'", TextView.class);
    tvOpenView = view;
    // All three click targets call the same onBtnClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onBtnClick(v);
      }
    });
    target.mGuideView = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'mGuideView'", ImageView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_quit, "field 'tvQuit' and method 'onBtnClick'");
    target.tvQuit = Utils.castView(view, R.id.tv_quit, "field 'tvQuit'", TextView.class);
    tvQuitView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onBtnClick(v);
      }
    });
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
    MainPageRetainFragment target = this.target;
    // target is nulled right after this check, so a second call to unbind throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBg = null;
    target.ivMaskOff = null;
    target.ivMaskOn = null;
    target.tvOpen = null;
    target.mGuideView = null;
    target.tvHint = null;
    target.tvQuit = null;

    // Removing the listeners drops the anonymous classes that hold a reference to target.
    tvOpenView.setOnClickListener(null);
    tvOpenView = null;
    tvQuitView.setOnClickListener(null);
    tvQuitView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}

/*
 * Connects FilterResultRetainFragment to its layout. It looks up the hint text view and sends
 * clicks on the back and continue views to onBtnClick through DebouncedClickListener. The two
 * clickable views are kept as fields, so unbind can remove their listeners and drop the fragment's
 * references.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class FilterResultRetainFragment_ViewBinding implements Unbinder {
  private FilterResultRetainFragment target;

  private View backView;

  private View continueView;

  @UiThread
  public FilterResultRetainFragment_ViewBinding(final FilterResultRetainFragment target,
      View source) {
    this.target = target;

    View view;
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onBtnClick'");
    backView = view;
    // Both views share onBtnClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_continue, "method 'onBtnClick'");
    continueView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onBtnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterResultRetainFragment target = this.target;
    // The target is set to null on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHint = null;

    // Removing the listeners stops the anonymous listeners from holding the fragment after unbind.
    backView.setOnClickListener(null);
    backView = null;
    continueView.setOnClickListener(null);
    continueView = null;
  }
}

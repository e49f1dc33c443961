/*
 * Attaches debounced click listeners so the unlock dialog's cancel view calls onCloseClick and its
 * sure view calls onSureClick. It keeps both views so unbind can detach them, and unbind throws if
 * it is called a second time.
 */
package com.ixrotec.scanning.mvp.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class UnlockFunDialog_ViewBinding implements Unbinder {
  private UnlockFunDialog target;

  private View cancelView;

  private View sureView;

  @UiThread
  public UnlockFunDialog_ViewBinding(final UnlockFunDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if tv_cancel is absent from the inflated layout.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCloseClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onSureClick'");
    sureView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onSureClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling target first marks the binding as used up, so a repeated call fails at the check
    // above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}

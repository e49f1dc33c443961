/*
 * Connects UnlockFunTextDialog's cancel and sure views to its onCloseClick and onSureClick methods
 * through DebouncedClickListener wrappers, and unbind undoes this. It keeps both views only so
 * that unbind can remove their listeners. It sets none of the dialog's fields, because the dialog
 * looks up its views itself in setupViews.
 */
package com.ixrotec.scanning.mvp.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class UnlockFunTextDialog_ViewBinding implements Unbinder {
  private UnlockFunTextDialog target;

  private View cancelView;

  private View sureView;

  @UiThread
  public UnlockFunTextDialog_ViewBinding(final UnlockFunTextDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the described method if tv_cancel is missing
    // from the layout.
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
    // target marks the bindings as live, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}

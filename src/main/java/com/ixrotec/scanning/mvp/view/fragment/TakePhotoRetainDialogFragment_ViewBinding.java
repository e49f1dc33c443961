/*
 * Attaches a DebouncedClickListener to the retain dialog's back and continue views, both
 * forwarding the tapped view to onBtnClick, and detaches them on unbind.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class TakePhotoRetainDialogFragment_ViewBinding implements Unbinder {
  private TakePhotoRetainDialogFragment target;

  private View backView;

  private View continueView;

  @UiThread
  public TakePhotoRetainDialogFragment_ViewBinding(TakePhotoRetainDialogFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onBtnClick'");
    // Kept so unbind can remove this listener later.
    backView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        // The same handler serves both views; onBtnClick tells them apart by the view's id.
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_continue, "method 'onBtnClick'");
    continueView = view;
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
    // Throws if unbind has already run, since target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
    continueView.setOnClickListener(null);
    continueView = null;
  }
}

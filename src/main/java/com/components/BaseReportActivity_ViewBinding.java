/*
 * Connects the back button of a BaseReportActivity to its onBackClick through a debouncing click
 * listener, and removes that listener again in unbind.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BaseReportActivity_ViewBinding implements Unbinder {
  private BaseReportActivity target;

  private View view2131296353;

  @UiThread
  public BaseReportActivity_ViewBinding(BaseReportActivity target) {
    // Uses the window's decor view as the root for looking up the button.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseReportActivity_ViewBinding(final BaseReportActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if R.id.btn_back is missing; the string names the target method in
    // that message.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackClick'");
    view2131296353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws. Clearing the listener stops the button from keeping the activity
    // reachable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296353.setOnClickListener(null);
    view2131296353 = null;
  }
}

/*
 * Binds the activity's title TextView, found by the txt_title id in the given root or, by default,
 * the window's decor view, and clears that reference on unbind; construction must happen on the UI
 * thread.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;

import butterknife.internal.Utils;

public class FutureBabyActivity_ViewBinding implements Unbinder {
  private FutureBabyActivity target;

  @UiThread
  public FutureBabyActivity_ViewBinding(FutureBabyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FutureBabyActivity_ViewBinding(FutureBabyActivity target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FutureBabyActivity target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
  }
}

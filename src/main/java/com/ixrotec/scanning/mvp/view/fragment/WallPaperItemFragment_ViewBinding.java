/*
 * Butter Knife binding that fills WallPaperItemFragment.rvReview from rv_review when constructed
 * and sets it back to null on unbind.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.components.CallRecyclerView;
import com.ixrotec.scanning.R;

import butterknife.internal.Utils;

public class WallPaperItemFragment_ViewBinding implements Unbinder {
  private WallPaperItemFragment target;

  @UiThread
  public WallPaperItemFragment_ViewBinding(WallPaperItemFragment target, View source) {
    this.target = target;

    target.rvReview = Utils.findRequiredViewAsType(source, R.id.rv_review, "field 'rvReview'", CallRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WallPaperItemFragment target = this.target;
    // The target reference acts as the bound flag, so a second unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvReview = null;
  }
}

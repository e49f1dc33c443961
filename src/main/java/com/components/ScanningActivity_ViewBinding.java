/*
 * Binds ScanningActivity's views from a root view into its fields and routes back-button clicks to
 * onBackClick through a DebouncedClickListener, following ButterKnife's Unbinder contract. The
 * one-argument constructor uses the window's decor view as that root. unbind clears every bound
 * field and removes the back-button listener, and it may run only once, because a second call
 * finds target already null and throws.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class ScanningActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value marks bindings that were already cleared.
   */
  private ScanningActivity target;

  /**
   * Kept only so unbind can remove the click listener it installs.
   */
  private View viewBtnBack;

  @UiThread
  public ScanningActivity_ViewBinding(ScanningActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanningActivity_ViewBinding(final ScanningActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the quoted field name appears
    // in that error.
    target.mRingOuter = Utils.findRequiredView(source, R.id.iv_ring_outer, "field 'mRingOuter'");
    target.mRingInner = Utils.findRequiredView(source, R.id.iv_ring_inner, "field 'mRingInner'");
    // The typed lookup also casts the found view to FaceScanAnimView, so a layout with a different
    // view type under this id fails here.
    target.mScanAnimView = Utils.findRequiredViewAsType(source, R.id.view_face_scan_you, "field 'mScanAnimView'", FaceScanAnimView.class);
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
    target.mDotAnimationTextView = Utils.findRequiredViewAsType(source, R.id.title_dot, "field 'mDotAnimationTextView'", DotAnimationTextView.class);
    target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressbar'", ProgressBar.class);
    target.mTvUserTxt = Utils.findRequiredViewAsType(source, R.id.tv_user_txt, "field 'mTvUserTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackClick'");
    viewBtnBack = view;
    // Clicks reach onBackClick only through onDebouncedClick, not through a plain onClick
    // override.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View clickedView) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanningActivity target = this.target;
    // Guards against a double unbind, which would otherwise null fields a second time and
    // dereference a cleared viewBtnBack.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRingOuter = null;
    target.mRingInner = null;
    target.mScanAnimView = null;
    target.mTvProgress = null;
    target.mDotAnimationTextView = null;
    target.mProgressbar = null;
    target.mTvUserTxt = null;

    // Removing the listener drops the anonymous listener's reference to target.
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}

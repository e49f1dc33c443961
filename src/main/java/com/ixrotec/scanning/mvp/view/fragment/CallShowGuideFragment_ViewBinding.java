/*
 * Looks up the guide dialog's video player, open text, guide image, hint and description in an
 * inflated view and stores them in the fragment's fields. It sends taps on the open and close
 * views, through debounced listeners, to the fragment's single onBtnClick, which tells them apart
 * by view id. The constructor must run on the UI thread, and unbind clears the fields and
 * listeners exactly once.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.components.TextureVideoPlayer;
import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class CallShowGuideFragment_ViewBinding implements Unbinder {
  private CallShowGuideFragment target;

  /**
   * Kept so unbind can detach the open view's listener; ivCloseView does the same for close.
   */
  private View tvOpenView;

  private View ivCloseView;

  @UiThread
  public CallShowGuideFragment_ViewBinding(CallShowGuideFragment target, View source) {
    this.target = target;

    View view;
    target.mTextureVideoPlayer = Utils.findRequiredViewAsType(source, R.id.round_video, "field 'mTextureVideoPlayer'", TextureVideoPlayer.class);
    // One lookup of tv_open serves as both the tvOpen field, cast to TextView, and a click target;
    // a missing view makes the lookup fail with this description.
    view = Utils.findRequiredView(source, R.id.tv_open, "field 'tvOpen' and method 'onBtnClick'");
    target.tvOpen = Utils.castView(view, R.id.tv_open, "field 'tvOpen'", TextView.class);
    tvOpenView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onBtnClick(v);
      }
    });
    target.mGuideView = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'mGuideView'", ImageView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_guide_des, "field 'tvDesc'", TextView.class);
    // iv_close has no field in the fragment and is bound only for clicks, which also go to
    // onBtnClick with the view passed through.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onBtnClick'");
    ivCloseView = view;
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
    CallShowGuideFragment target = this.target;
    // A second unbind throws here, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextureVideoPlayer = null;
    target.tvOpen = null;
    target.mGuideView = null;
    target.tvHint = null;
    target.tvDesc = null;

    // Detaching the listeners drops their reference to the fragment along with the cleared fields.
    tvOpenView.setOnClickListener(null);
    tvOpenView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}

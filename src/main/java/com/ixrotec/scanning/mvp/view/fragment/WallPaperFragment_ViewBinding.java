/*
 * Wires the wallpaper screen's views into a WallPaperFragment and clears them again. The
 * constructor looks up the tab list, the wallpaper grid and the hint image. It also attaches click
 * listeners to the "more" area, which expands the tabs, and to the back button, which closes the
 * activity. unbind nulls the fragment's view fields and detaches both listeners. It throws if
 * called a second time.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.components.CallRecyclerView;
import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class WallPaperFragment_ViewBinding implements Unbinder {
  private WallPaperFragment target;

  /**
   * Kept only so unbind can remove the listeners; the back view has no field on the fragment, just
   * the click method.
   */
  private View moreView;

  private View backView;

  @UiThread
  public WallPaperFragment_ViewBinding(final WallPaperFragment target, View source) {
    this.target = target;

    View view;
    target.rvTab = Utils.findRequiredViewAsType(source, R.id.rv_tab, "field 'rvTab'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rl_more, "field 'rlMore' and method 'onMoreTabClick'");
    target.rlMore = Utils.castView(view, R.id.rl_more, "field 'rlMore'", RelativeLayout.class);
    moreView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onMoreTabClick();
      }
    });
    target.rvReview = Utils.findRequiredViewAsType(source, R.id.rv_review, "field 'rvReview'", CallRecyclerView.class);
    target.mGuideView = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'mGuideView'", ImageView.class);
    // Bound only for its click, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onIvTitleClick'");
    backView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onIvTitleClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WallPaperFragment target = this.target;
    // target is nulled on the first unbind, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTab = null;
    target.rlMore = null;
    target.rvReview = null;
    target.mGuideView = null;

    // Detaching the listeners drops the anonymous classes that capture the fragment, so the views
    // no longer reach it.
    moreView.setOnClickListener(null);
    moreView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}

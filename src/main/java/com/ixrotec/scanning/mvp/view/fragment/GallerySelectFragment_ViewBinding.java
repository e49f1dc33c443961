/*
 * Connects GallerySelectFragment's recycler view, loading view and empty view to its layout
 * through required lookups. unbind clears all three fields and drops the target. Because the
 * fields are cleared, later callers of those views must check for null, as setLoadingVisible does.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;

import butterknife.internal.Utils;

public class GallerySelectFragment_ViewBinding implements Unbinder {
  private GallerySelectFragment target;

  @UiThread
  public GallerySelectFragment_ViewBinding(GallerySelectFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.loading_layout, "field 'mLoadingView'");
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_layout, "field 'mEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GallerySelectFragment target = this.target;
    // The target is set to null on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLoadingView = null;
    target.mEmptyView = null;
  }
}

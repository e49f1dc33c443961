/*
 * Butter Knife binding that fills WallpaperFavoriteFragment's rvFavourite and mEmptyView when
 * constructed. empty_layout is looked up as a plain View, so any view type is accepted, while
 * rv_favourite must be a RecyclerView. unbind sets both back to null and can run only once.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;

import butterknife.internal.Utils;

public class WallpaperFavoriteFragment_ViewBinding implements Unbinder {
  private WallpaperFavoriteFragment target;

  @UiThread
  public WallpaperFavoriteFragment_ViewBinding(WallpaperFavoriteFragment target, View source) {
    this.target = target;

    target.rvFavourite = Utils.findRequiredViewAsType(source, R.id.rv_favourite, "field 'rvFavourite'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_layout, "field 'mEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WallpaperFavoriteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target marks the binding as released, so a second unbind throws.
    this.target = null;

    target.rvFavourite = null;
    target.mEmptyView = null;
  }
}

/*
 * Connects MainFragment's annotated fields and click methods to the views in a given layout root
 * and disconnects them again. The constructor looks up each required view, writes it into the
 * fragment and keeps the two clickable views so their listeners can be removed; unbind clears all
 * of it once.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Space;

import butterknife.Unbinder;

import com.components.MyTabLayout;
import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  private View tvAllWallpaperView;

  private View settingView;

  /**
   * Each required lookup fails at once if an id is missing from the layout or has the wrong type.
   */
  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", MyTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.space2 = Utils.findRequiredViewAsType(source, R.id.space2, "field 'space2'", Space.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mWallpaperViewTop = Utils.findRequiredView(source, R.id.ll_wallpaper, "field 'mWallpaperViewTop'");
    View view;
    view = Utils.findRequiredView(source, R.id.tv_all_wallpaper, "field 'tvAllWallpaper' and method 'onMoreWallpaperClick'");
    target.tvAllWallpaper = view;
    tvAllWallpaperView = view;
    // Clicks go through DebouncedClickListener before calling the fragment's handler.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View clicked) {
        target.onMoreWallpaperClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_setting, "method 'onSettingClick'");
    settingView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View clicked) {
        target.onSettingClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // A second unbind is rejected, since target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.space2 = null;
    target.mAppBarLayout = null;
    target.mWallpaperViewTop = null;
    target.tvAllWallpaper = null;

    // Removing the listeners drops the views' references to the fragment through the click
    // handlers.
    tvAllWallpaperView.setOnClickListener(null);
    tvAllWallpaperView = null;
    settingView.setOnClickListener(null);
    settingView = null;
  }
}

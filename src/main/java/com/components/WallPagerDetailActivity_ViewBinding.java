/*
 * Binds the views of WallPagerDetailActivity in the Butterknife style. The constructor finds
 * required views by id under the source view, which by default is the window's decor view. It
 * stores them in the activity's fields and routes share, like and back clicks through
 * DebouncedClickListener to the activity's handler methods. The three clicked views are kept so
 * unbind can detach their listeners later. unbind may run only once: it clears the activity's
 * fields and listeners so the binding keeps no references after teardown.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class WallPagerDetailActivity_ViewBinding implements Unbinder {
  private WallPagerDetailActivity target;

  private View shareView;
  private View likeView;
  private View backView;

  @UiThread
  public WallPagerDetailActivity_ViewBinding(WallPagerDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WallPagerDetailActivity_ViewBinding(final WallPagerDetailActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    View view;
    // The description names both the field and the method, so the library's missing-view error
    // says what needed the view.
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onShareClick'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View clicked) {
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_like, "field 'ivLike' and method 'onLikeClick'");
    target.ivLike = Utils.castView(view, R.id.iv_like, "field 'ivLike'", ImageView.class);
    likeView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View clicked) {
        target.onLikeClick();
      }
    });
    target.ivLikeBottom = Utils.findRequiredViewAsType(source, R.id.iv_like_bottom, "field 'ivLikeBottom'", ImageView.class);
    target.tvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tvLike'", TextView.class);
    target.ivDownload = Utils.findRequiredViewAsType(source, R.id.iv_download, "field 'ivDownload'", ImageView.class);
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tvDownload'", TextView.class);
    target.setWallPaper = Utils.findRequiredViewAsType(source, R.id.set_wallpaper, "field 'setWallPaper'", TextView.class);
    // iv_back is bound only for its click handler, so no activity field receives it and only
    // backView holds the reference.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View clicked) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WallPagerDetailActivity target = this.target;
    // A second unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.ivShare = null;
    target.ivLike = null;
    target.ivLikeBottom = null;
    target.tvLike = null;
    target.ivDownload = null;
    target.tvDownload = null;
    target.setWallPaper = null;

    // Each anonymous listener captures the activity, which would otherwise stay reachable through
    // these views, so the listeners are removed here.
    shareView.setOnClickListener(null);
    shareView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}

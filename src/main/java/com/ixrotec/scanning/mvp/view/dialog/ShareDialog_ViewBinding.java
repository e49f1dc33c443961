/*
 * Connects the share dialog's five clickable views to its handlers. The constructor looks up each
 * required view by id in source, keeps a reference to it and attaches a DebouncedClickListener
 * that forwards to the matching ShareDialog method. The icon and label of each row share one
 * handler. unbind undoes this and can be called only once.
 */
package com.ixrotec.scanning.mvp.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class ShareDialog_ViewBinding implements Unbinder {
  private ShareDialog target;

  /**
   * These view references are held only so unbind can detach their listeners; icon and text are
   * stored separately because each gets its own listener.
   */
  private View wechatSessionIcon;

  private View wechatSessionText;

  private View wechatTimelineIcon;

  private View wechatTimelineText;

  private View cancelButton;

  @UiThread
  public ShareDialog_ViewBinding(final ShareDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, so the layout must contain all five views,
    // even though the dialog later hides the timeline pair.
    view = Utils.findRequiredView(source, R.id.iv_wechat_session, "method 'onWechatSessionClick'");
    wechatSessionIcon = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onWechatSessionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wechat_session, "method 'onWechatSessionClick'");
    wechatSessionText = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onWechatSessionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wechat_timeline, "method 'onWechatTimelineClick'");
    wechatTimelineIcon = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onWechatTimelineClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wechat_timeline, "method 'onWechatTimelineClick'");
    wechatTimelineText = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onWechatTimelineClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
    cancelButton = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target marks the bindings as already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners and nulling the fields leaves the views with no reference back to the
    // dialog.
    wechatSessionIcon.setOnClickListener(null);
    wechatSessionIcon = null;
    wechatSessionText.setOnClickListener(null);
    wechatSessionText = null;
    wechatTimelineIcon.setOnClickListener(null);
    wechatTimelineIcon = null;
    wechatTimelineText.setOnClickListener(null);
    wechatTimelineText = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}

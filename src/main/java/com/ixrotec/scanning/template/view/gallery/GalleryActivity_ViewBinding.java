/*
 * Connects ten views of GalleryActivity to its click handlers through debounced listeners, and
 * keeps each view so unbind can detach them. Binding by activity alone uses the window's decor
 * view as the search root. Each lookup must find its view or construction fails. unbind releases
 * the target and every listener, and may run only once per binding.
 */
package com.ixrotec.scanning.template.view.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class GalleryActivity_ViewBinding implements Unbinder {
  private GalleryActivity target;

  private View numLayoutView;

  private View backView;

  private View cancelView;

  private View shareView;

  private View deleteView;

  private View myAlbumView;

  private View photoBtView;

  private View otherAlbumView;

  private View selectNextView;

  private View selectDeleteAllView;

  @UiThread
  public GalleryActivity_ViewBinding(GalleryActivity target) {
    // The decor view holds the whole window, so every id below is searched across the activity's
    // full layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GalleryActivity_ViewBinding(final GalleryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing; the description names the handler in that
    // error message.
    view = Utils.findRequiredView(source, R.id.num_layout, "method 'onNumLayoutClicked'");
    numLayoutView = view;
    // The handler is called from onDebouncedClick, so which taps reach the activity is decided by
    // DebouncedClickListener.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onNumLayoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackBtnClicked'");
    backView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onBackBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancelBtnClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onCancelBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'onShareBtnClicked'");
    shareView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onShareBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "method 'onDeleteBtnClicked'");
    deleteView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onDeleteBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_album, "method 'onAlbumBtnClicked'");
    myAlbumView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onAlbumBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_bt, "method 'onPhotoBtnClicked'");
    photoBtView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onPhotoBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.other_album, "method 'onOtherAlbumBtnClicked'");
    otherAlbumView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onOtherAlbumBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_next, "method 'onSelectNextBtnClicked'");
    selectNextView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onSelectNextBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_delete_all, "method 'onSelectDeleteAllBtnClick'");
    selectDeleteAllView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onSelectDeleteAllBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener drops its reference to the activity before the view field is cleared.
    numLayoutView.setOnClickListener(null);
    numLayoutView = null;
    backView.setOnClickListener(null);
    backView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    myAlbumView.setOnClickListener(null);
    myAlbumView = null;
    photoBtView.setOnClickListener(null);
    photoBtView = null;
    otherAlbumView.setOnClickListener(null);
    otherAlbumView = null;
    selectNextView.setOnClickListener(null);
    selectNextView = null;
    selectDeleteAllView.setOnClickListener(null);
    selectDeleteAllView = null;
  }
}

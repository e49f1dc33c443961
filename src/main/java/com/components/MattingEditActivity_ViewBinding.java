/*
 * Connects MattingEditActivity's view fields to views looked up by id and routes taps on back,
 * apply, save and share to its handlers through DebouncedClickListener. The constructor fills
 * every field and listener; unbind reverses both and may run only once.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class MattingEditActivity_ViewBinding implements Unbinder {
  private MattingEditActivity target;

  /**
   * These four fields keep the back, apply, save and share views so unbind can detach their
   * listeners after the activity's fields are cleared.
   */
  private View view2131296610;

  private View view2131296608;

  private View view2131297198;

  private View view2131297202;

  /**
   * Looks views up in the activity window's decor view, so the activity's layout must already be
   * set.
   */
  @UiThread
  public MattingEditActivity_ViewBinding(MattingEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MattingEditActivity_ViewBinding(final MattingEditActivity target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType throws, naming the field, when the id is absent or the view has
    // another class.
    target.mIvPreview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'mIvPreview'", ImageView.class);
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_models, "field 'mRecyclerView'", RecyclerView.class);
    target.mElementContainerView = Utils.findRequiredViewAsType(source, R.id.container_view, "field 'mElementContainerView'", RuleLineElementContainerView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mContentLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    view2131296610 = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_apply, "method 'onApplyClick'");
    view2131296608 = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        // onApplyClick is the only handler given the clicked view, which it hides.
        target.onApplyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onSaveClick'");
    view2131297198 = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'onShareClick'");
    view2131297202 = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onShareClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MattingEditActivity target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvPreview = null;
    target.mIvCover = null;
    target.mRecyclerView = null;
    target.mElementContainerView = null;
    target.mLoadingView = null;
    target.mContentLayout = null;

    // Listener removal uses the views saved in the constructor, since the activity's fields were
    // already cleared above.
    view2131296610.setOnClickListener(null);
    view2131296610 = null;
    view2131296608.setOnClickListener(null);
    view2131296608 = null;
    view2131297198.setOnClickListener(null);
    view2131297198 = null;
    view2131297202.setOnClickListener(null);
    view2131297202 = null;
  }
}

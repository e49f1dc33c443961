/*
 * Wires the report activity's views and click handlers on top of the base binding. The base
 * class's fields are bound first, then this activity's views are looked up by id in the source
 * view. The save, share, boy and girl controls get debounced click listeners that call the
 * matching activity methods. Each clickable view is kept in a field so unbind can detach its
 * listener before the base unbind runs.
 */
package com.components;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class FutureBabyReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  private FutureBabyReportActivity target;

  private View saveView;

  private View shareView;

  private View boyContainerView;

  private View girlContainerView;

  @UiThread
  public FutureBabyReportActivity_ViewBinding(FutureBabyReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FutureBabyReportActivity_ViewBinding(FutureBabyReportActivity target, View source) {
    // super runs first so the inherited fields are bound before this class's own; a missing
    // required view makes its lookup throw.
    super(target, source);

    this.target = target;

    View view;
    // babyImage and maskLayout are not bound here, because initViews takes them from an inflated
    // ViewStub.
    target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mContentView = Utils.findRequiredView(source, R.id.cl_content, "field 'mContentView'");
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_baby, "field 'mTvTitle'", TextView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.iv_loading, "field 'mLoadingView'");
    target.bgBoy = Utils.findRequiredView(source, R.id.view_bg_boy, "field 'bgBoy'");
    target.bgGirl = Utils.findRequiredView(source, R.id.view_bg_girl, "field 'bgGirl'");
    // One lookup serves both the field and the click handler: the view is cast to TextView for the
    // field and kept untyped for the listener.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onSaveClick'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View clickedView) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onShareClick'");
    target.tvShare = Utils.castView(view, R.id.tv_share, "field 'tvShare'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View clickedView) {
        target.onShareClick();
      }
    });
    // The two containers have no field in the activity; only their listeners are bound.
    view = Utils.findRequiredView(source, R.id.container_boy, "method 'onBoyClick'");
    boyContainerView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View clickedView) {
        target.onBoyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.container_girl, "method 'onGirlClick'");
    girlContainerView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View clickedView) {
        target.onGirlClick();
      }
    });
  }

  @Override
  public void unbind() {
    FutureBabyReportActivity target = this.target;
    // Unbinding twice throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mContentView = null;
    target.mTvTitle = null;
    target.mLoadingView = null;
    target.bgBoy = null;
    target.bgGirl = null;
    target.tvSave = null;
    target.tvShare = null;

    saveView.setOnClickListener(null);
    saveView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    boyContainerView.setOnClickListener(null);
    boyContainerView = null;
    girlContainerView.setOnClickListener(null);
    girlContainerView = null;

    // The base unbind runs last, after this class has released its own views and listeners.
    super.unbind();
  }
}

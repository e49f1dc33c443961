/*
 * Binds the views and click handlers of ExoticBlendReportActivity by id after the base bindings
 * are set up, and releases them in unbind. Taps on save and share go through
 * DebouncedClickListener to onSaveClick and onShareClick. The two clickable views are kept in
 * fields so unbind can detach their listeners.
 */
package com.components;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class ExoticBlendReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  private ExoticBlendReportActivity target;

  private View saveView;

  private View shareView;

  /**
   * Uses the activity's decor view as the root for every lookup.
   */
  @UiThread
  public ExoticBlendReportActivity_ViewBinding(ExoticBlendReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExoticBlendReportActivity_ViewBinding(ExoticBlendReportActivity target, View source) {
    // The base class binds its own fields first, before this class binds the fields below.
    super(target, source);

    this.target = target;

    // Each required lookup throws an exception naming the field when the id is missing from the
    // layout.
    target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
    target.mIvEffect = Utils.findRequiredViewAsType(source, R.id.effect_img, "field 'mIvEffect'", ImageView.class);
    target.mRvTemplate = Utils.findRequiredViewAsType(source, R.id.rv_template, "field 'mRvTemplate'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.iv_loading, "field 'mLoadingView'");
    target.mReportMaskLayout = Utils.findRequiredViewAsType(source, R.id.layout_mask, "field 'mReportMaskLayout'", ReportMaskLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.layout_tab, "field 'mTabLayout'", TabLayout.class);
    View view;
    // The save view is looked up once and serves both as mSaveBtn and as the click source kept in
    // saveView.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mSaveBtn' and method 'onSaveClick'");
    target.mSaveBtn = Utils.castView(view, R.id.tv_save, "field 'mSaveBtn'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'mShareBtn' and method 'onShareClick'");
    target.mShareBtn = Utils.castView(view, R.id.tv_share, "field 'mShareBtn'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    ExoticBlendReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.tvTitle = null;
    target.mIvEffect = null;
    target.mRvTemplate = null;
    target.mLoadingView = null;
    target.mReportMaskLayout = null;
    target.mTabLayout = null;
    target.mSaveBtn = null;
    target.mShareBtn = null;

    saveView.setOnClickListener(null);
    saveView = null;
    shareView.setOnClickListener(null);
    shareView = null;

    super.unbind();
  }
}

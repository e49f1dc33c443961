/*
 * Connects a ClothingReportActivity to its layout: after the base class binds its own fields, each
 * view is looked up by id in a source view and stored in a field on the activity. The save and
 * share buttons also get DebouncedClickListener instances whose onDebouncedClick calls the
 * activity's onSaveClick or onShareClick. unbind undoes this by nulling every field, detaching
 * both listeners and then calling the base class's unbind, and it may run only once per binding.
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

public class ClothingReportActivity_ViewBinding extends com.components.BaseReportActivity_ViewBinding {
  /**
   * Holds the bound activity until unbind; setting it to null is how a second unbind call is
   * detected.
   */
  private com.components.ClothingReportActivity target;

  /**
   * Kept so unbind can remove the share listener after the activity's field has been cleared.
   */
  private View shareView;

  private View saveView;

  @UiThread
  public ClothingReportActivity_ViewBinding(com.components.ClothingReportActivity target) {
    // With no explicit source, the window's decor view is the lookup root, so ids anywhere in the
    // activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClothingReportActivity_ViewBinding(final com.components.ClothingReportActivity target, View source) {
    // The base binding runs first, so its fields are set before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
    target.mIvEffect = Utils.findRequiredViewAsType(source, R.id.effect_img, "field 'mIvEffect'", ImageView.class);
    target.mRvTemplate = Utils.findRequiredViewAsType(source, R.id.rv_template, "field 'mRvTemplate'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.iv_loading, "field 'mLoadingView'");
    target.mReportMaskLayout = Utils.findRequiredViewAsType(source, R.id.layout_mask, "field 'mReportMaskLayout'", ReportMaskLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.layout_tab, "field 'mTabLayout'", TabLayout.class);
    // The message text is used only in the error that ButterKnife's Utils raises when the id is
    // missing from the layout.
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
    com.components.ClothingReportActivity target = this.target;
    // A second unbind fails here instead of dereferencing null fields.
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

    // Each anonymous listener captures target, so detaching it stops the button from keeping the
    // activity reachable.
    saveView.setOnClickListener(null);
    saveView = null;
    shareView.setOnClickListener(null);
    shareView = null;

    // The base class is unbound last, mirroring the constructor, where it was bound first.
    super.unbind();
  }
}

/*
 * Connects a HairStyleReportActivity to its views. The constructor finds each required view in the
 * source tree, stores it in the activity's fields, and attaches debounced click handlers to the
 * save and share buttons that call onSaveClick and onShareClick. The parent binding runs first, so
 * the base report fields are set before these ones. unbind undoes this work once: it clears the
 * fields and listeners, then hands off to the parent.
 */
package com.components;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrotec.scanning.R;

import butterknife.internal.Utils;
import defaultpackage.DebouncedClickListener;

public class HairStyleReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  /**
   * Held only until unbind; a null value afterwards marks the binding as cleared.
   */
  private HairStyleReportActivity target;

  /**
   * Kept so that unbind can detach the click listener from the same view it was set on.
   */
  private View saveClickView;
  private View shareClickView;

  @UiThread
  public HairStyleReportActivity_ViewBinding(HairStyleReportActivity target) {
    // Uses the window's decor view as the lookup root, so ids are searched across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HairStyleReportActivity_ViewBinding(final HairStyleReportActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTrashElementContainerView = Utils.findRequiredViewAsType(source, R.id.element_container_view, "field 'mTrashElementContainerView'", TrashElementContainerView.class);
    target.mIvUser = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'mIvUser'", ImageView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_template, "field 'mRv'", RecyclerView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.layout_tab, "field 'mTabLayout'", TabLayout.class);
    // This id comes from the base module's R class, not the app's, and the view is looked up
    // untyped as a plain View.
    target.mLoadingView = Utils.findRequiredView(source, com.ixrotec.base.R.id.loading_animation_view, "field 'mLoadingView'");
    target.mReportMaskLayout = Utils.findRequiredViewAsType(source, R.id.layout_mask, "field 'mReportMaskLayout'", ReportMaskLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", LockScrollView.class);
    View view;
    // The quoted description appears in the error thrown if the view is missing; the found view is
    // both stored as a field and given a click handler.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mSaveBtn' and method 'onSaveClick'");
    target.mSaveBtn = Utils.castView(view, R.id.tv_save, "field 'mSaveBtn'", TextView.class);
    saveClickView = view;
    // The anonymous listener captures target, so unbind must remove it to stop clicks from
    // reaching a released activity.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'mShareBtn' and method 'onShareClick'");
    target.mShareBtn = Utils.castView(view, R.id.tv_share, "field 'mShareBtn'", TextView.class);
    shareClickView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    HairStyleReportActivity target = this.target;
    // A second unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTrashElementContainerView = null;
    target.mIvUser = null;
    target.mRv = null;
    target.mTabLayout = null;
    target.mLoadingView = null;
    target.mReportMaskLayout = null;
    target.mScrollView = null;
    target.mSaveBtn = null;
    target.mShareBtn = null;

    saveClickView.setOnClickListener(null);
    saveClickView = null;
    shareClickView.setOnClickListener(null);
    shareClickView = null;

    // Parent cleanup runs last, after this class has released its own fields and listeners.
    super.unbind();
  }
}

/*
 * Connects RejuvenationReportActivity's view fields to views found under a given root, and routes
 * taps on save and share through debounced listeners to onSaveClick and onShareClick. The base
 * class binding runs first. unbind clears this class's fields and listeners before the base
 * class's, and it can run only once.
 */
package com.components;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class RejuvenationReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  private RejuvenationReportActivity target;

  private View saveButton;

  private View shareButton;

  @UiThread
  public RejuvenationReportActivity_ViewBinding(RejuvenationReportActivity target) {
    // With no root given, the activity's window decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RejuvenationReportActivity_ViewBinding(final RejuvenationReportActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup is required: a missing view or a wrong type throws, and the message names the
    // field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
    target.mIvEffect = Utils.findRequiredViewAsType(source, R.id.effect_img, "field 'mIvEffect'", ImageView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.iv_loading, "field 'mLoadingView'");
    target.mReportMaskLayout = Utils.findRequiredViewAsType(source, R.id.layout_mask, "field 'mReportMaskLayout'", ReportMaskLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mSaveBtn' and method 'onSaveClick'");
    target.mSaveBtn = Utils.castView(view, R.id.tv_save, "field 'mSaveBtn'", TextView.class);
    // The raw button views are kept so unbind can detach their listeners later.
    saveButton = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'mShareBtn' and method 'onShareClick'");
    target.mShareBtn = Utils.castView(view, R.id.tv_share, "field 'mShareBtn'", TextView.class);
    shareButton = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    RejuvenationReportActivity target = this.target;
    // A second unbind throws rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mIvEffect = null;
    target.mLoadingView = null;
    target.mReportMaskLayout = null;
    target.mSaveBtn = null;
    target.mShareBtn = null;

    saveButton.setOnClickListener(null);
    saveButton = null;
    shareButton.setOnClickListener(null);
    shareButton = null;

    super.unbind();
  }
}

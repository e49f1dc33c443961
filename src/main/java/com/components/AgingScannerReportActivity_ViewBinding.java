/*
 * Binds AgingScannerReportActivity's title, effect view, spinner and mask fields, plus its save
 * and share buttons, after the base report binding. Clicks on the buttons go through
 * DebouncedClickListener to onSaveClick and onShareClick. unbind nulls the six fields, removes the
 * two listeners and then calls super.unbind, and a second call throws.
 */
package com.components;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class AgingScannerReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  private AgingScannerReportActivity target;

  private View saveView;

  private View shareView;

  @UiThread
  public AgingScannerReportActivity_ViewBinding(AgingScannerReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AgingScannerReportActivity_ViewBinding(final AgingScannerReportActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
    // The layout's effect_img must be an AgingScannerView, or construction throws.
    target.mIvEffect = Utils.findRequiredViewAsType(source, R.id.effect_img, "field 'mIvEffect'", AgingScannerView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.iv_loading, "field 'mLoadingView'");
    target.mReportMaskLayout = Utils.findRequiredViewAsType(source, R.id.layout_mask, "field 'mReportMaskLayout'", ReportMaskLayout.class);
    // One lookup serves both the click listener and the mSaveBtn field, through a cast to
    // TextView.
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
    AgingScannerReportActivity target = this.target;
    // A repeated unbind fails here, before touching the activity or calling super.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mIvEffect = null;
    target.mLoadingView = null;
    target.mReportMaskLayout = null;
    target.mSaveBtn = null;
    target.mShareBtn = null;

    saveView.setOnClickListener(null);
    saveView = null;
    shareView.setOnClickListener(null);
    shareView = null;

    // Called last, so this class's references are cleared before the base ones.
    super.unbind();
  }
}

/*
 * Wires YouthReportActivity's view fields and click handlers to the views under a root view, and
 * undoes that in unbind. Each required view is looked up by id and cast to the field type. The six
 * clickable views are kept here so their listeners can be cleared later. unbind may run only once,
 * after the constructor, and it calls the base class last.
 */
package com.components;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrotec.scanning.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class YouthReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind. A null value marks the bindings as cleared.
   */
  private YouthReportActivity target;

  private View saveView;

  private View shareView;

  private View nowView;

  private View filter1View;

  private View filter2View;

  private View filter3View;

  private View filter4View;

  @UiThread
  public YouthReportActivity_ViewBinding(YouthReportActivity target) {
    // The window's decor view is the lookup root, so every id must be in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YouthReportActivity_ViewBinding(final YouthReportActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Utils.findRequiredView throws IllegalStateException naming the field when the id is not
    // found, so a layout without these ids fails at bind time.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.iv_loading, "field 'mLoadingView'");
    target.mEffectImageView = Utils.findRequiredViewAsType(source, R.id.effect_img, "field 'mEffectImageView'", ImageView.class);
    target.mReportMaskLayout = Utils.findRequiredViewAsType(source, R.id.layout_mask, "field 'mReportMaskLayout'", ReportMaskLayout.class);
    // tv_save supplies both the mSaveBtn field and the onSaveClick handler.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mSaveBtn' and method 'onSaveClick'");
    target.mSaveBtn = Utils.castView(view, R.id.tv_save, "field 'mSaveBtn'", TextView.class);
    saveView = view;
    // DebouncingOnClickListener ignores further clicks on bound views until the main thread has
    // handled the current one, so a double tap calls onSaveClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'mShareBtn' and method 'onShareClick'");
    target.mShareBtn = Utils.castView(view, R.id.tv_share, "field 'mShareBtn'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
    // The "now" and filter rows have no field; they are kept only so unbind can remove their
    // listeners.
    view = Utils.findRequiredView(source, R.id.rl_now, "method 'onNowClick'");
    nowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNowClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_filter1, "method 'onFilter1Click'");
    filter1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFilter1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_filter2, "method 'onFilter2Click'");
    filter2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFilter2Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_filter3, "method 'onFilter3Click'");
    filter3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFilter3Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_filter4, "method 'onFilter4Click'");
    filter4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFilter4Click();
      }
    });
  }

  @Override
  public void unbind() {
    YouthReportActivity target = this.target;
    // A second unbind throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mLoadingView = null;
    target.mEffectImageView = null;
    target.mReportMaskLayout = null;
    target.mSaveBtn = null;
    target.mShareBtn = null;

    // Removing listeners stops these views from holding the activity through the anonymous
    // handlers.
    saveView.setOnClickListener(null);
    saveView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    nowView.setOnClickListener(null);
    nowView = null;
    filter1View.setOnClickListener(null);
    filter1View = null;
    filter2View.setOnClickListener(null);
    filter2View = null;
    filter3View.setOnClickListener(null);
    filter3View = null;
    filter4View.setOnClickListener(null);
    filter4View = null;

    super.unbind();
  }
}

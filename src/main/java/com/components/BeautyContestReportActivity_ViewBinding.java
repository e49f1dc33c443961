/*
 * Binds the content and loading views of BeautyContestReportActivity and routes taps on the share
 * and save views to its handlers through DebouncedClickListener, after the base binding has run.
 * unbind clears the activity fields and listeners, then calls the base unbind.
 */
package com.components;

import android.support.annotation.UiThread;
import android.view.View;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class BeautyContestReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  private BeautyContestReportActivity target;

  private View shareView;

  private View saveView;

  @UiThread
  public BeautyContestReportActivity_ViewBinding(BeautyContestReportActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BeautyContestReportActivity_ViewBinding(final BeautyContestReportActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the quoted text names the
    // field or method in that error.
    target.mContentView = Utils.findRequiredView(source, R.id.rl_content, "field 'mContentView'");
    target.mLoadingView = Utils.findRequiredView(source, R.id.iv_loading, "field 'mLoadingView'");
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'onShareClick'");
    // Kept so unbind can detach the listener and drop the reference.
    shareView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onSaveClick'");
    saveView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onSaveClick();
      }
    });
  }

  @Override
  public void unbind() {
    BeautyContestReportActivity target = this.target;
    // A second unbind throws instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;
    target.mLoadingView = null;

    shareView.setOnClickListener(null);
    shareView = null;
    saveView.setOnClickListener(null);
    saveView = null;

    super.unbind();
  }
}

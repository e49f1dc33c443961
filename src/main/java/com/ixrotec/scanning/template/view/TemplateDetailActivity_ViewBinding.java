/*
 * Butter Knife binder for TemplateDetailActivity. It looks up the pager, close button and
 * indicator from a root view and assigns them to the activity's fields. It routes close-button
 * clicks to onBackClick through a DebouncedClickListener. unbind clears those fields and the
 * listener, and it can run only once.
 */
package com.ixrotec.scanning.template.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class TemplateDetailActivity_ViewBinding implements Unbinder {
  private TemplateDetailActivity target;

  private View backView;

  @UiThread
  public TemplateDetailActivity_ViewBinding(TemplateDetailActivity target) {
    // Uses the window's decor view as the root, so the lookups search the activity's whole
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemplateDetailActivity_ViewBinding(final TemplateDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.sticker_details_close, "field 'mBackView' and method 'onBackClick'");
    target.mBackView = view;
    // Keeps its own reference so that unbind can detach the click listener after target is
    // cleared.
    backView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override public void onDebouncedClick(View v) {
        // This is the same method the activity marks with @OnClick, so a tap ends in finish().
        target.onBackClick();
      }
    });
    target.mTvIndicator = Utils.findRequiredViewAsType(source, R.id.tv_indicator, "field 'mTvIndicator'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateDetailActivity target = this.target;
    // Binding is one-shot: a second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mBackView = null;
    target.mTvIndicator = null;

    // Detaching the listener drops the anonymous listener's hold on the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}

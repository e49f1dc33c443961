/*
 * Assigns the activity's five bound view fields by id and clears them again. The one-argument
 * constructor searches the window's decor view. Each lookup is a required one with a type check,
 * so a missing id or a wrong view class fails at binding time. unbind may run only once: it nulls
 * the target, so a second call throws IllegalStateException.
 */
package com.ixrotec.scanning.template.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.widget.PreViewPager;
import com.ixrotec.scanning.template.widget.StoreSelectBanner;

import butterknife.internal.Utils;

public class MyTemplateActivity_ViewBinding implements Unbinder {
  private MyTemplateActivity mTarget;

  @UiThread
  public MyTemplateActivity_ViewBinding(MyTemplateActivity target) {
    // Uses the whole decor view as the search root, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyTemplateActivity_ViewBinding(MyTemplateActivity target, View source) {
    this.mTarget = target;

    target.mTopPanel = Utils.findRequiredView(source, R.id.filter_details_top, "field 'mTopPanel'");
    target.mBackBt = Utils.findRequiredViewAsType(source, R.id.filter_store_top_back, "field 'mBackBt'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.filter_store_top_name, "field 'mTitle'", TextView.class);
    target.mCustomTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mCustomTabLayout'", StoreSelectBanner.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", PreViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTemplateActivity target = this.mTarget;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing mTarget first makes any later unbind call fail on the check above.
    this.mTarget = null;

    target.mTopPanel = null;
    target.mBackBt = null;
    target.mTitle = null;
    target.mCustomTabLayout = null;
    target.mViewPager = null;
  }
}

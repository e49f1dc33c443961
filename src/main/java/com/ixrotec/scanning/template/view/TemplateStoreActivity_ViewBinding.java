/*
 * Butter Knife binder that assigns TemplateStoreActivity's six views from a root view; the
 * window's decor view is the default root. No click listeners are wired here, because the activity
 * sets its own in initViews. unbind nulls every field and throws if it is called a second time.
 */
package com.ixrotec.scanning.template.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.widget.StoreContentView;
import com.ixrotec.scanning.template.widget.StoreSelectBanner;

import butterknife.internal.Utils;

public class TemplateStoreActivity_ViewBinding implements Unbinder {
  private TemplateStoreActivity target;

  @UiThread
  public TemplateStoreActivity_ViewBinding(TemplateStoreActivity target) {
    // Using the decor view as the root lets the lookups cover the activity's whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemplateStoreActivity_ViewBinding(TemplateStoreActivity target, View source) {
    this.target = target;

    // Each view must exist with the expected type in the store_main layout inflated by the
    // activity.
    target.mStoreContentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mStoreContentView'", StoreContentView.class);
    target.mTopPanel = Utils.findRequiredView(source, R.id.store_top_layout, "field 'mTopPanel'");
    target.mBackBt = Utils.findRequiredViewAsType(source, R.id.filter_store_top_back, "field 'mBackBt'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.filter_store_top_name, "field 'mTitle'", TextView.class);
    target.mLocalBt = Utils.findRequiredViewAsType(source, R.id.filter_store_top_my_filter, "field 'mLocalBt'", ImageView.class);
    target.mSelectBanner = Utils.findRequiredViewAsType(source, R.id.select_banner, "field 'mSelectBanner'", StoreSelectBanner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateStoreActivity target = this.target;
    // Binding is one-shot: a repeat unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStoreContentView = null;
    target.mTopPanel = null;
    target.mBackBt = null;
    target.mTitle = null;
    target.mLocalBt = null;
    target.mSelectBanner = null;
  }
}

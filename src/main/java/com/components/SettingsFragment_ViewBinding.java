/*
 * Looks up SettingsFragment's eight views in a given root view, stores them in its fields, and
 * nulls them again in unbind. Each lookup throws if the id is missing or the view has another
 * type, naming the field in the error. Unlike the activity binding, it has no decor-view
 * constructor and sets no listeners, since SettingsFragment registers its own click handlers.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;

import butterknife.internal.Utils;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, so a null value marks bindings that were already cleared.
   */
  private SettingsFragment target;

  @UiThread
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    target.settingsShow = Utils.findRequiredViewAsType(source, R.id.settings_show, "field 'settingsShow'", RelativeLayout.class);
    target.settingsCollect = Utils.findRequiredViewAsType(source, R.id.settings_collect, "field 'settingsCollect'", RelativeLayout.class);
    target.settingsCache = Utils.findRequiredViewAsType(source, R.id.settings_cache, "field 'settingsCache'", RelativeLayout.class);
    target.settingsAbout = Utils.findRequiredViewAsType(source, R.id.about, "field 'settingsAbout'", RelativeLayout.class);
    target.settingsFeedback = Utils.findRequiredViewAsType(source, R.id.feedback, "field 'settingsFeedback'", RelativeLayout.class);
    target.flAdContainer = Utils.findRequiredViewAsType(source, R.id.fl_ad_container, "field 'flAdContainer'", FrameLayout.class);
    // A null here after unbind is what makes SettingsFragment.onLazyLoad return early.
    target.tvValueCache = Utils.findRequiredViewAsType(source, R.id.tv_value_cache, "field 'tvValueCache'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind fails here rather than silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsShow = null;
    target.settingsCollect = null;
    target.settingsCache = null;
    target.settingsAbout = null;
    target.settingsFeedback = null;
    target.flAdContainer = null;
    target.tvValueCache = null;
    target.ivBack = null;
  }
}

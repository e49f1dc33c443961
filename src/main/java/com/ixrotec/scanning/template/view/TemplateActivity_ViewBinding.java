/*
 * Binds TemplateActivity's tab layout and pager and gives the back and download-manager icons
 * debounced click listeners. It keeps those views so that unbind can remove the listeners and
 * clear the target's fields.
 */
package com.ixrotec.scanning.template.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class TemplateActivity_ViewBinding implements Unbinder {
  private TemplateActivity target;

  private View backView;

  private View downloadManagerView;

  @UiThread
  public TemplateActivity_ViewBinding(TemplateActivity target) {
    // Searches the window's decor view for the bound views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemplateActivity_ViewBinding(final TemplateActivity target, View source) {
    this.target = target;

    View view;
    // findRequired* calls fail when a view id is missing from the layout or has the wrong type.
    target.tabWallPaper = Utils.findRequiredViewAsType(source, R.id.tab_wallpaper, "field 'tabWallPaper'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_download_manager, "method 'onLocalClick'");
    downloadManagerView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onLocalClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabWallPaper = null;
    target.viewPager = null;

    backView.setOnClickListener(null);
    backView = null;
    downloadManagerView.setOnClickListener(null);
    downloadManagerView = null;
  }
}

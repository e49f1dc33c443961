/*
 * Butter Knife binding for WallPaperFunctionFragment. The constructor fills the fragment's
 * container field and routes clicks on tv_set, tv_save and container_parent to onBtnClick through
 * DebouncedClickListener instances. It keeps each clicked view in a field so that unbind can later
 * remove its listener and drop the reference.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class WallPaperFunctionFragment_ViewBinding implements Unbinder {
  private WallPaperFunctionFragment target;

  private View tvSetView;
  private View tvSaveView;
  private View containerParentView;

  @UiThread
  public WallPaperFunctionFragment_ViewBinding(final WallPaperFunctionFragment target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType fails at bind time if the layout lacks the id or holds another
    // view type.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_set, "method 'onBtnClick'");
    tvSetView = view;
    // All three listeners call the same onBtnClick, which tells the views apart by id.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onBtnClick'");
    tvSaveView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.container_parent, "method 'onBtnClick'");
    containerParentView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onBtnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WallPaperFunctionFragment target = this.target;
    // The target reference acts as the bound flag, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;

    // Clearing the listeners removes the anonymous classes' hold on the fragment.
    tvSetView.setOnClickListener(null);
    tvSetView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    containerParentView.setOnClickListener(null);
    containerParentView = null;
  }
}

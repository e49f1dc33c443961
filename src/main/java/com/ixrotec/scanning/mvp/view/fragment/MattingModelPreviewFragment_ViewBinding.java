/*
 * Wires the matting preview fragment to its inflated layout and later undoes that wiring. The
 * constructor finds the preview image, button and ad container by id and casts them into the
 * fragment's fields. It attaches a DebouncedClickListener to the button, the back view and the
 * parent layout, and each listener forwards its onDebouncedClick to one fragment method. The three
 * listener views are kept in this object's fields so unbind can detach their listeners and drop
 * every reference the constructor set.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zentetec.common.ui.widget.image.RoundImageView;
import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class MattingModelPreviewFragment_ViewBinding implements Unbinder {
  private MattingModelPreviewFragment target;

  private View tvButtonView;

  private View backView;

  private View rootParentView;

  @UiThread
  public MattingModelPreviewFragment_ViewBinding(MattingModelPreviewFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is missing from the layout or the view
    // has another type, instead of leaving a null field.
    target.mIvPreview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'mIvPreview'", RoundImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_button, "field 'mTvBtn' and method 'onUseClick'");
    target.mTvBtn = Utils.castView(view, R.id.tv_button, "field 'mTvBtn'", TextView.class);
    tvButtonView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onUseClick();
      }
    });
    target.mAdParent = Utils.findRequiredViewAsType(source, R.id.fl_ad_parent, "field 'mAdParent'", FrameLayout.class);
    // The back view has no field on the fragment; it is looked up only to receive its click
    // handler.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onBackClick();
      }
    });
    // The content layout gets its own handler, so taps that no clickable child takes reach
    // onParentClick.
    view = Utils.findRequiredView(source, R.id.cl_parent, "method 'onParentClick'");
    rootParentView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onParentClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MattingModelPreviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the other fields makes a second unbind hit the check above and throw.
    this.target = null;

    target.mIvPreview = null;
    target.mTvBtn = null;
    target.mAdParent = null;

    // Each listener is removed before its view reference is dropped, so the views stop calling
    // into the fragment.
    tvButtonView.setOnClickListener(null);
    tvButtonView = null;
    backView.setOnClickListener(null);
    backView = null;
    rootParentView.setOnClickListener(null);
    rootParentView = null;
  }
}

/*
 * Binds PhotoFixReportActivity's annotated fields to views found under a source view, attaches
 * debounced click listeners that call onSaveClick and onShareClick, and undoes all of this in
 * unbind. The one-argument constructor uses the window's decor view as the source. The superclass
 * binding runs first in both directions: it binds before these fields are set and unbinds after
 * they are cleared.
 */
package com.components;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrotec.scanning.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PhotoFixReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  private PhotoFixReportActivity target;

  /**
   * Holds the save view so unbind can detach its listener; view2131297202 does the same for share.
   */
  private View view2131297198;

  private View view2131297202;

  @UiThread
  public PhotoFixReportActivity_ViewBinding(PhotoFixReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoFixReportActivity_ViewBinding(final PhotoFixReportActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws when the id is missing, and the message names the field.
    target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'container'", ConstraintLayout.class);
    target.mIvEffect = Utils.findRequiredViewAsType(source, R.id.effect_img, "field 'mIvEffect'", ImageView.class);
    target.animalImg = Utils.findRequiredViewAsType(source, R.id.animal_img, "field 'animalImg'", ImageView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.iv_loading, "field 'mLoadingView'");
    target.mReportMaskLayout = Utils.findRequiredViewAsType(source, R.id.layout_mask, "field 'mReportMaskLayout'", ReportMaskLayout.class);
    View view;
    // One lookup serves both the field and the click handler, so the listener goes on the same
    // view that is cast and stored.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mSaveBtn' and method 'onSaveClick'");
    target.mSaveBtn = Utils.castView(view, R.id.tv_save, "field 'mSaveBtn'", TextView.class);
    view2131297198 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'mShareBtn' and method 'onShareClick'");
    target.mShareBtn = Utils.castView(view, R.id.tv_share, "field 'mShareBtn'", TextView.class);
    view2131297202 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    PhotoFixReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.tvTitle = null;
    target.container = null;
    target.mIvEffect = null;
    target.animalImg = null;
    target.mLoadingView = null;
    target.mReportMaskLayout = null;
    target.mSaveBtn = null;
    target.mShareBtn = null;

    view2131297198.setOnClickListener(null);
    view2131297198 = null;
    view2131297202.setOnClickListener(null);
    view2131297202 = null;

    super.unbind();
  }
}

/*
 * Binds GenderSwapReportActivity's views and its two click handlers with Butter Knife's Utils,
 * after the base binding has bound its own fields. Construction sets every annotated field and
 * routes taps on save and share through DebouncedClickListener to onSaveClick and onShareClick.
 * unbind reverses all of this in one pass and can run only once.
 */
package com.components;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrotec.scanning.R;
import com.zentetec.common.ui.widget.image.RoundImageView;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class GenderSwapReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  /**
   * Kept so unbind can clear the fields; null after unbind marks the bindings as cleared.
   */
  private GenderSwapReportActivity target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View saveView;

  private View shareView;

  @UiThread
  public GenderSwapReportActivity_ViewBinding(GenderSwapReportActivity target) {
    // Binds against the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GenderSwapReportActivity_ViewBinding(final GenderSwapReportActivity target, View source) {
    // The base binding runs first so its fields are set before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the field when the id is missing, so
    // the layout must contain each of these ids.
    target.titleBg = Utils.findRequiredViewAsType(source, R.id.title_bg, "field 'titleBg'", ImageView.class);
    target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
    target.userTxt = Utils.findRequiredViewAsType(source, R.id.user_txt, "field 'userTxt'", FontTextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, com.ixrotec.base.R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.mTvGenderTitle = Utils.findRequiredViewAsType(source, R.id.tv_gender_title, "field 'mTvGenderTitle'", TextView.class);
    target.mImgResult = Utils.findRequiredViewAsType(source, R.id.img_result, "field 'mImgResult'", RoundImageView.class);
    target.mImgGender = Utils.findRequiredViewAsType(source, R.id.img_gender, "field 'mImgGender'", ImageView.class);
    target.orgImgBorder = Utils.findRequiredView(source, R.id.org_img_border, "field 'orgImgBorder'");
    target.mImgOrignal = Utils.findRequiredViewAsType(source, R.id.img_original, "field 'mImgOrignal'", RoundImageView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.iv_loading, "field 'mLoadingView'");
    target.mReportMaskLayout = Utils.findRequiredViewAsType(source, R.id.layout_mask, "field 'mReportMaskLayout'", ReportMaskLayout.class);
    // The save view is found once, cast to TextView for the field, and kept for unbind; share
    // below follows the same steps.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mSaveBtn' and method 'onSaveClick'");
    target.mSaveBtn = Utils.castView(view, R.id.tv_save, "field 'mSaveBtn'", TextView.class);
    saveView = view;
    // Taps reach onSaveClick through onDebouncedClick rather than through a plain onClick.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'mShareBtn' and method 'onShareClick'");
    target.mShareBtn = Utils.castView(view, R.id.tv_share, "field 'mShareBtn'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onShareClick();
      }
    });
    target.mContentLayout = Utils.findRequiredView(source, R.id.cl_content, "field 'mContentLayout'");
  }

  @Override
  public void unbind() {
    GenderSwapReportActivity target = this.target;
    // A second call throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBg = null;
    target.statusBarView = null;
    target.btnBack = null;
    target.userTxt = null;
    target.rlTitle = null;
    target.mTvGenderTitle = null;
    target.mImgResult = null;
    target.mImgGender = null;
    target.orgImgBorder = null;
    target.mImgOrignal = null;
    target.mLoadingView = null;
    target.mReportMaskLayout = null;
    target.mSaveBtn = null;
    target.mShareBtn = null;
    target.mContentLayout = null;

    // Removing the listeners drops the views' references to the activity.
    saveView.setOnClickListener(null);
    saveView = null;
    shareView.setOnClickListener(null);
    shareView = null;

    // The base fields are cleared last, after this class's own fields.
    super.unbind();
  }
}

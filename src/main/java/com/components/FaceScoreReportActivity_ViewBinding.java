/*
 * Connects FaceScoreReportActivity's view fields and click handlers to a view tree, after the base
 * binding has done its own fields. The constructor looks up each view by id in source, and the
 * Utils lookups fail if a required view is absent. Save and share each get one listener that
 * forwards to onSaveClick or onShareClick. unbind reverses all of this and may run only once.
 */
package com.components;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class FaceScoreReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private FaceScoreReportActivity target;

  /**
   * Kept so unbind can detach the listener from the save view.
   */
  private View saveClickView;

  private View shareClickView;

  @UiThread
  public FaceScoreReportActivity_ViewBinding(FaceScoreReportActivity target) {
    // The window's decor view serves as the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaceScoreReportActivity_ViewBinding(final FaceScoreReportActivity target, View source) {
    // The base binding runs first so inherited fields are set before this class's.
    super(target, source);

    this.target = target;

    target.mContentView = Utils.findRequiredView(source, R.id.constraintLayout, "field 'mContentView'");
    target.mLoadingView = Utils.findRequiredView(source, R.id.iv_loading, "field 'mLoadingView'");
    target.tvNo = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNo'", TextView.class);
    target.mIvImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'mIvImg'", ImageView.class);
    target.ivTens = Utils.findRequiredViewAsType(source, R.id.iv_tens, "field 'ivTens'", ImageView.class);
    target.ivDigits = Utils.findRequiredViewAsType(source, R.id.iv_digits, "field 'ivDigits'", ImageView.class);
    target.ivEye = Utils.findRequiredViewAsType(source, R.id.iv_eye, "field 'ivEye'", ImageView.class);
    target.ivNose = Utils.findRequiredViewAsType(source, R.id.iv_nose, "field 'ivNose'", ImageView.class);
    target.ivMouth = Utils.findRequiredViewAsType(source, R.id.iv_mouth, "field 'ivMouth'", ImageView.class);
    target.tvEyeScore = Utils.findRequiredViewAsType(source, R.id.tv_eye_score, "field 'tvEyeScore'", TextView.class);
    target.tvNoseScore = Utils.findRequiredViewAsType(source, R.id.tv_nose_score, "field 'tvNoseScore'", TextView.class);
    target.tvMouthScore = Utils.findRequiredViewAsType(source, R.id.tv_mouth_score, "field 'tvMouthScore'", TextView.class);
    target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tvPercent'", TextView.class);
    target.pbEye = Utils.findRequiredViewAsType(source, R.id.pb_eye, "field 'pbEye'", ProgressBar.class);
    target.pbNose = Utils.findRequiredViewAsType(source, R.id.pb_nose, "field 'pbNose'", ProgressBar.class);
    target.pbMouth = Utils.findRequiredViewAsType(source, R.id.pb_mouth, "field 'pbMouth'", ProgressBar.class);
    target.mReportMaskLayout = Utils.findRequiredViewAsType(source, R.id.layout_mask, "field 'mReportMaskLayout'", ReportMaskLayout.class);
    // One lookup serves both the field and the click handler; castView checks that the view is a
    // TextView.
    View view = Utils.findRequiredView(source, R.id.tv_save, "field 'mSaveBtn' and method 'onSaveClick'");
    target.mSaveBtn = Utils.castView(view, R.id.tv_save, "field 'mSaveBtn'", TextView.class);
    saveClickView = view;
    // The anonymous listener holds target, so it keeps the activity reachable until unbind removes
    // it.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View clickedView) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'mShareBtn' and method 'onShareClick'");
    target.mShareBtn = Utils.castView(view, R.id.tv_share, "field 'mShareBtn'", TextView.class);
    shareClickView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View clickedView) {
        target.onShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    FaceScoreReportActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;
    target.mLoadingView = null;
    target.tvNo = null;
    target.mIvImg = null;
    target.ivTens = null;
    target.ivDigits = null;
    target.ivEye = null;
    target.ivNose = null;
    target.ivMouth = null;
    target.tvEyeScore = null;
    target.tvNoseScore = null;
    target.tvMouthScore = null;
    target.tvPercent = null;
    target.pbEye = null;
    target.pbNose = null;
    target.pbMouth = null;
    target.mReportMaskLayout = null;
    target.mSaveBtn = null;
    target.mShareBtn = null;

    // Removing the listeners drops their reference to the activity before the view fields are
    // forgotten.
    saveClickView.setOnClickListener(null);
    saveClickView = null;
    shareClickView.setOnClickListener(null);
    shareClickView = null;

    // The base fields are cleared last, after this class's own.
    super.unbind();
  }
}

/*
 * Connects PhotoAdjustActivity's view fields to the views in its layout and wires three buttons to
 * its click handler. The constructor looks up each view by id, failing if one is missing or of the
 * wrong type. It attaches a DebouncedClickListener to the back, done and rotate buttons, and each
 * listener forwards to target.onViewClick. The three button views are also kept in this object, so
 * unbind can detach their listeners after clearing every field on the activity.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class PhotoAdjustActivity_ViewBinding implements Unbinder {
  private PhotoAdjustActivity target;

  /**
   * Kept only so unbind can remove the listeners set on these views.
   */
  private View btnBackView;
  private View btnDoneView;
  private View btnRotateView;

  @UiThread
  public PhotoAdjustActivity_ViewBinding(PhotoAdjustActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoAdjustActivity_ViewBinding(final PhotoAdjustActivity target, View source) {
    this.target = target;

    target.mLayoutAdjust = Utils.findRequiredViewAsType(source, R.id.layout_face_adjust, "field 'mLayoutAdjust'", RelativeLayout.class);
    target.mLayoutAdjustTop = Utils.findRequiredViewAsType(source, R.id.layout_face_adjust_top, "field 'mLayoutAdjustTop'", RelativeLayout.class);
    target.mLayoutAdjustLeft = Utils.findRequiredViewAsType(source, R.id.layout_face_adjust_left, "field 'mLayoutAdjustLeft'", RelativeLayout.class);
    target.mLayoutAdjustRight = Utils.findRequiredViewAsType(source, R.id.layout_face_adjust_right, "field 'mLayoutAdjustRight'", RelativeLayout.class);
    target.mLayoutAdjustBottom = Utils.findRequiredViewAsType(source, R.id.layout_face_adjust_bottom, "field 'mLayoutAdjustBottom'", RelativeLayout.class);
    target.mLayoutAdjustBtnPanel = Utils.findRequiredViewAsType(source, R.id.layout_face_adjust_btns, "field 'mLayoutAdjustBtnPanel'", RelativeLayout.class);
    target.mAdjustView = Utils.findRequiredViewAsType(source, R.id.adjust_view, "field 'mAdjustView'", TransformableImageView.class);
    target.mFaceMaskView = Utils.findRequiredViewAsType(source, R.id.face_mask_view, "field 'mFaceMaskView'", ImageView.class);
    target.mDashedCross = Utils.findRequiredViewAsType(source, R.id.face_adjust_dashed_cross, "field 'mDashedCross'", ImageView.class);
    // The button is found as a plain View first and then cast for the field, so the same reference
    // can carry the click listener and be stored for unbind.
    View view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onViewClick'");
    target.mBtnBack = Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", ImageView.class);
    btnBackView = view;
    // All three buttons call the same onViewClick with the clicked view, so that handler has to
    // tell them apart by the view it receives.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mTvUserTxt = Utils.findRequiredViewAsType(source, R.id.tv_user_txt, "field 'mTvUserTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_adjust_done, "field 'mBtnDone' and method 'onViewClick'");
    target.mBtnDone = Utils.castView(view, R.id.btn_adjust_done, "field 'mBtnDone'", ImageView.class);
    btnDoneView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_adjust_rotate, "field 'mBtnRotate' and method 'onViewClick'");
    target.mBtnRotate = Utils.castView(view, R.id.btn_adjust_rotate, "field 'mBtnRotate'", ImageView.class);
    btnRotateView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.img_progress, "field 'mLoadingView'", ImageView.class);
    target.mRvFunList = Utils.findRequiredViewAsType(source, R.id.rv_fun_list, "field 'mRvFunList'", RecyclerView.class);
    // mTipView is bound as a plain View, with no type check.
    target.mTipView = Utils.findRequiredView(source, R.id.iv_tip, "field 'mTipView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoAdjustActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutAdjust = null;
    target.mLayoutAdjustTop = null;
    target.mLayoutAdjustLeft = null;
    target.mLayoutAdjustRight = null;
    target.mLayoutAdjustBottom = null;
    target.mLayoutAdjustBtnPanel = null;
    target.mAdjustView = null;
    target.mFaceMaskView = null;
    target.mDashedCross = null;
    target.mBtnBack = null;
    target.mTvUserTxt = null;
    target.mBtnDone = null;
    target.mBtnRotate = null;
    target.mLoadingView = null;
    target.mRvFunList = null;
    target.mTipView = null;

    // Removing the listeners drops their references to the activity; the stored button views are
    // then nulled, so this binding holds no views.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
    btnRotateView.setOnClickListener(null);
    btnRotateView = null;
  }
}

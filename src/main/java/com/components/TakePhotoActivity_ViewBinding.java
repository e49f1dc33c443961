/*
 * Binds TakePhotoActivity's views: the constructor looks up each view by resource ID under a root
 * view, casts it and stores it in a target field. It attaches debounced click listeners that
 * forward to target.onViewClick on eight views. Those eight views are also kept here so that
 * unbind can detach their listeners after clearing the target's fields. unbind may run only once;
 * a second call throws.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.widget.RoundSketchImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TakePhotoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private TakePhotoActivity target;

  /**
   * Each clickable view is kept only so unbind can remove the listener set on it.
   */
  private View viewCameraPreview;

  private View viewBack;

  private View viewTakePhoto;

  private View viewReverseCamera;

  private View viewFlash;

  private View viewGallery;

  private View viewSingle;

  private View viewGroup;

  @UiThread
  public TakePhotoActivity_ViewBinding(TakePhotoActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's layout must already be
    // set, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TakePhotoActivity_ViewBinding(final TakePhotoActivity target, View source) {
    this.target = target;

    View view;
    // Finds and casts in one step; the quoted description is used only in the error that is thrown
    // when the ID is missing or has the wrong type.
    target.mLayoutFaceScan = Utils.findRequiredViewAsType(source, R.id.layout_face_scan, "field 'mLayoutFaceScan'", RelativeLayout.class);
    target.mLayoutCameraOption = Utils.findRequiredViewAsType(source, R.id.layout_camera_option, "field 'mLayoutCameraOption'", RelativeLayout.class);
    // Clickable views take three steps: find the raw view, cast it for the field, and keep the raw
    // view for unbind.
    view = Utils.findRequiredView(source, R.id.camera_preview, "field 'mCameraPreview' and method 'onViewClick'");
    target.mCameraPreview = Utils.castView(view, R.id.camera_preview, "field 'mCameraPreview'", CameraPreview.class);
    viewCameraPreview = view;
    // A debouncing listener drops a click that arrives before clicking is re-enabled on the main
    // thread, so a fast double tap runs onViewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every bound button calls the same handler, so onViewClick must tell them apart by the
        // clicked view's ID.
        target.onViewClick(v);
      }
    });
    target.mTvUserTxt = Utils.findRequiredViewAsType(source, R.id.user_txt, "field 'mTvUserTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.icon_back, "field 'mBtnBack' and method 'onViewClick'");
    target.mBtnBack = Utils.castView(view, R.id.icon_back, "field 'mBtnBack'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_take_photo, "field 'mBtnTakePhoto' and method 'onViewClick'");
    target.mBtnTakePhoto = Utils.castView(view, R.id.icon_take_photo, "field 'mBtnTakePhoto'", ImageView.class);
    viewTakePhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_reverse_camera, "field 'mBtnReverseCamera' and method 'onViewClick'");
    target.mBtnReverseCamera = Utils.castView(view, R.id.icon_reverse_camera, "field 'mBtnReverseCamera'", ImageView.class);
    viewReverseCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_flash, "field 'mBtnFlash' and method 'onViewClick'");
    target.mBtnFlash = Utils.castView(view, R.id.icon_flash, "field 'mBtnFlash'", ImageView.class);
    viewFlash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_gallery, "field 'mBtnGallery' and method 'onViewClick'");
    // The gallery view must be a RoundSketchImageView in the layout; any other type makes the cast
    // throw at bind time.
    target.mBtnGallery = Utils.castView(view, R.id.icon_gallery, "field 'mBtnGallery'", RoundSketchImageView.class);
    viewGallery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mMaskView = Utils.findRequiredViewAsType(source, R.id.face_mask_view, "field 'mMaskView'", ImageView.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    target.mDashedCross = Utils.findRequiredViewAsType(source, R.id.face_dashed_cross, "field 'mDashedCross'", ImageView.class);
    target.mLayoutFaceScanTop = Utils.findRequiredViewAsType(source, R.id.layout_face_scan_top, "field 'mLayoutFaceScanTop'", RelativeLayout.class);
    target.mLayoutFaceScanLeft = Utils.findRequiredViewAsType(source, R.id.layout_face_scan_left, "field 'mLayoutFaceScanLeft'", RelativeLayout.class);
    target.mLayoutFaceScanRight = Utils.findRequiredViewAsType(source, R.id.layout_face_scan_right, "field 'mLayoutFaceScanRight'", RelativeLayout.class);
    target.mFrameLightTip = Utils.findRequiredViewAsType(source, R.id.light_tip, "field 'mFrameLightTip'", TextView.class);
    // These fields are plain View, so no cast is done and any view type with the ID is accepted.
    target.mPureMask = Utils.findRequiredView(source, R.id.pure_mask, "field 'mPureMask'");
    target.mLoadingView = Utils.findRequiredView(source, R.id.iv_loading, "field 'mLoadingView'");
    target.topPannel = Utils.findRequiredView(source, R.id.layout_top_panel, "field 'topPannel'");
    target.containerGroup = Utils.findRequiredView(source, R.id.container_group, "field 'containerGroup'");
    target.containerLine = Utils.findRequiredView(source, R.id.container_line, "field 'containerLine'");
    // The field name tvSigle must match the target's field exactly, as it is assigned directly.
    view = Utils.findRequiredView(source, R.id.tv_single, "field 'tvSigle' and method 'onViewClick'");
    target.tvSigle = Utils.castView(view, R.id.tv_single, "field 'tvSigle'", TextView.class);
    viewSingle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.singleLine = Utils.findRequiredView(source, R.id.view_single_line, "field 'singleLine'");
    // The group tab is bound the same way as the single tab: the tab's text view is clickable and
    // its underline view is bound without a listener.
    view = Utils.findRequiredView(source, R.id.tv_group, "field 'tvGroup' and method 'onViewClick'");
    target.tvGroup = Utils.castView(view, R.id.tv_group, "field 'tvGroup'", TextView.class);
    viewGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // Last lookup; if any earlier required view is missing, construction throws before this point
    // and the target is left partly bound.
    target.groupLine = Utils.findRequiredView(source, R.id.view_group_line, "field 'groupLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local and cleared at once, so a second unbind sees null and throws.
    TakePhotoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its references to the views once it is unbound.
    target.mLayoutFaceScan = null;
    target.mLayoutCameraOption = null;
    target.mCameraPreview = null;
    target.mTvUserTxt = null;
    target.mBtnBack = null;
    target.mBtnTakePhoto = null;
    target.mBtnReverseCamera = null;
    target.mBtnFlash = null;
    target.mBtnGallery = null;
    target.mMaskView = null;
    target.mTvTip = null;
    target.mDashedCross = null;
    target.mLayoutFaceScanTop = null;
    target.mLayoutFaceScanLeft = null;
    target.mLayoutFaceScanRight = null;
    target.mFrameLightTip = null;
    target.mPureMask = null;
    target.mLoadingView = null;
    target.topPannel = null;
    target.containerGroup = null;
    target.containerLine = null;
    target.tvSigle = null;
    target.singleLine = null;
    target.tvGroup = null;
    target.groupLine = null;

    // The anonymous listeners capture target, so clearing them keeps the views from holding the
    // activity reachable after unbind.
    viewCameraPreview.setOnClickListener(null);
    viewCameraPreview = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewTakePhoto.setOnClickListener(null);
    viewTakePhoto = null;
    viewReverseCamera.setOnClickListener(null);
    viewReverseCamera = null;
    viewFlash.setOnClickListener(null);
    viewFlash = null;
    viewGallery.setOnClickListener(null);
    viewGallery = null;
    viewSingle.setOnClickListener(null);
    viewSingle = null;
    viewGroup.setOnClickListener(null);
    viewGroup = null;
  }
}

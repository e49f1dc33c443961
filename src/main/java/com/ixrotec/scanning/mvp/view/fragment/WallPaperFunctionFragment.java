/*
 * A full-screen dialog with a transparent background that slides a bottom panel into view and
 * offers two actions, set and save. showDialog creates and shows it and returns the instance, so
 * the caller can attach a FunctionActionListener through setListener. Each bound click dismisses
 * the dialog first and then reports set or save to the listener, if one is attached. Tapping the
 * outer container_parent matches neither action, so it only closes the dialog.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixrotec.scanning.R;

import defaultpackage.BaseDialogFragment;
import defaultpackage.LogHelper;

/**
 * 壁纸功能选择对话框
 */
public class WallPaperFunctionFragment extends BaseDialogFragment {

  @BindView(R.id.container) LinearLayout container;

  private FunctionActionListener listener;

  /**
   * Shows the dialog under a fixed tag and reports it to VdsAgent under the same tag. The instance
   * is returned so a listener can be set after it is shown.
   */
  public static WallPaperFunctionFragment showDialog(FragmentManager fm) {
    WallPaperFunctionFragment dialog = new WallPaperFunctionFragment();
    dialog.show(fm, "WallPaperFunctionFragment");
    VdsAgent.showDialogFragment(dialog, fm, "WallPaperFunctionFragment");
    return dialog;
  }

  @Override public int getLayoutId() {
    return R.layout.fragment_wallpaper_function;
  }

  @Override public void initData() {

  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    // requestFeature must run before super.onActivityCreated, because that call places the content
    // view, and window features cannot be requested after content is added.
    this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);//去掉dialog默认的title
    super.onActivityCreated(savedInstanceState);
    this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//必须加这个才能去掉dialog的背景，设置背景透明
    this.getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);//填充全屏
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override public void initViews(View view) {

  }

  /**
   * Only the inner container is animated, so the panel slides up while the full-screen parent
   * stays still.
   */
  @Override public void setupViews(View view) {
    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in);
    container.startAnimation(animation);
  }

  /**
   * Dismissing happens before dispatch, so every handled click closes the dialog. With no listener
   * set, set and save only log. A container_parent click falls through the switch.
   */
  @OnClick({ R.id.tv_set, R.id.tv_save, R.id.container_parent }) public void onBtnClick(View v) {

    dismissAllowingStateLoss();

    switch (v.getId()) {
      case R.id.tv_set:
        LogHelper.log("WallpaperDetailsSetClick");
        if (listener != null) {
          listener.onSetClick();
        }
        break;
      case R.id.tv_save:
        LogHelper.log("WallpaperDetailsSaveClick");
        if (listener != null) {
          listener.onSaveClick();
        }
        break;
    }
  }

  /**
   * A single listener is kept; a later call replaces the earlier one, and null turns callbacks
   * off.
   */
  public void setListener(FunctionActionListener listener) {
    this.listener = listener;
  }

  public interface FunctionActionListener {

    void onSetClick();

    void onSaveClick();
  }
}

/*
 * Binds FaceErrorDialog's title and two button views by id and wires the buttons to onLeftClick
 * and onRightClick; unbind undoes both. The button views are kept in their own fields so unbind
 * can remove their click listeners after the dialog's fields are nulled.
 */
package com.ixrotec.scanning.mvp.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FaceErrorDialog_ViewBinding implements Unbinder {
  private FaceErrorDialog target;

  private View leftButtonView;

  private View rightButtonView;

  @UiThread
  public FaceErrorDialog_ViewBinding(final FaceErrorDialog target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // Lookup and cast are split so the same found view can also receive the click listener; a
    // missing id or wrong type throws.
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'mTvLeft' and method 'onLeftClick'");
    target.mTvLeft = Utils.castView(view, R.id.btn_left, "field 'mTvLeft'", TextView.class);
    leftButtonView = view;
    // The debouncing listener ignores taps that follow the first too quickly, so one burst reaches
    // onLeftClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLeftClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'mTvRight' and method 'onRightClick'");
    target.mTvRight = Utils.castView(view, R.id.btn_right, "field 'mTvRight'", TextView.class);
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRightClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceErrorDialog target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvLeft = null;
    target.mTvRight = null;

    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
  }
}

/*
 * Binds AboutActivity's three clickable views to its onClick method. The constructor looks up each
 * id in the source view, keeps the view, and installs a DebouncedClickListener that forwards to
 * target.onClick. unbind clears target, removes each listener and drops each view, so it can run
 * only once per binding.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.ixrotec.base.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View backView;

  private View securityPrivacyView;

  private View userPrivacyView;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // This form binds against the window's decor view, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequiredView throws if the id is absent from source, and the quoted text
    // names the binding in that error.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.container_security_privacy, "method 'onClick'");
    securityPrivacyView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.container_user_privacy, "method 'onClick'");
    userPrivacyView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // A null target means unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each anonymous listener captures target, so removing it stops the view from holding the
    // activity after unbind.
    backView.setOnClickListener(null);
    backView = null;
    securityPrivacyView.setOnClickListener(null);
    securityPrivacyView = null;
    userPrivacyView.setOnClickListener(null);
    userPrivacyView = null;
  }
}

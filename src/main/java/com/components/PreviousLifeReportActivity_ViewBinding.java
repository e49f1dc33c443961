/*
 * Binds PreviousLifeReportActivity's views on top of the base report bindings. The superclass
 * constructor runs first. Then the title, effect image, loading view and five text fields are
 * looked up, and the save and share buttons get listeners that call onSaveClick and onShareClick.
 * unbind clears this class's fields and listeners before calling super.unbind, undoing
 * construction in reverse order.
 */
package com.components;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class PreviousLifeReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  private PreviousLifeReportActivity target;

  private View viewSave;

  private View viewShare;

  @UiThread
  public PreviousLifeReportActivity_ViewBinding(PreviousLifeReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreviousLifeReportActivity_ViewBinding(final PreviousLifeReportActivity target, View source) {
    // The base binding must run first so the inherited report views are set before this class
    // binds its own.
    super(target, source);

    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
    target.mIvEffect = Utils.findRequiredViewAsType(source, R.id.effect_img, "field 'mIvEffect'", ImageView.class);
    // The loading view is bound as a plain View because the activity only changes its visibility.
    target.mLoadingView = Utils.findRequiredView(source, R.id.iv_loading, "field 'mLoadingView'");
    target.mTvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'mTvBirthday'", TextView.class);
    target.mTvLife = Utils.findRequiredViewAsType(source, R.id.tv_life, "field 'mTvLife'", TextView.class);
    target.mTvCareer = Utils.findRequiredViewAsType(source, R.id.tv_career, "field 'mTvCareer'", TextView.class);
    target.mTvProfile = Utils.findRequiredViewAsType(source, R.id.profile_content, "field 'mTvProfile'", TextView.class);
    target.mTvLesson = Utils.findRequiredViewAsType(source, R.id.lesson_content, "field 'mTvLesson'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onSaveClick'");
    viewSave = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'onShareClick'");
    viewShare = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    PreviousLifeReportActivity target = this.target;
    // Throwing here also stops super.unbind from running a second time, since the check comes
    // before it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mIvEffect = null;
    target.mLoadingView = null;
    target.mTvBirthday = null;
    target.mTvLife = null;
    target.mTvCareer = null;
    target.mTvProfile = null;
    target.mTvLesson = null;

    // Detaching the listeners drops the anonymous classes' hold on the activity.
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewShare.setOnClickListener(null);
    viewShare = null;

    // The superclass is unbound last, after this class has cleared its own fields, the reverse of
    // the constructor's order.
    super.unbind();
  }
}

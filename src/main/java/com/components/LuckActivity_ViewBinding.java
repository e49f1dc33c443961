/*
 * Binds LuckActivity's view fields. The constructor finds sixteen required views by id in the
 * source tree and assigns them to the activity's fields, and unbind clears those same fields once;
 * no click handlers are set up. The constructor that takes only the activity uses the window's
 * decor view as the source.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;

import butterknife.internal.Utils;

public class LuckActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; null means the bindings were cleared.
   */
  private LuckActivity target;

  @UiThread
  public LuckActivity_ViewBinding(LuckActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LuckActivity_ViewBinding(LuckActivity target, View source) {
    // Every lookup is required: a missing id or a wrong view type makes ButterKnife throw an error
    // naming the quoted field.
    this.target = target;

    // statusBarView is bound untyped as a plain View; the other views are cast to their declared
    // classes.
    target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", com.components.FontTextView.class);
    target.ivBackHome = Utils.findRequiredViewAsType(source, R.id.iv_back_home, "field 'ivBackHome'", ImageView.class);
    target.ivLuckColor = Utils.findRequiredViewAsType(source, R.id.iv_luck_color, "field 'ivLuckColor'", ImageView.class);
    target.tvColorVal = Utils.findRequiredViewAsType(source, R.id.tv_color_val, "field 'tvColorVal'", com.components.FontTextView.class);
    target.llLuckyColor = Utils.findRequiredViewAsType(source, R.id.ll_lucky_color, "field 'llLuckyColor'", LinearLayout.class);
    target.ivLuckNumber = Utils.findRequiredViewAsType(source, R.id.iv_luck_number, "field 'ivLuckNumber'", ImageView.class);
    target.tvHashtag = Utils.findRequiredViewAsType(source, R.id.tv_hashtag, "field 'tvHashtag'", com.components.FontTextView.class);
    target.tvNumberVal = Utils.findRequiredViewAsType(source, R.id.tv_number_val, "field 'tvNumberVal'", com.components.FontTextView.class);
    target.llLuckyNumber = Utils.findRequiredViewAsType(source, R.id.ll_lucky_number, "field 'llLuckyNumber'", LinearLayout.class);
    target.luckyBallView = Utils.findRequiredViewAsType(source, R.id.lucky_ball_view, "field 'luckyBallView'", LuckyBallView.class);
    target.maskView = Utils.findRequiredViewAsType(source, R.id.mask_view, "field 'maskView'", MaskView.class);
    target.rlLuckyCard = Utils.findRequiredViewAsType(source, R.id.rl_lucky_card, "field 'rlLuckyCard'", RelativeLayout.class);
    target.tvLuckyNumberTitle = Utils.findRequiredViewAsType(source, R.id.tv_lucky_number_title, "field 'tvLuckyNumberTitle'", com.components.FontTextView.class);
    target.tvLuckyColorTitle = Utils.findRequiredViewAsType(source, R.id.tv_lucky_color_title, "field 'tvLuckyColorTitle'", com.components.FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local and nulling the field first makes a second unbind fail at the check
    // below.
    LuckActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing every view reference leaves the activity holding no views after unbind. This list
    // mirrors the lookups in the constructor, so the two must be changed together.
    target.statusBarView = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.ivBackHome = null;
    target.ivLuckColor = null;
    target.tvColorVal = null;
    target.llLuckyColor = null;
    target.ivLuckNumber = null;
    target.tvHashtag = null;
    target.tvNumberVal = null;
    target.llLuckyNumber = null;
    target.luckyBallView = null;
    target.maskView = null;
    target.rlLuckyCard = null;
    target.tvLuckyNumberTitle = null;
    target.tvLuckyColorTitle = null;
  }
}

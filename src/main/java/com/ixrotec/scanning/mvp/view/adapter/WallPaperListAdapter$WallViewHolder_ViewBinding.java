/*
 * Connects a WallViewHolder's three views to their layout ids: the constructor looks each one up
 * in the item view and stores it in the holder's field, and unbind nulls them. Holding the target
 * lets unbind run once; a second call finds null and throws.
 */
package com.ixrotec.scanning.mvp.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zentetec.common.ui.widget.image.RoundImageView;
import com.ixrotec.scanning.R;

import butterknife.internal.Utils;

public class WallPaperListAdapter$WallViewHolder_ViewBinding implements Unbinder {
  private WallPaperListAdapter.WallViewHolder target;

  @UiThread
  public WallPaperListAdapter$WallViewHolder_ViewBinding(WallPaperListAdapter.WallViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the item layout
    // must contain all three.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", RoundImageView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WallPaperListAdapter.WallViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.tvMore = null;
    target.ivSelected = null;
  }
}

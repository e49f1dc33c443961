/*
 * Binds the views and click handlers of AiCartoonReportActivity from an inflated view hierarchy,
 * on top of the bindings made by BaseReportActivity_ViewBinding. The constructor looks up each
 * required view by id, assigns it to the activity's fields, and connects the save, share and
 * original buttons to the activity's handler methods through DebouncedClickListener. Those three
 * button views are also kept in this object so that unbind can detach their listeners. unbind
 * clears this class's fields and listeners, then lets the superclass release its own bindings; it
 * may run only once per binding, and a second call throws.
 */
package com.components;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class AiCartoonReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
  private AiCartoonReportActivity target;

  private View viewSave;

  private View viewShare;

  private View viewOriginal;

  @UiThread
  public AiCartoonReportActivity_ViewBinding(AiCartoonReportActivity target) {
    // Uses the window's decor view as the lookup root, so every id in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AiCartoonReportActivity_ViewBinding(final AiCartoonReportActivity target, View source) {
    // The base binding runs first, so the base report fields are bound before this subclass adds
    // its own.
    super(target, source);

    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.iv_loading, "field 'mLoadingView'");
    target.mEffectImageView = Utils.findRequiredViewAsType(source, R.id.effect_img, "field 'mEffectImageView'", ImageView.class);
    target.mReportMaskLayout = Utils.findRequiredViewAsType(source, R.id.layout_mask, "field 'mReportMaskLayout'", ReportMaskLayout.class);
    // The description string appears in the error raised when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mSaveBtn' and method 'onSaveClick'");
    target.mSaveBtn = Utils.castView(view, R.id.tv_save, "field 'mSaveBtn'", TextView.class);
    // Kept so that unbind can remove the listener later.
    viewSave = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'mShareBtn' and method 'onShareClick'");
    target.mShareBtn = Utils.castView(view, R.id.tv_share, "field 'mShareBtn'", TextView.class);
    viewShare = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onShareClick();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTypeContainer = Utils.findRequiredViewAsType(source, R.id.ll_material_name, "field 'mTypeContainer'", LinearLayout.class);
    // btn_original has no matching field on the activity; only the click handler is bound, and the
    // view is kept here for unbind.
    view = Utils.findRequiredView(source, R.id.btn_original, "method 'onOriginalClick'");
    viewOriginal = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onOriginalClick();
      }
    });
  }

  @Override
  public void unbind() {
    AiCartoonReportActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so a repeated call reaches the guard above.
    this.target = null;

    target.tvTitle = null;
    target.mLoadingView = null;
    target.mEffectImageView = null;
    target.mReportMaskLayout = null;
    target.mSaveBtn = null;
    target.mShareBtn = null;
    target.mRecyclerView = null;
    target.mTypeContainer = null;

    // The anonymous listeners capture the activity, so leaving them on the views would keep the
    // activity reachable through them.
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewOriginal.setOnClickListener(null);
    viewOriginal = null;

    // The superclass releases its bindings last, mirroring the constructor, where it bound first.
    super.unbind();
  }
}

/*
 * Binds AgeCameraReportActivity's views and click handlers on top of the base report binding. The
 * constructor calls super first and then writes nine fields on the activity. Seven of them are
 * looked up by id, and the save and share buttons are cast from the same views that get listeners.
 * Six views get DebouncedClickListener instances that call the activity's save, share, now, 50, 70
 * and 90 handlers. unbind reverses this by nulling the fields, removing the listeners and then
 * calling super.unbind.
 */
package com.components;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ox.gl.view.SurfaceView;
import com.ox.gpuimage.AdjustGPUImageView;
import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class AgeCameraReportActivity_ViewBinding extends BaseReportActivity_ViewBinding {
    /**
     * Set to null by unbind, and a null value marks this binding as already cleared.
     */
    private AgeCameraReportActivity target;

    private View saveView;

    private View shareView;

    private View nowView;

    private View rl50View;

    private View rl70View;

    private View rl90View;

    @UiThread
    public AgeCameraReportActivity_ViewBinding(AgeCameraReportActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AgeCameraReportActivity_ViewBinding(final AgeCameraReportActivity target, View source) {
        // The base binding runs first, so its bindings exist before this class assigns its own
        // fields.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType also casts to the given class and throws if the view has a
        // different type, so a mismatched layout fails at bind time.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", FontTextView.class);
        target.mLoadingView = Utils.findRequiredView(source, R.id.iv_loading, "field 'mLoadingView'");
        target.mEffectImageView = Utils.findRequiredViewAsType(source, R.id.effect_img, "field 'mEffectImageView'", ImageView.class);
        target.mDecorationView = Utils.findRequiredViewAsType(source, R.id.oldify_decoration_container, "field 'mDecorationView'", OldifyDecorationContainer.class);
        target.mModelView = Utils.findRequiredViewAsType(source, R.id.model_view, "field 'mModelView'", SurfaceView.class);
        target.mGPUImageView = Utils.findRequiredViewAsType(source, R.id.gpu_image_view, "field 'mGPUImageView'", AdjustGPUImageView.class);
        target.mReportMaskLayout = Utils.findRequiredViewAsType(source, R.id.layout_mask, "field 'mReportMaskLayout'", ReportMaskLayout.class);
        // The save view is found once as a plain View so it can take a listener, and then cast for
        // the field. saveView keeps the uncast reference for unbind.
        view = Utils.findRequiredView(source, R.id.tv_save, "field 'mSaveBtn' and method 'onSaveClick'");
        target.mSaveBtn = Utils.castView(view, R.id.tv_save, "field 'mSaveBtn'", TextView.class);
        saveView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.onSaveClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share, "field 'mShareBtn' and method 'onShareClick'");
        target.mShareBtn = Utils.castView(view, R.id.tv_share, "field 'mShareBtn'", TextView.class);
        shareView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.onShareClick();
            }
        });
        // The four age options are bound only as click targets, and no activity field refers to
        // them.
        view = Utils.findRequiredView(source, R.id.rl_now, "method 'onNowClick'");
        nowView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.onNowClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_50, "method 'on50Click'");
        rl50View = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.on50Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_70, "method 'on70Click'");
        rl70View = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.on70Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_90, "method 'on90Click'");
        rl90View = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.on90Click();
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local so the activity's fields can still be cleared after this.target is
        // nulled.
        AgeCameraReportActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.mLoadingView = null;
        target.mEffectImageView = null;
        target.mDecorationView = null;
        target.mModelView = null;
        target.mGPUImageView = null;
        target.mReportMaskLayout = null;
        target.mSaveBtn = null;
        target.mShareBtn = null;

        // Each listener captures the activity, so removing it ends the view's hold on it.
        saveView.setOnClickListener(null);
        saveView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        nowView.setOnClickListener(null);
        nowView = null;
        rl50View.setOnClickListener(null);
        rl50View = null;
        rl70View.setOnClickListener(null);
        rl70View = null;
        rl90View.setOnClickListener(null);
        rl90View = null;

        // super.unbind runs last, reversing the constructor's order of super first.
        super.unbind();
    }
}

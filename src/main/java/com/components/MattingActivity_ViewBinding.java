/*
 * Connects MattingActivity's view fields and click handlers, in the shape ButterKnife uses for a
 * generated binder. The constructor looks up each required view, stores the recycler view and
 * radio group on the activity, and attaches click listeners. The back arrow calls onBackClick, and
 * each of the five tabs calls onTypeClick with the tapped view. Every listener is a
 * DebouncedClickListener that calls the activity from onDebouncedClick. unbind undoes all of this
 * once, clearing the fields and listeners.
 */
package com.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;

import com.ixrotec.scanning.R;

import defaultpackage.DebouncedClickListener;
import butterknife.internal.Utils;

public class MattingActivity_ViewBinding implements Unbinder {
    private MattingActivity target;

    /**
     * Kept only so unbind can detach each listener.
     */
    private View viewBack;
    private View viewRecommend;
    private View viewCar;
    private View viewFamous;
    private View viewNature;
    private View viewSpecial;

    @UiThread
    public MattingActivity_ViewBinding(MattingActivity target) {
        // Uses the window's decor view as the root, so every bound id must exist in the activity's
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MattingActivity_ViewBinding(final MattingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or of another type; the quoted text
        // names the field in that error.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.rgType = Utils.findRequiredViewAsType(source, R.id.ll_tab, "field 'rgType'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.onBackClick();
            }
        });
        // All five tabs share one handler; onTypeClick tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.tv_recommend, "method 'onTypeClick'");
        viewRecommend = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.onTypeClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_car, "method 'onTypeClick'");
        viewCar = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.onTypeClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_famous, "method 'onTypeClick'");
        viewFamous = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.onTypeClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_nature, "method 'onTypeClick'");
        viewNature = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.onTypeClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_special, "method 'onTypeClick'");
        viewSpecial = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.onTypeClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MattingActivity target = this.target;
        // A second call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped first, so the activity is no longer referenced even though its
        // fields are cleared afterwards through a local copy.
        this.target = null;

        target.mRecyclerView = null;
        target.rgType = null;

        viewBack.setOnClickListener(null);
        viewBack = null;
        viewRecommend.setOnClickListener(null);
        viewRecommend = null;
        viewCar.setOnClickListener(null);
        viewCar = null;
        viewFamous.setOnClickListener(null);
        viewFamous = null;
        viewNature.setOnClickListener(null);
        viewNature = null;
        viewSpecial.setOnClickListener(null);
        viewSpecial = null;
    }
}

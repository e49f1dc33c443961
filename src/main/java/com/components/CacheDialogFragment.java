/*
 * A dialog that asks the user to confirm clearing the cache. Cancel only closes it. Confirm clears
 * all cached data through CacheHelper, posts a CacheClearedEvent on the default EventBus so
 * subscribers can react, and then closes. Views are bound with ButterKnife in onCreateView before
 * the listeners are attached, and unbound in onDestroyView.
 */
package com.components;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.R;

import defaultpackage.CacheClearedEvent;
import defaultpackage.CacheHelper;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 清理缓存弹出框
 *
 */
public class CacheDialogFragment extends DialogFragment {

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_positive)
    TextView tvPositive;
    @BindView(R.id.ll_tv)
    LinearLayout llTv;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Arguments are an empty Bundle, so the dialog needs no input.
     */
    public static CacheDialogFragment newInstance() {
        Bundle args = new Bundle();
        CacheDialogFragment fragment = new CacheDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate so it is applied before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_clear_cache, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupClickListeners();
        return view;
    }

    /**
     * Must run after ButterKnife.bind because it uses the bound views. Touching outside the dialog
     * is turned off, so only the two buttons close it.
     */
    private void setupClickListeners() {
        getDialog().setCanceledOnTouchOutside(false);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The click is passed to VdsAgent before the dialog acts on it.
                VdsAgent.onClick(this, v);
                // dismissAllowingStateLoss lets the dialog close even after the host has saved its
                // state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //清理缓存
                CacheHelper.clearAllCache(Objects.requireNonNull(getContext()));
                EventBus.getDefault().post(new CacheClearedEvent());
                //关闭弹窗
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The null check covers the case where onCreateView never ran, so nothing was bound.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}

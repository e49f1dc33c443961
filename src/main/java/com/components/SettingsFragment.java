/*
 * Settings screen whose rows open favorites, uploads, the cache dialog, the about screen and a
 * feedback mail chooser. SettingsFragment_ViewBinding fills the view fields; setupViews makes the
 * fragment the click listener for six views, and onClick dispatches by view id. Each lazy load
 * computes the cache size and shows it in tvValueCache through an RxJava chain whose Disposable is
 * kept, so a newer load or onDestroy can cancel it. A CacheClearedEvent delivered on the main
 * thread recomputes that text and shows a toast.
 */
package com.components;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.ixrotec.scanning.R;

import defaultpackage.LogHelper;
import defaultpackage.BaseNetFragment;
import defaultpackage.BasePresenter;
import defaultpackage.SchedulerProvider;
import defaultpackage.ToastUtils;
import defaultpackage.CacheClearedEvent;
import defaultpackage.CacheHelper;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class SettingsFragment extends BaseNetFragment implements View.OnClickListener {

    @BindView(R.id.settings_show)
    RelativeLayout settingsShow;
    @BindView(R.id.settings_collect)
    RelativeLayout settingsCollect;
    @BindView(R.id.settings_cache)
    RelativeLayout settingsCache;
    @BindView(R.id.about)
    RelativeLayout settingsAbout;
    @BindView(R.id.feedback)
    RelativeLayout settingsFeedback;
    @BindView(R.id.fl_ad_container)
    FrameLayout flAdContainer;
    @BindView(R.id.tv_value_cache)
    TextView tvValueCache;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    /**
     * Holds the latest cache-size subscription, replaced on each lazy load and disposed in
     * onDestroy.
     */
    private Disposable disposable;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners(View view) {

    }

    @Override
    public void setupViews(View view) {

        // flAdContainer and tvValueCache get no listener, so only these six ids reach onClick.
        settingsCollect.setOnClickListener(this);
        settingsCache.setOnClickListener(this);
        settingsAbout.setOnClickListener(this);
        settingsFeedback.setOnClickListener(this);
        settingsShow.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void handleError(Throwable e) {

    }

    @Override
    public void createPresenters(List<BasePresenter> presenters) {

    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The field is null while views are unbound, for example after
        // SettingsFragment_ViewBinding.unbind, so the load is skipped.
        if (tvValueCache == null) {
            return;
        }
        // Disposing the previous chain keeps an older result from overwriting a newer one.
        if (disposable != null)
            disposable.dispose();
        // The emitted string only starts the chain, and computeCacheSize ignores its argument.
        disposable = Observable.just("").map(s -> {
            return computeCacheSize(s);
        }).observeOn(SchedulerProvider.getInstance().ui()).subscribe((Consumer<String>) s -> {
            showCacheSize(s);
        });
        LogHelper.log("MyPageShow");//进入本页面
    }

    private String computeCacheSize(String s) throws Exception {
        // requireNonNull turns a detached fragment, with no context, into an immediate
        // NullPointerException inside the chain.
        return CacheHelper.getCacheSize(Objects.requireNonNull(getContext()));
    }

    private void showCacheSize(String s) throws Exception {
        tvValueCache.setText(s);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Each branch compares against ids registered in setupViews; an unmatched id does nothing
        // beyond the analytics call.
        if (v.getId() == R.id.settings_collect) {
            LogHelper.log("myfavClick");
            // The same activity opens in mode 0 for favorites here and in mode 1 for the uploads
            // row below.
            MyFavoriteActivity.start(getActivity(), 0);
        } else if (v.getId() == R.id.settings_cache) {
            LogHelper.log("clearClick");
            CacheDialogFragment cacheDialogFragment = CacheDialogFragment.newInstance();
            FragmentManager fragmentManager = getFragmentManager();
            // The tag lets the fragment manager identify the dialog once it is shown.
            cacheDialogFragment.show(fragmentManager, "cacheDialogFragment");
            VdsAgent.showDialogFragment(cacheDialogFragment, fragmentManager, "cacheDialogFragment");
        } else if (v.getId() == R.id.about) {
            AboutActivity.start(getActivity());
        } else if (v.getId() == R.id.feedback) {
            sendFeedbackEmail();//发送反馈
        } else if (v.getId() == R.id.settings_show) {
            LogHelper.log("myuploadClick");
            MyFavoriteActivity.start(getActivity(), 1);//我上传的
        } else if (v.getId() == R.id.iv_back) {
            getActivity().finish();
        }
    }

    private void sendFeedbackEmail() {
        Uri uri = Uri.parse("mailto:feedback@mail.example");//该收件人邮箱地址
        // ACTION_SENDTO with a mailto URI limits handlers to mail apps, and createChooser shows
        // the picker even if a default is set.
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        //抄送人
        intent.putExtra(Intent.EXTRA_CC, "");
        //主题
        intent.putExtra(Intent.EXTRA_SUBJECT, "我要反馈");
        startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showToast(CacheClearedEvent event) {
        LogHelper.log("clearSuccess");
        // Unlike onLazyLoad, this reads the cache size directly on the main thread.
        tvValueCache.setText(CacheHelper.getCacheSize(getContext()));
        ToastUtils.show("清除完毕");
    }

    @Override
    public void onDestroy() {
        // Disposing before super stops a pending result from writing to the view after
        // destruction.
        if (disposable != null)
            disposable.dispose();
        super.onDestroy();
    }
}

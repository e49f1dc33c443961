/*
 * Base screen that inflates its layout, binds views, attaches presenters and registers with
 * EventBus in onCreate, then undoes the binding, presenters and EventBus registration in
 * onDestroy. Subclasses supply the layout id and may fill the presenter list. They may also
 * override the empty initStatusBar, initViews and initData hooks, which run in that order after
 * binding. It also pins the font scale to the default configuration and keeps preference flags
 * that report true only the first time a screen or resource is checked.
 */
package defaultpackage;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseActivity extends BasePreviewActivity implements BaseView {

    public void initViews() {
    }

    public abstract int getLayoutId();

    private Unbinder unbinder;
    /**
     * Cached result of isShownOnce(); it stays null until the first call reads the preference.
     */
    private Boolean shownOnce;
    /**
     * Filled by createPresenters during onCreate; the same list is detached in onDestroy.
     */
    private final List<BasePresenter> presenters = new ArrayList<>();
    /** The fragment last shown with addFragment. */
    protected Fragment currentFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content must be set before ButterKnife.bind, which looks up the views it injects.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initStatusBar();
        createPresenters(presenters);
        for (BasePresenter presenter : presenters) {
            presenter.attachView(this);
        }
        try {
            // Swallowing the exception lets screens without subscribers start. onDestroy checks
            // isRegistered before unregistering.
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // this screen has no @Subscribe method
        }
        initViews();
        initData();
    }

    /** Hands the screen's presenters to the base, which attaches this screen to them. */
    public void createPresenters(List<BasePresenter> presenters) {
    }

    public void initStatusBar() {
    }

    public void initData() {
    }

    @Override
    public void checkNetwork() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    public void showToast(String message) {
        ToastUtils.show(message);
    }

    /** Shows the fragment over the screen's content and keeps it on the back stack. */
    public void addFragment(String tag, Fragment fragment) {
        // Adds onto android.R.id.content, so the fragment covers the layout.
        // commitAllowingStateLoss lets this run after state has been saved, but the transaction is
        // then not restored.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
        currentFragment = fragment;
    }


    @Override
    public void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        for (BasePresenter presenter : presenters) {
            presenter.detachView();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {
            // Calling getResources reapplies the default configuration when the system font scale
            // differs from 1.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {        //禁止app字体大小跟随系统字体大小调节
        Resources resources = super.getResources();
        // A fresh Configuration reset to defaults has a font scale of 1. Updating the resources
        // with it on every call keeps text size independent of the system setting.
        android.content.res.Configuration configuration = new android.content.res.Configuration();
        configuration.setToDefaults();//设置默认
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 仅显示一次
     */
    public boolean isShownOnce(){
        // The preference defaults to true, so the first check by any instance of this class reads
        // true and writes false. This instance keeps returning its cached true, while later
        // instances read false.
        if(shownOnce==null){
            shownOnce=PreferenceStore.getInstance().getBoolean(getSimpleClassName(),true);
            if(shownOnce){
                markShown();
            }
        }
        return shownOnce;
    }

    private void markShown() {
        PreferenceStore.getInstance().putBoolean(getSimpleClassName(),false);
    }

    private String getSimpleClassName() {
        return getClass().getSimpleName();
    }

    public boolean isShownOnce(int resId){
        // Unlike the no-argument form, nothing is cached: the first call for a given resource
        // returns true and every later call returns false.
        boolean hasDefaultShown=PreferenceStore.getInstance().getBoolean(getShownKey(resId),true);
        if(hasDefaultShown){
            markShown(resId);
        }
        return hasDefaultShown;
    }

    private void markShown(int resId) {
        PreferenceStore.getInstance().putBoolean(getShownKey(resId),false);
    }

    private String getShownKey(int resId) {
        // The key is the simple class name followed directly by the resource entry name, so each
        // screen class tracks its own flag per resource.
        return getSimpleClassName()+getResources().getResourceEntryName(resId);
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        super.startActivity(intent, options);
    }
}

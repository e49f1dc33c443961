/*
 * Shows each sticker catalog category as a tab, with one TemplateFragment per bean from
 * StickerCatalog, and logs first-visit events on entry and on tab changes. The pager adapter
 * creates fragments only when asked and caches them in an array sized to the bean list. BeanHolder
 * events on the main thread either open an installed template, in GalleryActivity or in the
 * tracked top activity after posting a FilterEvent, or start a download through DownloadManager2.
 * TemplateActivity_ViewBinding binds tabWallPaper, viewPager and the two click methods.
 */
package com.ixrotec.scanning.template.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.bean.StoreOnlineBean;
import com.ixrotec.scanning.template.view.gallery.GalleryActivity;

import defaultpackage.LogHelper;
import defaultpackage.BasePresenter;
import defaultpackage.ToastUtils;
import defaultpackage.NetworkUtils;
import defaultpackage.AppPrefs;
import defaultpackage.StoreManager;
import defaultpackage.ActivityTracker;
import defaultpackage.DownloadManager2;
import defaultpackage.BeanHolder;
import defaultpackage.FilterEvent;
import defaultpackage.DownloadCompletedDialog;
import defaultpackage.StickerCatalog;
import defaultpackage.BaseActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateActivity extends BaseActivity {
    @BindView(R.id.tab_wallpaper)
    TabLayout tabWallPaper;
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    private TemplateFragment[] fragments;
    /**
     * Fixed at 5; used as the download entrance and as the key for the tracked top activity.
     */
    private int templateType = 5;
    private String statisticEntrance;

    public static void start(Context context, String statisticEntrance) {
        Intent intent = new Intent(context, TemplateActivity.class);
        intent.putExtra("BUNDLE_KEY_STATISTIC_ENTRANCE", statisticEntrance);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_template;
    }

    @Override
    public void initViews() {
        // Passed to every fragment and logged as pageEntrance.
        statisticEntrance = getIntent().getStringExtra("BUNDLE_KEY_STATISTIC_ENTRANCE");
        StickerCatalog stickerCatalog = StickerCatalog.getInstance();
        final List<StoreOnlineBean> beans = stickerCatalog.getBeans();
        // An empty or missing catalog shows a toast and closes before any pager setup.
        if (beans == null || beans.isEmpty()) {
            ToastUtils.showToast(R.string.template_error);
            finish();
            return;
        }
        final List<String> names = stickerCatalog.getNames();
        // The array is created only once, sized to the bean count at that moment.
        if (fragments == null) {
            fragments = new TemplateFragment[beans.size()];
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each position's fragment is built on first request and reused afterwards.
                TemplateFragment fragment = fragments[position];
                if (fragment == null) {
                    fragment = TemplateFragment.newInstance(position, beans.get(position), statisticEntrance);
                    fragments[position] = fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return beans.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // names must line up with beans by index and have at least as many entries.
                return names.get(position);
            }
        });

        tabWallPaper.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Each page selection logs both keys with a first-visit flag read through
                // AppPrefs.consumeFirstKey, as firstin or UnFirstin.
                LogHelper.log("AllTemplatelist", "ifFirst", AppPrefs.
                        consumeFirstKey("AllTemplatelist") ? "firstin" : "UnFirstin","pageEntrance",TemplateActivity.this.statisticEntrance);
                LogHelper.log("AllTemplateFilterBar", "ifFirst", AppPrefs.
                        consumeFirstKey("AllTemplateFilterBar") ? "firstin" : "UnFirstin","pageEntrance",TemplateActivity.this.statisticEntrance);
            }
        });
        // On open, logs the show event and the list event once; the list event is logged again on
        // each page selection.
        LogHelper.log("AllTemplateShow", "ifFirst", isShownOnce() ? "firstin" : "UnFirstin","pageEntrance",statisticEntrance);
        LogHelper.log("AllTemplatelist", "ifFirst",
                AppPrefs.consumeFirstKey("AllTemplatelist") ? "firstin" : "UnFirstin","pageEntrance", statisticEntrance);
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        // Keeps finish from being called on a destroyed activity, since both the back key and the
        // back icon call this.
        if (!isDestroyed()) {
            finish();
        }
    }

    @OnClick(R.id.iv_download_manager)
    public void onLocalClick() {
        // Opens the local template list with request code 0; this class does not override
        // onActivityResult.
        startActivityForResult(new Intent(this, MyTemplateActivity.class), 0);
        LogHelper.log("AllTemplateDownload", "ifFirst", isShownOnce(R.id.iv_download_manager) ? "firstin" : "UnFirstin","pageEntrance",statisticEntrance);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadOrApply(BeanHolder holder) {
        StoreOnlineBean bean = holder.getBean();
        // A holder without a bean is ignored.
        if (bean != null) {
            if (StoreManager.isBeanInstalled(bean)) {
                openTemplate(bean);
            } else {
                downloadTemplate(bean);
            }
        }
    }

    private void downloadTemplate(StoreOnlineBean bean) {
        // With no network, shows a toast instead of downloading; a package that is already
        // downloading is skipped, so repeated events start no second download.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showToast(R.string.net_connect_error);
            return;
        }
        if (DownloadManager2.getInstance().isDownloading(bean.getPkgName())) {
            return;
        }
        DownloadManager2.getInstance().startBeanDownload(bean, templateType);
    }

    private void confirmAndDownload(final StoreOnlineBean bean) {
        // Dismissing the dialog opens the template; the state callback does nothing.
        DownloadCompletedDialog.showDownloadDialog(this, bean, new DownloadCompletedDialog.DownloadDialogCallback() {
            @Override
            public void onDismissed() {
                openTemplate(bean);
            }

            @Override
            public void onDismissedWithState(boolean isApply, boolean isClose) {

            }
        });

    }

    protected void openTemplate(StoreOnlineBean bean) {
        // Same open path as StoreMoreActivity, with an empty main-button entrance; Integer.valueOf
        // throws on a non-numeric param.
        Class targetClass = ActivityTracker.getInstance().getTopActivityClass(templateType);
        if (targetClass == null) {
            GalleryActivity.launch(this, bean.getPkgName(),
                    Integer.valueOf(bean.getParam()), "");
        } else {
            EventBus.getDefault().post(
                    new FilterEvent(2, bean
                            .getPkgName()));
            startTargetActivity(targetClass);
        }
    }

    private void startTargetActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // CLEAR_TOP finishes any activities above an existing target and brings it to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void createPresenters(List<BasePresenter> list) {
    }

    public void onEmpty() {
    }
}

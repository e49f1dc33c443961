/*
 * Shows a home screen that combines a two-column grid of function cards, fed by a list presenter,
 * with a wallpaper pager inside a collapsible app bar. The presenter delivers the items to
 * showFaceScanItems, which builds or refreshes the grid adapter and logs a first-view event for
 * each card. Card animation effects are switched through updateVisibility, which lifecycle,
 * user-visibility and app-bar scroll callbacks all call. It shares the static visible flag and the
 * pending refreshDisposable with triggerLazyLoad, which turns effects back on after a delay. The
 * pager is built one second after setupViews, and only then is app-bar dragging allowed.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.greenrobot.eventbus.Subscribe;
import com.chad.library.adapter.base.BaseQuickAdapter;

import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import butterknife.BindView;
import butterknife.OnClick;

import com.components.MainActivity;
import com.components.MyTabLayout;
import com.components.SettingActivity;
import com.components.WallpaperActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.zentetec.common.utils.thread.ThreadPool;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.FaceScanBean;

import defaultpackage.LogHelper;
import defaultpackage.BaseNetFragment;
import defaultpackage.BasePresenter;
import defaultpackage.NewFunEvent;
import defaultpackage.AppPrefs;
import defaultpackage.FaceScanListContract;
import defaultpackage.FunctionUsagePresenter;
import defaultpackage.ScanListPresenter;
import defaultpackage.MainFlowDataAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends BaseNetFragment implements FaceScanListContract.FaceScanListView {

    /**
     * Static, so one value is shared by every instance; updateVisibility compares against it and
     * skips work when the state has not changed.
     */
    public static boolean visible = true;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    public MainFlowDataAdapter faceScanAdapter;
    private ScanListPresenter headerAdapter;
    private FunctionUsagePresenter footerAdapter;
    private Disposable refreshDisposable;
    /**
     * Read by the app-bar drag callback; false until setupStatusBar has attached the pager, so the
     * bar cannot be dragged before then.
     */
    private boolean dragEnabled;
    /**
     * Lets onResume skip restarting effects on the first resume, because the adapter is built
     * later by the presenter callback.
     */
    private boolean firstResume = true;
    @BindView(R.id.tabLayout)
    MyTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.ll_wallpaper)
    View mWallpaperViewTop;

    @BindView(R.id.tv_all_wallpaper)
    View tvAllWallpaper;

    @BindView(R.id.appbar_layout)
    AppBarLayout mAppBarLayout;
    /**
     * Indexed by pager position in getItem, so it must hold at least as many entries as
     * pageTitles.
     */
    private int[] categoryIds;
    private ArrayList<String> pageTitles = new ArrayList<>();
    private String statisticEntrance;
    @BindView(R.id.space2)
    Space space2;

    /**
     * Stores the entrance under the same key that onCreate reads back; creating the fragment
     * without this factory leaves getArguments null.
     */
    public static MainFragment newInstance(String statisticEntrance) {
        MainFragment fragment = new MainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_STATISTIC_ENTRANCE", statisticEntrance);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statisticEntrance = getArguments().getString("BUNDLE_KEY_STATISTIC_ENTRANCE");
    }

    @Override
    public void createPresenters(List<BasePresenter> presenters) {
        // Held in a field because setupViews calls loadScanList on it, so this method must run
        // before setupViews.
        headerAdapter = new ScanListPresenter(getContext());
        presenters.add(headerAdapter);
        footerAdapter = new FunctionUsagePresenter(getContext());
        presenters.add(footerAdapter);
    }

    @Override
    public void initStatusBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    public void initData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility(isVisibleToUser);
    }

    @Override
    public void setupViews(View view) {
        // Sets each Space height to the status-bar height so content starts below the translucent
        // status bar.
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        ViewGroup.LayoutParams layoutParams = space2.getLayoutParams();
        layoutParams.height = ImmersionBar.getStatusBarHeight(this);
        space2.setLayoutParams(layoutParams);
        tvAllWallpaper.setVisibility(View.GONE);
        headerAdapter.loadScanList();
        // The pager is built one second later on ThreadPool; setupStatusBar returns early if the
        // views were already unbound by then.
        ThreadPool.postDelayed(() -> {
            setupViewPagerDelayed();
        }, 1000);
    }

    @Override
    public void handleError(Throwable error) {

    }

    @Override
    public void checkNetwork() {

    }

    private void setupViewPagerDelayed() {
        setupStatusBar();
    }

    @Override
    public void initListeners(View view) {

    }

    @Override
    public void showFaceScanItems(List<FaceScanBean> infoList) {
        setupRecyclerView(infoList);
        // Each item is logged once per delivery; the first time an item id is seen,
        // consumeFirstKey reports "firstin", for example under the key "HomepageFunCardShow2" for
        // id 2.
        for (FaceScanBean faceScanBean : infoList) {
            String functionItem = "";
            // Item ids with no case here are logged with an empty functionItem.
            switch (faceScanBean.getItemId()) {
                case 2:
                    functionItem = "GenderSwap";
                    break;
                case 3:
                    functionItem = "Rejuvenation";
                    break;
                case 8:
                    functionItem = "Ageing";
                    break;
                case 9:
                    functionItem = "ClothesChanging";
                    break;
                case 13:
                    functionItem = "AnimalPredict";
                    break;
                case 14:
                    functionItem = "AgeRecognition";
                    break;
                case 15:
                    functionItem = "Filter";
                    break;
                case 16:
                    functionItem = "PS";
                    break;
                case 21:
                    functionItem = "Template";
                    break;
                case 18:
                    functionItem = "Youth";
                    break;
                case 19:
                    functionItem = "FaceScore";
                    break;
                case 20:
                    functionItem = "picFix";
                    break;
            }
            boolean consumeFirstKey = AppPrefs.consumeFirstKey("HomepageFunCardShow" + faceScanBean.getItemId());
            LogHelper.log("HomepageFuncCardShow", "ifFirst", consumeFirstKey ? "firstin" : "UnFirstin", "functionItem", functionItem);
        }
    }

    private void setupRecyclerView(List<FaceScanBean> infoList) {
        // The first delivery creates the adapter, listeners and layout; later deliveries only swap
        // the data through setNewData.
        if (faceScanAdapter == null) {
            faceScanAdapter = new MainFlowDataAdapter(infoList);
            faceScanAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    FaceScanBean scanBean = (FaceScanBean) adapter.getData().get(position);
                    // Only items with item type 1 open a function; taps on other types are
                    // ignored.
                    if (scanBean.getItemType() == 1) {
                        ((MainActivity) getActivity()).onFunctionClick(scanBean, "HomepageFunCard");
                    }
                }
            });

            faceScanAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    FaceScanBean scanBean = (FaceScanBean) adapter.getData().get(position);
                    // Only the "more" button on the item with id 7 reacts; it switches the
                    // activity to tab 2 and logs the event.
                    if (view.getId() == R.id.tv_more && scanBean.getItemId() == 7) {
                        FragmentActivity activity = getActivity();
                        if(activity instanceof MainActivity)
                        {
                            ((MainActivity)activity).onTabSelected(2);
                        }
                        LogHelper.log("AllWallpaperShow", "pageEntrance", "mainpage2");
                        boolean consumeFirstKey = AppPrefs.consumeFirstKey("HomePageFloorMore");
                        LogHelper.log("HomePageFloorMore", "ifFirst", consumeFirstKey ? "firstin" : "UnFirstin", "functionItem", "Wallpaper");

                    }
                }
            });
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            // Caches as many off-screen item views as there are items, so scrolling back does not
            // rebind them.
            mRecyclerView.setItemViewCacheSize(infoList.size());
            faceScanAdapter.bindToRecyclerView(mRecyclerView);
            // Posted so the app bar is laid out and its CoordinatorLayout behavior exists before
            // the drag callback is attached.
            mAppBarLayout.post(() -> applyAppBarDragCallback());
            // Pauses the effects while the app bar moves and resumes them 500 ms after it stops
            mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                static final int STATE_SCROLLING = 1;
                static final int STATE_COLLAPSED = 2;
                static final int STATE_EXPANDED = 2;
                private int offsetState = STATE_COLLAPSED;
                private Runnable resetRunnable = new Runnable() {
                    @Override
                    public void run() {
                        offsetState = STATE_EXPANDED;
                        updateVisibility(true);
                    }
                };

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // Fully collapsed means the offset reaches the total scroll range; with a
                    // range of 300, an offset of -300 takes this branch and -150 takes the other.
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        if (offsetState != STATE_COLLAPSED) {
                            updateVisibility(false);
                        }
                        // A reset pending from earlier scrolling is cancelled, so effects stay off
                        // while the bar stays collapsed.
                        ThreadPool.removeCallbacks(resetRunnable);
                        offsetState = STATE_COLLAPSED;
                    } else {
                        if (offsetState != STATE_SCROLLING) {
                            offsetState = STATE_SCROLLING;
                            updateVisibility(false);
                        }
                        // Each new offset restarts the 500 ms timer, so effects come back only
                        // after scrolling has been still that long.
                        ThreadPool.removeCallbacks(resetRunnable);
                        ThreadPool.postDelayed(resetRunnable, 500);
                    }
                }
            });
        } else {
            faceScanAdapter.setNewData(infoList);
        }
        dataLoaded = true;
    }

    private void applyAppBarDragCallback() {
        if (mAppBarLayout != null) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mAppBarLayout
                    .getLayoutParams();
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) lp.getBehavior();
            if (behavior != null) {
                // The callback reads dragEnabled each time a drag starts, so setting that flag
                // later takes effect without reattaching.
                behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                        return dragEnabled;
                    }
                });
            }
        }
    }

    public boolean dataLoaded;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNewFun(NewFunEvent event) {
        // Reloads only once the grid exists; events that arrive before the first list is shown are
        // ignored.
        if (faceScanAdapter != null) {
            headerAdapter.loadScanList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On later resumes, effects are forced on and the grid rebound so animations restart even
        // when the shared visible flag is already true.
        if (!firstResume && getUserVisibleHint() && faceScanAdapter != null) {
            faceScanAdapter.setEffectsPlaying(true);
            faceScanAdapter.notifyDataSetChanged();
        }
        updateVisibility(true);
        firstResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility(false);
    }

    @OnClick(R.id.iv_setting)
    public void onSettingClick() {
        SettingActivity.start(getActivity());
    }

    @OnClick(R.id.tv_all_wallpaper)
    public void onMoreWallpaperClick() {
        WallpaperActivity.start(getActivity(), 0);
        LogHelper.log("HomepageWallpaperAll", "", "");
    }

    private void setupStatusBar() {
        // Returns early when the views have been unbound before the delayed call runs.
        if (viewPager == null) return;
        pageTitles.clear();
        pageTitles.add("风景");
        categoryIds = new int[]{6};
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return WallPaperItemFragment.newInstance(getActivity(), categoryIds[position], statisticEntrance);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles.get(position);
            }

            @Override
            public int getCount() {
                return pageTitles.size();
            }
        };

        viewPager.setAdapter(adapter);
        // Keeps one page on each side alive; with a single page this only affects later additions.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.refresh();
        dragEnabled = true;
    }

    private void updateVisibility(boolean visible) {
        // The same state twice in a row does nothing, so repeated hide or show calls don't dispose
        // or reschedule.
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        if (!this.visible) {
            // Hiding cancels a pending delayed show, so effects cannot switch back on after the
            // screen is left.
            if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
                refreshDisposable.dispose();
            }
            if (faceScanAdapter != null) {
                faceScanAdapter.setEffectsPlaying(this.visible);
            }
        } else {
            triggerLazyLoad();
        }
    }

    private void triggerLazyLoad() {
        // Any earlier pending show is dropped, so only the most recent request fires, 500 ms after
        // the last show.
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
        refreshDisposable = Observable.just("")
                .delay(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object tick) throws Exception {
                        // Applies the current visibility once the main thread is idle
                        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                            @Override
                            public boolean queueIdle() {
                                if (faceScanAdapter != null) {
                                    faceScanAdapter.setEffectsPlaying(visible);
                                }
                                return false;
                            }
                        });
                    }
                }, new Consumer() {
                    // Errors from the delayed emission are swallowed so they do not reach RxJava's
                    // global error handler.
                    @Override
                    public void accept(Object throwable) throws Exception {

                    }
                });
    }
}

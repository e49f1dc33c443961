/*
 * Hosts the home screen: it reads the launch entrance and tab from the intent, puts a MainFragment
 * into the content view, and may queue a guide popup to show once the main thread's queue goes
 * idle. The home-page impression can be logged from three places: showMainFragment for the
 * "newFlash" and "StartUp" entrances, onResume, or the guide-close event. These paths share
 * hasPendingLaunch and guideShowing, which keep onResume from logging again or while a guide is
 * pending. Item clicks, from the fragment or from the guide through EventBus, go through
 * onFunctionClick. That method may show an unlock dialog and then calls openFunction, which maps
 * an item id to a screen, a usage record and analytics events.
 */
package com.components;

import io.reactivex.disposables.Disposable;
import defaultpackage.BaseActivity;
import org.greenrobot.eventbus.Subscribe;
import io.reactivex.Observable;
import io.reactivex.functions.Function4;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.zentetec.common.utils.thread.ThreadPool;
import com.ixrotec.scanning.bean.FaceScanBean;
import com.ixrotec.scanning.mvp.view.dialog.UnlockFunDialog;
import com.ixrotec.scanning.mvp.view.fragment.MainFragment;
import com.ixrotec.scanning.mvp.view.fragment.MainPageGuideFragment;
import com.ixrotec.scanning.template.view.TemplateActivity;

import defaultpackage.BasePresenter;
import defaultpackage.ChannelInstaller;
import defaultpackage.FaceDetectionProcessor;
import defaultpackage.FaceScanRepository;
import defaultpackage.FunctionUsagePresenter;
import defaultpackage.LibraryResolver;
import defaultpackage.LogHelper;
import defaultpackage.SchedulerProvider;
import defaultpackage.ValueFlag;
import defaultpackage.AppPrefs;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    private static final int DELAY_MS = 2000;

    /**
     * 进入首页来源
     */
    public static final String KEY_STATISTIC_ENTRANCE = "BUNDLE_KEY_STATISTIC_ENTRANCE";
    /**
     * 跳转后选择的tab页
     */
    public static final String KEY_SELECT_TAB = "EXTRA_SELECT_TAB";


    /**
     * 记录引导弹窗的来源
     */
    private String popupSource;
    /**
     * 当前引导弹窗是否正在显示
     */
    public boolean guideShowing = false;
    /**
     * 首页展示事件是否已上报
     */
    private boolean hasPendingLaunch = false;
    /**
     * Set by readIntentExtras, where a missing or empty extra becomes "unknown". It is passed to
     * MainFragment and decides which impression path reports.
     */
    private String statisticEntrance;
    /**
     * Tab index from KEY_SELECT_TAB, or 0 when the extra is absent; of the starters here, only
     * startWithTab supplies it.
     */
    private int selectedTab;
    /**
     * Holds the library-resolution subscription started by item 8, so that onDestroy can dispose
     * it; each new item-8 click assigns a new subscription here.
     */
    private Disposable disposable;
    /**
     * 是不是第一次打开首页
     */
    private boolean isFirstRun;
    /**
     * Kept so that refreshAfterUnlock can reach the fragment's adapter; it is only assigned in
     * showMainFragment.
     */
    private MainFragment mainFragment;
    /**
     * Public flag that onUnlockConfirm lowers and refreshAfterUnlock raises again.
     */
    public boolean canRefresh = true;

    /**
     * Created in createPresenters and added to the provider list passed there. openFunction
     * dereferences it for most ids, so a click handled before createPresenters has run would throw
     * a NullPointerException.
     */
    private FunctionUsagePresenter cardProvider;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance in the task. No
     * entrance extra is set, so readIntentExtras records "unknown".
     */
    public static void start(final Context context) {
        final Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets Android start the activity from a non-activity context. The
     * entrance is fixed to "notification" and sent together with the tab to select.
     */
    public static void startWithTab(final Context context, final int tabPosition) {
        final Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_SELECT_TAB, tabPosition);
        intent.putExtra(KEY_STATISTIC_ENTRANCE, "notification");
        context.startActivity(intent);
    }


    /**
     * Like start, but carries the caller's entrance. Entrances such as "newFlash", "StartUp",
     * "OldPopupTry" and "KidPopupTry" change when and where the home-page impression is logged.
     */
    public static void startWithEntrance(final Context context, final String entrance) {
        final Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(KEY_STATISTIC_ENTRANCE, entrance);
        context.startActivity(intent);
    }


    @Override
    @Instrumented
    public void onNewIntent(final Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // setIntent must come before readIntentExtras, because that method reads getIntent();
        // without it the new extras would be ignored. The existing MainFragment is not rebuilt
        // here, so it keeps the entrance it was created with.
        setIntent(intent);
        readIntentExtras();
    }

    /**
     * Copies the entrance and tab extras into fields. A null intent leaves both fields at their
     * previous values.
     */
    private void readIntentExtras() {
        final Intent intent = getIntent();
        if (intent != null) {
            statisticEntrance = intent.getStringExtra(KEY_STATISTIC_ENTRANCE);
            if (TextUtils.isEmpty(statisticEntrance)) {
                statisticEntrance = "unknown";
            }
            selectedTab = intent.getIntExtra(KEY_SELECT_TAB, 0);
        }
    }

    @Override
    public int getLayoutId() {
        return com.ixrotec.scanning.R.layout.activity_main;
    }

    @Override
    public void initData() {
        // Extras are read first because showMainFragment passes statisticEntrance to the fragment
        // and picks the impression path from it.
        readIntentExtras();
        // The first-open flag is read once here. Later code clears the stored flag but keeps using
        // this copy, so every impression and guide event in this activity's lifetime reports the
        // same firstin or UnFirstin value.
        isFirstRun = AppPrefs.isMainPageFirstOpen();
        if (AppPrefs.isShowAgeGuide()) {
            // guideShowing is raised now, before the guide is actually shown. This stops an
            // onResume that runs before the idle callback from logging the "OldPopupTry"
            // impression while the guide is pending.
            guideShowing = true;
            // The idle handler runs only when the main thread's message queue has nothing pending.
            // That places the guide after the fragment transaction committed below, since commit
            // is posted rather than run at once. Returning false removes the handler after its
            // single call.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    showRecommendGuide();
                    return false;
                }
            });
        }
        showMainFragment();
    }

    /**
     * 显示引导页
     * 展现逻辑：按渠道取推荐项目，在流量项目中则展现推荐项，否则展现第一项
     */
    private void showRecommendGuide() {
        // Picks the item to recommend for the install channel's group name; a result of 0 or below
        // falls back to item 8.
        int recommendGuideId = FaceScanRepository.resolveCampaign(ChannelInstaller.getGroupName());
        if (recommendGuideId <= 0) {
            recommendGuideId = 8;
        }
        List<FaceScanBean> beanList = FaceScanRepository.getInstance().getFlowItems(false);
        // Example: recommended id 8 and flow items with ids 3, 5 and 9 give no match, so the first
        // flow item, 3, is shown instead. The fallback relies on getFlowItems returning at least
        // one item.
        boolean isHave = false;
        for (FaceScanBean bean : beanList) {
            if (recommendGuideId == bean.getItemId()) {
                isHave = true;
                break;
            }
        }
        if (!isHave) {
            recommendGuideId = beanList.get(0).getItemId();
        }
        //保存该次显示结果
        AppPrefs.setSpFirstShowGuideItemId(recommendGuideId);
        // Mode 1 goes with popupSource "RecPopup1"; showRandomGuide uses mode 2.
        // onAgeGuideTryClickEvent later reads popupSource as the click source for items tapped in
        // the guide.
        MainPageGuideFragment.show(getSupportFragmentManager(), 1, recommendGuideId);
        //显示引导界面后重新设置状态栏
        initStatusBar();
        //记录引导弹窗来源
        popupSource = "RecPopup1";

    }


    /**
     * 显示引导页
     * 展现逻辑：随机展现一个与上次不同的推荐项
     */
    private void showRandomGuide() {
        // Starts at a random position in the flow id list and walks forward, wrapping to 0 at the
        // end, until it reaches an id different from the one saved by showRecommendGuide. Example:
        // with ids 3, 8 and 9, random index 1 and last shown 8, the first pick is 8, so the index
        // moves to 2 and 9 is chosen.
        int[] recommendGuideIds = FaceScanRepository.getFlowItemIds();
        int index = new Random().nextInt(recommendGuideIds.length);
        //取上次显示的值
        int lastShowItemId = AppPrefs.getSpFirstShowGuideItemId();
        int guideItemId;
        do {
            guideItemId = recommendGuideIds[index];
            if (++index >= recommendGuideIds.length) {
                index = 0;
            }
        } while (guideItemId == lastShowItemId);
        //无效值默认取3
        if (guideItemId <= 0) {
            // An id of 0 or below left by the search is replaced with item 3.
            guideItemId = 3;
        }
        // Unlike showRecommendGuide, this method does not store the chosen id, so the saved
        // last-shown value stays the recommended one.
        MainPageGuideFragment.show(getSupportFragmentManager(), 2, guideItemId);
        //显示引导界面后重新设置状态栏
        initStatusBar();
        //记录引导弹窗来源
        popupSource = "RecPopup2";

    }

    /**
     * Always shows item 17 in mode 3. Unlike the other two guides, it leaves popupSource
     * unchanged.
     */
    private void showDefaultGuide() {
        MainPageGuideFragment.show(getSupportFragmentManager(), 3, 17);
        //显示引导界面后重新设置状态栏
        initStatusBar();
    }

    private void showMainFragment() {
        // The fragment receives the entrance and is placed in android.R.id.content, the window's
        // root content container.
        mainFragment = MainFragment.newInstance(statisticEntrance);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FragmentTransaction replaced = transaction.replace(android.R.id.content, mainFragment);
        VdsAgent.onFragmentTransactionReplace(transaction, android.R.id.content, mainFragment, replaced);
        replaced.commit();
        // The "newFlash" and "StartUp" entrances log the impression immediately, and
        // hasPendingLaunch then keeps onResume from logging it again. Example: a first run via
        // "StartUp" logs ifFirst=firstin and clears the stored first-open flag, so the next launch
        // reads false.
        if (TextUtils.equals("newFlash", statisticEntrance) || TextUtils.equals("StartUp", statisticEntrance)) {
            if (isFirstRun) {
                AppPrefs.clearMainPageFirstOpen();
            }
            LogHelper.log("HomePageShow", "ifFirst", isFirstRun ? "firstin" : "UnFirstin", "pageEntrance", statisticEntrance);
            hasPendingLaunch = true;
        }
        if (isFirstRun) {
            // On first run a FaceDetectionProcessor is constructed and then dropped. Any Throwable
            // it raises is discarded, so the home page still opens.
            try {
                new FaceDetectionProcessor();
            } catch (Throwable t) {
            }
        }
    }

    public void onAfterViews() {

    }

    @Override
    public void onResume() {
        // Only the "OldPopupTry" entrance reports from here, and only when no guide is pending and
        // nothing has been logged yet. Since hasPendingLaunch stays true once set, returning to
        // this screen later does not log again.
        super.onResume();
        //从OldPopupTry入口进入且没有引导弹窗时，上报首页展示
        if (!guideShowing && !hasPendingLaunch && TextUtils.equals("OldPopupTry", statisticEntrance)) {
            //新用户首次打开
            if (isFirstRun) {
                AppPrefs.clearMainPageFirstOpen();
            }
            LogHelper.log("HomePageShow", "ifFirst", isFirstRun ? "firstin" : "UnFirstin", "pageEntrance", "OldPopupTry");
            hasPendingLaunch = true;
        }
    }

    public void onTabSelected(int position) {

    }

    @Override
    public void initStatusBar() {
        // Sets dark status-bar icons. The guide methods call this again after showing their popup.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }


    @Override
    public void createPresenters(List<BasePresenter> providers) {
        cardProvider = new FunctionUsagePresenter(getApplicationContext());
        providers.add(cardProvider);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private Fragment getVisibleFragment() {
        // Returns the first fragment that is visible and has a true user-visible hint. Null
        // entries are skipped, and null is returned when the list is empty or no fragment
        // qualifies.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible() && fragment.getUserVisibleHint()) {
                return fragment;
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // The item-8 subscription is disposed before super.onDestroy; a null or already-disposed
        // one is left alone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * EventBus delivers this on the main thread, and every guide-close event clears the stored
     * first-open flag. Value 8 with enabled true under "OldPopupTry" logs the impression, and so
     * does value 3 with enabled true under "KidPopupTry"; any other combination logs nothing.
     * guideShowing is lowered in every case, so a later onResume can still report for
     * "OldPopupTry" if nothing was logged here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideCloseEvent(final ValueFlag vf) {
        if (isFirstRun) {
            AppPrefs.clearMainPageFirstOpen();
        }
        if (vf.value == 8 && vf.enabled && TextUtils.equals("OldPopupTry", statisticEntrance)) {
            LogHelper.log("HomePageShow", "ifFirst", isFirstRun ? "firstin" : "UnFirstin", "pageEntrance", "OldPopupTry");
            hasPendingLaunch = true;
        } else if (vf.value == 3 && vf.enabled && TextUtils.equals("KidPopupTry", statisticEntrance)) {
            LogHelper.log("HomePageShow", "ifFirst", isFirstRun ? "firstin" : "UnFirstin", "pageEntrance", "KidPopupTry");
            hasPendingLaunch = true;
        }
        guideShowing = false;
    }

    /**
     * The source is "Recommand" when the bean is marked as coming from the recommendation.
     * Otherwise it is the guide's popupSource, which stays null if no guide in this instance set
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgeGuideTryClickEvent(final FaceScanBean item) {
        onFunctionClick(item, item.isFromRecommend() ? "Recommand" : popupSource);
    }

    /**
     * Only clicks from "HomepageFunCard" on an item for which isFunUnlocked returns true go
     * through UnlockFunDialog. There, confirming opens the item with isUnlock true and cancelling
     * opens it with false; every other click opens it directly with false. The locked-function
     * preference becomes "LockedFunctionYes" on the dialog path. Otherwise it becomes
     * "LockedFunctionNo", unless getLastUsedLuckDate returns "LockedFunctionYes".
     */
    public void onFunctionClick(FaceScanBean item, String from) {
        if (TextUtils.equals(from, "HomepageFunCard") && FaceScanRepository.getInstance().isFunUnlocked(item.getItemId())) {
            AppPrefs.setLockedFunction("LockedFunctionYes");
            UnlockFunDialog.show(this, item.getTitle(), item.getItemId(), view -> onUnlockConfirm(item, from, view), view -> onUnlockCancel(item, from, view));
        } else {
            if (!TextUtils.equals(AppPrefs.getLastUsedLuckDate(), "LockedFunctionYes")) {
                AppPrefs.setLockedFunction("LockedFunctionNo");
            }
            openFunction(item, from, false);
        }
    }

    private void onUnlockConfirm(FaceScanBean item, String from, View view) {
        VdsAgent.lambdaOnClick(view);
        // canRefresh stays false from marking the item until refreshAfterUnlock runs about 1000 ms
        // later on the main thread.
        canRefresh = false;
        // The repository mark is written before openFunction runs, and the adapter redraw happens
        // later in refreshAfterUnlock.
        FaceScanRepository.getInstance().markFunUnlocked(item.getItemId());
        openFunction(item, from, true);
        ThreadPool.postDelayed(() -> refreshAfterUnlock(), 1000L);

    }

    private void refreshAfterUnlock() {
        // If the fragment or its adapter is null, no redraw happens, but canRefresh is raised
        // anyway.
        if (mainFragment != null && mainFragment.faceScanAdapter != null) {
            mainFragment.faceScanAdapter.notifyDataSetChanged();
        }
        canRefresh = true;
    }

    /**
     * Cancelling still opens the item, with isUnlock false, and leaves the repository's unlock
     * mark untouched.
     */
    private void onUnlockCancel(FaceScanBean item, String from, View view) {
        VdsAgent.lambdaOnClick(view);
        openFunction(item, from, false);
    }

    /**
     * Most camera ids follow one pattern: record usage on cardProvider with an id-specific number,
     * increment the camera use count, and start TakePhotoActivity with an action name, from and
     * isUnlock. Events fire only when from is "HomepageFunCard". Where ifFirst is sent, it comes
     * from AppPrefs.consumeFirstKey for that event id, so each event id keeps its own first-click
     * state.
     */
    private void openFunction(FaceScanBean item, String from, boolean isUnlock) {
        boolean isHomepageFunCard = TextUtils.equals(from, "HomepageFunCard");
        switch (item.getItemId()) {
            case 0://未来宝宝
                cardProvider.setFunctionUsed(16);
                AppPrefs.incrementCameraUseCount();
                TakePhotoActivity.startWithLock(this, "ACTION_PREDICT_BABY_YOU", from, isUnlock);
                if (isHomepageFunCard) {
                    String eventId = "HomePageHot0";
                    LogHelper.log("HomePageHot", "ifFirst",
                            AppPrefs.consumeFirstKey(eventId) ? "firstin" : "UnFirstin",
                            "functionItem", "FutureBaby");
                }
                break;
            case 1://异国混血
                cardProvider.setFunctionUsed(32);
                AppPrefs.incrementCameraUseCount();
                TakePhotoActivity.startWithLock(this, "ACTION_EXOTIC_BLEND", from, isUnlock);
                if (isHomepageFunCard) {
                    String eventId = "HomePageHot1";
                    LogHelper.log("HomePageHot", "ifFirst",
                            AppPrefs.consumeFirstKey(eventId) ? "firstin" : "UnFirstin",
                            "functionItem", "ExoticBlend");
                }
                break;
            // Example: a "HomepageFunCard" click on id 2 logs both HomePageHot and
            // HomepageFunctionCard, taking ifFirst from the separate keys HomePageHot2 and
            // HomepageFunctionCard2.
            case 2://性别转换
                cardProvider.setFunctionUsed(2);
                AppPrefs.incrementCameraUseCount();
                TakePhotoActivity.startWithLock(this, "ACTION_GENDER_SWITCH", from, isUnlock);
                if (isHomepageFunCard) {
                    String eventId = "HomePageHot2";
                    LogHelper.log("HomePageHot", "ifFirst",
                            AppPrefs.consumeFirstKey(eventId) ? "firstin" : "UnFirstin",
                            "functionItem", "GenderSwap");
                    //HomepageFunctionCard事件
                    eventId = "HomepageFunctionCard2";
                    LogHelper.log("HomepageFunctionCard", "ifFirst",
                            AppPrefs.consumeFirstKey(eventId) ? "firstin" : "UnFirstin",
                            "functionItem", "GenderSwap");
                }
                break;
            case 3:
                cardProvider.setFunctionUsed(4);
                AppPrefs.incrementCameraUseCount();
                TakePhotoActivity.startWithLock(this, "ACTION_REJUVENATION_SHUTTER", from, isUnlock);
                if (isHomepageFunCard) {
                    String eventId = "HomePageHot3";
                    LogHelper.log("HomePageHot", "ifFirst",
                            AppPrefs.consumeFirstKey(eventId) ? "firstin" : "UnFirstin",
                            "functionItem", "Rejuvenation");
                    //HomepageFunctionCard事件
                    eventId = "HomepageFunctionCard3";
                    LogHelper.log("HomepageFunctionCard", "ifFirst",
                            AppPrefs.consumeFirstKey(eventId) ? "firstin" : "UnFirstin",
                            "functionItem", "Rejuvenation");
                }
                break;
            // Ids 4 and 11 launch the same action with the same usage number, but only id 11 logs
            // a homepage event.
            case 4://前世今生
                cardProvider.setFunctionUsed(256);
                AppPrefs.incrementCameraUseCount();
                TakePhotoActivity.startWithLock(this, "ACTION_PREVIOUS_LIFE", from, isUnlock);
                break;
            case 5://美女PK
                cardProvider.setFunctionUsed(128);
                AppPrefs.incrementCameraUseCount();
                TakePhotoActivity.startWithLock(this, "ACTION_BEAUTY_CONTEST_YOU", from, isUnlock);
                if (isHomepageFunCard) {
                    String eventId = "HomePageHot5";
                    LogHelper.log("HomePageHot", "ifFirst",
                            AppPrefs.consumeFirstKey(eventId) ? "firstin" : "UnFirstin",
                            "functionItem", "beautycontest");
                }
                break;
            // Wallpaper records no usage, adds no camera count, and its event carries no ifFirst
            // field.
            case 7://我要壁纸
                WallPagerDetailActivity.startFromMainPage(this, 0, 0, true, "Wallpaper");
                if (isHomepageFunCard) {
                    LogHelper.log("HomePageHot", "functionItem", "Wallpaper");
                }
                break;
            case 8://测年龄
                cardProvider.setFunctionUsed(1);
                AppPrefs.incrementCameraUseCount();
                TakePhotoActivity.startWithLock(this, "ACTION_AGE_CAMERA", from, isUnlock);
                // Besides opening the camera, item 8 zips four native-library resolutions on the
                // IO scheduler. The combined boolean is true only if all four are, and the bare
                // subscribe() drops it. The subscription is kept in disposable for onDestroy.
                disposable = Observable.zip(
                        LibraryResolver.resolve("libopencv_java3.so")
                        , LibraryResolver.resolve("libmls-jni.so")
                        , LibraryResolver.resolve("libcaffe.so")
                        , LibraryResolver.resolve("libcaffe_jni.so")
                        , new Function4<Boolean, Boolean, Boolean, Boolean, Boolean>() {

                            @Override
                            public Boolean apply(Boolean b1, Boolean b2, Boolean b3, Boolean b4) throws Exception {
                                return b1 && b2 && b3 && b4;
                            }
                        }).subscribeOn(SchedulerProvider.getInstance().getIoScheduler()).subscribe();
                if (isHomepageFunCard) {
                    String eventId = "HomePageHot8";
                    LogHelper.log("HomePageHot", "ifFirst",
                            AppPrefs.consumeFirstKey(eventId) ? "firstin" : "UnFirstin",
                            "functionItem", "Ageing");
                    //HomepageFunctionCard事件
                    eventId = "HomepageFunctionCard8";
                    LogHelper.log("HomepageFunctionCard", "ifFirst",
                            AppPrefs.consumeFirstKey(eventId) ? "firstin" : "UnFirstin",
                            "functionItem", "Ageing");
                }
                break;
            case 9://换衣服
                cardProvider.setFunctionUsed(8);
                AppPrefs.incrementCameraUseCount();
                TakePhotoActivity.startWithLock(this, "ACTION_CHANGE_CLOTHING", from, isUnlock);
                if (isHomepageFunCard) {
                    String eventId = "HomePageHot9";
                    LogHelper.log("HomePageHot", "ifFirst",
                            AppPrefs.consumeFirstKey(eventId) ? "firstin" : "UnFirstin",
                            "functionItem", "ClothesChanging");
                    //HomepageFunctionCard事件
                    eventId = "HomepageFunctionCard9";
                    LogHelper.log("HomepageFunctionCard", "ifFirst",
                            AppPrefs.consumeFirstKey(eventId) ? "firstin" : "UnFirstin",
                            "functionItem", "ClothesChanging");
                }
                break;
            case 10://换发型
                cardProvider.setFunctionUsed(64);
                AppPrefs.incrementCameraUseCount();
                TakePhotoActivity.startWithLock(this, "ACTION_HAIR_STYLE", from, isUnlock);
                if (isHomepageFunCard) {
                    String eventId = "HomePageHot10";
                    LogHelper.log("HomePageHot", "ifFirst",
                            AppPrefs.consumeFirstKey(eventId) ? "firstin" : "UnFirstin",
                            "functionItem", "Hairstyle");
                }
                break;
            case 11://前世今生
                cardProvider.setFunctionUsed(256);
                AppPrefs.incrementCameraUseCount();
                TakePhotoActivity.startWithLock(this, "ACTION_PREVIOUS_LIFE", from, isUnlock);
                if (isHomepageFunCard) {
                    LogHelper.log("HomePageHot", "functionItem", "previousLife");
                }
                break;
            case 12:
                cardProvider.setFunctionUsed(1024);
                AppPrefs.incrementCameraUseCount();
                TakePhotoActivity.startWithLock(this, "ACTION_ANIMAL_FACE", from, isUnlock);
                if (isHomepageFunCard) {
                    LogHelper.log("HomePageHot", "functionItem", "AnimalFace");
                }
                break;
            case 13://动物预测
                cardProvider.setFunctionUsed(2048);
                AppPrefs.incrementCameraUseCount();
                TakePhotoActivity.startWithLock(this, "ACTION_ANIMAL_PREDICT", from, isUnlock);
                if (isHomepageFunCard) {
                    LogHelper.log("HomePageHot", "functionItem", "AnimalPredict");
                    //HomepageFunctionCard事件
                    String eventId = "HomepageFunctionCard13";
                    LogHelper.log("HomepageFunctionCard", "ifFirst",
                            AppPrefs.consumeFirstKey(eventId) ? "firstin" : "UnFirstin",
                            "functionItem", "AnimalPredict");

                }
                break;
            case 14:
                cardProvider.setFunctionUsed(512);
                AppPrefs.incrementCameraUseCount();
                TakePhotoActivity.startWithLock(this, "ACTION_AGING_SCANNER", from, isUnlock);
                if (isHomepageFunCard) {
                    LogHelper.log("HomePageHot", "functionItem", "AgeRecognition");
                    //HomepageFunctionCard事件
                    String eventId = "HomepageFunctionCard14";
                    LogHelper.log("HomepageFunctionCard", "ifFirst",
                            AppPrefs.consumeFirstKey(eventId) ? "firstin" : "UnFirstin",
                            "functionItem", "AgeRecognition");
                }
                break;
            // Ids 15, 18, 19 and 20 go through startWithHomepage with a trailing true instead of
            // startWithLock.
            case 15://滤镜
                cardProvider.setFunctionUsed(16384);
                AppPrefs.incrementCameraUseCount();
                TakePhotoActivity.startWithHomepage(this, "ACTION_AI_CARTOON", from, isUnlock, true);
                if (isHomepageFunCard) {
                    LogHelper.log("HomePageHot", "functionItem", "Filter");
                    //HomepageFunctionCard事件
                    String eventId = "HomepageFunctionCard15";
                    LogHelper.log("HomepageFunctionCard", "ifFirst",
                            AppPrefs.consumeFirstKey(eventId) ? "firstin" : "UnFirstin",
                            "functionItem", "Filter");
                }
                break;
            // PS opens MattingActivity and, unlike the camera items, does not increment the camera
            // use count.
            case 16://PS
                cardProvider.setFunctionUsed(32768);
                MattingActivity.start(this, from, isUnlock);
                if (isHomepageFunCard) {
                    LogHelper.log("HomePageHot", "functionItem", "PS");
                    //HomepageFunctionCard事件
                    String eventId = "HomepageFunctionCard16";
                    LogHelper.log("HomepageFunctionCard", "ifFirst",
                            AppPrefs.consumeFirstKey(eventId) ? "firstin" : "UnFirstin",
                            "functionItem", "PS");
                }
                break;
            // Video starts no activity; it passes tab 1 to onTabSelected and records no usage.
            case 17://视频
                onTabSelected(1);
                if (isHomepageFunCard) {
                    LogHelper.log("HomePageHot", "functionItem", "Video");
                }
                break;
            // Youth shares usage number 16 with id 0; likewise 19 shares 64 with id 10, and 20
            // shares 32 with id 1.
            case 18://Youth
                cardProvider.setFunctionUsed(16);
                AppPrefs.incrementCameraUseCount();
                TakePhotoActivity.startWithHomepage(this, "ACTION_YOUTH", from, isUnlock, true);
                if (isHomepageFunCard) {
                    //HomepageFunctionCard事件
                    String eventId = "HomepageFunctionCard18";
                    LogHelper.log("HomepageFunctionCard", "ifFirst",
                            AppPrefs.consumeFirstKey(eventId) ? "firstin" : "UnFirstin",
                            "functionItem", "Youth");
                }
                break;
            case 19://颜值打分
                cardProvider.setFunctionUsed(64);
                AppPrefs.incrementCameraUseCount();
                TakePhotoActivity.startWithHomepage(this, "ACTION_FACE_SCORE", from, isUnlock, true);
                if (isHomepageFunCard) {
                    //HomepageFunctionCard事件
                    String eventId = "HomepageFunctionCard19";
                    LogHelper.log("HomepageFunctionCard", "ifFirst",
                            AppPrefs.consumeFirstKey(eventId) ? "firstin" : "UnFirstin",
                            "functionItem", "FaceScore");
                }
                break;
            case 20://老照修复
                cardProvider.setFunctionUsed(32);
                AppPrefs.incrementCameraUseCount();
                TakePhotoActivity.startWithHomepage(this, "ACTION_PHOTO_FIX", from, isUnlock, true);
                if (isHomepageFunCard) {
                    //HomepageFunctionCard事件
                    String eventId = "HomepageFunctionCard20";
                    LogHelper.log("HomepageFunctionCard", "ifFirst",
                            AppPrefs.consumeFirstKey(eventId) ? "firstin" : "UnFirstin",
                            "functionItem", "picFix");
                }
                break;
            // Template opens TemplateActivity with "Middle" and records no usage or camera count.
            case 21://模板
                TemplateActivity.start(this, "Middle");
                if (isHomepageFunCard) {
                    //HomepageFunctionCard事件
                    String eventId = "HomepageFunctionCard21";
                    LogHelper.log("HomepageFunctionCard", "ifFirst",
                            AppPrefs.consumeFirstKey(eventId) ? "firstin" : "UnFirstin",
                            "functionItem", "Template");
                }
                break;

            // The wallpaper entries 901 to 904 differ only in the two numbers passed to
            // startFromMainPage. All of them use the same consumeFirstClickFlowWallpaper state for "ifFirst".
            case 901:
                // Here ifFirst depends on consumeFirstClickFlowWallpaper rather than an
                // id-specific key, and pageEntrance carries the raw click source.
                WallPagerDetailActivity.startFromMainPage(this, 17, 3, true, "Wallpaper");
                if (isHomepageFunCard) {
                    //HomePageWallpaper事件
                    String eventId = "HomePageWallpaper";
                    LogHelper.log(eventId, "ifFirst",
                            AppPrefs.consumeFirstClickFlowWallpaper() ? "firstin" : "UnFirstin",
                            "pageEntrance", from);
                }
                break;
            case 902:
                WallPagerDetailActivity.startFromMainPage(this, 5, 1, true, "Wallpaper");
                if (isHomepageFunCard) {
                    //HomePageWallpaper事件
                    String eventId = "HomePageWallpaper";
                    LogHelper.log(eventId, "ifFirst",
                            AppPrefs.consumeFirstClickFlowWallpaper() ? "firstin" : "UnFirstin",
                            "pageEntrance", from);
                }

                break;
            case 903:
                WallPagerDetailActivity.startFromMainPage(this, 2, 4, true, "Wallpaper");
                if (isHomepageFunCard) {
                    //HomePageWallpaper事件
                    String eventId = "HomePageWallpaper";
                    LogHelper.log(eventId, "ifFirst",
                            AppPrefs.consumeFirstClickFlowWallpaper() ? "firstin" : "UnFirstin",
                            "pageEntrance", from);
                }

                break;
            case 904:
                WallPagerDetailActivity.startFromMainPage(this, 10, 6, true, "Wallpaper");
                if (isHomepageFunCard) {
                    //HomePageWallpaper事件
                    String eventId = "HomePageWallpaper";
                    LogHelper.log(eventId, "ifFirst",
                            AppPrefs.consumeFirstClickFlowWallpaper() ? "firstin" : "UnFirstin",
                            "pageEntrance", from);
                }
                break;
            // Any other id, such as 6, lands here and gets no screen, usage record or event.
            default:
                break;
        }
    }
}

/*
 * Shows one page of store modules for a category given by parent and current ids, or for an image
 * count. The static launch helpers put the ids and entrance flags into the Intent. initViews binds
 * the views, then calls parseIntent, which checks the extras and calls loadStore. loadStore looks
 * up both beans in the StoreManager2 cache (ENTRANCE_MAIN) or the HomepageManager cache, sets the
 * title and a ModuleSectionView adapter as page 0 of the StoreContentView, or shows the failure
 * view. Item binds either start a download or reach onDownloadStateChanged, which opens the
 * template in GalleryActivity or in the tracked top activity after posting an EventBus
 * FilterEvent.
 */
package com.ixrotec.scanning.template.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.bean.StoreOnlineBean;
import com.ixrotec.scanning.template.view.gallery.GalleryActivity;
import com.ixrotec.scanning.template.widget.StoreContentView;

import defaultpackage.BasePresenter;
import defaultpackage.StoreManager;
import defaultpackage.ModuleBean;
import defaultpackage.HomepageManager;
import defaultpackage.ValueHolder;
import defaultpackage.ModuleListHolder;
import defaultpackage.StoreManager2;
import defaultpackage.ActivityTracker;
import defaultpackage.StorePosition;
import defaultpackage.FilterEvent;
import defaultpackage.BaseStoreActivity;
import defaultpackage.ModuleSectionView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoreMoreActivity extends BaseStoreActivity implements
        View.OnClickListener {
    /**
     * Extra keys shared by the static launch helpers and parseIntent, so a renamed key must change
     * on both sides.
     */
    private static final String KEY_PARENT_ID = "EXTRA_PARENT_ID";
    private static final String KEY_CURRENT_ID = "EXTRA_CURRENT_ID";
    private static final String KEY_ENTRANCE = "EXTRA_ENTRANCE";
    private static final String KEY_IMG_NUM = "EXTRA_IMG_NUM";
    /**
     * ENTRANCE_MAIN makes loadStore read StoreManager2's cache, and any other value makes it read
     * HomepageManager's cache.
     */
    public static final int ENTRANCE_MAIN = 0;
    public static final int ENTRANCE_OTHER = 1;

    private String parentId;
    private String currentId;
    private int entranceType;
    /**
     * Above zero, the page is built from this image count instead of currentId; it is -1 when the
     * extra is missing.
     */
    private int imageNum;
    /**
     * Type code of currentBean from the chosen cache, reset to 0 at the start of each loadStore.
     * It serves as the download entrance, the tracker key and the only entry of getSupportedTypes.
     */
    private int templateType;
    private String bannerFromWhere;
    private int bannerPosition;
    private String mainBtnEntrance;
    private int storeEntrance;
    private ImageView backButton;
    private TextView titleView;
    private StoreContentView contentView;
    protected LinearLayout loadFailureView;

    private boolean isRefreshing = false;

    /**
     * currentBean is looked up by parentId and parentBean by currentId, and parentBean supplies
     * the title.
     */
    private StoreOnlineBean currentBean;
    private StoreOnlineBean parentBean;
    private ModuleSectionView adapter;
    /**
     * Page of contentView that is selected and resumed; only initViews assigns it, always to 0.
     */
    private int pageIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.store_more;
    }

    @Override
    public void onPause() {
        super.onPause();
        // contentView is null until initViews has run.
        if (contentView != null) {
            contentView.resumeFirstPage();
        }
    }

    public void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        storeEntrance = intent.getIntExtra("extra_store_entrance", -1);
        parentId = intent.getStringExtra(KEY_PARENT_ID);
        currentId = intent.getStringExtra(KEY_CURRENT_ID);
        entranceType = intent.getIntExtra(KEY_ENTRANCE, ENTRANCE_MAIN);
        imageNum = intent.getIntExtra(KEY_IMG_NUM, -1);
        bannerFromWhere = intent.getStringExtra("bannerFromWhere");
        bannerPosition = intent.getIntExtra("bannerPosition", -1);
        mainBtnEntrance = intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE");
        // Needs parentId plus either currentId or a positive image count. For example,
        // launchWithImageCount with 0 images sends no currentId, so the screen closes at once.
        if (parentId != null && (currentId != null || imageNum > 0)) {
            loadStore(parentId);
        } else {
            finish();
        }
    }

    @Override
    public void onRefreshRequested() {
        // Retries with the same parentId; the failure view's click handler calls this.
        loadStore(parentId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the page that loadStore selected.
        if (contentView != null) {
            contentView.resumePage(pageIndex);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        backButton = (ImageView) findViewById(R.id.filter_store_top_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.filter_store_top_name);
        contentView = (StoreContentView) findViewById(R.id.content);
        loadFailureView = (LinearLayout) findViewById(R.id.filter_store_loading_failure);
        // Tapping the failure view reloads through onRefreshRequested.
        loadFailureView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onRefreshRequested();
            }
        });
        // Set before parseIntent, because loadStore fills and selects pageIndex.
        pageIndex = 0;

        // Must come after the findViewById calls, since loadStore writes to titleView, contentView
        // and loadFailureView.
        parseIntent();
    }

    public void onEmpty() {
    }

    @Override
    public void createPresenters(List<BasePresenter> bean) {
    }

    public void showLoadFailure() {
        ((ImageView) loadFailureView
                .findViewById(R.id.filter_store_loading_failure_img))
                .setImageResource(R.drawable.filter_store_no_network);
        contentView.setVisibility(View.GONE);
        loadFailureView.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        contentView.setVisibility(View.VISIBLE);
        loadFailureView.setVisibility(View.GONE);
    }

    private void loadStore(String id) {
        // The entrance flag decides which cache serves both lookups and, later, the type code.
        if (entranceType == ENTRANCE_MAIN) {
            currentBean = StoreManager2.readCache()
                    .findBeanById(id);

            // parentBean is looked up only when no image count was given; in image-count mode the
            // check below passes without it.
            if (imageNum <= 0) {
                parentBean = StoreManager2.readCache()
                        .findBeanById(currentId);
            }

        } else {
            currentBean = HomepageManager.readCache()
                    .findBeanById(id);
            if (imageNum <= 0) {
                parentBean = HomepageManager.readCache().findBeanById(currentId);
            }

        }

        // Reset so a failed lookup leaves type 0 instead of the previous load's value.
        templateType = 0;

        // For example, parentId found in the cache with imageNum 3 shows content even when
        // currentId is null. With imageNum -1 and currentId missing from the cache, the failure
        // view is shown.
        if (currentBean != null && (parentBean != null || imageNum > 0)) {
            // 0 is ENTRANCE_MAIN, matching the cache chosen above.
            if (entranceType == 0) {
                templateType = StoreManager2.readCache().getTypeCode(currentBean);
            } else {
                templateType = HomepageManager.readCache().getTypeCode(currentBean);
            }
            showContent();
            if (imageNum > 0) {
                // Picks the singular string for exactly 1 and the plural string otherwise, each
                // formatted with the count; for example, 5 uses the templates string.
                if (imageNum == 1) {
                    titleView.setText(getString(R.string.more_store_title_for_template,
                            imageNum));
                } else {
                    titleView.setText(getString(R.string.more_store_title_for_templates,
                            imageNum));
                }
                // The image-count adapter is keyed by imageNum and the category adapter by
                // currentId; both pass 10 as the last argument.
                adapter = new ModuleSectionView(this, storeItemListener, refreshListener,
                        imageNum, 10);
            } else {
                titleView.setText(parentBean.getName());
                adapter = new ModuleSectionView(this, storeItemListener, refreshListener,
                        currentId, 10);
            }
            // The adapter is added as page 0 and given data for parentId, then pageIndex (0) is
            // selected, so the new page is the one shown.
            contentView.addPage(0, adapter);
            contentView.setPageData(pageIndex, parentId, 1, true);
            contentView.selectPage(pageIndex);
        } else {
            showLoadFailure();
        }

    }

    private void onTemplateOpened() {
    }

    private void onCompleted() {
    }

    @Override
    public void onStoreItemClick(StoreOnlineBean bean) {
    }

    @Override
    public void onStoreItemBind(StoreOnlineBean bean, ImageView anchor,
            View progress) {
        // An installed bean that is not flagged isDownloadOnGP opens directly; any other bean
        // starts a download with templateType as the entrance.
        boolean isModuleLinkAvailable = StoreManager.isBeanInstalled(bean);
        int entrance = this.templateType;
        if (isModuleLinkAvailable && !bean.isDownloadOnGP()) {
            onDownloadStateChanged(bean, entrance);
        } else {
            startDownload(bean, entrance);
            onCompleted();
        }
    }

    @Override
    public void onDownloadStateChanged(StoreOnlineBean bean, int entrance) {
        // Asks the tracker for an activity class registered for the current templateType.
        Class targetClass = ActivityTracker.getInstance().getTopActivityClass(templateType);
        // Only templateType 5 passes this check; other types open nothing here.
        if (templateType != 3 && templateType == 5) {
            // With no tracked activity, GalleryActivity opens with the package name and getParam
            // parsed by Integer.valueOf, which throws NumberFormatException on a non-numeric
            // param.
            if (targetClass == null) {
                GalleryActivity.launch(this, bean.getPkgName(),
                        Integer.valueOf(bean.getParam()), mainBtnEntrance);
            } else {
                // The FilterEvent is posted before the tracked activity is brought forward.
                EventBus.getDefault().post(
                        new FilterEvent(2, bean
                                .getPkgName()));
                startTargetActivity(targetClass);
            }
            onTemplateOpened();
        }
    }

    private void startTargetActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // If the target is already in the task, CLEAR_TOP finishes the activities above it and
        // brings it to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onStoreItemVisible(StoreOnlineBean bean, ImageView anchor,
            boolean isAppear) {
        if (templateType == 1) {
        }
    }

    @Override
    public void onStoreEvent(StoreOnlineBean bean, String event, int eventLabel) {
        if (templateType == 1) {
        }
    }

    @Override
    public void onModuleAction(String action, String event) {

    }

    @Override
    public int[] getSupportedTypes() {
        // Holds only the current templateType, which stays 0 until loadStore finds its beans.
        return new int[] {
                templateType
        };
    }

    // Looks for the finished package among the loaded items.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFinish(StorePosition holder) {
        StoreOnlineBean bean = holder.getBean();

        // adapter is null until a load succeeds, so download events that arrive earlier are
        // ignored.
        if (adapter == null) {
            return;
        }

        List<ValueHolder> holders = adapter.getDatas();
        if (holders == null) {
            return;
        }
        for (ValueHolder valueHolder : holders) {
            if (valueHolder instanceof ModuleBean
                    && bean.getPkgName().equals(
                    ((ModuleBean) valueHolder).getBean().getPkgName())) {
                break;
            }
            if (valueHolder instanceof ModuleListHolder) {
                List<StoreOnlineBean> beanHolders = ((ModuleListHolder) valueHolder)
                        .getModules();
                for (StoreOnlineBean beanHolder : beanHolders) {
                    if (bean.getPkgName().equals(beanHolder.getPkgName())) {
                        break;
                    }
                }
            }
        }

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the back button uses this activity as its click listener.
        if (v == backButton) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 123 from a child screen is passed on to this screen's caller, and this
        // screen closes too.
        if (resultCode == 123) {
            setResult(123);
            finish();
        }
    }

    /**
     * Uses ENTRANCE_OTHER (HomepageManager cache) and store entrance 1; a null activity does
     * nothing.
     */
    public static void launch(Activity activity, String parentId, String currentId) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, StoreMoreActivity.class);
        intent.putExtra(KEY_PARENT_ID, parentId);
        intent.putExtra(KEY_CURRENT_ID, currentId);
        intent.putExtra(KEY_ENTRANCE, ENTRANCE_OTHER);
        intent.putExtra("extra_store_entrance", 1);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open_enter,
                R.anim.activity_no_animation);
    }

    /**
     * Same as launch, plus the banner source and position extras.
     */
    public static void launchWithBanner(Activity activity, String parentId, String currentId, String bannerFromWhere, int bannerPosition) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, StoreMoreActivity.class);
        intent.putExtra(KEY_PARENT_ID, parentId);
        intent.putExtra(KEY_CURRENT_ID, currentId);
        intent.putExtra(KEY_ENTRANCE, ENTRANCE_OTHER);
        intent.putExtra("extra_store_entrance", 1);
        intent.putExtra("bannerFromWhere", bannerFromWhere);
        intent.putExtra("bannerPosition", bannerPosition);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open_enter,
                R.anim.activity_no_animation);
    }

    /**
     * Uses ENTRANCE_OTHER, so the HomepageManager cache, with store entrance 22.
     */
    public static void launchFromMain(Activity activity, String parentId, String currentId) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, StoreMoreActivity.class);
        intent.putExtra(KEY_PARENT_ID, parentId);
        intent.putExtra(KEY_CURRENT_ID, currentId);
        intent.putExtra(KEY_ENTRANCE, ENTRANCE_OTHER);
        intent.putExtra("extra_store_entrance", 22);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open_enter,
                R.anim.activity_no_animation);
    }

    /**
     * Image-count mode sends no currentId and uses the StoreManager2 cache, so imageNum must be
     * above 0 to pass parseIntent.
     */
    public static void launchWithImageCount(Activity activity, String parentId, int imageNum) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, StoreMoreActivity.class);
        intent.putExtra(KEY_PARENT_ID, parentId);
        intent.putExtra(KEY_IMG_NUM, imageNum);
        intent.putExtra(KEY_ENTRANCE, ENTRANCE_MAIN);
        intent.putExtra("extra_store_entrance", 23);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open_enter,
                R.anim.activity_no_animation);
    }

    /**
     * Started with request code 3002, so the caller can receive the forwarded 123 result in
     * onActivityResult.
     */
    public static void launchForResult(Activity activity, String parentId, String currentId, int entrance) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, StoreMoreActivity.class);
        intent.putExtra(KEY_PARENT_ID, parentId);
        intent.putExtra(KEY_CURRENT_ID, currentId);
        intent.putExtra(KEY_ENTRANCE, ENTRANCE_MAIN);
        intent.putExtra("extra_store_entrance", entrance);
        activity.startActivityForResult(intent,
                3002);
        activity.overridePendingTransition(R.anim.activity_open_enter,
                R.anim.activity_no_animation);
    }

    /**
     * Same as launchForResult, plus the main-button entrance that onDownloadStateChanged passes to
     * GalleryActivity.
     */
    public static void launchForResultWithMainEntrance(Activity activity, String parentId, String currentId, int entrance, String mainBtnEntrance) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, StoreMoreActivity.class);
        intent.putExtra(KEY_PARENT_ID, parentId);
        intent.putExtra(KEY_CURRENT_ID, currentId);
        intent.putExtra(KEY_ENTRANCE, ENTRANCE_MAIN);
        intent.putExtra("extra_store_entrance", entrance);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", mainBtnEntrance);
        activity.startActivityForResult(intent,
                3002);
        activity.overridePendingTransition(R.anim.activity_open_enter,
                R.anim.activity_no_animation);
    }

    /**
     * Combines the banner extras and the main-button entrance with the for-result launch.
     */
    public static void launchForResultWithBanner(Activity activity, String parentId, String currentId, int entrance, String bannerFromWhere, int bannerPosition, String mainBtnEntrance) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, StoreMoreActivity.class);
        intent.putExtra(KEY_PARENT_ID, parentId);
        intent.putExtra(KEY_CURRENT_ID, currentId);
        intent.putExtra(KEY_ENTRANCE, ENTRANCE_MAIN);
        intent.putExtra("extra_store_entrance", entrance);
        intent.putExtra("bannerFromWhere", bannerFromWhere);
        intent.putExtra("bannerPosition", bannerPosition);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", mainBtnEntrance);
        activity.startActivityForResult(intent,
                3002);
        activity.overridePendingTransition(R.anim.activity_open_enter,
                R.anim.activity_no_animation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on initViews having bound contentView.
        contentView.resetPages();
    }


}

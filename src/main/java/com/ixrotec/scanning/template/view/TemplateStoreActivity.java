/*
 * Template store screen built around a single store page with id 6 inside StoreContentView, plus a
 * hidden one-tab banner, a title, a back button and a "my templates" button. loadStoreData fills
 * page 6 from the StoreManager2 cache entry "401", either at once or after a one-time load that
 * reports back through a listener. Item binding either starts using an installed bean or starts
 * its download. Other item actions open StoreMoreActivity for the bean and its top-level parent. A
 * result of 123 for request code 1002, 3001 or 3002 closes this screen.
 */
package com.ixrotec.scanning.template.view;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.bean.StoreOnlineBean;
import com.ixrotec.scanning.template.view.gallery.GalleryActivity;
import com.ixrotec.scanning.template.widget.StoreContentView;
import com.ixrotec.scanning.template.widget.StoreSelectBanner;

import defaultpackage.ActivityTracker;
import defaultpackage.BasePresenter;
import defaultpackage.BaseStoreActivity;
import defaultpackage.FilterEvent;
import defaultpackage.StoreManager;
import defaultpackage.StoreManager2;
import defaultpackage.StorePageView;

import java.util.List;

public class TemplateStoreActivity extends BaseStoreActivity implements View.OnClickListener {

  @BindView(R.id.content) protected StoreContentView  mStoreContentView;
  @BindView(R.id.store_top_layout) protected View     mTopPanel;
  @BindView(R.id.filter_store_top_back) protected ImageView mBackBt;
  @BindView(R.id.filter_store_top_name) protected TextView  mTitle;
  @BindView(R.id.filter_store_top_my_filter) protected ImageView mLocalBt;
  @BindView(R.id.select_banner) protected StoreSelectBanner mSelectBanner;

  /**
   * Registered at most once, in loadStoreData, and removed in onDestroy; it stays null if no load
   * was requested.
   */
  private StoreManager.StoreListener downloadListener;
  /**
   * Read from the intent with -1 as the fallback and passed on unchanged to every
   * StoreMoreActivity launch.
   */
  private              int                     entrance;
  private              String                  mainBtnEntrance;
  /**
   * Makes sure the cache load and the listener registration happen at most once for each activity
   * instance.
   */
  private              boolean                 loadRequested = false;
  public static void launch(Activity activity) {
    Intent it = new Intent(activity, TemplateStoreActivity.class);
    it.putExtra("extra_store_entrance", "home");
    activity.startActivity(it);
  }

  @Override public int getLayoutId() {
    return R.layout.store_main;
  }

  @Override public void onResume() {
    super.onResume();
    if (mStoreContentView != null) {
      // Resumes page 6 on resume and calls resumeFirstPage on pause; the null checks cover calls
      // made before the views are bound.
      mStoreContentView.resumePage(6);
    }
  }

  @Override public void onPause() {
    super.onPause();
    if (mStoreContentView != null) {
      mStoreContentView.resumeFirstPage();
    }
  }

  @Override public void onRefreshRequested() {
    // A refresh request selects banner tab 0 again.
    mSelectBanner.selectTab(0);
  }

  @Override public void createPresenters(List<BasePresenter> presenterList) {
  }

  @Override public void initViews() {
    super.initViews();
    Intent intent = getIntent();
    entrance = intent.getIntExtra("extra_store_entrance", -1);
    mainBtnEntrance = intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE");
    mLocalBt.setImageResource(R.drawable.store_icon_downloaded_nowhitebg);
    mBackBt.setOnClickListener(this);
    mLocalBt.setVisibility(View.VISIBLE);
    mLocalBt.setOnClickListener(this);
    mStoreContentView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int i, float v, int i1) {
      }

      @Override public void onPageSelected(int i) {
        int id = mStoreContentView.getIdForPosition(i);
        mSelectBanner.selectTab(id);
        mTitle.setText(mSelectBanner.getCurrentTabText());
      }

      @Override public void onPageScrollStateChanged(int i) {
      }
    });
    // The store has a single page with id 6. The offscreen limit is computed after addPage, so its
    // count includes this page and keeps every added page loaded.
    mStoreContentView.addPage(6, new StorePageView(this, storeItemListener, refreshListener, 6));
    mStoreContentView.setOffscreenPageLimit(mStoreContentView.getPageCount() - 1);
    mSelectBanner.setOnItemClickListener(new StoreSelectBanner.OnItemClickListener() {
      // Every banner click lands on page 6, whatever the id, and triggers loadStoreData.
      @Override public void onItemClick(int id) {
        mTitle.setText(mSelectBanner.getCurrentTabText());
        mStoreContentView.selectPage(6);
        loadStoreData();
      }
    });
    // Tab 0 is the only tab; the banner is hidden but still supplies the title text.
    mSelectBanner.addTab(0, R.drawable.icon_filiter_on, R.drawable.icon_filiter_on, R.string.store_template, true);
    mSelectBanner.selectTab(0);
    mSelectBanner.setVisibility(View.GONE);
  }

  @Override public void onModuleAction(String s, String s2) {

  }

  @Override public void checkNetwork() {
  }

  @Override @Instrumented public void onClick(View view) {
    // Reports the click to the GrowingIO agent before handling it.
    VdsAgent.onClick(this, view);
    if (view == mLocalBt) {
      launchMyTemplate(this);
    } else if (view == mBackBt) {
      finish();
    }
  }

  private void loadStoreData() {
    StoreOnlineBean storeBean =
        StoreManager2.readCache().findBeanById("401");
    // There are three branches. First: if no load has been requested yet and the entry is missing,
    // or it exists but its pending flag is consumed, the page is prepared and a load starts.
    // Second: if the entry exists, it is shown directly. Third: if a load is already underway and
    // the entry is still missing, the page is only prepared. Short-circuiting means
    // consumePendingFlag runs only when the entry exists and no load was requested.
    if (!loadRequested && (storeBean == null || StoreManager2.readCache().consumePendingFlag())) {
      loadRequested = true;
      mStoreContentView.preparePage(6);
      downloadListener = new StoreManager.StoreListener() {
        @Override public void onResult(boolean success) {
          // The success flag is not used; the result is judged by looking up "401" in the cache
          // again.
          if (StoreManager2.readCache().findBeanById("401") != null) {
            mStoreContentView.setPageData(6,
                "401",
                1,
                true);
          } else {
            mStoreContentView.stopPage(6);
          }
        }
      };
      // The listener is registered before ensureLoaded, so a result reported during that call
      // still reaches it.
      StoreManager2.readCache().addListener(downloadListener);
      StoreManager2.readCache().ensureLoaded();
    } else if (storeBean != null) {
      mStoreContentView.setPageData(6,
          "401",
          1,
          true);
    } else {
      mStoreContentView.preparePage(6);
    }
  }

  @Override public void onStoreItemBind(StoreOnlineBean bean, ImageView icon, View optionsView) {
    boolean installed = StoreManager2.isBeanInstalled(bean);
    int typeCode = StoreManager2.readCache().getTypeCode(bean);
    // An installed bean that is not marked isDownloadOnGP goes straight to use; every other bean
    // goes to startDownload.
    if (installed && !bean.isDownloadOnGP()) {
      onDownloadStateChanged(bean, typeCode);
    } else {
      startDownload(bean, typeCode);
    }
  }

  @Override public void onDownloadStateChanged(StoreOnlineBean bean, int typeCode) {
    Class<?> activityClass = ActivityTracker.getInstance().getTopActivityClass(5);
    // When the tracker returns no class, the gallery opens. Otherwise a FilterEvent is posted and
    // the app returns to that activity and finishes this one.
    if (activityClass == null) {
      // getParam() must hold a decimal integer; anything else makes Integer.valueOf throw a
      // NumberFormatException.
      GalleryActivity.start(this, bean.getPkgName(), Integer.valueOf(bean.getParam()).intValue(), mainBtnEntrance);
    } else {
      EventBus.getDefault().post(new FilterEvent(2, bean.getPkgName()));
      Intent intent = new Intent(this, activityClass);
      // CLEAR_TOP reuses an existing instance of that activity and removes the activities above
      // it.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      finish();
    }
  }

  @Override public int[] getSupportedTypes() {
    return new int[] {5};
  }

  @Override public void onStoreItemVisible(StoreOnlineBean bean, ImageView image, boolean visible) {
    // Acts only when the item becomes visible; hiding an item does nothing.
    if (visible) {
      StoreOnlineBean top = StoreManager2.readCache().resolveTopLevel(bean);
      StoreMoreActivity
          .launchForResultWithMainEntrance(this,
              top.getId(), bean.getId(),
              entrance,
              mainBtnEntrance);
    }
  }


  @Override public void onStoreEvent(StoreOnlineBean bean, String eventName, int operationType) {
    // Resolves the bean's top-level parent so that StoreMoreActivity gets both the parent id and
    // the item id.
    StoreOnlineBean top = StoreManager2.readCache().resolveTopLevel(bean);
    StoreMoreActivity.launchForResultWithBanner(this,
        top.getId(), bean.getId(),
        entrance, eventName, operationType,
        mainBtnEntrance);
  }

  @Override public void onStoreItemClick(StoreOnlineBean bean) {
    StoreOnlineBean top = StoreManager2.readCache().resolveTopLevel(bean);
    StoreMoreActivity.launchForResultWithMainEntrance(this,
        top.getId(), bean.getId(),
        entrance, mainBtnEntrance);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // 1002 matches TemplateDetailActivity.start's request code. Result 123 from any of these three
    // codes closes the store with a bottom fade.
    if ((requestCode == 1002
        || requestCode == 3001 ||
        requestCode == 3002) &&
        resultCode == 123) {
      finish();
      overridePendingTransition(R.anim.activity_no_animation, R.anim.bottom_fade_out);
    }
  }

  @Override public void onStop() {
    super.onStop();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Unregisters the cache listener added in loadStoreData before the page views are reset.
    StoreManager2.readCache().removeListener(downloadListener);
    if (mStoreContentView != null) {
      mStoreContentView.resetPages();
    }
  }

  public static void launchMyTemplate(Activity activity) {
    Intent intent = new Intent(activity, MyTemplateActivity.class);
    // Request code 0 is not one of the codes that onActivityResult treats as a reason to close.
    activity.startActivityForResult(intent, 0);
  }
}

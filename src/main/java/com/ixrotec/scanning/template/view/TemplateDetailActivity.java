/*
 * Shows one swipeable pager of template detail pages that covers the child modules of every
 * catalog tab, flattened into a single list and opened at the chosen item. start() packs a tab
 * index, a position inside that tab and an entrance label into the intent. initViews reads them
 * back, flattens the StickerCatalog beans into modules and turns the tab-relative position into a
 * flat pager index. It then drives the ViewPager and an "n of total" indicator. The adapter and
 * the page listener both read the shared modules list, so that list must be filled before the
 * adapter is set.
 */
package com.ixrotec.scanning.template.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.bean.StoreOnlineBean;

import defaultpackage.BaseActivity;
import defaultpackage.BasePresenter;
import defaultpackage.LogHelper;
import defaultpackage.StickerCatalog;
import defaultpackage.TemplateDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Template detail activity
 */
public class TemplateDetailActivity extends BaseActivity {

  /**
   * Intent keys; TemplateFragment also reuses EXTRA_TAB_INDEX as a fragment argument key.
   */
  public static final String EXTRA_TAB_INDEX   = "ex_tab_index";
  public static final String EXTRA_POS_IN_TAB  = "ex_pos_in_tab";
  /**
   * Set once in initViews from modules.size() and used as the total in the indicator text.
   */
  private             int    pageCount         = 0;

  @BindView(R.id.view_pager) ViewPager mViewPager;
  @BindView(R.id.sticker_details_close) View     mBackView;
  @BindView(R.id.tv_indicator) TextView   mTvIndicator;
  /**
   * Children of all tabs, in tab order; an index in this list is the same as a pager position.
   */
  private                                             List<StoreOnlineBean> modules = new ArrayList<>();
  private                                             String                 statisticEntrance;

  public static void start(Activity activity, int tabIndex, int posInTab, String entrance) {
    Intent intent = new Intent(activity, TemplateDetailActivity.class);
    intent.putExtra(EXTRA_TAB_INDEX, tabIndex);
    intent.putExtra(EXTRA_POS_IN_TAB, posInTab);
    intent.putExtra("BUNDLE_KEY_STATISTIC_ENTRANCE", entrance);
    // Request code 1002; TemplateStoreActivity.onActivityResult finishes itself when this code
    // comes back with result 123.
    activity.startActivityForResult(intent, 1002);
    activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
  }

  @Override public int getLayoutId() {
    return R.layout.activity_template_detail;
  }

  @Override public void createPresenters(List<BasePresenter> list) {
  }

  @Override public void initViews() {
    int tabIndex = getIntent().getIntExtra(EXTRA_TAB_INDEX, 0);
    statisticEntrance = getIntent().getStringExtra("BUNDLE_KEY_STATISTIC_ENTRANCE");
    modules.clear();
    List<StoreOnlineBean> menuBeans = StickerCatalog.getInstance().getBeans();

    int posInTab = getIntent().getIntExtra(EXTRA_POS_IN_TAB, 0);
    // Example: tabs with 3, 5 and 4 children, tabIndex 2 and posInTab 1 give 1 + 3 + 5 = 9 as the
    // start page out of 12 pages.
    for (int tabPos = 0; tabPos < menuBeans.size(); tabPos++) {
      ArrayList<StoreOnlineBean> children = menuBeans.get(tabPos).getChildModules();
      // items of the preceding tabs come before this tab's items in the pager
      if (tabPos < tabIndex) {
        posInTab += children.size();
      }
      // Every tab's children are added, including tabIndex's own tab and the tabs after it, so the
      // pager spans the whole catalog.
      modules.addAll(children);
    }
    pageCount = modules.size();
    mViewPager.setAdapter(new DetailPagerAdapter(getSupportFragmentManager()));
    mViewPager.setCurrentItem(posInTab);
    mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override public void onPageSelected(int position) {
        super.onPageSelected(position);
        StoreOnlineBean module = modules.get(position);
        mBackView.setVisibility(View.VISIBLE);
        // Positions are zero-based, so one is added to show page 1 for position 0.
        mTvIndicator
            .setText(getString(R.string.num_indicator, position + 1, pageCount));
        mTvIndicator.setVisibility(View.VISIBLE);
      }
    });
    mTvIndicator
        .setText(getString(R.string.num_indicator, posInTab + 1, pageCount));
    // Logs the detail view with a first-visit flag and the entrance label that was read from the
    // intent.
    LogHelper.log("TemplateDetailsShow",
        "ifFirst",
        isShownOnce() ? "firstin" : "UnFirstin",
        "pageEntrance",
        statisticEntrance);
  }

  /**
   * Back and the close button both go through onBackClick, so they close the screen the same way.
   */
  @Override public void onBackPressed() {
    onBackClick();
  }

  @Override public void checkNetwork() {
  }

  @OnClick(R.id.sticker_details_close) public void onBackClick() {
    finish();
  }

  /**
   * Builds one TemplateDetailFragment per entry in modules, passing the entrance label; its count
   * tracks modules.size().
   */
  class DetailPagerAdapter extends FragmentPagerAdapter {

    public DetailPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override public Fragment getItem(int position) {
      StoreOnlineBean info = modules.get(position);
      return TemplateDetailFragment.newInstance(modules.get(position), statisticEntrance);
    }

    @Override public int getCount() {
      return modules.size();
    }
  }
}

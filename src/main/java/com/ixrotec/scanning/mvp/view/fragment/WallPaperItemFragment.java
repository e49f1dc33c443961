/*
 * A tab page that shows one wallpaper type in a grid, with the type read from its arguments in
 * setupViews. onLazyLoad asks WallpaperPresenter to loadWallpapers when nothing is held. The
 * presenter answers with showGuides, which builds an empty list, passes the type to
 * setWallpaperAt, attaches the adapter and the item click handler, and so prepares for
 * showWallpapers. showWallpapers then fills that list, but only for a matching type. isLoading
 * blocks repeated requests until showGuides or onLoadFailed runs, and the static pageEntrance is
 * shared by every instance.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.components.CallRecyclerView;
import com.components.WallPagerDetailActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.GuideBean;
import com.ixrotec.scanning.bean.WallPaperBean;
import com.ixrotec.scanning.mvp.view.adapter.WallPaperListAdapter;

import defaultpackage.BaseNetFragment;
import defaultpackage.BasePresenter;
import defaultpackage.DensityUtil;
import defaultpackage.ItemClickHelper;
import defaultpackage.LogHelper;
import defaultpackage.ToastUtils;
import defaultpackage.WallpaperClickEvent;
import defaultpackage.WallpaperContract;
import defaultpackage.WallpaperPresenter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class WallPaperItemFragment extends BaseNetFragment implements WallpaperContract.WallpaperView {

  /**
   * Cap on entries kept in showGuides; for example, 20 entries would be trimmed to 12.
   */
  public static final int PAGE_SIZE = 12;

  @BindView(R.id.rv_review) CallRecyclerView rvReview;

  public static int itemHeight = DensityUtil.dp2px(78.0f);
  private static final String KEY_TYPE = "BUNDLE_KEY_TYPE";

  /**
   * Computed once at class load as 20% of screen width; a 1080 px wide screen gives 216.
   */
  private static int topSpacing = (int) (0.2f * DensityUtil.getScreenWidth());
  private static int itemWidth = DensityUtil.dp2px(156.0f);

  /**
   * Static, so the most recent setupViews among all instances decides the value.
   */
  public static String pageEntrance;
  private static final String KEY_PAGE_ENTRANCE = "BUNDLE_KEY_PAGE_ENTRANCE";
  private List<GuideBean> guideList;
  private BaseQuickAdapter<GuideBean, BaseViewHolder> guideAdapter;
  private boolean firstLoad;
  /**
   * Stays -1 until setupViews reads KEY_TYPE; showGuides copies it into loadedType.
   */
  private int type = -1;
  private int loadedType = -1;

  private WallPaperListAdapter adapter;
  private List<WallPaperBean> wallpaperList;

  /**
   * Despite its name, this holds the WallpaperPresenter that does the loading and receives
   * setWallpaperAt.
   */
  private WallpaperPresenter footerView;

  private boolean hasLoaded;
  private boolean isLoading;

  public static WallPaperItemFragment newInstance(Context context, int type, String pageEntrance) {
    Bundle bundle = new Bundle();
    bundle.putInt(KEY_TYPE, type);
    bundle.putString(KEY_PAGE_ENTRANCE, pageEntrance);
    WallPaperItemFragment fragment = new WallPaperItemFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * The presenter is created here, and onLazyLoad returns early while it is still null.
   */
  @Override public void createPresenters(List<BasePresenter> presenters) {
    footerView = new WallpaperPresenter(getContext());
    presenters.add(footerView);
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
  }

  @Override public void initData() {

  }

  /**
   * Starts a load only when no wallpapers are held and no load is running. isLoading is cleared
   * in showGuides and onLoadFailed.
   */
  @Override public void onLazyLoad() {
    super.onLazyLoad();
    if (isLoading) {
      return;
    }
    if (footerView == null) {
      return;
    }

    if (wallpaperList == null || wallpaperList.isEmpty()) {
      isLoading = true;
      footerView.loadWallpapers();
    }
  }

  @Override public void showGuides(List<GuideBean> guideBeans) {
    isLoading = false;
    loadedType = type;
    // guideBeans must be non-empty, or get(0) throws. guideList grows with each call, so repeated
    // calls add the guides again.
    guideBeans.get(0).setSelect(true);//默认选中第一项
    if (guideList == null) {
      guideList = new ArrayList<>();
    }
    guideList.addAll(guideBeans);

    wallpaperList = new ArrayList<>();
    // Hands the page type to the presenter before the adapter exists.
    clearResourceFlag(type);

    if (wallpaperList.size() > PAGE_SIZE) {
      List<WallPaperBean> data = new ArrayList<>();
      for (int i = 0; i < PAGE_SIZE; i++) {
        data.add(wallpaperList.get(i));
      }
      wallpaperList.clear();
      wallpaperList.addAll(data);
    }

    // The adapter is given wallpaperList itself, so showWallpapers refills that list in place
    // and notifies the adapter.
    adapter = new WallPaperListAdapter(getContext(), wallpaperList, true);
    rvReview.setAdapter(adapter);
    // Three columns, filled row by row.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
    gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
    rvReview.setLayoutManager(gridLayoutManager);

    rvReview.setListener(new CallRecyclerView.SwipeListener() {
      @Override public void onSwipeUp() {
      }

      @Override public void onDrag(float x) {

      }
    });
    ItemClickHelper.attach(rvReview).setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
      @Override public void onItemClick(RecyclerView recyclerView, View view, int position, long l) {
        // Opens the detail screen at the tapped grid position for this page's type, with
        // "AllWallpaper" as the source. It posts a WallpaperClickEvent and logs a 1-based
        // position, so position 0 is logged as "1".
        WallPagerDetailActivity.startWithPosition(getActivity(), position, type, "AllWallpaper");

        EventBus.getDefault().post(new WallpaperClickEvent());
        LogHelper.log("HomepageWallpaperClick", "HomepageWallpaperTabItem", String.valueOf((position +1)));
      }
    });
  }

  /**
   * Results for any other type are ignored. Until showGuides has run, the list and adapter are
   * null, and the data is dropped.
   */
  @Override public void showWallpapers(int type, List<WallPaperBean> wallPaperBeans) {
    if (this.type != type) {
      return;
    }

    // Scrolls to the top first, so the new content is seen from its first item.
    if (rvReview != null) rvReview.scrollToPosition(0);
    if (wallpaperList != null) wallpaperList.clear();
    if (wallpaperList != null) wallpaperList.addAll(wallPaperBeans);
    if (adapter != null) adapter.notifyDataSetChanged();
  }

  @Override public void onLoadFailed() {
    // Clearing the flag lets the next onLazyLoad try again.
    isLoading = false;
    ToastUtils.show(getString(R.string.toast_data_load_failed));
  }

  @Override public void checkNetwork() {

  }

  @Override public void handleError(Throwable throwable) {

  }

  @Override public void setupViews(View v) {
    ImmersionBar.with(this).statusBarDarkFont(true).init();

    Bundle args = getArguments();
    if (args != null) {
      // A missing key gives type -1 and pageEntrance "unknown". With no arguments, type stays -1
      // and pageEntrance keeps whatever another instance stored.
      type = args.getInt(KEY_TYPE, -1);
      pageEntrance = args.getString(KEY_PAGE_ENTRANCE, "unknown");
    }
    firstLoad = isFirstLoad();

  }

  @Override public void initListeners(View rootView) {

  }

  /**
   * Relies on footerView from createPresenters; called from showGuides with the page type.
   */
  private void clearResourceFlag(int select) {
    footerView.setWallpaperAt(select);
  }

  @Override public int getLayoutId() {
    return R.layout.fragment_wall_paper_item;
  }
}

/*
 * Shows wallpapers in a three-column grid, filtered by a category tab strip above the grid. The
 * presenter first delivers the category list to showGuides, which builds the tab adapter and the
 * wallpaper adapter and sets up drag and click handling. It then delivers wallpapers to
 * showWallpapers once per requested function id. functionId, selectedPosition and isExpanded are
 * shared by the tab click handler, the event handlers and the expand and collapse methods. The tab
 * strip switches between a five-column grid when expanded and a single horizontal row when
 * collapsed. A one-time animated hint overlay is shown after the first layout and is switched off
 * for good once hidden.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.components.CallRecyclerView;
import com.components.WallPagerDetailActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.GuideBean;
import com.ixrotec.scanning.bean.WallPaperBean;
import com.ixrotec.scanning.mvp.view.adapter.WallPaperListAdapter;

import defaultpackage.AppPrefs;
import defaultpackage.BaseNetFragment;
import defaultpackage.BasePresenter;
import defaultpackage.DensityUtil;
import defaultpackage.HideGuideEvent;
import defaultpackage.IntValue;
import defaultpackage.ItemClickHelper;
import defaultpackage.LogHelper;
import defaultpackage.ToastUtils;
import defaultpackage.PreferenceStore;
import defaultpackage.WallpaperContract;
import defaultpackage.WallpaperPresenter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zentetec.common.imageloader.GlideApp;

public class WallPaperFragment extends BaseNetFragment implements WallpaperContract.WallpaperView {

  private static final String PAGE_ENTRANCE_KEY = "BUNDLE_KEY_PAGE_ENTRANCE";

  private static final String TYPE_KEY = "BUNDLE_KEY_TYPE";

  /**
   * Static, so every instance shares it, and the last setupViews to run decides the value that all
   * log calls report.
   */
  public static String pageEntrance;

  public static int tabHeight = DensityUtil.dp2px(78);

  /**
   * One fifth of the screen width, so five tabs fill the width in both the grid and the horizontal
   * row.
   */
  private static int guideItemWidth = (int) (DensityUtil.getScreenWidth() * 0.2F);

  /**
   * Twice tabHeight, the height the tab strip takes when expanded.
   */
  private static int expandedTabHeight = DensityUtil.dp2px(156);

  @BindView(R.id.rv_tab)
  RecyclerView rvTab;

  @BindView(R.id.rl_more)
  RelativeLayout rlMore;

  @BindView(R.id.rv_review)
  CallRecyclerView rvReview;

  @BindView(R.id.iv_guide)
  ImageView mGuideView;

  private List<WallPaperBean> wallpapers;
  private WallPaperListAdapter adapter;

  private BaseQuickAdapter<GuideBean, BaseViewHolder> guideAdapter;
  private List<GuideBean> guideItems;

  private WallpaperPresenter presenter;

  /**
   * Stays -1 when the fragment was created by newInstance without a type; setUserVisibleHint
   * treats a negative value as "no category chosen yet" and reloads.
   */
  private int functionId = -1;
  /**
   * Index in guideItems of the highlighted tab; -1 means none is highlighted.
   */
  private int selectedPosition = -1;

  private boolean firstLoad;
  private boolean isExpanded;

  public WallPaperFragment() {

  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_wall_paper;
  }

  public static WallPaperFragment newInstance(String str) {
    Bundle bundle = new Bundle();
    bundle.putString(PAGE_ENTRANCE_KEY, str);
    WallPaperFragment fragment = new WallPaperFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  public static WallPaperFragment newInstanceWithType(Context context, int i, String str) {
    Bundle bundle = new Bundle();
    bundle.putInt(TYPE_KEY, i);
    bundle.putString(PAGE_ENTRANCE_KEY, str);
    WallPaperFragment fragment = new WallPaperFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void initData() {
    presenter.loadWallpapers();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    // 主页面在这里重新设置沉浸式状态栏
    if (isVisibleToUser) {
      ImmersionBar.with(this)
          .statusBarDarkFont(true)
          .init();
    }
    // Only reloads while no category has been picked, so returning to the fragment after a tab was
    // chosen keeps the current list.
    if (isVisibleToUser) {
      if (functionId < 0) {
        presenter.loadWallpapers();
      }
    }
  }

  /**
   * 这里其实是填充页面的
   */
  @Override
  public void showGuides(List<GuideBean> list) {
    // Takes functionId as an index into the tab list, so a function id of 2 highlights the third
    // tab.
    selectedPosition = functionId;
    // Throws IndexOutOfBoundsException when the list is empty, so callers must pass at least one
    // category.
    list.get(0).setSelect(true);
    if (guideItems == null) {
      guideItems = new ArrayList<>();
    }
    // Appends to the list, so each call adds the categories again on top of any already held.
    guideItems.addAll(list);

    setupGuideTab();

    // Runs once, after rvTab has its first layout. It asks the presenter for the current category
    // and shows the hint, then removes itself so later layout passes do not repeat the request.
    rvTab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        clearResourceFlag(functionId);
        showGuideHint();
        rvTab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    });
    wallpapers = new ArrayList<>();
    // The adapter keeps this list object, and showWallpapers refills it in place, so the field
    // must not be reassigned while the adapter is in use.
    adapter = new WallPaperListAdapter(getContext(), wallpapers);
    rvReview.setAdapter(adapter);

    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
    gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
    rvReview.setLayoutManager(gridLayoutManager);

    rvReview.setListener(new CallRecyclerView.SwipeListener() {
      @Override
      public void onDrag(float y) {
        ViewGroup.LayoutParams lp = rvTab.getLayoutParams();
        // The drag offset is added to the expanded height, so y = -50 shrinks the tab strip by 50
        // pixels below its expanded size. Any drag also dismisses the hint for good.
        lp.height = (int) (expandedTabHeight + y);
        rvTab.setLayoutParams(lp);
        hideGuideHint();
      }

      @Override
      public void onSwipeUp() {
        collapseTabs();
      }
    });
    ItemClickHelper.attach(rvReview).setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
      @Override
      public void onItemClick(RecyclerView parent, View view, final int position, long id) {
        // Passes the grid position and the current functionId, so the detail screen can open the
        // same category at the item that was tapped.
        WallPagerDetailActivity.startWithPosition(getActivity(), position, functionId, "AllWallpaper");
        //隐藏呼吸版的引导图
        EventBus.getDefault().post(new HideGuideEvent());
        LogHelper.log("AllWallpaperItemClick");
      }
    });

  }


  @Override
  public void showWallpapers(int functionId, List<WallPaperBean> list) {
    // Drops results for a category the user has already left, which can happen when an earlier
    // request finishes after a tab switch.
    if (this.functionId != functionId) {
      return;
    }
    // The grid goes back to the top before the new list is shown, so a new category never opens
    // part way down.
    rvReview.scrollToPosition(0);
    wallpapers.clear();
    wallpapers.addAll(list);
    adapter.notifyDataSetChanged();
    LogHelper.log("AllWallpaperlist",
        "ifFirst", AppPrefs.consumeFirstKey("AllWallpaperlist") ? "firstin" : "UnFirstin", "pageEntrance", pageEntrance);
    LogHelper.log("AllWallpaperFilterBar",
        "ifFirst", AppPrefs.consumeFirstKey("AllWallpaperFilterBar") ? "firstin" : "UnFirstin", "pageEntrance", pageEntrance);
  }

  @Override
  public void onLoadFailed() {
    ToastUtils.show(getString(R.string.toast_data_load_failed));
  }

  @Override
  public void setupViews(View view) {
    Bundle arguments = getArguments();
    if (arguments != null) {
      functionId = arguments.getInt(TYPE_KEY, -1);
      pageEntrance = arguments.getString(PAGE_ENTRANCE_KEY, "unknown");
    }

    firstLoad = isFirstLoad();

    ImmersionBar.with(this)
        .statusBarDarkFont(true)
        .init();

    LogHelper.log("AllWallpaperlist",
        "ifFirst", AppPrefs.consumeFirstKey("AllWallpaperlist") ? "firstin" : "UnFirstin", "pageEntrance", pageEntrance);

  }

  /**
   * Builds the tab adapter and its click handling on the first call only. Later calls just refresh
   * the rows, and every call ends by re-marking the selection from functionId.
   */
  private void setupGuideTab() {
    // create
    if (guideAdapter == null) {
      guideAdapter = new BaseQuickAdapter<GuideBean, BaseViewHolder>(R.layout.item_guide, guideItems) {
        @Override
        protected void convert(@NonNull BaseViewHolder holder, GuideBean item) {
          boolean isSelected = item.isSelect();
          holder.setText(R.id.tv_desc, item.getName());
          if (isSelected) {
            // A positive resource id takes priority. Otherwise Glide loads the icon from its URL
            // into the same ImageView.
            if (item.getSelectIcon() > 0) {
              holder.setImageResource(R.id.iv_icon, item.getSelectIcon());
            } else {
              GlideApp.with(WallPaperFragment.this.getContext())
                  .load(item.getSelectIconUrl())
                  .into((ImageView) holder.itemView.findViewById(R.id.iv_icon));
            }
          } else {
            if (item.getIcon() > 0) {
              holder.setImageResource(R.id.iv_icon, item.getIcon());
            } else {
              GlideApp.with(WallPaperFragment.this.getContext())
                  .load(item.getIconUrl())
                  .into((ImageView) holder.itemView.findViewById(R.id.iv_icon));
            }
          }
          // The same text color with alpha FF for the selected tab and alpha 66 (about 40%
          // opacity) for the others.
          holder.setTextColor(R.id.tv_desc, Color.parseColor(isSelected ? "#FF1E2B44" : "#661E2B44"));
          // 设置宽度
          ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
          lp.width = guideItemWidth;
          holder.itemView.setLayoutParams(lp);
        }
      };
      guideAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
          // Tapping the tab that is already selected skips the reselection and the reload; only
          // the sortBtnClick log below still runs.
          if (position != selectedPosition) {
            if (selectedPosition >= 0) {
              guideItems.get(selectedPosition).setSelect(false);
              adapter.notifyItemChanged(selectedPosition);
            }
            guideItems.get(position).setSelect(true);
            adapter.notifyItemChanged(position);

            selectedPosition = position;

            // From here functionId holds the tab's own function id rather than its position, and
            // that id is what the presenter and the stale-result check in showWallpapers use.
            functionId = guideAdapter.getItem(position).getFunctionId();
            clearResourceFlag(functionId);
            // Picking a tab in the expanded grid folds it back into one row. In the row, the strip
            // scrolls so the picked tab is visible.
            if (isExpanded) {
              collapseTabs();
            } else {
              rvTab.scrollToPosition(selectedPosition);
            }
            // Logged as a 1-based position, so the first tab is reported as "1".
            LogHelper.log("AllWallpaperSortBtnClick", "CallshowSortPos", String.valueOf(position + 1));
          }
          LogHelper.log("sortBtnClick", "sort", guideItems.get(position).getStatisticValue());
        }
      });

      rvTab.setLayoutManager(new GridLayoutManager(getContext(), 5));
      rvTab.setAdapter(guideAdapter);
    } else {
      guideAdapter.notifyDataSetChanged();
    }
    updateGuideSelection();
  }

  /**
   * Sets the select flag only on the item whose index equals functionId and clears it on all the
   * others, then refreshes only that one row.
   */
  private void updateGuideSelection() {
    for (int i = 0; i < guideItems.size(); i++) {
      if (i == functionId) {
        guideItems.get(i).setSelect(true);
      } else {
        guideItems.get(i).setSelect(false);
      }
    }

    guideAdapter.notifyItemChanged(functionId);
  }

  /**
   * Hands the category to the presenter. This is the call that leads, via showWallpapers, to the
   * grid being refilled for that id.
   */
  private void clearResourceFlag(int functionId) {
    presenter.setWallpaperAt(functionId);
  }

  @OnClick(R.id.rl_more)
  public void onMoreTabClick() {
    expandTabs();
  }

  /**
   * Turns the strip into a five-column grid and grows it to expandedTabHeight. The right margin
   * drops to 0 because the "more" button that used that space is hidden.
   */
  public void expandTabs() {
    // 初始化layoutManger
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rvTab.getLayoutParams();
    lp.rightMargin = 0;
    rvTab.setLayoutParams(lp);

    rvTab.setLayoutManager(new GridLayoutManager(getContext(), 5));

    // 消隐rlMore
    rlMore.setVisibility(View.GONE);

    // 做一个高度变化动画
    ValueAnimator animator = ValueAnimator.ofInt(rvTab.getHeight(), expandedTabHeight);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        ViewGroup.LayoutParams lp = rvTab.getLayoutParams();
        lp.height = value;
        rvTab.setLayoutParams(lp);
      }
    });
    animator.setDuration(200);
    animator.start();

    isExpanded = true;

    // set expanded flag
    rvReview.setExpand(true);
  }

  /**
   * Goes back to a single horizontal row at tabHeight with no animation. It reserves one tab width
   * on the right for the "more" button, which is shown again.
   */
  public void collapseTabs() {
    // 初始化layoutManager
    rvTab.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
    // Called after the layout manager is swapped, so the new manager scrolls to the selected tab.
    rvTab.scrollToPosition(selectedPosition);

    // 修改高度及残影空白
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rvTab.getLayoutParams();
    lp.height = tabHeight;
    lp.rightMargin = guideItemWidth;
    rvTab.setLayoutParams(lp);

    // 显示rlMore
    rlMore.setVisibility(View.VISIBLE);

    isExpanded = false;

    // set expanded flag
    rvReview.setExpand(false);
  }


   /*
   * 确认是第一次进入
   * 就默认使用帮助浮层,展示操作引导吧
   * */

  private void showGuideHint() {
    // The preference defaults to true, so the hint appears until hideGuideHint has stored false
    // once.
    boolean isNeedShow =
        PreferenceStore.getInstance().getBoolean("sp_show_wallpaper_guide", true);

    if (isNeedShow) {
      mGuideView.setVisibility(View.VISIBLE);

      AnimationDrawable animation = (AnimationDrawable) mGuideView.getBackground();
      if(animation != null){
        animation.start();
      }

    }
  }

  private void hideGuideHint() {
    // The null check covers events that arrive after unbind has cleared mGuideView. The visibility
    // check makes sure the preference is written only when a visible hint is actually dismissed.
    if ( mGuideView != null &&  mGuideView.getVisibility() == View.VISIBLE) {
      AnimationDrawable animation = (AnimationDrawable)  mGuideView.getBackground();
      if(animation != null){
        animation.stop();
      }

      // 移除相应view后，记录一下
       mGuideView.setVisibility(View.GONE);
      PreferenceStore.getInstance().putBoolean("sp_show_wallpaper_guide", false);
    }
  }

  //隐藏呼吸版的引导图
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onHideGuideEvent(HideGuideEvent event) {
    hideGuideHint();
  }

  /**
   * The event value is first used as a tab position. Then, as in a tab click, functionId is
   * replaced by that tab's own function id and the wallpapers are requested. Unlike a tab click,
   * there is no check for a tab that is already selected, and nothing is logged.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void MoreWallpaperClickEvent(IntValue event) {
    functionId = event.getValue();

    if (selectedPosition >= 0) {
      guideItems.get(selectedPosition).setSelect(false);
      guideAdapter.notifyItemChanged(selectedPosition);
    }

    guideItems.get(functionId).setSelect(true);
    guideAdapter.notifyItemChanged(functionId);

    selectedPosition = functionId;

    functionId = guideAdapter.getItem(selectedPosition).getFunctionId();
    clearResourceFlag(functionId);
    if (isExpanded) {
      collapseTabs();
    } else {
      rvTab.scrollToPosition(selectedPosition);
    }

  }

  @Override
  public void createPresenters(List<BasePresenter> presenters) {
    // The presenter is built here and added to the shared list, and initData, setUserVisibleHint
    // and the tab handlers all go through this field.
    presenter = new WallpaperPresenter(getContext());
    presenters.add(presenter);
  }

  @OnClick(R.id.iv_back)
  public void onIvTitleClick() {
    getActivity().finish();
  }

  @Override
  public void initListeners(View view) {

  }

  @Override
  public void handleError(Throwable t) {

  }

  @Override
  public void checkNetwork() {

  }
}

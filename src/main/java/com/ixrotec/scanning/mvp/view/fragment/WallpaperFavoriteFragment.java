/*
 * Lists favourite wallpapers in a two-column grid, with an empty layout shown when there are none.
 * On each onResume it asks the presenter for favourites 600 ms later, and the presenter answers
 * through showWallpapers, which replaces the list and updates the empty view. Tapping an image
 * opens the detail screen at that item's own position and type. Tapping delete removes the item
 * from the list, passes it to presenter.updateWallpaper and refreshes the grid. The wallpapers
 * list is created in setupViews and is the adapter's backing data, so callbacks rely on setupViews
 * having run.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.components.WallPagerDetailActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.GuideBean;
import com.ixrotec.scanning.bean.WallPaperBean;

import defaultpackage.BaseNetFragment;
import defaultpackage.BasePresenter;
import defaultpackage.ToastUtils;
import defaultpackage.WallpaperContract;
import defaultpackage.WallpaperPresenter;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zentetec.common.imageloader.GlideApp;

/**
 * 壁纸收藏列表
 */
public class WallpaperFavoriteFragment extends BaseNetFragment implements WallpaperContract.WallpaperView {

  @BindView(R.id.rv_favourite) RecyclerView rvFavourite;
  @BindView(R.id.empty_layout) View mEmptyView;

  private BaseQuickAdapter<WallPaperBean, BaseViewHolder> adapter;
  private WallpaperPresenter presenter;
  /**
   * The same list instance is handed to the adapter, so grid positions index into it directly.
   */
  private List<WallPaperBean> wallpapers;

  public static WallpaperFavoriteFragment newInstance() {
    return new WallpaperFavoriteFragment();
  }

  @Override public void createPresenters(List<BasePresenter> presenters) {
    presenter = new WallpaperPresenter(getActivity());
    presenters.add(presenter);
  }

  @Override public int getLayoutId() {
    return R.layout.fragment_wallpaper_like;
  }

  @Override public void initStatusBar() {
    ImmersionBar.with(this).statusBarDarkFont(true).init();
  }

  @Override public void initData() {

  }

  @Override public void setupViews(View v) {
    wallpapers = new ArrayList<>();
    rvFavourite.setLayoutManager(new GridLayoutManager(getActivity(), 2));
    adapter = new BaseQuickAdapter<WallPaperBean, BaseViewHolder>(R.layout.item_favourite, wallpapers) {
      @Override protected void convert(@NonNull BaseViewHolder helper, final WallPaperBean item) {
        GlideApp.with(helper.itemView)
            .load(item.getPreviewUrl())
            .placeholder(R.drawable.default_image)
            .into((ImageView) helper.getView(R.id.iv_review));
        // The image and the delete button both go to the item child click listener, which tells them
        // apart by view id.
        helper.addOnClickListener(R.id.iv_review, R.id.tv_delete);
      }
    };
    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position is valid as an index because the adapter's data is this list.
        final WallPaperBean item = wallpapers.get(position);

        if (view.getId() == R.id.iv_review) {
          // Uses the item's stored position and type rather than its place in this grid, and
          // passes "like" as the source.
          WallPagerDetailActivity.startWithPosition(getActivity(), item.getPosition(), item.getType(), "like");
        } else if (view.getId() == R.id.tv_delete) {
          if (wallpapers != null) {
            // The item is removed locally before the presenter is told, and setNewData then
            // redraws from the shortened list.
            wallpapers.remove(item);
            presenter.updateWallpaper(item);
            WallpaperFavoriteFragment.this.adapter.setNewData(wallpapers);
          }

          // Runs after each delete, so removing the last item shows the empty layout.
          updateEmptyView();
        }
      }
    });
    rvFavourite.setAdapter(adapter);
  }

  @Override public void onResume() {
    super.onResume();

    if (rvFavourite != null) {
      // The refresh is posted on the RecyclerView, so it runs on the main thread after 600 ms; it
      // is skipped when the view is not bound.
      rvFavourite.postDelayed(() -> refreshData(), 600);
    }
  }

  private void refreshData() {
    // The result comes back through showWallpapers.
    presenter.showFavoriteWallpapers();
  }

  private void updateEmptyView() {
    // A null or empty list shows the empty layout; any item hides it.
    if (wallpapers == null || wallpapers.isEmpty()) {
      mEmptyView.setVisibility(View.VISIBLE);
    } else {
      mEmptyView.setVisibility(View.GONE);
    }
  }

  @Override public void initListeners(View rootView) {

  }

  @Override public void showGuides(List<GuideBean> guideBeans) {

  }

  /**
   * The index is ignored, so every result replaces the contents, unlike the type-filtered list in
   * WallPaperItemFragment.
   */
  @Override public void showWallpapers(int index, List<WallPaperBean> wallpaperBeans) {
    wallpapers.clear();
    wallpapers.addAll(wallpaperBeans);
    adapter.setNewData(wallpapers);

    updateEmptyView();
  }

  @Override public void onLoadFailed() {
    // No loading flag is kept here; the next onResume simply asks again.
    ToastUtils.show(getString(R.string.toast_data_load_failed));
  }

  @Override public void handleError(Throwable e) {

  }
}

/*
 * Shows one catalog tab's child modules as a two-column grid. A tap on an item's image opens the
 * detail pager, and a tap on its download area posts the item on EventBus and logs it. newInstance
 * stores the bean, tab index and entrance label in the arguments, onCreate reads them back, and
 * setupViews builds the grid or shows the loading view when no bean arrived. Whole-item clicks and
 * child-view clicks both reach onItemClick, which acts only when the clicked view's id is one of
 * the two registered ids.
 */
package com.ixrotec.scanning.template.view;

import org.greenrobot.eventbus.EventBus;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.bean.StoreOnlineBean;
import com.ixrotec.scanning.template.widget.TemplateItem;
import com.zentetec.common.imageloader.GlideApp;

import defaultpackage.BaseActivity;
import defaultpackage.BaseNetFragment;
import defaultpackage.BasePresenter;
import defaultpackage.BeanHolder;
import defaultpackage.LogHelper;

import java.util.List;

public class TemplateFragment extends BaseNetFragment implements BaseQuickAdapter.OnItemClickListener {

  @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
  @BindView(R.id.loading_view) View         mLoadingView;

  /**
   * Filled only in onCreate from the arguments; with no arguments these stay null, 0 and null.
   */
  private StoreOnlineBean storeBean;
  private int             tabIndex;
  private String          statisticEntrance;

  public static TemplateFragment newInstance(int tabIndex, StoreOnlineBean storeOnlineBean,
      String entrance) {
    TemplateFragment fragment = new TemplateFragment();
    Bundle args = new Bundle();
    args.putSerializable("EXTRA_STORE_ONLINE_BEAN", storeOnlineBean);
    // The tab index is kept so that onItemClick can hand it to TemplateDetailActivity.start, which
    // needs it to offset the position.
    args.putInt(TemplateDetailActivity.EXTRA_TAB_INDEX, tabIndex);
    args.putString("BUNDLE_KEY_STATISTIC_ENTRANCE", entrance);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(@Nullable Bundle bundle) {
    super.onCreate(bundle);
    Bundle args = getArguments();
    if (args != null) {
      storeBean = (StoreOnlineBean) args.getSerializable("EXTRA_STORE_ONLINE_BEAN");
      tabIndex = args.getInt(TemplateDetailActivity.EXTRA_TAB_INDEX);
      statisticEntrance =
          args.getString("BUNDLE_KEY_STATISTIC_ENTRANCE");
    }
  }

  @Override public int getLayoutId() {
    return R.layout.fragment_template;
  }

  @Override public void createPresenters(List<BasePresenter> presenterList) {

  }

  @Override public void setupViews(View view) {
    if (storeBean != null) {
      // Two columns per row.
      GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
      mRecyclerView.setLayoutManager(layoutManager);
      BaseQuickAdapter<StoreOnlineBean, BaseViewHolder> mAdapter =
          new BaseQuickAdapter<StoreOnlineBean, BaseViewHolder>(R.layout.item_template,
              storeBean.getChildModules()) {
            @Override protected void convert(@NonNull BaseViewHolder holder,
                StoreOnlineBean storeOnlineBean) {
              ((TemplateItem) holder.itemView).setData(storeOnlineBean);
              holder.setText(R.id.tv_name, storeOnlineBean.getName());
              GlideApp.with(TemplateFragment.this)
                  .load(storeOnlineBean.getBanner())
                  .placeholder(R.drawable.default_image)
                  .centerCrop()
                  .into((ImageView) holder.getView(R.id.iv_icon));
              // Registers both ids so that taps on them reach the child-click listener below.
              holder.addOnClickListener(R.id.iv_icon, R.id.store_download_layout);
            }
          };
      mAdapter.setOnItemClickListener(this);
      mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
        @Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
          // Forwards child clicks so that both click paths share the single id switch in
          // onItemClick.
          onItemClick(adapter, view, position);
        }
      });
      mRecyclerView.setAdapter(mAdapter);
    } else {
      // With no bean, only the loading view is shown and no adapter is set.
      mLoadingView.setVisibility(View.VISIBLE);
    }
  }

  @Override public void initStatusBar() {
    ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.white).fitsSystemWindows(
        true).init();
  }

  @Override public void initData() {
  }

  @Override public void initListeners(View view) {
  }

  @Override public void handleError(Throwable throwable) {
  }

  @Override public void checkNetwork() {
  }

  @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    // The position indexes the adapter's data, which is this tab's child list; a null entry is
    // ignored.
    StoreOnlineBean onlineBean = (StoreOnlineBean) adapter.getData().get(position);
    if (onlineBean == null) {
      return;
    }
    switch (view.getId()) {
      case R.id.iv_icon:
        // This position is relative to this tab; TemplateDetailActivity adds the sizes of earlier
        // tabs. The entrance is fixed to "AllTemplate" and not taken from the fragment's own
        // label.
        TemplateDetailActivity.start(getActivity(), tabIndex, position, "AllTemplate");
        break;
      case R.id.store_download_layout:
        // Wraps the bean in a BeanHolder and posts it on the default EventBus for any subscriber.
        EventBus.getDefault().post(new BeanHolder(onlineBean));
        LogHelper.log("AllTemplateDownloadUse",
            "ifFirst",
            ((BaseActivity) getActivity()).isShownOnce(R.id.store_download_layout) ? "firstin" : "UnFirstin",
            "pageEntrance",
            statisticEntrance);
        break;
      default:
        break;
    }
  }
}

/*
 * Shows device media items in a three-column grid so the user can pick a photo, gated on
 * write-storage permission. setupViews either loads straight away or asks for the permission. No
 * request is made if a refusal was stored in MMKV under "storage_deny_time" less than 40 hours
 * earlier. Loading shows the loading view and calls the presenter's clear(). Results arrive
 * through showImages, which hides the loading view and then either fills the grid or shows the
 * empty view. Tapping an item hands its Uri and position to the host when the host is a
 * PhotoSelectActivity.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.components.PhotoSelectActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.ixrotec.scanning.R;
import com.tencent.mmkv.MMKV;

import defaultpackage.BasePresenter;
import defaultpackage.BaseNetFragment;
import defaultpackage.ImageLoader2;
import defaultpackage.ItemListPresenterImpl;
import defaultpackage.MediaItem2;
import defaultpackage.PermissionHelper;
import defaultpackage.PreviousLookContract;
import defaultpackage.ToastUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class GallerySelectFragment extends BaseNetFragment implements PreviousLookContract.PreviousLookView {

    public static BaseNetFragment newInstance() {
        return new GallerySelectFragment();
    }

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.loading_layout)
    View mLoadingView;
    @BindView(R.id.empty_layout)
    View mEmptyView;

    /**
     * Created in createPresenters and added to the supplied list for the base class; loadGallery
     * calls it.
     */
    private ItemListPresenterImpl itemPresenter;
    /**
     * The list last handed to showImages; the click listener indexes it by adapter position, so it
     * must match the adapter's data.
     */
    private List<MediaItem2> mediaItems;

    @Override
    public void createPresenters(List<BasePresenter> presenters) {
        itemPresenter = new ItemListPresenterImpl(getContext());
        presenters.add(itemPresenter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_model_select;
    }

    @Override
    public void initViews(View view) {
    }

    @Override
    public void initData() {

    }


    @Override
    public void initStatusBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }


    @Override
    public void setupViews(View view) {
        if(PermissionHelper.isPermissionMissing(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            // Reads 0 when no refusal has been recorded.
            long timeStamp = MMKV.defaultMMKV().getLong("storage_deny_time", 0);
            // 拒绝存储权限后 40 小时内不再重复申请
            if(timeStamp <= 0 || System.currentTimeMillis() - timeStamp >= TimeUnit.HOURS.toMillis(40)){
                // Reached when no refusal is stored or 40 hours have passed. For example, after a
                // refusal at hour 0, a visit at hour 39 gives 39 < 40 and only shows the toast,
                // while at hour 41 the request runs again. The toast also appears when the helper
                // returns false.
                if(!PermissionHelper.requestPermissionsForFragment(this, 4008, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    ToastUtils.showToast("在设置中打开存储权限才能正常使用本功能");
                }
            }else{
                // Inside the 40-hour window nothing is requested and nothing loads.
                ToastUtils.showToast("在设置中打开存储权限才能正常使用本功能");
            }
        }else{
            loadGallery();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 4008 matches the request code used in setupViews.
        if(requestCode == 4008){
            if(PermissionHelper.isPermissionMissing(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                // Recording the refusal time starts the 40-hour window checked in setupViews.
                MMKV.defaultMMKV().encode("storage_deny_time", System.currentTimeMillis());
                mEmptyView.setVisibility(View.VISIBLE);
                ToastUtils.showToast("在设置中打开存储权限才能正常使用本功能");
            }else{
                loadGallery();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the permission again for the same code 4008. A refusal here shows the empty view
        // but stores no timestamp.
        if(requestCode == 4008){
            if(PermissionHelper.isPermissionMissing(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                mEmptyView.setVisibility(View.VISIBLE);
            }else{
                loadGallery();
            }
        }
    }

    /**
     * hideLoading makes the loading view visible here; it stays until showImages runs.
     */
    private void loadGallery(){
        hideLoading();
        itemPresenter.clear();
    }
    @Override
    public void handleError(Throwable e) {
        // An error is treated like an empty result: passing null shows the empty view.
        showImages(null);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        setLoadingVisible(true);
    }

    @Override
    public void showLoading() {
        super.showLoading();
        setLoadingVisible(false);
    }

    private void setLoadingVisible(boolean visible) {
        // The null checks cover calls made before the views are bound or after unbind.
        if (visible && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showImages(List<MediaItem2> list) {
        // Hides the loading view whether or not the list is null.
        showLoading();
        if(list != null) {
            mEmptyView.setVisibility(View.GONE);
            mediaItems = list;

            // Each call builds a fresh layout manager and adapter, replacing any earlier grid.
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            BaseQuickAdapter<MediaItem2, BaseViewHolder> itemAdapter = new BaseQuickAdapter<MediaItem2, BaseViewHolder>(R.layout.item_model_select, mediaItems) {
                @Override
                protected void convert(@NonNull BaseViewHolder viewHolder, MediaItem2 mediaItem2) {
                    ImageView view = viewHolder.getView(R.id.iv_icon);
                    ImageLoader2.load(getActivity(), mediaItem2.getUri().toString(),  R.drawable.default_image, view);
                }
            };
            itemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    FragmentActivity activity = getActivity();
                    // Taps do nothing unless the host activity is a PhotoSelectActivity.
                    if(activity instanceof PhotoSelectActivity){
                        PhotoSelectActivity sActivity = (PhotoSelectActivity) activity;
                        sActivity.handlePickedImage(mediaItems.get(position).getUri(), 0, position);
                    }
                }
            });
            mRecyclerView.setAdapter(itemAdapter);
        }else{
            // On a null list, any adapter already set stays in place behind the empty view.
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }
}

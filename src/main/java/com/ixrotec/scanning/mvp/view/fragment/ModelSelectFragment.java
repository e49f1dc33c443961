/*
 * Shows a two-column grid of model pictures and hands the tapped one to the host activity as an
 * android.resource URI. createPresenters builds an ItemListPresenterImpl and adds it to the list
 * it is given. setupViews later reads that object's score list, so createPresenters must have run
 * first. Each cell shows the item's icon resource, and a tap looks the item up in the same list by
 * its position. The loading, image and error callbacks of the view contract do nothing here.
 */
package com.ixrotec.scanning.mvp.view.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.components.PhotoSelectActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.ixrotec.scanning.R;

import defaultpackage.BaseNetFragment;
import defaultpackage.BasePresenter;
import defaultpackage.FaceScores;
import defaultpackage.ItemListPresenterImpl;
import defaultpackage.MediaItem2;
import defaultpackage.PreviousLookContract;

import java.util.List;

public class ModelSelectFragment extends BaseNetFragment implements PreviousLookContract.PreviousLookView {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Filled in setupViews from the presenter and passed to the grid adapter as its data, so a
     * click position indexes straight into it.
     */
    private List<FaceScores> modelList;
    private ItemListPresenterImpl adapter;

    public static BaseNetFragment newInstance() {
        return new ModelSelectFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_model_select;
    }

    @Override
    public void createPresenters(List<BasePresenter> presenters) {
        adapter = new ItemListPresenterImpl(getContext());
        presenters.add(adapter);
    }

    @Override
    public void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void initListeners(View view) {
    }

    @Override
    public void setupViews(View view) {
        modelList = adapter.getScores();
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        BaseQuickAdapter<FaceScores, BaseViewHolder> itemAdapter = new BaseQuickAdapter<FaceScores, BaseViewHolder>(R.layout.item_model_select, modelList) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, FaceScores item) {
                holder.setImageResource(R.id.iv_icon, item.getIconRes());
            }
        };
        itemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter parent, View view, int position) {
                FragmentActivity activity = getActivity();
                // Only a PhotoSelectActivity host receives the pick; with any other host a tap
                // does nothing.
                if (activity instanceof PhotoSelectActivity) {
                    FaceScores face = modelList.get(position);
                    Resources r = getResources();
                    Uri fileUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + r.getResourcePackageName(face.getIconRes())
                            + "/" + r.getResourceTypeName(face.getIconRes()) + "/" + r.getResourceEntryName(face.getIconRes())
                    );
                    ((PhotoSelectActivity) activity).handlePickedImage(fileUri, face.getIconRes(), position);
                }
            }
        });
        mRecyclerView.setAdapter(itemAdapter);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showImages(List<MediaItem2> items) {

    }

    @Override
    public void handleError(Throwable e) {

    }
}

/*
 * Shows a list of wallpapers in a RecyclerView with a single item layout. onCreateViewHolder and
 * onBindViewHolder hand off to createWallViewHolder and bindWallpaper, so every holder is a
 * WallViewHolder and the cast in onBindViewHolder holds. Binding loads each bean's preview URL
 * into the rounded image through Glide. The adapter reads the caller's list itself, not a copy.
 */
package com.ixrotec.scanning.mvp.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.zentetec.common.ui.widget.image.RoundImageView;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.WallPaperBean;

import defaultpackage.DensityUtil;

import java.util.List;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zentetec.common.imageloader.GlideApp;

public class WallPaperListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<WallPaperBean> beans;
    private boolean selectionEnabled;

    public WallPaperListAdapter(Context context, List<WallPaperBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    /**
     * The two-argument constructor leaves selectionEnabled false.
     */
    public WallPaperListAdapter(Context context, List<WallPaperBean> beans, boolean selectionEnabled) {
        this.context = context;
        this.beans = beans;
        this.selectionEnabled = selectionEnabled;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createWallViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindWallpaper((WallViewHolder) viewHolder, i);
    }

    /**
     * viewType is not used, so every row gets the same layout and holder type.
     */
    @NonNull
    public WallViewHolder createWallViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot false lets the parent supply layout params while RecyclerView does the
        // attaching itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_wallpaper_layout, parent, false);
        return new WallViewHolder(view);
    }

    public void bindWallpaper(@NonNull WallViewHolder holder, int position) {
        // position stays below getItemCount as long as changes to the shared list are reported to
        // the adapter, so get stays in range.
        WallPaperBean bean = beans.get(position);
        GlideApp.with(holder.imageView).load(bean.getPreviewUrl())
                .placeholder(R.drawable.default_wallpaper).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(holder.imageView);
        // Hiding the label on every bind keeps a recycled holder from showing it.
        holder.tvMore.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return beans == null ? 0 : beans.size();
    }

    class WallViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageView)
        RoundImageView imageView;
        @BindView(R.id.tv_more)
        TextView tvMore;
        @BindView(R.id.iv_selected)
        ImageView ivSelected;

        public WallViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            // The corner radius is set once per holder, from 12.0 passed through
            // DensityUtil.dp2px.
            imageView.setRadius(DensityUtil.dp2px(12.0F));
        }
    }
}

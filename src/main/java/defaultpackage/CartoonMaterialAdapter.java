/*
 * Shows a row of material thumbnails from a list of cached sources and lets the user pick one.
 * Each bind loads the source image with Glide into the row's rounded image view. It also picks a
 * selected or normal background by comparing the row position with selectedPosition. A tap on an
 * unselected thumbnail stores its position, rebinds every row and then reports the tap to the
 * listener given at construction.
 */
package defaultpackage;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.widget.RoundSketchImageView;

import java.util.List;

public class CartoonMaterialAdapter extends RecyclerView.Adapter<CartoonMaterialAdapter.MaterialViewHolder> {
    /**
     * Held as given, not copied; a null list shows as zero rows.
     */
    private List<CachedFileSource> materials;
    /**
     * -1 matches no position, so nothing is highlighted until a tap or setSelectedPosition.
     */
    private int selectedPosition = -1;
    private OnItemClickListener itemClickListener;

    public CartoonMaterialAdapter(List<CachedFileSource> materials, OnItemClickListener itemClickListener) {
        this.materials = materials;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public CartoonMaterialAdapter.MaterialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.aicartoon_material_layout, parent, false);
        MaterialViewHolder holder = new MaterialViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MaterialViewHolder holder, final int position) {
        Uri sourceUri = materials.get(position).getSourceUri();
        ((RequestBuilder<Drawable>) Glide.with(holder.icon).load(sourceUri).placeholder(R.drawable.default_wallpaper))
                .listener(new RequestListener<Drawable>() {
            // Returning false from both callbacks leaves Glide to put the error or loaded drawable
            // into the view itself.
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(holder.icon);
        // Rows are recycled, so both branches must set the background or a reused row could keep
        // another row's selected look.
        if (position == selectedPosition) {
            holder.container.setBackgroundResource(R.drawable.bg_age_btn_sel);
        } else {
            holder.container.setBackgroundResource(R.drawable.bg_age_btn_nor);
        }
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Tapping the row that is already selected does nothing, so the listener fires
                // only when the selection changes.
                if (selectedPosition != position) {
                    selectedPosition = position;
                    // A full rebind is needed because the previously selected row, wherever it is,
                    // must lose its selected background.
                    notifyDataSetChanged();
                    itemClickListener.onItemClick(holder.icon, position, 0L);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return materials == null ? 0 : materials.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the value; rows keep their current background until they are next bound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    static class MaterialViewHolder extends RecyclerView.ViewHolder {
        FrameLayout container;
        RoundSketchImageView icon;


        public MaterialViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.fl);
            icon = itemView.findViewById(R.id.iv);
        }
    }
}

/*
 * Shows face templates as rounded thumbnails, each item a string map whose smallImage entry names
 * the remote image. Binding loads that image, or clears the view when the entry is missing or
 * empty. It also wires a tap that reports the view, item and position to the registered listener.
 * The check mark shows only on selectedPosition, and the adapter never changes that value itself;
 * it changes only through setSelectedPosition.
 */
package defaultpackage;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.widget.RoundSketchImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FaceTemplateAdapter extends RecyclerView.Adapter {

    private List<Map<String, String>> items;
    private int selectedPosition = -1;
    private OnItemClickListener itemClickListener;

    /**
     * Copies the entries into the adapter's own list, created on first use, so later changes to
     * the caller's list don't show through; the argument must not be null, and no refresh is
     * triggered.
     */
    public void setItems(List<Map<String, String>> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(items);
    }


    public static interface OnItemClickListener {
        void onItemClick(View view, Map<String, String> item, int position);
    }


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FaceTemplateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_face_template, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder httpViewHolder, final int position) {
        final FaceTemplateViewHolder viewHolder = (FaceTemplateViewHolder) httpViewHolder;
        final Map<String, String> item = items.get(position);
        String smallImage = item.get("smallImage");
        if (!TextUtils.isEmpty(smallImage)) {
            // The map value is used as the file name between a fixed path prefix and a .png
            // suffix.
            ImageLoader3.loadDefault("http://cdn.example/hairstyle/" + smallImage + ".png", viewHolder.image);
        } else {
            // Clearing also cancels a load still pending for the row's previous item.
            Glide.with(AppContextHolder.getContext()).clear(viewHolder.image);
        }

        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Taps are ignored until a listener is set, and a tap on the already selected row
                // is reported again.
                if(null != itemClickListener) {
                    itemClickListener.onItemClick(viewHolder.image, item, position);
                }
            }
        });

        if (selectedPosition == position) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's layout space.
            viewHolder.selectIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    class FaceTemplateViewHolder extends RecyclerView.ViewHolder {
        public RoundSketchImageView image;
        public View selectIcon;

        public FaceTemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            // Corner radius of 8dp, converted to pixels for this screen.
            image.setRadius(DensityUtil.dpToPx(8.0f));
            selectIcon = itemView.findViewById(R.id.iv_select);
        }
    }


}

/*
 * Recycler adapter that reuses ShareImageAdapter's typing and data but inflates the
 * share_icon_item layout and binds an icon only, with the label always hidden.
 */
package defaultpackage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrotec.scanning.R;

public class ShareIconAdapter extends ShareImageAdapter {

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // A null root with attachToRoot false returns the inflated view without layout params from
        // a parent.
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_icon_item, null, false);
        return new IconHolder(contentView);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The inherited type is always TYPE_IMAGE, so this branch runs for every position.
        int type = getItemViewType(position);
        ShareItem item = items.get(position);
        if (type == TYPE_IMAGE) {
            // Each item must be a ShareItemData, or the cast throws.
            ShareItemView.ShareAppInfo info = ((ShareItemData) item).getAppInfo();
            IconHolder iconHolder = (IconHolder) holder;
            iconHolder.icon.setImageDrawable(info.getIcon());
            iconHolder.label.setText(info.getLabel());
            iconHolder.label.setVisibility(View.GONE);
        }
    }

    class IconHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;

        public IconHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.share_icon_iv);
            label = (TextView) itemView.findViewById(R.id.share_label);
        }
    }
}

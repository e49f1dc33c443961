/*
 * Recycler adapter over ShareItem entries, built on GenericRecyclerAdapter, which supplies the
 * items list and calls the create and bind hooks. Every position is TYPE_IMAGE:
 * createItemViewHolder inflates share_image_item into an ImageHolder, and bindItemViewHolder
 * copies the ShareAppInfo icon and label from a ShareItemData. Labels show only when the list
 * holds more than eight items.
 */
package defaultpackage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrotec.scanning.R;

public class ShareImageAdapter extends GenericRecyclerAdapter<ShareItem> {
    protected static final int TYPE_IMAGE = 0;
    protected static final int TYPE_TEXT = 1;

    @Override
    public int getItemViewType(int position) {
        // Every position is reported as an image, so TYPE_TEXT is never produced here.
        return TYPE_IMAGE;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_IMAGE gets a null holder.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_IMAGE) {
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_image_item, null, false);
            holder = new ImageHolder(contentView);
        }
        return holder;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        ShareItem item = items.get(position);
        if (type == TYPE_IMAGE) {
            ImageHolder imageHolder = (ImageHolder) holder;
            ShareItemView.ShareAppInfo info = ((ShareItemData) item).getAppInfo();
            imageHolder.icon.setImageDrawable(info.getIcon());
            imageHolder.label.setText(info.getLabel());
            // With 9 items the labels are VISIBLE; with 8 or fewer they are GONE.
            int size = getItemCount();
            if (size > 8) {
                imageHolder.label.setVisibility(View.VISIBLE);
            } else {
                imageHolder.label.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public long getRowId(int position) {
        // The row id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;

        public ImageHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.share_icon);
            label = (TextView) itemView.findViewById(R.id.share_label);
        }
    }

    public static class ShareItemData implements ShareItem {
        private ShareItemView.ShareAppInfo appInfo;

        @Override
        public int getItemType() {
            return TYPE_IMAGE;
        }

        @Override
        public int getSpanSize() {
            // The span size is fixed at 0, and setSpanSize leaves it unchanged.
            return 0;
        }

        @Override
        public void setSpanSize(int spanSize) {

        }

        @Override
        public Object getData() {
            return getAppInfo();
        }

        @Override
        public void setData(Object data) {
            // Data that is not a ShareAppInfo throws ClassCastException.
            setAppInfo((ShareItemView.ShareAppInfo) data);
        }

        public ShareItemView.ShareAppInfo getAppInfo() {
            return appInfo;
        }

        public void setAppInfo(ShareItemView.ShareAppInfo appInfo) {
            this.appInfo = appInfo;
        }
    }
}

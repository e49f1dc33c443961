/*
 * Supplies an adapter view with ShareAppInfo rows, each drawn as a ShareItemCompactView whose icon
 * and label views are cached in an ItemViewHolder stored as the view's tag. getView reuses a
 * recycled view when one is passed in, strips any child with id android.R.id.button1, and then
 * binds the item data, icon and label. getCount, getItemAt and getView read the adapter's own list
 * field, which setItems replaces without touching the list handed to ArrayAdapter.
 */
package defaultpackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import java.util.List;

public class AppListAdapter extends ArrayAdapter {
    private Context context;
    private List<ShareItemView.ShareAppInfo> items;

    private BroadcastReceiver receiver;

    public AppListAdapter(Context context, List<ShareItemView.ShareAppInfo> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
    }

    public ShareItemView.ShareAppInfo getItemAt(int position) {
        // Positions at or past the end give null, but a negative position still reaches List.get.
        if (position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        ShareItemView.ItemViewHolder holder;
        // Only a freshly built row gets a new holder; a recycled row already carries one in its
        // tag.
        if (view == null) {
            holder = new ShareItemView.ItemViewHolder();
            view = new ShareItemCompactView(context);
            holder.icon = ((ShareItemCompactView) view).getmIcon();
            holder.label = ((ShareItemCompactView) view).getmLabel();
            view.setTag(holder);
        } else {
            holder = (ShareItemView.ItemViewHolder) view.getTag();
        }
        ShareItemView.ShareAppInfo info = this.items.get(position);
        View shortcut = view.findViewById(android.R.id.button1);
        // The row is cast to RelativeLayout here, so any row holding such a child must be a
        // RelativeLayout.
        if (shortcut != null) {
            ((RelativeLayout) view).removeView(shortcut);
        }
        ShareItemCompactView itemView = (ShareItemCompactView) view;
        itemView.setItemData(info);
        holder.icon.setImageDrawable(info.getIcon());
        holder.label.setText(info.getLabel());
        return view;
    }

    public boolean isEmpty() {
        // A null list counts as empty, as does one of size zero.
        return items == null || items.size() == 0;
    }

    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    public void setItems(List<ShareItemView.ShareAppInfo> items) {
        this.items = items;
    }
}

/*
 * Binds ShareAppInfo rows into full ShareItemView instances, caching the icon and label in an
 * ItemViewHolder kept as the view's tag. The binding matches AppListAdapter, except that no child
 * view is removed. The adapter can also register a broadcast receiver for package install and
 * removal, held in a field so that unregisterReceiver can reach it. registerReceiver must come
 * before unregisterReceiver, and both use the context given to the constructor.
 */
package defaultpackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class InstalledAppAdapter extends ArrayAdapter {
    private Context context;
    private List<ShareItemView.ShareAppInfo> items;
    private BroadcastReceiver receiver;

    public InstalledAppAdapter(Context context, List<ShareItemView.ShareAppInfo> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
    }

    public ShareItemView.ShareAppInfo getItemAt(int position) {
        // An index at or past the end gives null rather than throwing.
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
        // The first use of a row builds the view and holder; later uses read the holder back from
        // the tag.
        if (view == null) {
            holder = new ShareItemView.ItemViewHolder();
            view = new ShareItemView(context);
            holder.icon = ((ShareItemView) view).getmIcon();
            holder.label = ((ShareItemView) view).getmLabel();
            view.setTag(holder);
        } else {
            holder = (ShareItemView.ItemViewHolder) view.getTag();
        }
        ShareItemView.ShareAppInfo info = this.items.get(position);
        ShareItemView itemView = (ShareItemView) view;
        itemView.setItemData(info);
        holder.icon.setImageDrawable(info.getIcon());
        holder.label.setText(info.getLabel());
        return view;
    }

    public boolean isEmpty() {
        return items == null || items.size() == 0;
    }

    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    public void setItems(List<ShareItemView.ShareAppInfo> items) {
        this.items = items;
    }

    /**
     * Each call builds a new receiver and overwrites the field, so only the most recently
     * registered one can be unregistered; any Throwable is printed and swallowed.
     */
    public void registerReceiver() {
        try {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Every broadcast is passed to VdsAgent before the action is checked.
                    VdsAgent.onBroadcastReceiver(this, context, intent);
                    if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                        // The data string is the package URI, in the form "package:" followed by
                        // the package name.
                        String packageName = intent.getDataString();
                    } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                        String packageName = intent.getDataString();
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: data URI, and a filter with actions but no data
            // scheme would not match them.
            filter.addDataScheme("package");
            context.registerReceiver(receiver, filter);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Calling this before registerReceiver does nothing; the field is not cleared, so a second
     * call makes Android throw, which the catch prints.
     */
    public void unregisterReceiver() {
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}

/*
 * Keeps one list of items behind a RecyclerView and turns each change to that list into the
 * matching fine-grained notify call, so subclasses only supply holders, binding, ids and view
 * types. The mutation methods do nothing until a list has been set and ignore null items and
 * out-of-range positions. Most of them change the list in place, call the onItemsChanged hook and
 * only then notify. Row clicks reach the optional ItemClickHelper through one pair of listeners
 * shared by all rows, and the helper turns the clicked view back into a position and id.
 */
package defaultpackage;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set through setClickHelper; it must be in place before holders are created, because
     * onCreateViewHolder attaches the shared listeners only when it is non-null.
     */
    protected ItemClickHelper clickHelper;
    /**
     * Null until setItems or replaceItems; the base class keeps the passed reference, so the
     * mutation methods below also change the caller's list.
     */
    protected List<T> items;

    @Override
    public long getItemId(int position) {
        // Ids come from the subclass through getItemIdAt.
        return getItemIdAt(position);
    }

    public abstract long getItemIdAt(int position);


    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public int getItemCount() {
        // Counts 0 while no list has been set, so the view shows no rows.
        return size2();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same two listener instances go on every row, and the helper works out which row from
        // the clicked view; holders created before a helper was set never get them.
        RecyclerView.ViewHolder holder = createHolder(parent, viewType);

        if (clickHelper != null) {
            holder.itemView.setOnClickListener(clickListener);
            holder.itemView.setOnLongClickListener(longClickListener);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // A NameNotFoundException from the subclass is only logged, leaving the row with
            // whatever its last bind put there.
            bindHolder(holder, position);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    protected abstract RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType);

    protected abstract void bindHolder(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException;

    /**
     * Set the items of the adapter from a list.
     */
    public void setItems(@NonNull List<T> items) {
        // Full refresh, with no per-item notices and no onItemsChanged call.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Replace only items of the adapter from a list and notify to the adapter.
     *
     * @param items the new items
     */
    public void replaceItems(@NonNull List<T> items) {
        this.items = items;
        // Full refresh followed by a change notice over positions 0 to the new size minus one.
        notifyDataSetChanged();
        notifyItemRangeChanged(0, items.size());
    }

    public List<T> getItems() {
        if (items == null) {
            // Immutable empty list, so callers must not add to it.
            return Collections.emptyList();
        }
        return items;
    }


    public int size2() {
        return items != null ? items.size() : 0;
    }

    /**
     * add the item to the list.
     */
    public void addItem(T item) {
        if (item == null) return;
        if (items != null) {
            // The old size is the new index: with 5 items, the item lands at position 5 and
            // position 5 is notified.
            int position = items.size();
            items.add(item);
            onItemsChanged(items);
            notifyItemInserted(position);
        }
    }

    /**
     * insert the item into the list.
     *
     * @param item item data
     * @param position the position in the item.
     */
    public void insertItem(T item, int position) {
        if (item == null) return;
        if (items != null) {
            // Valid positions run from 0 to size inclusive, so position equal to size appends.
            if (position < 0 || size2() < position) return;
            items.add(position, item);
            onItemsChanged(items);
            notifyItemInserted(position);
        }
    }

    /**
     * add the items to the end of the list. Only notify to the adapter after adding all items.
     */
    public void addItems(List<T> items) {
        if (items == null) return;
        if (this.items != null) {
            // Empty input and the adapter's own list are skipped; with 4 items and 3 added, the
            // range notified starts at 4 with count 3.
            if (items.size() > 0 && items != this.items) {
                int position = this.items.size();
                this.items.addAll(items);
                onItemsChanged(this.items);
                notifyItemRangeInserted(position, items.size());
            }
        }
    }

    /**
     * Prepend items to the list.
     */
    public void prependItems(List<T> items) {
        if (items == null) return;
        if (this.items != null) {
            if (items.size() > 0 && items != this.items) {
                // New items take positions 0 to count minus one and every old item shifts down by
                // count.
                this.items.addAll(0, items);
                onItemsChanged(this.items);
                notifyItemRangeInserted(0, items.size());
            }
        }
    }

    /**
     * Prepend item to the list.
     */
    public void prependItem(T item) {
        if (item == null) return;
        if (items != null) {
            items.add(0, item);
            onItemsChanged(items);
            notifyItemInserted(0);
        }
    }

    /**
     * remove item from the items
     */
    public void removeItem(T item) {
        if (item == null) return;
        if (items != null && items.contains(item)) {
            // Matched by equals; only the first equal item is removed.
            int position = items.indexOf(item);
            items.remove(item);
            if (position == -1) return;
            onItemsChanged(items);
            notifyItemRemoved(position);
        }
    }

    public void removeItemAt(int position) {
        if (items != null) {
            // Valid positions run from 0 to size minus one.
            if (position < 0 || size2() <= position) return;
            items.remove(position);
            onItemsChanged(items);
            notifyItemRemoved(position);
        }
    }

    public void removeItemRange(int start, int count) {
        if (items != null) {
            // A start equal to size passes this check and removes nothing.
            if (start < 0 || size2() < start) {
                return;
            }
            List<T> copy = new ArrayList<>();
            // The copy only counts how many requested items lie inside the list: with 10 items,
            // start 8 and count 5 it holds items 8 and 9, so positions 8 to 9 are cleared and a
            // range of 2 is notified; a count of zero or less clears nothing.
            for (int i = start; i < start + count && i < items.size(); i++) {
                copy.add(items.get(i));
            }
            items.subList(start, start + copy.size()).clear();
            onItemsChanged(items);
            notifyItemRangeRemoved(start, copy.size());
        }
    }

    /**
     * Update the item in the list, then notify the adapter.
     */
    public void updateItem(T item) {
        if (item == null) return;
        if (items != null) {
            // Finds an equal item and swaps in the passed instance; unlike setItemAt it does not
            // call onItemsChanged.
            int position = items.indexOf(item);
            if (position != -1) {
                items.set(position, item);
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Set the item at the position.
     */
    public void setItemAt(int position, T item) {
        if (items != null) {
            if (position < 0 || position >= items.size()) {
                return;
            }
            // An out-of-range position or a null item leaves the list untouched.
            if (item == null) return;
            items.set(position, item);
            onItemsChanged(items);
            notifyItemChanged(position);
        }
    }

    /**
     * Delete all the items, then update the adapter.
     */
    public void clearItems() {
        if (items != null) {
            // Clears the list in place without calling onItemsChanged.
            items.clear();
            notifyDataSetChanged();
        }
    }

    //
    // ITEM CLICK
    //

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            // The click goes to VdsAgent first and is then forwarded; the helper is read at click
            // time, so clearing it stops dispatch for rows that already have the listener.
            VdsAgent.onClick(this, v);
            if (clickHelper != null) {
                clickHelper.dispatchClick(v);
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Returning false when no helper is set leaves the long press unconsumed.
            if (clickHelper != null) {
                return clickHelper.dispatchLongClick(v);
            }
            return false;
        }
    };

    /**
     * invoke when the items of the adapter is changed.
     */
    public void onItemsChanged(List<T> items) {
    }

    /**
     * ItemClickHelper's adapter constructor calls this.
     */
    public void setClickHelper(ItemClickHelper clickHelper) {
        this.clickHelper = clickHelper;
    }

    /**
     * Override to provide the type of the item at the position.
     *
     * @return the type of the item
     */
    protected int getItemType(int position) {
        // Default type 0 for every item, read by getItemViewType; GoodsAdapter replaces
        // getItemViewType altogether.
        return 0;
    }
}

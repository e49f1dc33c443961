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

// Generic adapter extending RecyclerView.Adapter
public abstract class GenericRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // List of items managed by the adapter
    protected List<T> items;

    // to allow detection of click events and dispatching click events to the Helper itself
    protected RecyclerItemClickHelper clickHelper;

    /**
     * Set items with data list.
     */
    public void setItems(@NonNull List<T> items) {
        // The caller's list is stored by reference, not copied, so later add and remove calls
        // change that same list.
        this.items = items;

        //refresh
        notifyDataSetChanged();
    }

    /**
     * Replace current items with data list.
     */
    public void replaceItems(@NonNull List<T> items) {
        this.items = items;

        //refresh
        notifyDataSetChanged();
        // skip
        notifyItemRangeChanged(0, items.size());
    }

    // Get item list of adapter
    public List<T> getItems() {
        // Returns an immutable empty list when no list was set, so callers can iterate without a
        // null check but cannot add to the result.
        if (items == null)
            return Collections.<T>emptyList();

        return items;
    }

    /**
     * Update adapter of new items added
     */
    public void addItem(T item) {
        // A null list means setItems was never called; the item is dropped rather than a new list
        // being created.
        if (item == null || items == null)
            return;

        // Position of the new item
        int startPos = items.size();
        // The size before the add is the new item's position, e.g. 3 items means the new one lands
        // at position 3.
        items.add(item);
        // Subclasses see the list after the change but before RecyclerView is notified.
        onItemsChanged(items);

        notifyItemInserted(startPos);
    }

    /**
     * Insert adapter of new items added
     */
    public void addItemAt(T item, int position) {
        // Position may equal the size, which appends at the end; e.g. with 4 items, positions 0 to
        // 4 are accepted.
        if (item == null || items == null || position < 0 || getDataSize() < position)
            return;

        // Update adapter of new items
        items.add(position, item);
        onItemsChanged(items);

        notifyItemInserted(position);
    }

    /**
     * Hook called after the item list changes; subclasses may override it.
     */
    public void onItemsChanged(List<T> data) {

    }

    /**
     * Update adapter of new items added
     */
    public void addItems(List<T> data) {
        // Empty input, and the adapter's own list passed back in, are ignored, so the list is
        // never appended to itself.
        if (data == null || items == null || data.size() <= 0 || data == items)
            return;

        // Position of the first new item
        int startPos = items.size();
        // Update adapter of new items
        items.addAll(data);
        onItemsChanged(items);

        // The new range starts at the old size, e.g. 5 existing and 3 added notify positions 5 to
        // 7.
        notifyItemRangeInserted(startPos, data.size());
    }

    /**
     * Update adapter of new items added
     */
    public void addItemsToFront(List<T> data) {
        if (data == null || items == null || data.size() <= 0 || data == items)
            return;

        int startPos = 0;
        // Update adapter of new items
        items.addAll(0, data);
        onItemsChanged(items);

        // New items take positions 0 to data.size() - 1 and the existing rows shift down by that
        // count.
        notifyItemRangeInserted(startPos, data.size());
    }

    /**
     * Update adapter of new items added
     */
    public void addItemToFront(T item) {
        if (item == null || items == null)
            return;

        int startPos = 0;
        // Update adapter of new items
        items.add(0, item);
        onItemsChanged(items);

        notifyItemInserted(startPos);
    }

    /**
     * Remove item
     */
    public void removeItem(T item) {
        if (item == null || items == null || !items.contains(item))
            return;

        // The index is read before removal; remove(Object) drops the first equal element, which is
        // the one indexOf found.
        int index = items.indexOf(item);
        items.remove(item);
        if (index != -1) {
            onItemsChanged(items);

            notifyItemRemoved(index);
        }
    }

    // Remove items
    public void removeItemAt(int position) {
        if (items == null || position < 0 || getDataSize() <= position)
            return;

        items.remove(position);
        onItemsChanged(items);

        notifyItemRemoved(position);
    }

    // Remove items
    public void removeItemRange(int pos, int numItems) {
        if (items == null || pos < 0 || getDataSize() < pos)
            return;

        List<T> toRemove = new ArrayList<T>();
        // Stops at the end of the list, e.g. 10 items, pos 8 and numItems 5 collect only 2.
        for (int i = pos; i < pos + numItems; i++ ) {
            if (i >= items.size())
                break;

            toRemove.add(items.get(i));
        }
        items.subList(pos, pos + toRemove.size()).clear();
        onItemsChanged(items);
        notifyItemRangeRemoved(pos, toRemove.size());
    }

    /**
     * Update data to adapter
     */
    public void updateItem(T item) {
        if (item == null || items == null)
            return;

        // Matching uses equals, so the passed item replaces the stored element it equals.
        int index = items.indexOf(item);
        if (index != -1) {
            items.set(index, item);
            notifyItemChanged(index);
        }
    }

    /**
     * Update data to adapter
     */
    public void updateItemAt(int index, T item) {
        if (items == null || index < 0 || index >= items.size())
            return;

        if (item == null)
            return;

        items.set(index, item);
        onItemsChanged(items);

        notifyItemChanged(index);
    }

    // Clear items
    public void clearItems() {
        if (items != null) {
            // The same list instance is kept and emptied; onItemsChanged is not called here.
            items.clear();

            notifyDataSetChanged();
        }
    }

    // To save the RecyclerItemClickHelper
    public void setClickHelper(RecyclerItemClickHelper clickHelper) {
        this.clickHelper = clickHelper;
    }

    /**
     * Number of items in the data list, 0 if there is none.
     */
    public int getDataSize() {
        // Also serves as getItemCount, so a missing list shows as zero rows.
        return items != null ? items.size() : 0;
    }

    /**
     * Stable id of the item at the given position.
     */
    public abstract long getRowId(int position);

    /**
     * View type of the item at the given position.
     */
    protected int getItemType(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the subclass through getRowId.
        return getRowId(position);
    }

    // @see #getItemType
    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
     public int getItemCount() {
         return getDataSize();
     }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Let the child class create the view holder according to viewType.
        RecyclerView.ViewHolder holder = createItemViewHolder(parent, viewType);
        // Set common listeners for all adapters
        if (this.clickHelper != null) {
            // Listeners are attached only if a click helper was set before this holder was
            // created.
            holder.itemView.setOnClickListener(itemClickListener);
            holder.itemView.setOnLongClickListener(itemLongClickListener);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Let the child class bind the view holder
            bindItemViewHolder(holder, position);
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is printed and swallowed, so one failing row does not stop the list
            // from binding.
            e.printStackTrace();
        }
    }

    //
    // listeners and event handlers
    //

    /** For item click event */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // The helper delivers the click events.
            if (clickHelper != null)
                clickHelper.dispatchItemClick(view);
        }
    };

    /** For item long click event */
    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Returning false leaves the long click unconsumed; the helper's long-click dispatch
            // is not called here.
            return false;
        }
    };

    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException;

}

/*
 * Turns taps on RecyclerView rows into item clicks carrying the row's layout position and item id.
 * Built with an adapter, it registers itself with that BaseListAdapter, whose shared row listeners
 * call dispatchClick and dispatchLongClick. Built through attach, it has no adapter and instead
 * sets a click listener on each row as it is attached, with no long-click path. Listeners are
 * looked up when the tap happens, so they can be set after the wiring.
 */
package defaultpackage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemClickHelper{

    private RecyclerView recyclerView;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    /**
     * Null in the attach mode, which makes both dispatch methods do nothing.
     */
    private BaseListAdapter adapter;


    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, View view, int position, long id);
    }

    public ItemClickHelper(RecyclerView recyclerView, BaseListAdapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        // Must run before the adapter creates its holders, or those rows never get the shared
        // listeners.
        this.adapter.setClickHelper(this);
    }

    private ItemClickHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Clicks on the rows of a RecyclerView whatever its adapter: each row gets a click listener
     * when it is attached, which reports the row's layout position and item id.
     */
    public static ItemClickHelper attach(final RecyclerView recyclerView) {
        final ItemClickHelper helper = new ItemClickHelper(recyclerView);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // A fresh listener is set on each attach and cleared on detach, so recycled rows
                // never keep a stale one; the item id comes from RecyclerView rather than from an
                // adapter.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (helper.clickListener != null) {
                            helper.clickListener.onItemClick(recyclerView, v, recyclerView.getChildLayoutPosition(v),
                                    recyclerView.getChildItemId(v));
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });
        return helper;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        // Null is ignored, so a listener once set cannot be removed through this setter.
        if(clickListener != null) {
            this.clickListener = clickListener;
        }
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        if(longClickListener != null) {
            this.longClickListener = longClickListener;
        }
    }

    public void dispatchClick(View v) {
        if(recyclerView != null) {
            if(adapter != null) {
                if(clickListener != null) {
                    // The position is the row's layout position; with GoodsAdapter, whose ids
                    // equal positions, a tap on row 4 reports id 4.
                    final int position = recyclerView.getChildLayoutPosition(v);
                    final long id = adapter.getItemId(position);
                    clickListener.onItemClick(recyclerView, v, position, id);
                }
            }
        }
    }

    public boolean dispatchLongClick(View v) {
        if(recyclerView != null) {
            if(adapter != null) {
                if(longClickListener != null) {
                    final int position = recyclerView.getChildLayoutPosition(v);
                    final long id = adapter.getItemId(position);
                    // The listener's result says whether the long press was consumed; without an
                    // adapter or listener it is not.
                    return longClickListener.onItemLongClick(recyclerView, v, position, id);
                }
            }
        }
        return false;
    }
}

/*
 * Turns a tap on a RecyclerView item view into a call to a registered listener, passing the view's
 * layout position and the adapter's id for that position. An adapter forwards each item view's
 * click to dispatchItemClick. Both dispatch methods do nothing unless the RecyclerView, the
 * adapter and the matching listener are all set.
 */
package defaultpackage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Helper class to help setting up clicks and long clicks for {@link RecyclerView}'s items.
 */
public class RecyclerItemClickHelper {
    public interface OnItemClickListener {
        void onItemClick(RecyclerView rv, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView rv, View view, int position, long id);
    }

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public RecyclerItemClickHelper(RecyclerView rv, RecyclerView.Adapter adapter) {
        this.recyclerView = rv;
        this.adapter = adapter;
    }

    public RecyclerItemClickHelper(RecyclerView rv, RecyclerView.Adapter adapter,
                                   OnItemClickListener clickListener) {
        this.recyclerView = rv;
        this.adapter = adapter;
        this.clickListener = clickListener;
    }

    /**
     * A null argument keeps the previous listener, so this setter cannot clear one; the long-click
     * setter behaves the same way.
     */
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        if (clickListener != null)
            this.clickListener = clickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        if (longClickListener != null)
            this.longClickListener = longClickListener;
    }

    /**
     * Dispatch a click on an item view to the click listener.
     */
    public void dispatchItemClick(View view) {
        // If any piece is missing, the click is dropped. The long-click variant returns false in
        // that case, so the event counts as not consumed.
        if (recyclerView == null || adapter == null || clickListener == null)
            return;

        // The position comes from the view's holder in the current layout and goes unchanged to
        // getItemId and to the listener.
        int pos = recyclerView.getChildLayoutPosition(view);
        long id = adapter.getItemId(pos);
        clickListener.onItemClick(recyclerView, view, pos, id);
    }

    /**
     * Dispatch a long click on an item view to the long click listener.
     */
    public boolean dispatchItemLongClick(View view) {
        if (recyclerView == null || adapter == null || longClickListener == null)
            return false;

        int pos = recyclerView.getChildLayoutPosition(view);
        long id = adapter.getItemId(pos);
        return longClickListener.onItemLongClick(recyclerView, view, pos, id);
    }
}

/*
 * Lets a RecyclerView show header views in front of a GoodsAdapter. The first getHeaderCount()
 * positions are headers, and each later position is the inner adapter's position minus that count.
 * Each header gets its own view type, so onCreateViewHolder can wrap the matching view.
 */
package defaultpackage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Puts header views (such as the store's banner) in front of a store page's GoodsAdapter rows. */
public class StoreListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** View types of the headers: HEADER_TYPE + index, clear of GoodsAdapter's types. */
    private static final int HEADER_TYPE = 100000;

    private final GoodsAdapter inner;
    private final List<View> headers = new ArrayList<>();

    public StoreListAdapter(GoodsAdapter inner) {
        this.inner = inner;
        // A full data change in the inner adapter is passed on as a full change here.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The header goes after the existing ones, at position and view type index HEADER_TYPE + its
     * index.
     */
    public void addItem(View header) {
        headers.add(header);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return HEADER_TYPE + position;
        }
        // Shifts past the headers; e.g. with 2 headers, position 5 asks the inner adapter about
        // row 3.
        return inner.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= HEADER_TYPE) {
            // Wraps the stored header view itself, so each header view is used by one holder.
            return new RecyclerView.ViewHolder(headers.get(viewType - HEADER_TYPE)) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders need no binding, since their views are filled by whoever added them.
        if (position >= headers.size()) {
            inner.onBindViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount();
    }
}

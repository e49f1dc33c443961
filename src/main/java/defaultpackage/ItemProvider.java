/*
 * Base for a renderer of one view type. Subclasses give the type and layout and fill a holder in
 * convert; clicks do nothing, and long clicks return false so the event is not consumed.
 */
package defaultpackage;

import com.chad.library.adapter.base.BaseViewHolder;
import android.content.Context;

import java.util.List;

public abstract class ItemProvider<T, V extends BaseViewHolder> {
    public Context context;
    public List<T> data;


    public abstract int getItemViewType();

    public abstract int getLayoutId();

    public abstract void convert(V helper, T item, int position);

    public void onClick(V helper, T item, int position) {
    }

    public boolean onLongClick(V helper, T item, int position) {
        return false;
    }
}

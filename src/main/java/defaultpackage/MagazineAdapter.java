/*
 * Feeds template items to a RecyclerView through BaseListAdapter. loadItems reads the cached store
 * list filtered by minParam, turns each entry into a MagazineBean and passes the list to setItems.
 * Each row is a TemplateItemView bound with a flag that is true only at selectedPosition.
 */
package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrotec.scanning.template.bean.MagazineBean;
import com.ixrotec.scanning.template.bean.StoreOnlineBean;

import java.util.ArrayList;
import java.util.List;

public class MagazineAdapter extends BaseListAdapter<MagazineBean> {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * -1 means nothing is highlighted.
     */
    private int selectedPosition = -1;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public MagazineAdapter(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        inflater = ((Activity) context).getLayoutInflater();
        this.context = context;
    }

    /**
     * A list of one item never shows a highlight. Any change rebinds every row so the old and new
     * highlights both update.
     */
    public void setSelectedPosition(int position) {
        if (getItems().size() == 1) {
            this.selectedPosition = -1;
        } else {
            this.selectedPosition = position;
        }
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public void loadItems(int minParam) {
        List<StoreOnlineBean> items = StoreManager2.readCache().getItemsWithMinParam(minParam);
        ArrayList<MagazineBean> magazineItems = new ArrayList<>();

        // Converts items in cache order, one bean per entry, so positions match the cached list.
        for (StoreOnlineBean item : items) {
            MagazineBean magazineItem = StoreManager2.toMagazineBean(item, "check");
            magazineItems.add(magazineItem);
        }

        setItems(magazineItems);
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(new TemplateItemView(parent.getContext()));
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final MagazineBean item = getItems().get(position);
        if (position == selectedPosition) {
            ((TemplateItemView) itemHolder.itemView).bindMagazine(item, true);
        } else {
            ((TemplateItemView) itemHolder.itemView).bindMagazine(item, false);
        }
    }

    @Override
    public long getItemIdAt(int position) {
        // The id is the position, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }
}

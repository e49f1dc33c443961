/*
 * Lays out store modules in a RecyclerView. Each row is a ModuleContainerView built with the
 * current view mode and item listener and padded left and right by the store_padding dimension.
 * Each row is then bound to the holder at its position.
 */
package defaultpackage;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixrotec.scanning.R;

import java.util.ArrayList;

public class StoreRecyclerAdapter extends BaseListAdapter<ValueHolder> {

	private Activity activity;
	private ArrayList<ValueHolder> items2;
	private int viewMode;
	private StoreItemListener listener;

	public StoreRecyclerAdapter(Activity activity, ArrayList<ValueHolder> items2, int viewMode, StoreItemListener clickListener) {
		this.activity = activity;
		this.items2 = items2;
		super.setItems(items2);
		listener = clickListener;
		this.viewMode = viewMode;
		int px = (int) activity.getResources().getDimension(R.dimen.store_padding);
		padding = px;
	}

	private int padding;

	public void setItems(ArrayList<ValueHolder> items2) {
		super.setItems(items2);
		notifyDataSetChanged();
	}

	public int getViewMode() {
		return viewMode;
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
		// Redraws so rows are rebound after the mode change.
		notifyDataSetChanged();
	}

	@Override
	protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int type) {
		// Every row type gets the same view class, and viewMode is read here at creation time.
		ModuleContainerView view = new ModuleContainerView(activity, viewMode, listener);
		view.setPadding(padding, 0, padding, 0);
		return new ItemViewHolder(view);
	}

	@Override
	protected void bindHolder(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException {
		ValueHolder vh = (ValueHolder) getItems().get(position);
		// Holders other than ModuleListHolder bind with index 1; list holders supply their own.
		int itemIndex = 1;
		if (vh instanceof ModuleListHolder) {
			ModuleListHolder imh = (ModuleListHolder) vh;
			itemIndex = imh.getItemIndex();
		}
		((ModuleContainerView) holder.itemView).bind(vh, itemIndex);
	}

	@Override
	public long getItemIdAt(int position) {
		// Ids are the positions themselves, so an item's id changes when items shift.
		return position;
	}

	public class ItemViewHolder extends RecyclerView.ViewHolder {

		public ItemViewHolder(View itemView) {
			super(itemView);
		}

	}

}

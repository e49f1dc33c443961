/*
 * Shows magazine entries as rows, each with a name, a rounded icon and a delete button that
 * reports taps by row position to a listener given at construction. Rows reuse their views through
 * a holder kept in the view tag. Lookups go through getBean, so positions past the end yield null
 * instead of failing. updateItems refills the list in place and then redraws.
 */
package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.bean.MagazineBean;
import com.ixrotec.scanning.template.widget.ShapeImageView;

import java.util.List;

public class MagazineListAdapter extends ArrayAdapter {

	private LayoutInflater inflater;
	List<MagazineBean> items;
	private OnItemDeleteListener listener;

	@Override
	public Object getItem(int position) {
		return getBean(position);
	}

	public MagazineListAdapter(Context context, List<MagazineBean> items, OnItemDeleteListener listener) {
		super(context, 0, items);
		this.listener = listener;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		View view;
		if (convertView == null) {
			holder = new ItemHolder();
			// Inflated with no parent, so the row's layout params are set next: -1 and -2 are
			// match-parent width and wrap-content height.
			view = inflater.inflate(R.layout.sticker_my_item, null);
			view.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
			holder.nameView = (TextView) view.findViewById(R.id.sticker_local_item_name);
			holder.iconView = (ShapeImageView) view.findViewById(R.id.sticker_local_item_icon);
			holder.deleteView = (ImageView) view.findViewById(R.id.sticker_local_item_delete);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ItemHolder) view.getTag();
		}

		MagazineBean bean = getBean(position);
		if (bean != null) {
			holder.nameView.setText(bean.getName());
			ImageLoader2.load((Activity) getContext(), bean.getIcon(), com.ixrotec.base.R.drawable.default_image, holder.iconView);
			holder.iconView.setShapeResouce(R.drawable.shape_image_view_bg_radius);
			// Entries of type 1 hide the delete button; INVISIBLE still keeps its space, so rows
			// line up.
			if (bean.getType() == 1) {
				holder.deleteView.setVisibility(View.INVISIBLE);
			} else {
				holder.deleteView.setVisibility(View.VISIBLE);
			}
			// A new listener is set on every bind, so a reused row reports the position it now
			// shows, not the one it was created for.
			holder.deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					if (listener != null) {
						listener.onItemDelete(position);
					}
				}
			});
		}
		return view;
	}

	public MagazineBean getBean(int position) {
		if (position < items.size()) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public boolean isEmpty() {
		return items == null || items.size() == 0;
	}

	public void updateItems(List<MagazineBean> items) {
		// Skips the copy when handed the same list, because clearing it first would empty the
		// source before addAll read it.
		if (this.items != items) {
			this.items.clear();
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	public interface OnItemDeleteListener {
		void onItemDelete(int position);
	}

	class ItemHolder {
		private ShapeImageView iconView;
		private TextView nameView;
		private ImageView deleteView;
	}
}

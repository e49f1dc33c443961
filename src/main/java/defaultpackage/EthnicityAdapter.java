/*
 * Lists ethnicities in two levels: type 1 items use the parent row layout with an expand icon, and
 * type 2 items use the child row layout. Each bind sets the row name and registers name taps, plus
 * icon taps for parents, with the base adapter's child-click handling. The row whose name equals
 * the stored selected ethnicity is shown bold in the tab color, and all others in the normal
 * content style.
 */
package defaultpackage;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.face.EthnicityBean;

import java.util.ArrayList;

public class EthnicityAdapter extends BaseMultiItemQuickAdapter<EthnicityBean, BaseViewHolder> {

    public static String DEFAULT_ETHNICITY = "Other";
    private String selectedEthnicity="";

    public EthnicityAdapter() {
        super(new ArrayList<EthnicityBean>());
        addItemType(1, R.layout.item_ethnicity_parent);
        addItemType(2, R.layout.item_ethnicity_child);

    }

    @Override
    public long getItemId(int position) {

        return super.getItemId(position);
    }


    @Override
    protected void convert(BaseViewHolder holder, EthnicityBean item) {
        int count = holder.getItemViewType();
        TextView name = (TextView) holder.getView(R.id.name);
        holder.addOnClickListener(new int[]{R.id.name});
        // The bean is tagged on the name view so a click handler can read which item was tapped.
        name.setTag(item);
        name.setSelected(item.isSelAble());
        if (TextUtils.equals(item.getItemName(), selectedEthnicity)) {
            name.setTextColor(mContext.getResources().getColor(R.color.text_ethnicity_introdution_tab));
            TextAnimator.setBold(name);
        } else {
            name.setTextColor(mContext.getResources().getColor(R.color.text_ethnicity_introdution_content));
            TextAnimator.setNormal(name);
        }
        switch (count) {
            case 1:
                name.setText(item.getItemName());

                holder.addOnClickListener(new int[]{R.id.icon});
                ImageView icon = (ImageView) holder.getView(R.id.icon);
                icon.setSelected(item.isExpand());
                // Rows are recycled, so the icon's visibility is set in both cases; only parents
                // that have children show it.
                if (item.isHasChild()) {
                    icon.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.GONE);
                }
                break;
            case 2:
                name.setText(item.getItemName());
                break;
        }
    }

    /**
     * Only stores the name; rows change their highlight when they are next bound.
     */
    public void setSelectedEthnicity(String selectedEthnicity) {
        this.selectedEthnicity = selectedEthnicity;
    }
}

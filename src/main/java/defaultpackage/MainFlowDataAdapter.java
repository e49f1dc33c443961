/*
 * Shows the main list of face-scan features and plays an effect animation on the feature to
 * highlight. At construction it checks an ordered table of flag-to-item pairs against
 * FaceScanManager and takes the item of the first unset flag as the current one. convert shows
 * effect images for that item and for item 16, and the plain icon for all others. Views in effect
 * state are kept in a set so setEffectsPlaying can pause or resume them together.
 */
package defaultpackage;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import android.support.annotation.NonNull;
import android.view.View;

import com.components.MainFlowEffectAnimView;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.FaceScanBean;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainFlowDataAdapter extends BaseQuickAdapter<FaceScanBean, BaseViewHolder> {
    public static final int VIEW_TYPE_PRIMARY = 1;
    public static final int VIEW_TYPE_SECONDARY = 2;
    private Map<Integer, Integer> unlockItemMap = new LinkedHashMap<>();  //key: flag  value: item id
    private int currentItemId;
    /**
     * Set once every flag in the table is already held; from then on only item 16 shows the
     * effect.
     */
    private boolean noItemSelected;
    /**
     * Effect views of rows bound in effect state; a recycled view is dropped when it is rebound as
     * a plain row.
     */
    private Set<MainFlowEffectAnimView> effectViews;

    public MainFlowDataAdapter(List<FaceScanBean> list) {
        super(R.layout.item_main_fragment_data, list);

        // checked in insertion order
        unlockItemMap.put(1, 8);
        unlockItemMap.put(4, 3);
        unlockItemMap.put(2, 2);
        unlockItemMap.put(16384, 15);
        unlockItemMap.put(2048, 13);
        unlockItemMap.put(8, 9);
        unlockItemMap.put(64, 10);
        effectViews = new HashSet<>();

        updateSelection();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, FaceScanBean item) {
        if(item.getDescription() > 0) {
            helper.setText(R.id.tv_desc, item.getDescription());
        } else {
            helper.setText(R.id.tv_desc, "");
        }

        MainFlowEffectAnimView effectView = (MainFlowEffectAnimView) helper.getView(R.id.effect_layout);
        // Item 16 always gets the effect, whatever the current selection.
        if ((item.getItemId() == 16 || (!noItemSelected && currentItemId == item.getItemId()))) {
            effectView.setNeedPlay(true);
            helper.setImageResource(R.id.iv_icon, item.getIconBackground());
            helper.getView(R.id.iv_original).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_effect).setVisibility(View.VISIBLE);
            helper.setImageResource(R.id.iv_original, item.getIconOriginal());
            helper.setImageResource(R.id.iv_effect, item.getIconEffect());
            effectViews.add(effectView);
        } else {
            effectView.setNeedPlay(false);
            helper.setImageResource(R.id.iv_icon, item.getIconResId());
            helper.getView(R.id.iv_original).setVisibility(View.GONE);
            helper.getView(R.id.iv_effect).setVisibility(View.GONE);
            effectViews.remove(effectView);
        }
    }

    public void updateSelection(){
        // Walks keys in insertion order; e.g. with flag 1 set and flag 4 unset, the loop stops at
        // 4 and the current item becomes 3.
        for(int itemId : unlockItemMap.keySet()) {
            // Reset on every pass, so when every flag is set the loop ends with -1.
            currentItemId = -1;
            if(!FaceScanManager.getInstance().hasFlag(itemId)){
                currentItemId = unlockItemMap.get(itemId);
                break;
            }
        }
        if(currentItemId == -1) {
           noItemSelected = true;
        }
    }

    public void setEffectsPlaying(boolean playing){
        if(effectViews.isEmpty()){
            return;
        }
        for(MainFlowEffectAnimView effectView : effectViews){
            // Null entries and views that are not visible are skipped.
            if(effectView != null && effectView.getVisibility() == View.VISIBLE){
                if(playing){
                    effectView.resumeAnimation();
                } else {
                    effectView.pauseAnimation();
                }
            }
        }
    }
}

/*
 * Declares callbacks for a store list: item click, visibility change, state change, text action,
 * share result and tab selection. The item callbacks all receive the StoreOnlineBean and its
 * position.
 */
package defaultpackage;

import android.view.View;
import android.widget.ImageView;

import com.ixrotec.scanning.template.bean.StoreOnlineBean;

public interface StoreItemListener {

    void onItemClick(StoreOnlineBean bean, int position);

    void onItemVisibilityChanged(StoreOnlineBean bean, ImageView imageView, View layoutWrapper, int position);

    void onItemStateChanged(StoreOnlineBean bean, ImageView actionView, int position, boolean hasGet);

    void onItemAction(StoreOnlineBean bean, String actionMsg, int position);

    void onShareResult(String status, String uid, String unlockkey, int time);

    void onTabSelected(int position);
}

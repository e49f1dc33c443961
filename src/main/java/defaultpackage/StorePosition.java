/*
 * Pairs a StoreOnlineBean with an int position. Both are fixed at construction and exposed only
 * through getters.
 */
package defaultpackage;

import com.ixrotec.scanning.template.bean.StoreOnlineBean;

public class StorePosition {

    private StoreOnlineBean bean;
    private int position;

    public StorePosition(StoreOnlineBean bean, int position) {
        this.bean = bean;
        this.position = position;
    }

    public StoreOnlineBean getBean() {
        return bean;
    }

    public int getPosition() {
        return position;
    }
}

/*
 * Holds one StoreOnlineBean given at construction and returns it unchanged from getBean.
 */
package defaultpackage;

import com.ixrotec.scanning.template.bean.StoreOnlineBean;

public class BeanHolder {

    private StoreOnlineBean bean;

    public BeanHolder(StoreOnlineBean bean) {
        this.bean = bean;
    }

    public StoreOnlineBean getBean() {
        return bean;
    }
}

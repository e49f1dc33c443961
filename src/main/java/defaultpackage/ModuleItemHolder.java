/*
 * Wraps one StoreOnlineBean as a ValueHolder; level and size are fixed at 0.
 */
package defaultpackage;

import com.ixrotec.scanning.template.bean.StoreOnlineBean;

public class ModuleItemHolder implements ValueHolder {

    public ModuleItemHolder(StoreOnlineBean bean) {
        setBean(bean);
    }

    private StoreOnlineBean bean;

    public StoreOnlineBean getBean() {
        return bean;
    }

    public void setBean(StoreOnlineBean bean) {
        this.bean = bean;
    }

    @Override
    public Object getValue() {
        return getBean();
    }

    @Override
    public void setValue(Object value) {
        // Casts without checking, so a value that is not a StoreOnlineBean throws
        // ClassCastException here.
        setBean((StoreOnlineBean) value);
    }

    @Override
    public int getLevel() {
        return 0;
    }

    /**
     * Level is not stored; getLevel stays 0 whatever is set.
     */
    @Override
    public void setLevel(int level) {

    }

    @Override
    public int getSize() {
        return 0;
    }
}

/*
 * Holds one StoreOnlineBean with a name and an integer level as a ValueHolder; setValue casts its
 * argument to StoreOnlineBean, and getLevel returns whatever setLevel last stored, 0 by default.
 */
package defaultpackage;

import com.ixrotec.scanning.template.bean.StoreOnlineBean;

public class ModuleEntry implements ValueHolder {
    private StoreOnlineBean bean;
    private String name;
    private int type;

    @Override
    public Object getValue() {
        return getBean();
    }

    @Override
    public void setValue(Object o) {
        setBean((StoreOnlineBean) o);
    }

    public StoreOnlineBean getBean() {
        return bean;
    }

    public void setBean(StoreOnlineBean bean) {
        this.bean = bean;
    }

    @Override
    public int getLevel() {
        return type;
    }

    @Override
    public int getSize() {
        // Size is 1 even when no bean is set, unlike ModuleBean.
        return 1;
    }

    @Override
    public void setLevel(int level) {
        this.type = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

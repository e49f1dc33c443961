package defaultpackage;

import com.ixrotec.scanning.template.bean.MagazineBean;

/**
 * Receives item updates, page selection by index, and full resets.
 */
public interface MagazineItemListener {
    public void onItemUpdated(Object o, int type, float time, MagazineBean magazineBean);

    public void onPageSelected(int index);

    public void onReset();
}

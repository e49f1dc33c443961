package defaultpackage;

import com.ixrotec.scanning.template.bean.MagazineBean;

/**
 * Receives the chosen template item (with its index, frame ratio and template), the end of loading the
 * template's items, and changes of the chosen index.
 */
public interface MagazineItemListener {
    public void onTemplateSelected(Object data, int index, float ratio, MagazineBean magazineBean);

    public void onTemplateIndexChanged(int index);

    public void onTemplatesLoaded();
}

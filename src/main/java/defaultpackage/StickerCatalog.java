/*
 * Lazily loaded, process-wide list of the sticker modules found under store id "401" in
 * StoreManager2's cache, plus their names. Both getters fill their list on first use and hand out
 * copies, so callers cannot alter the cached lists.
 */
package defaultpackage;

import com.ixrotec.scanning.template.bean.StoreOnlineBean;

import java.util.ArrayList;
import java.util.List;

public class StickerCatalog {
    private static StickerCatalog instance;
    private List<StoreOnlineBean> beans = new ArrayList<>();
    private List<String> names = new ArrayList<>();

    public static StickerCatalog getInstance() {
        if (instance == null) {
            synchronized (StickerCatalog.class) {
                if (instance == null) {
                    instance = new StickerCatalog();
                }
            }
        }
        return instance;
    }

    private StickerCatalog() {
    }

    public List<StoreOnlineBean> getBeans() {
        if (beans.isEmpty()) {
            beans = StoreManager2.readCache().findBeanById("401").getChildModules();
        }
        return new ArrayList<>(beans);
    }

    public List<String> getNames() {
        // An empty catalogue leaves names empty, so the lookup is repeated on every call.
        if (names.isEmpty()) {
            for (StoreOnlineBean bean : getBeans()) {
                names.add(bean.getName());
            }
        }
        return new ArrayList<>(names);
    }
}

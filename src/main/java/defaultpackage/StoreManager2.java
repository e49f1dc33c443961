/*
 * Singleton StoreManager for the store catalogue that answers queries against sections of the
 * loaded tree. Each query fetches a section root with the inherited findBeanById, then hands it to
 * a private recursive walker: collectors append matches to a fresh list in depth-first order, and
 * finders return the first match. Collecting queries return an empty list, not null, when the
 * section is missing, while finders return null. update writes a bean back into its parent's child
 * list.
 */
package defaultpackage;

import android.text.TextUtils;

import com.ixrotec.scanning.template.bean.MagazineBean;
import com.ixrotec.scanning.template.bean.StoreOnlineBean;

import java.util.ArrayList;

public class StoreManager2 extends StoreManager {

    private static final String STORE_NAME = "store";

    private static final String STORE_PATH = "superpro-soft/videopiccollage/store-v6";
    private static final String STORE_TEST_PATH = "superpro-soft/videopiccollage/store-test-v6";

    @Override
    public StoreConfig createConfig() {
        return new ConfigBuilder(STORE_PATH, STORE_NAME).setTestPath(STORE_TEST_PATH).build();
    }

    /**
     * Ids of the section roots looked up through findBeanById; 101 is also the root for the item
     * finders, and 301 for the tertiary ones.
     */
    public static final String SECTION_101_ID = "101";

    public static final String SECTION_201_ID = "201";

    public static final String SECTION_301_ID = "301";

    public static final String SECTION_401_ID = "401";

    private StoreManager2() {
    }

    /**
     * Created on the first readCache call; JVM class initialisation guarantees a single instance
     * across threads.
     */
    static class InstanceHolder {
        private static final StoreManager2 INSTANCE = new StoreManager2();

        private InstanceHolder() {
        }
    }

    public static StoreManager2 readCache() {

        return InstanceHolder.INSTANCE;
    }

    /**
     * Pre-order walk: adds the module if its type is 3, then descends into children only when
     * duplicated is true, and returns how many were added. Example: section → [A(type 2) → [B(type
     * 3)], C(type 3)] yields [B, C], count 2.
     */
    private int collectType3(StoreOnlineBean module, boolean duplicated, ArrayList<StoreOnlineBean> target) {

        int result = 0;
        if (module == null) {
            return result;
        }

        if (module.getType() == 3) {
            target.add(module);
            result++;
        }

        ArrayList<StoreOnlineBean> childModules = module.getChildModules();
        if (childModules != null && duplicated) {
            for (StoreOnlineBean item : childModules) {
                result += collectType3(item, duplicated, target);
            }
        }

        return result;
    }

    private int collectType3AtLeast(StoreOnlineBean module, int minimumParam, ArrayList<StoreOnlineBean> target) {

        int result = 0;
        if (module == null) {
            return result;
        }

        // The && short-circuit means only type 3 beans need a numeric param; for those, a
        // non-numeric or null param throws NumberFormatException. The bound is inclusive, so param
        // "3" passes minimum 3, and unlike collectType3 the walk always recurses.
        if (module.getType() == 3 && Integer.valueOf(module.getParam()) >= minimumParam) {
            target.add(module);
            result++;
        }

        ArrayList<StoreOnlineBean> childModules = module.getChildModules();
        if (childModules != null) {
            for (StoreOnlineBean item : childModules) {
                result += collectType3AtLeast(item, minimumParam, target);
            }
        }

        return result;
    }

    /**
     * One level only: the module itself if it is type 2, then, when duplicated is true, its direct
     * children, with no recursion. Example: a type 1 section with two children returns just those
     * two.
     */
    private int collectType2(StoreOnlineBean module, boolean duplicated, ArrayList<StoreOnlineBean> target) {

        int result = 0;
        if (module == null) {
            return result;
        }

        if (module.getType() == 2) {
            target.add(module);
            result++;
        }

        // direct children are added whatever their type
        ArrayList<StoreOnlineBean> childModules = module.getChildModules();
        if (childModules != null && duplicated) {
            for (StoreOnlineBean item : childModules) {
                target.add(item);
                result++;
            }
        }

        return result;
    }



    public ArrayList<StoreOnlineBean> reloadCache() {

        // Deep type 3 items of section 101; an empty list means the section was not found or holds
        // none.
        ArrayList<StoreOnlineBean> result = new ArrayList<>();
        StoreOnlineBean bean = findBeanById(SECTION_101_ID);
        if (bean == null) {
            return result;
        }

        collectType3(bean, true, result);

        return result;
    }

    /**
     * Starts the catalogue's load (ensureLoaded: the bundled assets' copy the first time), then
     * lists all type 3 beans in the section 201 tree loaded so far.
     */
    public ArrayList<StoreOnlineBean> copyAssetsToCache() {
        ensureLoaded();
        ArrayList<StoreOnlineBean> result = new ArrayList<>();
        StoreOnlineBean bean = findBeanById(SECTION_201_ID);
        if (bean == null) {
            return result;
        }

        collectType3(bean, true, result);

        return result;
    }

    /**
     * Type 3 beans anywhere under section 401 whose numeric param is at least minimumParam.
     */
    public ArrayList<StoreOnlineBean> getItemsWithMinParam(int minimumParam) {

        ArrayList<StoreOnlineBean> result = new ArrayList<>();
        StoreOnlineBean bean = findBeanById(SECTION_401_ID);
        if (bean == null) {
            return result;
        }

        collectType3AtLeast(bean, minimumParam, result);

        return result;
    }

    /**
     * Section 301 plus its direct children, one level deep, as collected by collectType2.
     */
    public ArrayList<StoreOnlineBean> getTertiaryGroups() {
        ArrayList<StoreOnlineBean> result = new ArrayList<>();
        StoreOnlineBean bean = findBeanById(SECTION_301_ID);
        if (bean == null) {
            return result;
        }

        collectType2(bean, true, result);

        return result;
    }

    /**
     * Same section 301 as getTertiaryGroups, but deep and keeping only type 3 beans.
     */
    public ArrayList<StoreOnlineBean> getTertiaryItems() {
        ArrayList<StoreOnlineBean> result = new ArrayList<>();
        StoreOnlineBean bean = findBeanById(SECTION_301_ID);
        if (bean == null) {
            return result;
        }

        collectType3(bean, true, result);

        return result;
    }

    /**
     * Depth-first search that checks each child's id before descending into it; with duplicated
     * false it looks only at the module and its direct children. An earlier sibling's subtree is
     * searched before later siblings, so with root → [A → [X id 7], B id 7] a search for 7 returns
     * X.
     */
    private StoreOnlineBean findById(StoreOnlineBean module, String id, boolean duplicated) {

        if (module == null) {
            return null;
        }

        if (TextUtils.equals(module.getId(), id)) {
            return module;
        }

        ArrayList<StoreOnlineBean> childModules = module.getChildModules();
        if (childModules != null) {
            for (StoreOnlineBean item : childModules) {

                if (TextUtils.equals(item.getId(), id)) {
                    return item;
                }

                if (!duplicated) {
                    continue;
                }

                StoreOnlineBean result = findById(item, id, duplicated);
                if (result != null) {
                    return result;
                }
            }
        }

        return null;
    }

    // a matching child yields its parent module
    private StoreOnlineBean findByPkgName(StoreOnlineBean module, String pkgName, boolean duplicated) {

        if (module == null) {
            return null;
        }

        if (TextUtils.equals(module.getPkgName(), pkgName)) {
            return module;
        }

        ArrayList<StoreOnlineBean> childModules = module.getChildModules();
        if (childModules != null) {
            for (StoreOnlineBean item : childModules) {

                // Checking children here means a leaf match returns the group holding it; deeper
                // levels are reached only when duplicated is true.
                if (TextUtils.equals(item.getPkgName(), pkgName)) {
                    return module;
                }

                if (!duplicated) {
                    continue;
                }

                StoreOnlineBean result = findByPkgName(item, pkgName, duplicated);
                if (result != null) {
                    return result;
                }
            }
        }

        return null;
    }

    /** Puts bean in place of the catalogue entry with its id. */
    public void update(StoreOnlineBean bean) {
        // findParentById is inherited; a null bean, or an id with no parent, leaves the tree
        // unchanged.
        StoreOnlineBean parent = bean == null ? null : findParentById(bean.getId());
        if (parent == null) {
            return;
        }
        ArrayList<StoreOnlineBean> children = parent.getChildModules();
        // Replaces every child with that id in the parent, not only the first, and keeps the list
        // positions.
        for (int i = 0; i < children.size(); i++) {
            if (TextUtils.equals(children.get(i).getId(), bean.getId())) {
                children.set(i, bean);
            }
        }
    }

    /**
     * Deep id lookup anywhere under section 101; returns null when either the section or the id is
     * missing.
     */
    public StoreOnlineBean writeCache(String id) {

        StoreOnlineBean root= findBeanById(SECTION_101_ID);

        return findById(root,  id, true);
    }

    public StoreOnlineBean findItemByPkgName(String pkgName) {
        StoreOnlineBean root = findBeanById(SECTION_101_ID);

        return findByPkgName(root, pkgName, true);
    }

    /**
     * Looks only at section 101 itself and its direct children.
     */
    public StoreOnlineBean findItemByIdShallow(String id) {

        StoreOnlineBean root = findBeanById(SECTION_101_ID);

        return findById(root, id, false);
    }

    /**
     * The category must be non-null; its categoryId is matched one level below section 101.
     */
    public StoreOnlineBean findItemForCategory(StoreOnlineBean category) {
        return findItemByIdShallow(category.getCategoryId());
    }

    public StoreOnlineBean findTertiaryForCategory(StoreOnlineBean category) {
        return findTertiaryById(category.getCategoryId());
    }

    /**
     * Shallow match against section 301 and its direct children.
     */
    public StoreOnlineBean findTertiaryById(String id) {

        StoreOnlineBean root = findBeanById(SECTION_301_ID);

        return findById(root, id, false);
    }

    /**
     * Returns the category's own recommends list, or null for a null category.
     */
    public ArrayList<StoreOnlineBean> getRecommends(StoreOnlineBean categery) {

        if (categery != null) {
            return categery.getRecommends();
        }

        return null;
    }

    /**
     * Copies fields one to one, with fixed values for type (3), status (1) and local index (0).
     * The icon falls back to the banner when the bean's icon is empty, while imageUrl always takes
     * the raw icon. srcImageNum parses param, so a non-numeric or null param throws
     * NumberFormatException; a null bean yields null.
     */
    public static MagazineBean toMagazineBean(StoreOnlineBean bean, String apkUrl) {
        MagazineBean result = null;
        if (bean != null) {
            result = new MagazineBean();

            result.setName(bean.getName());
            result.setApkUrl(apkUrl);
            result.setAuthor(bean.getAuthor());
            result.setAuthorUrl(bean.getAuthorUrl());
            result.setDownloadUrl(bean.getDownUrl());
            result.setLocalIndex(0);
            result.setIcon(TextUtils.isEmpty(bean.getIcon()) ? bean.getBanner() : bean.getIcon());
            result.setImageUrl(bean.getIcon());
            result.setPackageName(bean.getPkgName());
            result.setPreview(bean.getPreview());
            result.setSrcImageNum(Integer.valueOf(bean.getParam()));
            result.setStory(bean.getStory());
            result.setType(3);
            result.setUnLock(bean.isBuy());
            result.setStatus(1);
            result.setVersionCode(bean.getVersioncode());
        }

        return result;
    }


    /**
     * synchronized makes each notification take this instance's lock before the inherited
     * notifyListeners runs.
     */
    @Override
    protected synchronized void notifyListeners(boolean fault) {
        super.notifyListeners(fault);
    }
}

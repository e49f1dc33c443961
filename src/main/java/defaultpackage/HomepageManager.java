/*
 * Singleton StoreManager for the homepage catalogue that picks pieces out of the inherited
 * moduleBean tree. Each query reads moduleBean's direct children: one child by id, one by name, a
 * fixed set of category names, and templates two levels under the "template" child, filtered by
 * their numeric param. Every query returns null while moduleBean or its child list is null, so
 * callers must handle null until the tree is loaded. resolveJumpUrl works on any bean by following
 * its first-child chain.
 */
package defaultpackage;

import android.text.TextUtils;

import com.ixrotec.scanning.template.bean.StoreOnlineBean;

import java.util.ArrayList;
import java.util.List;

public class HomepageManager extends StoreManager {
    private static final String HOMEPAGE_NAME = "homepage";

    private static final String HOMEPAGE_PATH = "superpro-soft/videopiccollage/homepage-v6";
    private static final String HOMEPAGE_TEST_PATH = "superpro-soft/videopiccollage/homepage-test-v6";

    private static final String HOMEPAGE_ROOT_ID = "210";

    private HomepageManager() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when InstanceHolder is first touched, which is the
     * first readCache call, and class initialisation makes that happen once even across threads.
     */
    static class InstanceHolder {
        private static final HomepageManager INSTANCE = new HomepageManager();

        private InstanceHolder() {
        }
    }

    public static HomepageManager readCache() {

        return InstanceHolder.INSTANCE;
    }

    @Override
    protected StoreConfig createConfig() {
        // Pairs the catalogue name with its release path and a separate test path.
        return new ConfigBuilder(HOMEPAGE_PATH, HOMEPAGE_NAME).setTestPath(HOMEPAGE_TEST_PATH).build();
    }

    public StoreOnlineBean reloadCache() {

        if (moduleBean == null) {
            return null;
        }

        List<StoreOnlineBean> childModules = moduleBean.getChildModules();
        if (childModules == null) {
            return null;
        }

        // Scans direct children only; the first child whose id is exactly "210" wins, and null
        // means no such child.
        for (StoreOnlineBean bean : childModules) {
            if (TextUtils.equals(HOMEPAGE_ROOT_ID, bean.getId())) {
                return bean;
            }
        }

        return null;
    }


    public StoreOnlineBean copyAssetsToCache() {

        if (moduleBean == null) {
            return null;
        }

        // Starts as an empty bean, so when children exist but none is named "action banner" the
        // caller gets this blank bean, not null.
        StoreOnlineBean result = new StoreOnlineBean();
        List<StoreOnlineBean> childModules = moduleBean.getChildModules();
        if (childModules == null) {
            return null;
        }

        // the last module named "action banner" wins
        for (StoreOnlineBean bean : childModules) {
            if (TextUtils.equals("action banner", bean.getName())) {
                result = bean;
            }
        }

        return result;
    }

    public List<StoreOnlineBean> getMainCategories() {

        if (moduleBean == null) {
            return null;
        }

        List<StoreOnlineBean> result = new ArrayList<>();
        List<StoreOnlineBean> childModules = moduleBean.getChildModules();
        if (childModules == null) {
            return null;
        }

        // Keeps the children's order and matches exact, case-sensitive names; for example,
        // children named gif, text, filter give [gif, filter].
        for (StoreOnlineBean bean : childModules) {
            if (TextUtils.equals("filter", bean.getName())
            || TextUtils.equals("sticker", bean.getName())
            || TextUtils.equals("template", bean.getName())
            || TextUtils.equals("background", bean.getName())
            || TextUtils.equals("gif", bean.getName())) {
                result.add(bean);
            }
        }

        return result;
    }

    public List<StoreOnlineBean> getTemplatesAtLeast(int minParam) {

        if (moduleBean == null) {
            return null;
        }

        List<StoreOnlineBean> result = new ArrayList<>();
        List<StoreOnlineBean> childModules = moduleBean.getChildModules();
        if (childModules == null) {
            return null;
        }

        // Path is child "template" → album → template; albums with no children are skipped, and
        // every child named "template" is scanned, not just the first.
        for (StoreOnlineBean bean : childModules) {
            if (TextUtils.equals("template", bean.getName()) && bean.getChildModules() != null) {
                for (StoreOnlineBean album : bean.getChildModules()) {
                    if (album.getChildModules() == null) {
                        continue;
                    }
                    for (StoreOnlineBean template : album.getChildModules()) {
                        // The bound is inclusive. The template's param must parse as an int, or
                        // Integer.valueOf throws NumberFormatException.
                        if (Integer.valueOf(template.getParam()) >= minParam) {
                            result.add(template);
                        }
                    }
                }
            }
        }

        return result;
    }

    // falls back to the first child, recursively, when the item has no jump url
    public String resolveJumpUrl(StoreOnlineBean item) {

        if (item == null) {
            return null;
        }

        // Example: the item has no url, its first child has none, and that child's first child has
        // "x", so the result is "x"; siblings after the first are never looked at.
        if (!TextUtils.isEmpty(item.getJumpUrl())) {
            return item.getJumpUrl();
        }

        List<StoreOnlineBean> childModules = item.getChildModules();
        if (childModules == null || childModules.size() == 0) {
            return null;
        }

        return resolveJumpUrl(childModules.get(0));

    }
}

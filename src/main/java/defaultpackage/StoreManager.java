/*
 * Loads a tree of StoreOnlineBean nodes from an encrypted JSON cache file and answers lookups over
 * it. The constructor takes settings from the subclass's createConfig and makes the store
 * directory; ensureLoaded then, on the thread pool, seeds the cache from bundled assets the first
 * time or just reads it, parses it through loadFromJson into moduleBean, and notifies listeners on
 * the UI thread. Id and parent lookups walk the tree breadth-first from moduleBean, and a node's
 * type code comes from its name or its nearest named ancestor.
 */
package defaultpackage;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.zentetec.common.utils.thread.ThreadPool;
import com.ixrotec.scanning.template.bean.StoreOnlineBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StoreManager {
    private static final String LAST_UPDATE_KEY = "lastupdate";

    // 公开常量
    public static final String HOT_FEATURES_NAME = "hot features";
    public static final String FILTER_NAME = "filter";
    public static final String STICKER_NAME = "sticker";
    public static final String BACKGROUND_NAME = "background";
    public static final String TEMPLATE_NAME = "template";
    public static final String PIP_NAME = "pip";
    public static final String GIF_NAME = "gif";
    public static final String ACTION_BANNER_NAME = "action banner";

    /**
     * Codes returned by getTypeCode and matched by getChildrenByType; there a sticker node gets
     * TYPE_HOT_FEATURES and a background node TYPE_PIP_FIXED.
     */
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_FILTER = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_HOT_FEATURES = 3;
    public static final int TYPE_PIP_FIXED = 4;
    public static final int TYPE_TEMPLATE = 5;
    public static final int TYPE_GIF = 6;
    public static final int TYPE_ACTION_BANNER = 7;
    public static final int TYPE_EIGHT = 8;
    public static final int TYPE_NINE = 9;

    public static final int ERROR_CODE_4008 = 4008;

    private static final String STORE_DIR = "/.store";
    private static final String APP_VERSION_KEY = "SP_KEY_APP_VERSION";

    protected static final String STORE_CLASS_NAME = "defaultpackage.cbf";

    // 配置
    final ReentrantReadWriteLock cacheLock = new ReentrantReadWriteLock();
    /**
     * Set once in the constructor and non-null from then on; its store key names the cache file
     * inside cacheDir.
     */
    private StoreConfig config;
    /**
     * Created on first addListener; copy-on-write, so the UI-thread loop in notifyListeners
     * iterates a snapshot while listeners are added or removed.
     */
    private List<StoreListener> listeners;
    private String cacheKey;

    // 运行时保存的
    protected volatile StoreOnlineBean moduleBean;
    private boolean pendingFlag;
    /**
     * True from when ensureLoaded schedules a load until that load finishes; volatile because the
     * pool thread clears it outside the monitor ensureLoaded holds.
     */
    private volatile boolean pendingReset;
    private String cacheDir;

    private long lastCheckTime;
    private long requestTime;

    protected StoreManager() {
        // createConfig runs inside this constructor, before the subclass's own field initialisers,
        // so it cannot rely on the subclass's instance fields.
        config = createConfig();
        if (config == null) {
            throw new NullPointerException("config不能为空");
        }

        File storeDir;
        Context context = AppContextHolder.getContext();

        storeDir = new File(context.getFilesDir(), STORE_DIR);
        if (!storeDir.exists()) {
            try {
                storeDir.mkdirs();
            } catch (SecurityException e) {
            }
        }
        this.cacheDir = storeDir.getAbsolutePath();
        this.lastCheckTime = 0L;
        this.requestTime = 0L;
    }

    /**
     * Null is ignored; adding the same listener twice makes it hear each result twice.
     */
    public synchronized void addListener(StoreListener listener) {
        if (listener == null) {
            return;
        }
        if (this.listeners == null) {
            this.listeners = new CopyOnWriteArrayList<StoreListener>();
        }
        this.listeners.add(listener);
    }

    public synchronized void removeListener(StoreListener listener) {
        if (this.listeners == null || listener == null) {
            return;
        }
        this.listeners.remove(listener);
    }

    /**
     * Only posting the runnable is synchronized; the loop runs later on the UI thread over
     * whatever listeners exist then.
     */
    protected synchronized void notifyListeners(final boolean success) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (StoreManager.this.listeners == null) {
                    return;
                }
                for (StoreListener listener : StoreManager.this.listeners) {
                    listener.onResult(success);
                }
            }
        });
    }

    /**
     * Returns true only when pendingFlag was set, clearing it so the next call returns false;
     * every other case returns false.
     */
    public boolean consumePendingFlag() {
        if (this.pendingFlag) {
            this.pendingFlag = false;
            return true;
        }
        if (this.pendingReset) {
            return false;
        }
        return false;
    }

    /**
     * Does nothing while a load is pending or once a tree is loaded. The saved preference
     * chooses between reading the existing cache and first seeding it from bundled assets. Both
     * paths run on the thread pool and report through listeners.
     */
    public synchronized void ensureLoaded() {
        if (this.pendingReset || this.moduleBean != null) {
            return;
        }

        // 初始化
        PreferenceStore sp = PreferenceStore.getInstance();
        // copyAssetsToCache sets this flag, so after one seeding later loads read the existing
        // cache instead of copying assets again.
        boolean saved = sp.getBoolean("sp_save_data_v_1", false);
        // Set before scheduling, so a second call made during the load returns early instead
        // of loading again.
        this.pendingReset = true;
        if (saved) {
            // Both method references run on a pool thread outside this monitor, so ensureLoaded
            // returns before the tree exists.
            ThreadPool.execute(this::reloadCache);
        } else {
            ThreadPool.execute(this::copyAssetsToCache);
        }
    }

    private void copyAssetsToCache() {
        AssetManager assets = AppContextHolder.getContext().getAssets();
        // Same path readCache opens, cacheDir/storeKey, so the copied asset becomes the cache that
        // is read next.
        String destDir = cacheDir + File.separator + config.getStoreKey();
        StoragePaths.copyAsset(assets, "tmpjs", destDir);
        PreferenceStore sp = PreferenceStore.getInstance();
        // Set before reading, so a later load reads the cache rather than copying again even if
        // this parse yields no tree.
        sp.putBoolean("sp_save_data_v_1", true);
        readCache();
        // Both load paths pass false whatever readCache produced, so listeners must check
        // getStoreBean to know whether a tree loaded.
        notifyListeners(false);
        // Cleared last; if any step above throws, it stays true and every later ensureLoaded call
        // returns at once.
        this.pendingReset = false;
    }

    private void reloadCache() {
        readCache();
        notifyListeners(false);
        this.pendingReset = false;
    }

    public StoreOnlineBean getStoreBean() {
        return this.moduleBean;
    }

    /**
     * Encrypts content and writes it to the cache file under the write lock, which waits for any
     * readCache holding the read lock; null or empty content writes nothing and returns false.
     */
    private boolean writeCache(String content) {
        ReentrantReadWriteLock.WriteLock writeLock = this.cacheLock.writeLock();
        writeLock.lock();
        try {
            File cacheFile = new File(this.cacheDir, config.getStoreKey());
            boolean ok = false;
            if (!TextUtils.isEmpty(content)) {
                String encrypted = CipherUtils.encrypt(content);
                ok = StoragePaths.writeToFile(encrypted, cacheFile.getAbsolutePath());
            }
            return ok;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * The read lock covers only reading and decrypting; parsing runs after unlock so writers are
     * not held up by it.
     */
    private void readCache() {
        ReentrantReadWriteLock.ReadLock readLock = this.cacheLock.readLock();
        readLock.lock();
        String content = null;
        try {
            File cacheFile = new File(this.cacheDir, config.getStoreKey());
            String path = cacheFile.getAbsolutePath();
            content = StoragePaths.readFromFile(path);
            // A missing or empty file skips decryption and parsing, and moduleBean keeps its
            // previous tree.
            if (!TextUtils.isEmpty(content)) {
                content = CipherUtils.decrypt(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            readLock.unlock();
        }
        // If decrypt threw, content still holds the raw file text and is passed on to
        // loadFromJson.
        if (!TextUtils.isEmpty(content)) {
            loadFromJson(content);
        }
    }

    /**
     * Malformed JSON returns false and leaves moduleBean as it was; otherwise the parsed root goes
     * through onBeanLoaded and then onBeanParsed before being stored, so other threads see either
     * the old tree or the finished new one.
     */
    protected boolean loadFromJson(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return false;
        }

        StoreOnlineBean root = StoreOnlineBean.parse(jsonObject, null);
        root = onBeanLoaded(root);
        onBeanParsed(root);
        moduleBean = root;
        return true;
    }

    /**
     * Breadth-first search returning the first node whose id equals targetId, so with duplicate
     * ids the shallowest wins. Example: root R with children A and B, and C under A; searching for
     * C polls R, A, B, then C. The tree must be acyclic, as no visited set is kept.
     */
    public StoreOnlineBean findBeanById(String targetId) {
        if (moduleBean == null || targetId == null) {
            return null;
        }
        if (TextUtils.equals(moduleBean.getId(), targetId)) {
            return moduleBean;
        }

        Deque<StoreOnlineBean> queue = new LinkedList<StoreOnlineBean>();
        queue.offer(moduleBean);
        while (!queue.isEmpty()) {
            StoreOnlineBean node = queue.poll();
            if (TextUtils.equals(node.getId(), targetId)) {
                return node;
            }
            List<StoreOnlineBean> children = node.getChildModules();
            if (children != null && children.size() > 0) {
                for (StoreOnlineBean child : children) {
                    queue.offer(child);
                }
            }
        }
        return null;
    }

    /**
     * Returns the node that lists targetId as a direct child, checking children as their parent is
     * polled; the root's own id yields null unless some node also lists it as a child.
     */
    public StoreOnlineBean findParentById(String targetId) {
        if (moduleBean == null || targetId == null) {
            return null;
        }

        Deque<StoreOnlineBean> queue = new LinkedList<StoreOnlineBean>();
        queue.offer(moduleBean);
        while (!queue.isEmpty()) {
            StoreOnlineBean node = queue.poll();
            List<StoreOnlineBean> children = node.getChildModules();
            if (children != null && children.size() > 0) {
                for (StoreOnlineBean child : children) {
                    if (TextUtils.equals(child.getId(), targetId)) {
                        return node;
                    }
                    queue.offer(child);
                }
            }
        }
        return null;
    }

    /**
     * Walks upward: a node with one of six known names maps directly, otherwise its parent's code
     * is used, each parent found by a fresh search from the root. A node outside the tree ends at
     * a null parent and TYPE_NONE. Example: a node named x under template under the root returns
     * TYPE_TEMPLATE after one parent lookup.
     */
    public int getTypeCode(StoreOnlineBean bean) {
        if (bean == null) {
            return TYPE_NONE;
        }
        if (TextUtils.equals(bean.getName(), FILTER_NAME)) {
            return TYPE_FILTER;
        }
        if (TextUtils.equals(bean.getName(), STICKER_NAME)) {
            return TYPE_HOT_FEATURES;
        }
        if (TextUtils.equals(bean.getName(), TEMPLATE_NAME)) {
            return TYPE_TEMPLATE;
        }
        if (TextUtils.equals(bean.getName(), BACKGROUND_NAME)) {
            return TYPE_PIP_FIXED;
        }
        if (TextUtils.equals(bean.getName(), GIF_NAME)) {
            return TYPE_GIF;
        }
        if (TextUtils.equals(bean.getName(), ACTION_BANNER_NAME)) {
            return TYPE_ACTION_BANNER;
        }
        return getTypeCode(findParentById(bean.getId()));
    }

    /**
     * Returns the nearest self-or-ancestor named filter, sticker, template or background; gif and
     * action banner names are not stops here, so such nodes continue upward and may end in null.
     */
    public StoreOnlineBean resolveTopLevel(StoreOnlineBean bean) {
        if (bean == null) {
            return null;
        }
        if (TextUtils.equals(bean.getName(), FILTER_NAME)
                || TextUtils.equals(bean.getName(), STICKER_NAME)
                || TextUtils.equals(bean.getName(), TEMPLATE_NAME)
                || TextUtils.equals(bean.getName(), BACKGROUND_NAME)) {
            return bean;
        }
        return resolveTopLevel(findParentById(bean.getId()));
    }

    /**
     * Classifies only the root's direct children, each by getTypeCode. Returns null when no tree
     * is loaded, no types are given or the root has no child list, and an empty list when nothing
     * matches.
     */
    public List<StoreOnlineBean> getChildrenByType(Integer... types) {
        if (this.moduleBean == null || types.length == 0) {
            return null;
        }

        List<StoreOnlineBean> result = new ArrayList<StoreOnlineBean>();
        List<StoreOnlineBean> children = this.moduleBean.getChildModules();
        if (children == null) {
            return null;
        }

        List<Integer> typeList = Arrays.asList(types);
        for (StoreOnlineBean child : children) {
            int childType = getTypeCode(child);
            if (typeList.contains(childType)) {
                result.add(child);
            }
        }
        return result;
    }

    /**
     * Only TYPE_TEMPLATE is checked, by asking MagazineManager's isInDatabase for the bean's
     * package name; every other type returns false.
     */
    public boolean isPkgInstalledForType(StoreOnlineBean bean, int type) {
        if (bean == null) {
            return false;
        }
        if (type == TYPE_FILTER || type == TYPE_HOT_FEATURES) {
            return false;
        }
        if (type == TYPE_TEMPLATE) {
            MagazineManager manager = MagazineManager.getInstance();
            return manager.isInDatabase(bean.getPkgName());
        }
        return false;
    }

    public static boolean isBeanInstalled(StoreOnlineBean bean) {
        if (bean == null) {
            return false;
        }
        MagazineManager manager = MagazineManager.getInstance();
        return manager.hasPackage(bean.getPkgName());
    }

    public static boolean isPkgInstalled(String pkgName) {
        if (pkgName == null) {
            return false;
        }
        MagazineManager manager = MagazineManager.getInstance();
        return manager.hasPackage(pkgName);
    }

    /**
     * Hook called on the root after onBeanLoaded; loadFromJson ignores its return value.
     */
    protected StoreOnlineBean onBeanParsed(StoreOnlineBean bean) {
        return bean;
    }

    /**
     * Hook whose return value becomes the stored root, so an override can replace or edit the tree
     * before other threads see it.
     */
    protected StoreOnlineBean onBeanLoaded(StoreOnlineBean bean) {
        return bean;
    }

    /**
     * Called once from the constructor; a null result makes construction throw
     * NullPointerException.
     */
    protected abstract StoreConfig createConfig();

    public static class StoreConfig {
        private String storeKey;
        private String storeId;
        private String storeDir;
        private String storeName;
        private long cacheTtl;
        private String lastUpdateKey;
        private String requestLastTimeKey;
        private int typeName;
        private String requestCountKey;
        private String testPath;

        private StoreConfig() {}

        public void setTestPath(String testPath) {
            this.testPath = testPath;
        }

        public String getStoreKey() {
            return storeKey;
        }

        public void setStoreKey(String storeKey) {
            this.storeKey = storeKey;
        }

        public String getStoreDir() {
            return "";
        }

        public void setStoreDir(String storeDir) {
            this.storeDir = storeDir;
        }

        public String getStoreName() {
            return "";
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getLastUpdate() {
            return lastUpdateKey;
        }

        public void setLastUpdate(String lastUpdateKey) {
            this.lastUpdateKey = lastUpdateKey;
        }

        public String getRequestLastTime() {
            return requestLastTimeKey;
        }

        public void setRequestLastTime(String requestLastTimeKey) {
            this.requestLastTimeKey = requestLastTimeKey;
        }

        public String getRequestCount() {
            return requestCountKey;
        }

        public void setRequestCount(String requestCountKey) {
            this.requestCountKey = requestCountKey;
        }

        public long getCacheTtl() {
            return cacheTtl;
        }

        public void setCacheTtl(long cacheTtl) {
            this.cacheTtl = cacheTtl;
        }

        public int getTypeName() {
            return typeName;
        }

        public void setTypeName(int typeName) {
            this.typeName = typeName;
        }
    }

    public static class ConfigBuilder {
        /**
         * build returns this same instance, so setters called after build still change the built
         * config.
         */
        private StoreConfig configRef = new StoreConfig();

        public ConfigBuilder(String storeDir, String storeId) {
            configRef.setStoreDir(storeDir);
            configRef.setStoreId(storeId);
        }

        public ConfigBuilder storeKey(String storeKey) {
            configRef.setStoreKey(storeKey);
            return this;
        }

        public ConfigBuilder storeName(String storeName) {
            configRef.setStoreName(storeName);
            return this;
        }

        public ConfigBuilder lastUpdateKey(String lastUpdateKey) {
            configRef.setLastUpdate(lastUpdateKey);
            return this;
        }

        /**
         * Milliseconds, as the four-hour default in build shows; the int widens to long.
         */
        public ConfigBuilder cacheTtl(int cacheTtl) {
            configRef.setCacheTtl(cacheTtl);
            return this;
        }

        public ConfigBuilder setTestPath(String testPath) {
            configRef.setTestPath(testPath);
            return this;
        }

        public ConfigBuilder typeName(int typeName) {
            configRef.setTypeName(typeName);
            return this;
        }

        public ConfigBuilder requestCountKey(String requestCountKey) {
            configRef.setRequestCount(requestCountKey);
            return this;
        }

        /**
         * Fills unset fields from storeId. For id abc with nothing else set, the store key becomes
         * abc, the last-update key store_last_update_abc, the request-time key
         * store_request_last_time_abc and the request-count key store_request_countabc. A zero
         * type becomes TYPE_HOT_FEATURES and a zero TTL 14,400,000 ms.
         */
        public StoreConfig build() {
            if (configRef.getStoreKey() == null) {
                // storeId must be non-null when no store key is set, since the key becomes the
                // cache file name.
                configRef.setStoreKey(configRef.getStoreId());
            }
            if (configRef.getStoreName() == null) {
                configRef.setStoreName(configRef.getStoreDir());
            }
            if (configRef.getLastUpdate() == null) {
                configRef.setLastUpdate("store_last_update_" + configRef.getStoreId());
            }
            if (configRef.getRequestLastTime() == null) {
                configRef.setRequestLastTime("store_request_last_time_" + configRef.getStoreId());
            }
            if (configRef.getRequestCount() == null) {
                configRef.setRequestCount("store_request_count" + configRef.getStoreId());
            }
            if (configRef.getTypeName() == 0) {
                configRef.setTypeName(TYPE_HOT_FEATURES);
            }
            if (configRef.getCacheTtl() == 0L) {
                configRef.setCacheTtl(TimeUnit.HOURS.toMillis(4L));
            }
            return configRef;
        }
    }

    public interface StoreListener {
        void onResult(boolean success);
    }
}

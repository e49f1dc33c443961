/*
 * Manages the local magazine records. A lazily created singleton seeds the database from templates
 * once, queries and replaces rows through MagazineBeanDao, and mirrors package names in the
 * in-memory packageNames list, which saveMagazine, deletePackage and syncPackageList update. init
 * must run before the rest: it calls ModelRepository.loadUnlockedIds, seeds defaults, sets the
 * done flag, copies asset images, fills packageNames from the database, calls NewFunHelper.init
 * and sets resourceReady last. The class also chooses the photo save folder and caches the GPU's
 * maximum texture size in preferences.
 */
package defaultpackage;

import android.opengl.GLES20;
import android.text.TextUtils;

import com.ixrotec.scanning.template.bean.MagazineBean;
import com.ixrotec.scanning.template.bean.MagazineBeanDao;
import com.ixrotec.scanning.utils.NewFunHelper;

import java.io.File;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MagazineManager {

    private static MagazineManager instance = null;

    public final static String TAG = "bvy";

    /**
     * Computed when the class is first used, from the context in AppContextHolder, so that holder
     * must be filled before then. The trailing separator lets a package name be appended directly,
     * as getResourcePath does.
     */
    public final static String NORMAL_RES_DIR = FileUtils.getAppDir(AppContextHolder.getContext(),
            ".normal_res", true) + File.separator;

    public final static String MUSCLE_RES_DIR = FileUtils.getAppDir(AppContextHolder.getContext(), ".muscle_res",
            true) + File.separator;

    public final static String EYE_DEC_RES_DIR = FileUtils.getAppDir(AppContextHolder.getContext(),
            ".eye_dec_res", true) + File.separator;

    /**
     * Relative folder names, each ending in a separator, for joining under a base directory.
     */
    public final static String MAN_ABS_DIR = "man_abs" + File.separator;
    public final static String WOMAN_ABS_DIR = "woman_abs" + File.separator;
    public final static String MAN_PECT_DIR = "man_pect" + File.separator;
    public final static String EYE_SHADOW_DIR = "eye_shadow" + File.separator;
    public final static String EYE_LASH_DIR = "eye_lash" + File.separator;
    public final static String CONTACT_LENS_DIR = "contanct_lense" + File.separator;
    public final static String BICEP_DIR = "bicep" + File.separator;


    private MagazineManager() {
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static MagazineManager getInstance() {
        if (instance == null) {
            synchronized (MagazineManager.class) {
                if (instance == null) {
                    instance = new MagazineManager();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters: insertDefaults reads the done flag, so the flag is set only after it returns,
     * and syncPackageList reads the rows it seeded. resourceReady is set last, so an exception in
     * any step leaves it false.
     */
    public void init() {
        // 加载用户解锁的素材列表
        ModelRepository.getInstance().loadUnlockedIds();
        // 初始化本地数据库
        insertDefaults();

        AppPrefs.setInitDbDataSuccess(true);
        // 拷贝assets本地配置图片
        StoreManager2.readCache().copyAssetsToCache();
        // 初始化磁帖本地配置的id
        syncPackageList();
        // 初始化新玩法资源
        NewFunHelper.init();
        // 标满加载OK
        setResourceReady(true);
    }

    /**
     * 获取当前手机的最大纹理尺寸
     */
    public void queryMaxTextureSize() {
        // A stored 0 means not yet measured. glGetIntegerv needs a current GL context on the
        // calling thread, and any Throwable is swallowed, leaving 0. Only values of at least 2048
        // are saved: 4096 is stored once and later calls skip GL, while 1024 is discarded and
        // queried again next time.
        int maxSize = AppPrefs.getMaxTextureSize();
        if (maxSize == 0) {
            try {
                IntBuffer buffer = IntBuffer.allocate(1);
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, buffer);
                ((Buffer) buffer).position(0);
                maxSize = buffer.get();
            } catch (Throwable ignore) {
            }
            if (maxSize >= 2048) { // 考虑到各种异常情况，最大尺寸只要不是那么小就保存
                AppPrefs.setMaxTextureSize(maxSize);
            }
        }
    }

    /**
     * 同步磁贴包列表
     */
    public void syncPackageList() {
        // false returns all rows, not only non-video ones. addPackage drops empty and already
        // listed names, so repeated calls do not grow the list.
        ArrayList<MagazineBean> magList = queryMagazines(false);
        if (magList != null) {
            for (MagazineBean mb : magList) {
                addPackage(mb.getPackageName());
            }
        }
    }

    // ------------------------------------------------------
    public boolean resourceReady = false;

    /**
     * init sets this true after all its steps return.
     */
    public boolean isResourceReady() {
        return resourceReady;
    }

    public void setResourceReady(boolean resourceReady) {
        this.resourceReady = resourceReady;
    }

    // ------------------ 磁帖贴纸管理逻辑 ------------------
    private List<String> packageNames = new CopyOnWriteArrayList<>();

    // ------------------- 照片保存路径管理 ---------------------

    /**
     * 返回根据用户的配置来所处的相册路径
     */
    public static String getSaveDirectory() {
        // When external storage is available and the saved path lies outside it, the path needs
        // the SD-card permission and an existing folder; otherwise the folder must exist and be
        // readable and writable. A path that fails is replaced by the Camera directory, which is
        // also written back to preferences.
        String from = AppPrefs.getPhotoSaveLocation();
        if (StoragePaths.isExternalStorageAvailable()
                && SdCardFileHelper.isOutsideExternalStorage(from)) {
            boolean hasPermission = SdCardFileHelper.hasSdCardPermission();
            File file = new File(from);
            if (!(hasPermission && file.exists())) {
                from = StoragePaths.getDirectory(AppContextHolder.getContext(), "Camera");
                setSaveDirectory(from);
            }

        } else {
            File file = new File(from);
            if (!file.exists() || !file.canRead() || !file.canWrite()) {
                from = StoragePaths.getDirectory(AppContextHolder.getContext(), "Camera");
                setSaveDirectory(from);
            }
        }
        return from;
    }

    public static void setSaveDirectory(String dir) {
        AppPrefs.setPhotoSaveLocation(dir);
    }

    // -------------------- 磁帖数据库操作代码 -----------------
    /**
     * 插入初始数据
     */
    private void insertDefaults() {

        // Seeds only once: it returns when the preference flag is set, or when the table already
        // has rows even though the flag is unset.
        if (AppPrefs.isInitDbDataSuccess()) {
            return;
        }

        MagazineBeanDao mdao = AppDatabaseHolder.getInstance().getAppDao().getMagazineBeanDao();
        long mCount = mdao.count();

        if (mCount > 0) {
            return;
        }

        List<MagazineBean> magazineBeans = MagazineTemplateUtils.getMagazineBeans();
        mdao.insertInTx(magazineBeans);
    }

    /**
     * 按照片数量查询磁贴列表
     *
     * @param srcImageNum 照片数量
     * @param supportVideo 是否支持视频
     */
    public ArrayList<MagazineBean> queryBySrcImageNum(int srcImageNum, boolean supportVideo) {
        // Rows are ordered by ascending LocalIndex, with ties by descending Id. supportVideo false
        // applies no video filter, so rows of both kinds return; true keeps only rows whose
        // SupportVideo is true. The cast expects list() to return an ArrayList, and any other List
        // type throws ClassCastException.
        MagazineBeanDao mdao = AppDatabaseHolder.getInstance().getAppDao().getMagazineBeanDao();
        ArrayList<MagazineBean> list;
        if (supportVideo) {
            list = (ArrayList<MagazineBean>) mdao.queryBuilder().where(MagazineBeanDao.Properties.SrcImageNum.eq
                    (srcImageNum), MagazineBeanDao.Properties.SupportVideo.eq(supportVideo)).orderAsc
                    (MagazineBeanDao.Properties.LocalIndex).orderDesc(MagazineBeanDao.Properties.Id)
                    .build().list();
        } else {
            list = (ArrayList<MagazineBean>) mdao.queryBuilder().where(MagazineBeanDao
                    .Properties.SrcImageNum.eq(srcImageNum)).orderAsc(MagazineBeanDao
                    .Properties.LocalIndex).orderDesc(MagazineBeanDao.Properties.Id)
                    .build().list();

        }
        return list;
    }

    /**
     * 查询磁帖列表
     *
     * @param supportVideo 是否支持视频
     * @return 磁帖列表
     */
    public ArrayList<MagazineBean> queryMagazines(boolean supportVideo) {
        // Same ordering as queryBySrcImageNum; false returns every row.
        MagazineBeanDao mdao = AppDatabaseHolder.getInstance().getAppDao().getMagazineBeanDao();
        ArrayList<MagazineBean> list;
        if (supportVideo) {
            list = (ArrayList<MagazineBean>) mdao.queryBuilder().where(MagazineBeanDao.Properties
                    .SupportVideo.eq(supportVideo)).orderAsc(MagazineBeanDao
                    .Properties.LocalIndex).orderDesc(MagazineBeanDao.Properties.Id)
                    .build()
                    .list();
        } else {
            list = (ArrayList<MagazineBean>) mdao.queryBuilder().orderAsc(MagazineBeanDao.Properties.LocalIndex).orderDesc(MagazineBeanDao.Properties.Id)
                    .build().list();

        }
        return list;
    }

    /**
     * 根据磁帖的包名查询磁帖
     *
     * @param packageName 包名
     * @return 磁帖对象
     */
    public MagazineBean findByPackageName(String packageName) {
        // Loads every row and compares in memory with TextUtils.equals, so a null name matches a
        // row with a null package name. Among several matches, the first in LocalIndex order, then
        // descending Id, is returned.
        MagazineBeanDao mdao = AppDatabaseHolder.getInstance().getAppDao().getMagazineBeanDao();
        List<MagazineBean> list =
                mdao.queryBuilder().orderAsc(MagazineBeanDao.Properties.LocalIndex).orderDesc(MagazineBeanDao.Properties.Id)
                        .build().list();
        for (MagazineBean bean : list) {
            if (TextUtils.equals(packageName, bean.getPackageName())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 保存磁帖到本地数据库，替换同包名的旧数据
     *
     * @param bean 磁帖对象
     */
    public synchronized void saveMagazine(MagazineBean bean) {
        // Synchronized on the singleton so concurrent saves cannot interleave their delete and
        // insert. Only the first row already holding the package name is deleted, and the name
        // enters packageNames before the database write.
        if (bean == null) {
            return;
        }
        addPackage(bean.getPackageName());
        MagazineBeanDao dao = AppDatabaseHolder.getInstance().getAppDao().getMagazineBeanDao();
        List<MagazineBean> list = dao.queryBuilder().where(MagazineBeanDao.Properties
                .PackageName.eq(bean.getPackageName())).build().list();
        if (list != null && !list.isEmpty()) {
            dao.delete(list.get(0));
        }
        dao.insert(bean);
    }

    /**
     * Clears the table first, so a null or empty list leaves it empty; packageNames is not changed
     * here.
     */
    public synchronized void replaceAll(List<MagazineBean> list) {
        MagazineBeanDao magazineBeanDao = AppDatabaseHolder.getInstance()
                .getAppDao().getMagazineBeanDao();
        magazineBeanDao.deleteAll();

        if(list == null || list.size() == 0){
            return;
        }
        magazineBeanDao.insertOrReplaceInTx();
        magazineBeanDao.insertInTx(list);
    }

    public boolean isInDatabase(String packageName) {
        MagazineBeanDao dao = AppDatabaseHolder.getInstance().getAppDao().getMagazineBeanDao();
        List<MagazineBean> list = dao.queryBuilder().where(MagazineBeanDao.Properties
                .PackageName.eq(packageName)).build().list();
        return list != null && !list.isEmpty();
    }

    /**
     * Drops the name from packageNames first, then deletes every row with it, whereas saveMagazine
     * deletes only one.
     */
    public synchronized void deletePackage(String packageName) {
        removePackage(packageName);
        MagazineBeanDao dao = AppDatabaseHolder.getInstance().getAppDao().getMagazineBeanDao();
        List<MagazineBean> list = dao.queryBuilder().where(MagazineBeanDao.Properties
                .PackageName.eq(packageName)).build().list();
        if (list != null && !list.isEmpty()) {
            dao.deleteInTx(list);
        }
    }

    /**
     * Checks only that something exists at NORMAL_RES_DIR plus the name; its contents are not
     * inspected.
     */
    public boolean hasLocalResource(String packageName) {
        String filePath = NORMAL_RES_DIR + packageName;
        File file = new File(filePath);
        return file.exists();
    }

    public String getResourcePath(String packageName) {
        return NORMAL_RES_DIR + packageName;
    }

    public boolean hasPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return packageNames.contains(packageName);
    }

    /**
     * Skips null, empty and already listed names.
     */
    public void addPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (!hasPackage(packageName)) {
            packageNames.add(packageName);
        }
    }

    public void removePackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        packageNames.remove(packageName);
    }

    public void release() {
    }

    private List<Integer> idList = new ArrayList<>();

}

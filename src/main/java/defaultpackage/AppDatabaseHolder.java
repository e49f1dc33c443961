/*
 * Opens the writable "app-db" database once, lazily, through a double-checked singleton. It then
 * hands out one shared DAO session built from that database.
 */
package defaultpackage;

import android.database.sqlite.SQLiteCantOpenDatabaseException;

import org.greenrobot.greendao.database.Database;

public class AppDatabaseHolder {
    public static final boolean loggingEnabled = false;

    private static AppDatabaseHolder instance;
    private static StoreDaoSession appDao;

    public static AppDatabaseHolder getInstance() {
        if (instance == null) {
            synchronized (AppDatabaseHolder.class) {
                if (instance == null) {
                    instance = new AppDatabaseHolder();
                }
            }
        }
        return instance;
    }

    private AppDatabaseHolder() {
        // If the database cannot be opened, the exception is swallowed and appDao stays unset, so
        // getAppDao returns null and callers must handle that.
        try {
            StoreDaoMaster.StoreDevOpenHelper helper = new StoreDaoMaster.StoreDevOpenHelper(AppContextHolder.getContext(), "app-db");
            Database db = helper.getWritableDb();
            StoreDaoMaster daoMaster = new StoreDaoMaster(db);
            appDao = daoMaster.newSessionDefault();
        } catch (SQLiteCantOpenDatabaseException e) {
        }
    }

    public StoreDaoSession getAppDao() {
        return appDao;
    }
}

/*
 * Sets up greenDAO over one SQLite database whose schema has a single table, the one
 * MagazineBeanDao manages. openDb opens a writable database through the dev helper, wraps it in a
 * master that registers the DAO class, and returns a session with session-scoped identity caching.
 * The open helpers create the table on a fresh database and, when an older schema version is
 * found, drop and recreate it, so existing rows are lost on upgrade.
 */
package defaultpackage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixrotec.scanning.template.bean.MagazineBeanDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class StoreDaoMaster extends AbstractDaoMaster {
    /**
     * Given to both the master and the open helpers; raising it sends existing databases through
     * onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    @Override
    public AbstractDaoSession newSession() {
        return newSessionDefault();
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return newSessionWithScope(type);
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false the CREATE TABLE has no IF NOT EXISTS guard; onCreate passes
        // false because it only runs on an empty database.
        MagazineBeanDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        MagazineBeanDao.dropTable(db, ifExists);
    }

    public static StoreDaoSession openDb(Context context, String name){
        // Each call builds a new helper, master and session; nothing here caches them.
        Database db  = new StoreDevOpenHelper(context, name).getWritableDb();
        StoreDaoMaster daoMaster = new StoreDaoMaster(db);
        return daoMaster.newSessionDefault();
    }

    public StoreDaoMaster(SQLiteDatabase db){
        this(new StandardDatabase(db));
    }

    public StoreDaoMaster(Database db){
        super(db, SCHEMA_VERSION);
        // Registration puts the MagazineBeanDao entry into daoConfigMap, which StoreDaoSession
        // looks up and clones.
        registerDaoClass(MagazineBeanDao.class);
    }

    public StoreDaoSession newSessionDefault(){
        return new StoreDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public StoreDaoSession newSessionWithScope(IdentityScopeType type){
        return new StoreDaoSession(db, type, daoConfigMap);
    }

    public static abstract class StoreOpenHelper extends DatabaseOpenHelper {

        public StoreOpenHelper(Context context, String name){
            super(context, name, SCHEMA_VERSION);
        }

        public StoreOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory){
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db){
            Log.i("greenDAO", "Creating tables for schema version "
                    + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    public static class StoreDevOpenHelper extends StoreOpenHelper{

        public StoreDevOpenHelper(Context context, String name){
            super(context, name);
        }

        public StoreDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory){
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion){
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true keeps a missing table from aborting the upgrade; onCreate then
            // rebuilds an empty schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}

/*
 * Maps MagazineBean objects to rows of the MAGAZINE_BEAN table for greenDAO's AbstractDao, which
 * calls the overridden methods here. Properties lists each field with its ordinal and column name,
 * and createTable and dropTable manage the schema. The two bindValues methods write an entity into
 * statement parameters 1 to 18, and the readEntity methods read the same columns back from a
 * cursor starting at an offset. Column order in createTable, the Properties ordinals, the bind
 * indexes and the cursor offsets must all agree. Bind indexes sit one higher because SQL
 * parameters start at 1 while cursor columns start at 0.
 */
package com.ixrotec.scanning.template.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import defaultpackage.StoreDaoSession;

/**
 * DAO for table "MAGAZINE_BEAN" (MagazineBean), written in the style greenDAO generates.
 */
public class MagazineBeanDao extends AbstractDao<MagazineBean, Long> {

    /**
     * The table name matches the literal quoted in createTable and dropTable; renaming it means
     * changing all three.
     */
    public static final String TABLENAME = "MAGAZINE_BEAN";

    /**
     * Properties of entity MagazineBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks the primary key. Its column is named _id rather than
         * ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Status = new Property(2, int.class, "status", false, "STATUS");
        /**
         * Declared as boolean.class here but stored as an INTEGER 0 or 1 in the table.
         */
        public final static Property UnLock = new Property(3, boolean.class, "unLock", false, "UN_LOCK");
        public final static Property SrcImageNum = new Property(4, int.class, "srcImageNum", false, "SRC_IMAGE_NUM");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property PackageName = new Property(6, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property ApkUrl = new Property(7, String.class, "apkUrl", false, "APK_URL");
        public final static Property Icon = new Property(8, String.class, "icon", false, "ICON");
        public final static Property VersionCode = new Property(9, int.class, "versionCode", false, "VERSION_CODE");
        public final static Property SupportVideo = new Property(10, boolean.class, "supportVideo", false, "SUPPORT_VIDEO");
        public final static Property LocalIndex = new Property(11, int.class, "localIndex", false, "LOCAL_INDEX");
        public final static Property Author = new Property(12, String.class, "author", false, "AUTHOR");
        public final static Property AuthorUrl = new Property(13, String.class, "authorUrl", false, "AUTHOR_URL");
        public final static Property DownloadUrl = new Property(14, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property ImageUrl = new Property(15, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Preview = new Property(16, String.class, "preview", false, "PREVIEW");
        public final static Property Story = new Property(17, String.class, "story", false, "STORY");
    }


    public MagazineBeanDao(DaoConfig config) {
        super(config);
    }

    public MagazineBeanDao(DaoConfig config, StoreDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS and leaves an
        // existing table untouched. With false, an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL columns and object fields get nullable ones. _id is
        // INTEGER PRIMARY KEY AUTOINCREMENT, so a NULL id on insert makes SQLite assign a new row
        // id it never reuses.
        db.execSQL("CREATE TABLE " + constraint + "\"MAGAZINE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, " + // 0: id
                "\"NAME\" TEXT, " + // 1: name
                "\"STATUS\" INTEGER NOT NULL, " + // 2: status
                "\"UN_LOCK\" INTEGER NOT NULL, " + // 3: unLock
                "\"SRC_IMAGE_NUM\" INTEGER NOT NULL, " + // 4: srcImageNum
                "\"TYPE\" INTEGER NOT NULL, " + // 5: type
                "\"PACKAGE_NAME\" TEXT, " + // 6: packageName
                "\"APK_URL\" TEXT, " + // 7: apkUrl
                "\"ICON\" TEXT, " + // 8: icon
                "\"VERSION_CODE\" INTEGER NOT NULL, " + // 9: versionCode
                "\"SUPPORT_VIDEO\" INTEGER NOT NULL, " + // 10: supportVideo
                "\"LOCAL_INDEX\" INTEGER NOT NULL, " + // 11: localIndex
                "\"AUTHOR\" TEXT, " + // 12: author
                "\"AUTHOR_URL\" TEXT, " + // 13: authorUrl
                "\"DOWNLOAD_URL\" TEXT, " + // 14: downloadUrl
                "\"IMAGE_URL\" TEXT, " + // 15: imageUrl
                "\"PREVIEW\" TEXT, " + // 16: preview
                "\"STORY\" TEXT " + // 17: story
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAGAZINE_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills a greenDAO statement from the entity, where parameter n holds column n-1. So id binds
     * to 1, name to 2, and story to 18.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MagazineBean entity) {
        // Clearing first matters because compiled statements are reused. A null field is skipped
        // rather than bound, and without clearing it would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so the insert sends NULL for _id and the database picks the
        // key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getStatus());
        // Booleans become 1L or 0L; for example, unLock true binds 1 to parameter 4.
        stmt.bindLong(4, entity.getUnLock() ? 1L: 0L);
        stmt.bindLong(5, entity.getSrcImageNum());
        stmt.bindLong(6, entity.getType());

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(7, packageName);
        }

        String apkUrl = entity.getApkUrl();
        if (apkUrl != null) {
            stmt.bindString(8, apkUrl);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(9, icon);
        }
        // Primitive fields are always bound, since their columns are NOT NULL; a versionCode never
        // set binds 0.
        stmt.bindLong(10, entity.getVersionCode());
        stmt.bindLong(11, entity.getSupportVideo() ? 1L: 0L);
        stmt.bindLong(12, entity.getLocalIndex());

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(13, author);
        }

        String authorUrl = entity.getAuthorUrl();
        if (authorUrl != null) {
            stmt.bindString(14, authorUrl);
        }

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(15, downloadUrl);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(16, imageUrl);
        }

        String preview = entity.getPreview();
        if (preview != null) {
            stmt.bindString(17, preview);
        }

        String story = entity.getStory();
        if (story != null) {
            stmt.bindString(18, story);
        }
    }

    /**
     * Does the same binding as the DatabaseStatement version, on the platform SQLiteStatement. The
     * two must be changed together or one path will write different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MagazineBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getStatus());
        stmt.bindLong(4, entity.getUnLock() ? 1L: 0L);
        stmt.bindLong(5, entity.getSrcImageNum());
        stmt.bindLong(6, entity.getType());

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(7, packageName);
        }

        String apkUrl = entity.getApkUrl();
        if (apkUrl != null) {
            stmt.bindString(8, apkUrl);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(9, icon);
        }
        stmt.bindLong(10, entity.getVersionCode());
        stmt.bindLong(11, entity.getSupportVideo() ? 1L: 0L);
        stmt.bindLong(12, entity.getLocalIndex());

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(13, author);
        }

        String authorUrl = entity.getAuthorUrl();
        if (authorUrl != null) {
            stmt.bindString(14, authorUrl);
        }

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(15, downloadUrl);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(16, imageUrl);
        }

        String preview = entity.getPreview();
        if (preview != null) {
            stmt.bindString(17, preview);
        }

        String story = entity.getStory();
        if (story != null) {
            stmt.bindString(18, story);
        }
    }

    /**
     * Reads only the key column at the offset, returning null when _id is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from one cursor row. The offset lets the columns start later in a wider
     * row; with offset 3, for example, name is read from column 4 and story from column 20.
     */
    @Override
    public MagazineBean readEntity(Cursor cursor, int offset) {
        // Arguments follow MagazineBean's eighteen-argument constructor. Nullable text columns are
        // checked with isNull first, NOT NULL integer columns are read directly, and booleans come
        // back true for any non-zero short.
        MagazineBean entity = new MagazineBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // status
            cursor.getShort(offset + 3) != 0, // unLock
            cursor.getInt(offset + 4), // srcImageNum
            cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // packageName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // apkUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // icon
            cursor.getInt(offset + 9), // versionCode
            cursor.getShort(offset + 10) != 0, // supportVideo
            cursor.getInt(offset + 11), // localIndex
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // author
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // authorUrl
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // downloadUrl
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // imageUrl
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // preview
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // story
        );
        return entity;
    }
     
    /**
     * Refills an existing entity in place from the same columns. Every field it held is
     * overwritten, and fields whose column is NULL become null.
     */
    @Override
    public void readEntity(Cursor cursor, MagazineBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.getInt(offset + 2));
        entity.setUnLock(cursor.getShort(offset + 3) != 0);
        entity.setSrcImageNum(cursor.getInt(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setPackageName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setApkUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIcon(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVersionCode(cursor.getInt(offset + 9));
        entity.setSupportVideo(cursor.getShort(offset + 10) != 0);
        entity.setLocalIndex(cursor.getInt(offset + 11));
        entity.setAuthor(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAuthorUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDownloadUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setImageUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPreview(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setStory(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /**
     * After an insert, copies the new row id into the entity so getKey finds it for later updates
     * and deletes. For example, rowId 7 sets id to 7 and returns 7.
     */
    @Override
    protected final Long updateKeyAfterInsert(MagazineBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields null here rather than being dereferenced.
     */
    @Override
    public Long getKey(MagazineBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * A null id means the entity was never inserted. The entity itself must be non-null, since its
     * getter is called directly.
     */
    @Override
    public boolean hasKey(MagazineBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

package defaultpackage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The device's MediaStore for tests: the "media" authority over an in-memory SQLite database with an images
 * and a video table. Like the real provider it wraps a query's selection in parentheses, so the app's
 * "group by" splice in the selection works as on a device.
 */
public class TestMediaStore extends ContentProvider {
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
            + " title TEXT, mime_type TEXT, datetaken INTEGER, date_added INTEGER, date_modified INTEGER,"
            + " orientation INTEGER DEFAULT 0, bucket_id TEXT, bucket_display_name TEXT, duration INTEGER,"
            + " width INTEGER, height INTEGER, _size INTEGER, latitude REAL, longitude REAL, is_pending INTEGER)";
    private SQLiteDatabase db;

    /** Registers the provider for the current test and returns it. */
    public static TestMediaStore register() {
        return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Adds a picture row as the media scanner would for the file at path, taken at time. */
    public Uri addImage(File file, long time) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", file.getName());
        values.put("datetaken", time);
        values.put("bucket_id", String.valueOf(file.getParentFile().getAbsolutePath().hashCode()));
        values.put("bucket_display_name", file.getParentFile().getName());
        return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images " + COLUMNS);
        db.execSQL("CREATE TABLE video " + COLUMNS);
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().contains("video") ? "video" : "images";
    }

    private static String where(Uri uri, String selection) {
        String id = uri.getLastPathSegment();
        String byId = id != null && id.matches("\\d+") ? "_id=" + id : null;
        String wrapped = selection == null ? null : "(" + selection + ")";
        if (byId == null) {
            return wrapped;
        }
        return wrapped == null ? byId : byId + " AND " + wrapped;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** A row's picture is read from its file (_data), as on a device. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }
}

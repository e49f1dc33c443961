/*
 * A MediaStore image provider for the report tests, built from static lists that the tests fill
 * and read. Photos that add registers are listed by query, newest first, with id equal to position
 * plus one, and openFile reads them back from their files. A save goes through three calls in
 * order. insert records the values and picks a cache file, openFile in a write mode opens that
 * file, and update decodes it into PICTURES.
 */
package com.components;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's photo library for the report tests: MediaStore's image table answered from the
 * photo files a test adds (id = position + 1, newest first), each photo's bytes opened from its
 * file; inserts (the reports' saves) are recorded, and the picture each save writes once it is
 * published.
 */
public class ReportGallery extends ContentProvider {

    /**
     * Photos in the order they were added; the photo at index i has id i + 1.
     */
    static final List<File> PHOTOS = new ArrayList<>();
    /**
     * The values of each insert, in call order; its size numbers the saved files.
     */
    static final List<ContentValues> SAVED = new ArrayList<>();
    /**
     * One decoded bitmap per update; it is null if the written file could not be decoded.
     */
    static final List<Bitmap> PICTURES = new ArrayList<>();
    /**
     * The target file of the latest insert, used by write-mode openFile and by update.
     */
    private File pending;

    /**
     * The returned id is the list size after the append, so the first photo gets id 1.
     */
    static Uri add(File photo) {
        PHOTOS.add(photo);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTOS.size());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // With no projection, rows carry only the id and the file path.
        String[] columns = projection != null ? projection
                : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        // The collection URI has three path segments and an item URI has four, so only an item URI
        // limits the result to one id; an unknown id gives an empty cursor.
        long only = uri.getPathSegments().size() > 3 ? ContentUris.parseId(uri) : -1;
        for (int i = PHOTOS.size() - 1; i >= 0; i--) {
            long id = i + 1;
            if (only != -1 && only != id) {
                continue;
            }
            File file = PHOTOS.get(i);
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                switch (columns[c]) {
                    case MediaStore.Images.Media._ID:
                        row[c] = id;
                        break;
                    case MediaStore.Images.Media.DATA:
                        row[c] = file.getAbsolutePath();
                        break;
                    case MediaStore.Images.Media.DATE_TAKEN:
                    case MediaStore.Images.Media.DATE_MODIFIED:
                        // Adding the id keeps the dates distinct when files share a modified time,
                        // so a later-added photo sorts as newer.
                        row[c] = file.lastModified() + id;
                        break;
                    case MediaStore.Images.Media.SIZE:
                        row[c] = file.length();
                        break;
                    case MediaStore.Images.Media.MIME_TYPE:
                        row[c] = "image/jpeg";
                        break;
                    case MediaStore.Images.Media.DISPLAY_NAME:
                        row[c] = file.getName();
                        break;
                    default:
                        row[c] = 0;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // A write mode always goes to the pending save file, whatever the URI, so insert must come
        // first.
        if (mode.contains("w")) {
            return ParcelFileDescriptor.open(pending, ParcelFileDescriptor.parseMode(mode));
        }
        // Read ids map back to list positions: id 3 is PHOTOS index 2; ids handed out by insert
        // lie past the list and throw.
        int index = (int) ContentUris.parseId(uri) - 1;
        if (index < 0 || index >= PHOTOS.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(PHOTOS.get(index), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SAVED.add(values);
        pending = new File(getContext().getCacheDir(), "saved" + SAVED.size() + ".jpg");
        // Save ids continue after the photos: with two photos, the first save returns id 3.
        return ContentUris.withAppendedId(uri, PHOTOS.size() + SAVED.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Decodes whatever the write mode left in the pending file; the return value is always 1.
        PICTURES.add(BitmapFactory.decodeFile(pending.getPath()));
        return 1;
    }
}

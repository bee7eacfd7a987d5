/*
 * Exposes one SQLite table, glshare, through a content provider with a single URI: authority
 * com.solsatra.android.GloftZOMW.KeyProvider, path key, match code 1. onCreate builds the
 * SharingDatabaseHelper that the other methods open. query, insert, update and delete check the
 * URI and throw IllegalArgumentException for any other URI, then run against glshare. Each write
 * notifies observers of the URI, and query registers that URI on its cursor so those notifications
 * reach open cursors.
 */
package com.solsatra.android.GloftZOMW;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class KeyProvider extends ContentProvider {

    /**
     * Only the key path maps to 1; every other URI matches UriMatcher.NO_MATCH and falls to the
     * default branches.
     */
    private static final UriMatcher uriMatcher;
    private SharingDatabaseHelper dbHelper;

    static {
        Uri.parse("content://" + "com.solsatra.android.GloftZOMW.KeyProvider" + "/key");
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.solsatra.android.GloftZOMW.KeyProvider", "key", 1);
    }

    public KeyProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        // The writable database is opened before the URI is checked, so an invalid URI still opens
        // it before throwing.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int delCount = 0;
        switch (match) {
            case 1:
                // The selection is passed straight to SQLite; a null selection deletes every row.
                delCount = db.delete("glshare", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
        }
        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return delCount;
    }

    @Override
    public String getType(Uri uri) {
        // Unmatched URIs get a null type; the key URI gets a directory MIME type.
        String kind = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                kind = "vnd.android.cursor.dir/mt-key";
                break;
        }
        return kind;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) != 1)
            throw new IllegalArgumentException("Invalid URI for insert");

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowID = db.insert("glshare", null, values);

        if (rowID > 0) {
            Uri resUri = ContentUris.withAppendedId(uri, rowID);
            getContext().getContentResolver().notifyChange(uri, null);
            return resUri;
        }

        // A failed insert throws android.database.SQLException instead of returning null.
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new SharingDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("glshare");
        int match = uriMatcher.match(uri);
        switch (match) {
            case 1:
                break;
            default:
                throw new IllegalArgumentException("Unknown URI");
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // No grouping or having clause is applied; the caller's projection, selection and sort
        // order pass through.
        Cursor cursor = sqlBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int updCount = 0;
        switch (match) {
            case 1:
                // As with delete, a null selection updates every row, and the count is returned
                // even when it is zero.
                updCount = db.update("glshare", values, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI");
        }
        getContext().getContentResolver().notifyChange(uri, null);   // notify listeners
        return updCount;
    }
}

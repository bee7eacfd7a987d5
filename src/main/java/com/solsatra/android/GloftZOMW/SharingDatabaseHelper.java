/*
 * Opens the SQLite database "solsatra_sharing" at version 1 with one key/value table, glshare,
 * where key is the primary key and value must be non-null.
 */
package com.solsatra.android.GloftZOMW;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SharingDatabaseHelper extends SQLiteOpenHelper {
    
    public SharingDatabaseHelper(Context context) {
        super(context, "solsatra_sharing", null, 1);
    }
    
    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("create table glshare (key text primary key, value text not null);");
    }
    
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrade drops glshare and recreates it, so all stored pairs are lost.
        db.execSQL("DROP TABLE IF EXISTS glshare");
        this.onCreate(db);
    }
}

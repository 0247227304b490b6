/*
 * SQLiteOpenHelper subclass that creates two tables when the database file is first made and, on a
 * version change, only re-runs those same creates. Flags in the apps table are stored as INTEGER 0
 * or 1.
 */
package app.locker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import logging.Logger;

/**
 * SQLite store behind XProvider: table "preference" (text key/value settings) and table "apps"
 * (one row per app and user with its lock state).
 */
public class AppDatabaseHelper extends SQLiteOpenHelper {
    public static final String TAG = "AppDatabaseHelper: ";

    /**
     * _key is UNIQUE, so each setting has at most one row, and a second row with the same key
     * violates the constraint.
     */
    private static final String CREATE_PREFERENCE = "CREATE TABLE IF NOT EXISTS preference ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_key TEXT UNIQUE, "
            + "value TEXT)";

    /**
     * Only package is NOT NULL; lock_needed and lock_by_service default to 1, like the matching
     * AppItem fields.
     */
    private static final String CREATE_APPS = "CREATE TABLE IF NOT EXISTS apps ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "app_id INTEGER, "
            + "uid INTEGER, "
            + "name TEXT, "
            + "package TEXT NOT NULL, "
            + "summary TEXT, "
            + "is_system INTEGER DEFAULT 0, "
            + "is_launchable INTEGER DEFAULT 1, "
            + "is_selected INTEGER DEFAULT 0, "
            + "user_id INTEGER DEFAULT 0, "
            + "selected_last_time INTEGER DEFAULT 0, "
            + "unlocked_last_time INTEGER DEFAULT 0, "
            + "unlock_interval INTEGER DEFAULT 0, "
            + "lock_frequency INTEGER DEFAULT 0, "
            + "lock_needed INTEGER DEFAULT 1, "
            + "lock_by_service INTEGER DEFAULT 1)";

    public AppDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_PREFERENCE);
        db.execSQL(CREATE_APPS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Old schemas are not known; tables are kept (the preference table holds the password).
        Logger.info(TAG + "onUpgrade: " + oldVersion + " -> " + newVersion);
        // IF NOT EXISTS makes this a no-op for tables already present, so an upgraded database
        // keeps its existing columns and only gains missing tables.
        onCreate(db);
    }
}

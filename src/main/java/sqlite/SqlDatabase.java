/*
 * Casts db to SQLiteDatabase on every call. Call begin, then markSuccessful after the work, then
 * end. An end without markSuccessful rolls the transaction back.
 */
package sqlite;

import android.database.sqlite.SQLiteDatabase;

/**
 * Copy of androidx.sqlite FrameworkSQLiteDatabase: wraps a framework database.
 */
public final class SqlDatabase {
    public Object db;

    public void begin() {
        ((SQLiteDatabase) db).beginTransaction();
    }

    public void markSuccessful() {
        ((SQLiteDatabase) db).setTransactionSuccessful();
    }

    public void end() {
        ((SQLiteDatabase) db).endTransaction();
    }
}

/*
 * Gives access to a SQLite database through OpenHelper and runs plain queries on it; closeLock and
 * multiInstance are kept for callers.
 */
package invalidation;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import billing.SqlQuery;
import sqlite.SqlDatabase;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Copy of Room RoomDatabase: the database an invalidation tracker watches.
 */
public final class TrackedDatabase {
    public final ReentrantReadWriteLock closeLock = new ReentrantReadWriteLock();
    public OpenHelper openHelper;
    public boolean multiInstance;

    public Cursor query(SqlQuery query) {
        // Passes no selection arguments, so the SQL must have no ? placeholders. The caller owns
        // the returned cursor and must close it.
        return ((SQLiteDatabase) openHelper.writable().db).rawQuery(query.sql, null);
    }

    public static final class OpenHelper {
        public SqlDatabase database;

        /**
         * Returns the stored database without opening anything, so it is null until set.
         */
        public SqlDatabase writable() {
            return database;
        }
    }
}

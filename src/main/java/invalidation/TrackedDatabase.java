package invalidation;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import billing.SqlQuery;
import sqlite.SqlDatabase;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Library fragment (Room RoomDatabase): the database an invalidation tracker watches.
 */
public final class TrackedDatabase {
    public final ReentrantReadWriteLock closeLock = new ReentrantReadWriteLock();
    public final OpenHelper openHelper;
    public boolean multiInstance;

    public TrackedDatabase(SQLiteDatabase db) {
        this.openHelper = new OpenHelper(db);
    }

    public Cursor query(SqlQuery query) {
        return ((SQLiteDatabase) openHelper.writable().db).rawQuery(query.sql, null);
    }

    public static final class OpenHelper {
        public final SqlDatabase database;

        public OpenHelper(SQLiteDatabase db) {
            this.database = new SqlDatabase(db);
        }

        public SqlDatabase writable() {
            return database;
        }
    }
}

/*
 * Keeps the state used to track table changes. ensureInitialized creates the temporary log table
 * once per tracker in the writable database, and CleanupStatement clears its invalidated flags
 * after they are read. The pending-refresh flag and the observer map are shared with the code that
 * refreshes.
 */
package invalidation;

import android.database.sqlite.SQLiteDatabase;

import safemap.ObserverMap;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Copy of Room InvalidationTracker: the state ActionRunner kind 20 checks.
 */
public final class TableTracker {
    public TrackedDatabase database;
    public final AtomicBoolean pendingRefresh = new AtomicBoolean(false);
    public final ObserverMap observers = new ObserverMap();
    public CleanupStatement cleanup;
    public boolean initialized;

    /**
     * True once the tracking table exists in an open database.
     */
    public boolean ensureInitialized() {
        SQLiteDatabase db = (SQLiteDatabase) database.openHelper.writable().db;
        // A closed database returns false and leaves initialized as it is, so a later call tries
        // again.
        if (!db.isOpen()) {
            return false;
        }
        if (!initialized) {
            db.execSQL("CREATE TEMP TABLE IF NOT EXISTS room_table_modification_log (table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)");
            // Set only after execSQL returns, so a create that throws is tried again on the next
            // call.
            initialized = true;
        }
        return true;
    }

    /**
     * Clears the invalidated flags after they were read.
     */
    public static final class CleanupStatement {
        public TrackedDatabase database;

        public void execute() {
            SQLiteDatabase db = (SQLiteDatabase) database.openHelper.writable().db;
            // Only rows flagged 1 are rewritten, and rows that are already clear stay untouched.
            db.execSQL("UPDATE room_table_modification_log SET invalidated = 0 WHERE invalidated = 1");
        }
    }
}

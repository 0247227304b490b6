/*
 * Builds a table tracker by hand over an in-memory SQLite database, seeds its modification log,
 * registers one observer per table, and runs one invalidation pass through ActionRunner kind 20.
 */
package invalidation;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.tasks.ActionRunner;
import sqlite.SqlDatabase;

/** The Room copy: an invalidation pass (ActionRunner kind 20) tells each observer of its changed tables. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryRoomTest {

    @Test
    public void invalidatedTablesReachTheirObserversOnly() {
        SqlDatabase sql = new SqlDatabase();
        // A null path gives an in-memory database that lasts only for this test.
        sql.db = SQLiteDatabase.create(null);
        TrackedDatabase database = new TrackedDatabase();
        database.openHelper = new TrackedDatabase.OpenHelper();
        database.openHelper.database = sql;
        TableTracker tracker = new TableTracker();
        tracker.database = database;
        tracker.cleanup = new TableTracker.CleanupStatement();
        tracker.cleanup.database = database;
        // ensureInitialized creates room_table_modification_log, which the raw insert after it
        // writes to.
        tracker.ensureInitialized();
        ((SQLiteDatabase) sql.db).execSQL("INSERT INTO room_table_modification_log VALUES (1, 1), (2, 0)");

        List<Set<String>> seen = new ArrayList<>();
        for (int id = 1; id <= 2; id++) {
            ObserverEntry entry = new ObserverEntry();
            entry.observer = seen::add;
            entry.tableIds = new int[] {id};
            entry.tableNames = new String[] {"table" + id};
            tracker.observers.entries.put(id, entry);
        }
        // Marks a refresh as pending before the pass runs.
        tracker.pendingRefresh.set(true);
        new ActionRunner(tracker, 20).run();

        // Row (1, 1) marks table 1 as invalidated and (2, 0) leaves table 2 unchanged, so only the
        // first observer is called, with the set {"table1"}.
        assertEquals(Collections.singletonList(Collections.singleton("table1")), seen);
    }
}

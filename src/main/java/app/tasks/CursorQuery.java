/*
 * Contract for a Uri query that returns a Cursor, plus a close method.
 */
package app.tasks;

import android.database.Cursor;
import android.net.Uri;

public interface CursorQuery {
    Cursor query(Uri uri, String[] projection, String[] selection);
    void close();
}

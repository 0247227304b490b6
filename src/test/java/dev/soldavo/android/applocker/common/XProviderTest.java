/*
 * Exercises XProvider through the application's ContentResolver, so every request goes through the
 * manifest-registered authority instead of a provider built by hand. The first test inserts an app
 * row and a preference, reads both back and deletes them. The second covers the empty and refused
 * answers: missing keys, a query without a key, a row without a package and an update without a
 * value.
 */
package dev.soldavo.android.applocker.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.locker.ProviderUris;
import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class XProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void manifestProviderServesAppsAndPreferences() {
        try (ContentProviderClient client = resolver.acquireContentProviderClient(ProviderUris.APPS_URI)) {
            // The authority must resolve to this process's XProvider instance, which the remaining
            // calls rely on.
            assertTrue(client.getLocalContentProvider() instanceof XProvider);
        }
        ContentValues app = new ContentValues();
        app.put("package", "com.example.notes");
        app.put("name", "Notes");
        // Insert answers with the apps URI plus /insert/ and the package, here
        // .../insert/com.example.notes.
        assertEquals(ProviderUris.APPS_URI + "/insert/com.example.notes", resolver.insert(ProviderUris.APPS_URI, app).toString());
        try (Cursor cursor = resolver.query(ProviderUris.APPS_URI, null, "package=?", new String[]{"com.example.notes"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Notes", cursor.getString(cursor.getColumnIndexOrThrow("name")));
            // Columns not supplied take defaults: not selected, user 0, lock needed and lock by
            // service all as shown.
            assertEquals(0, cursor.getInt(cursor.getColumnIndexOrThrow("is_selected")));
            assertEquals(0, cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
            assertEquals(1, cursor.getInt(cursor.getColumnIndexOrThrow("lock_needed")));
            assertEquals(1, cursor.getInt(cursor.getColumnIndexOrThrow("lock_by_service")));
        }
        Uri key = Uri.withAppendedPath(ProviderUris.PREFERENCE_URI, "open_app_count");
        ContentValues pref = new ContentValues();
        pref.put("_key", "open_app_count");
        pref.put("value", "3");
        // Written through the provider and read back through AppPreferences, so both must reach
        // the same stored value.
        resolver.insert(key, pref);
        assertEquals("3", new AppPreferences(RuntimeEnvironment.getApplication()).getString("open_app_count"));
        // Each delete reports exactly one row removed.
        assertEquals(1, resolver.delete(key, null, null));
        assertEquals(1, resolver.delete(ProviderUris.APPS_URI, "package=?", new String[]{"com.example.notes"}));
    }

    @Test
    public void missingKeysAndRefusedRowsAnswerEmpty() {
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        try (Cursor cursor = resolver.query(Uri.withAppendedPath(ProviderUris.PREFERENCE_URI, "no_such_key"), null, null, null, null)) {
            assertFalse(cursor.moveToFirst());
        }
        assertNull(prefs.getString("no_such_key"));
        // A missing key reads as null for strings and as -1 for ints.
        assertEquals(-1, prefs.getInt("no_such_key"));
        // The preference URI with no key segment returns no cursor at all, unlike a missing key,
        // which returns an empty one.
        assertNull(resolver.query(ProviderUris.PREFERENCE_URI, null, null, null, null));
        ContentValues noPackage = new ContentValues();
        noPackage.put("name", "Nameless");
        // An app row without a package is refused with a null URI.
        assertNull(resolver.insert(ProviderUris.APPS_URI, noPackage));
        ContentValues noValue = new ContentValues();
        noValue.put("_key", "open_app_count");
        // An update carrying the key but no value changes zero rows.
        assertEquals(0, resolver.update(Uri.withAppendedPath(ProviderUris.PREFERENCE_URI, "open_app_count"), noValue, null, null));
    }
}

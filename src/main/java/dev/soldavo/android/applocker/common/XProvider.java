/*
 * Exposes the app's SQLite database through three URI patterns. The first path segment is always
 * used as the table name. "preference/<key>" addresses one row by its _key column, "preference"
 * addresses the table keyed by the _key in the values, and "apps" passes the caller's selection
 * through. Insert and update on a single preference notify observers with a URI that carries the
 * operation, key and value. Each operation catches every exception and returns 0 or null instead.
 */
package dev.soldavo.android.applocker.common;

import app.locker.AppDatabaseHelper;
import app.locker.ProviderUris;

import logging.Logger;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class XProvider extends ContentProvider {
	
	private static final int PATH_PREFERENCE = 1;
	private static final int PATH_PREFERENCES = 2;
	private static final int PATH_APPS = 4;
	
	public static final UriMatcher uriMatcher;
	static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("dev.soldavo.android.applocker.provider", "preference/*", PATH_PREFERENCE);
        uriMatcher.addURI("dev.soldavo.android.applocker.provider", "preference", PATH_PREFERENCES);
        uriMatcher.addURI("dev.soldavo.android.applocker.provider", "apps", PATH_APPS);
	}
	
	/**
	 * Created in onCreate; if there was no context it stays null, and the resulting exception in
	 * each operation is caught and turned into the failure value.
	 */
	public AppDatabaseHelper dbHelper;
	
	public XProvider(){
		super();
	}

	@Override
	public final String getType(Uri uri) {
		return null;
	}

	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db == null) {
				return 0;
			}

			switch (uriMatcher.match(uri)) {
			case PATH_PREFERENCE:
				// For preference/show_guide_tip this deletes from table "preference" where _key =
				// "show_guide_tip".
				String key = uri.getPathSegments().get(1);
				return db.delete(uri.getPathSegments().get(0), "_key = ?", new String[]{ key });

			case PATH_APPS:
				// The caller's selection is used as is, so a null selection lets SQLite delete
				// every row in the table.
				return db.delete(uri.getPathSegments().get(0), selection, selectionArgs);
				
			// The bare preference path is not handled here either, so it also returns 0.
			default:
				Logger.warn("XProvider:delete: unknown URI = " + uri);
				return 0;
			}
		} catch (Exception e) {
			Logger.error("XProvider:delete: failed: " + e);
			return 0;
		}
	}

	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db == null) {
				return null;
			}

			switch (uriMatcher.match(uri)) {
			case PATH_PREFERENCE:
				// SQLiteDatabase.insert returns -1 on failure, which skips the notification and
				// falls to the null return.
				long id = db.insert(uri.getPathSegments().get(0), null, values);
				if (id >= 0) {
					String key = values.getAsString("_key");
					String value = values.getAsString("value");
					// The returned URI is this notification URI, not a row URI, so observers can
					// read the key and value from its last two segments.
					uri = Uri.parse(ProviderUris.PREFERENCE_URI.toString() + "/insert/" + key + "/" + value);

					Context context = getContext();
					if (context != null) {
						ContentResolver resolver = context.getContentResolver();
						resolver.notifyChange(uri, null);
					}

					return uri;
				}
				break;

			case PATH_PREFERENCES:
				// No notification is sent, and the given URI is returned whether the insert
				// succeeded or not.
				db.insert(uri.getPathSegments().get(0), null, values);
				return uri;
				
			case PATH_APPS:
				// Rows without a package column are refused and give null.
				String packageName = values.getAsString("package");
				if (packageName != null) {
					long result = db.insert(uri.getPathSegments().get(0), null, values);
					if (result >= 0) {
						return Uri.parse(ProviderUris.APPS_URI.toString() + "/insert/" + packageName);
					}
				}
				break;

			default:
				Logger.warn("XProvider:insert: unknown URI = " + uri);
			}
		} catch (Exception e) {
			Logger.error("XProvider:insert: failed: " + e);
		}
		
		// Reached for a failed insert, a missing package, an unknown URI or any exception.
		return null;
	}

	@Override
	public final boolean onCreate() {
		Context context = getContext();
		if (context != null){
			// The provider reports success even when no context was available and no helper was
			// built.
			dbHelper = new AppDatabaseHelper(context, "applocker.db", null, 3);
		}
		return true;
	}

	@Override
	public final Cursor query(Uri uri, String[] projection, String selection, 
			String[] selectionArgs, String sortOrder) {
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			if (db == null) {
				return null;
			}

			switch (uriMatcher.match(uri)) {
			case PATH_PREFERENCE:
				String key = uri.getPathSegments().get(1);
				return db.query(uri.getPathSegments().get(0), projection, "_key=?",
						new String[]{ key }, null, null, sortOrder);
			case PATH_APPS:
				return db.query(uri.getPathSegments().get(0), projection, selection, selectionArgs, null, null, sortOrder);

			default:
				// The bare preference path has no query case, so it gets null like an unknown URI.
				Logger.warn("XProvider:query: unknown URI = " + uri);
			}
		} catch (Exception e) {
			Logger.error("XProvider:query: failed: " + e);
		}
		
		return null;
	}

	@Override
	public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Stays 0 unless one of the update cases runs, which is also the result on any exception.
		int result = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db == null) {
				return result;
			}

			switch (uriMatcher.match(uri)) {
			case PATH_PREFERENCE:
				String key = uri.getPathSegments().get(1);
				String value = values.getAsString("value");
				// The row is updated only when a value is supplied, and observers are notified
				// only if at least one row changed, through a URI ending in /update/<key>/<value>.
				if (value != null) {
					result = db.update(uri.getPathSegments().get(0), values, "_key=?", new String[] { key });
					
					if (result > 0) {
						Uri u = Uri.parse(ProviderUris.PREFERENCE_URI.toString()
								+ "/update/" + uri.getPathSegments().get(1)
								+ "/" + value);
						
						Context context = getContext();
						if (context != null) {
							ContentResolver resolver = context.getContentResolver();
							resolver.notifyChange(u, null);
						}
					}
				}
				break;
				
			case PATH_PREFERENCES: {
				// Reuses the key variable declared in the first case, since all cases share one
				// switch scope; here the key comes from the values, not the URI.
				key = values.getAsString("_key");
				result = db.update(uri.getPathSegments().get(0), values, "_key=?", new String[]{key});
				break;
			}
				
			case PATH_APPS:
				result = db.update(uri.getPathSegments().get(0), values, selection, selectionArgs);
				break;

			default:
				Logger.warn("XProvider:update: unknown URI = " + uri);
			}
		} catch (Exception e) {
			Logger.error("XProvider:update: failed: " + e);
		}
		
		return result;
	}

}

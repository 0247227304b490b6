/*
 * Content URIs of the app's provider; APPS_URI is the table that every AppStore query and update
 * uses.
 */
package app.locker;

import android.net.Uri;

public abstract class ProviderUris {

    public static final Uri PREFERENCE_URI = Uri.parse("content://dev.soldavo.android.applocker.provider/preference");
    public static final Uri APPS_URI = Uri.parse("content://dev.soldavo.android.applocker.provider/apps");
}

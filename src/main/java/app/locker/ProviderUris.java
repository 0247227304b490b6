package app.locker;

import android.net.Uri;

/**
 * Content URIs of the provider through which AppStore reads and writes.
 */
public abstract class ProviderUris {

    public static final Uri PREFERENCE_URI = Uri.parse("content://applocker.provider.example/preference");
    public static final Uri APPS_URI = Uri.parse("content://applocker.provider.example/apps");
}

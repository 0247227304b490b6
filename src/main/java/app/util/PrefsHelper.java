/*
 * Stores a boolean preference as the text "true" or "false", passing the notify flag through
 * unchanged.
 */
package app.util;

import prefs.AppPreferences;

public final class PrefsHelper {
    private PrefsHelper() {
    }

    public static void putFlag(AppPreferences prefs, boolean value, boolean notify, String key) {
        prefs.setValue(key, Boolean.toString(value), notify);
    }
}

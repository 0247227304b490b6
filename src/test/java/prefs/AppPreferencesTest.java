/*
 * Starts MainActivity so that its preference observer is registered, then adds a test observer on
 * the preference URI. Three preference writes follow, and the test checks which of them notify and
 * how the operation, key and value are encoded in the notified URI.
 */
package prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.ads.AdApplication;
import app.locker.ProviderUris;
import dev.soldavo.android.applocker.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Test
    public void notifiedWriteReachesObserversWithKeyAndValue() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        AdApplication app = (AdApplication) main.getApplication();
        List<Uri> seen = new ArrayList<>();
        // true also matches child URIs, which is where the operation, key and value are carried.
        main.getContentResolver().registerContentObserver(ProviderUris.PREFERENCE_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                seen.add(uri);
            }
        });
        AppPreferences prefs = new AppPreferences(main);
        prefs.setShowAds(false);
        // This write is reported as an insert, while the show_ads write is reported as an update.
        prefs.setValue("count_for_fullscreen_ad", "5", true);
        prefs.setLastLockedPackage("com.example.mail");
        // Idling runs the observer callbacks before the checks.
        ShadowLooper.idleMainLooper();

        assertEquals(ProviderUris.PREFERENCE_URI + "/update/show_ads/false", seen.get(0).toString());
        assertEquals(ProviderUris.PREFERENCE_URI + "/insert/count_for_fullscreen_ad/5", seen.get(1).toString());
        // setLastLockedPackage stores its value without notifying, so only two URIs arrive.
        assertEquals(2, seen.size());
        // MainActivity's PreferenceObserver read the key and value from the URI.
        assertFalse(app.appOpenAdManager.adsEnabled);
        assertEquals("com.example.mail", prefs.getString("last_locked_package"));
    }
}

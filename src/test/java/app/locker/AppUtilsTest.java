/*
 * Checks that the app list MainActivity rebuilds after a package-added broadcast keeps each app's
 * lock choices. Packages are installed into the shadow package manager with launcher entries, the
 * broadcast goes through the activity, and the store is read back. Because the list loader runs on
 * the calling thread here, one idle of the main looper finishes both the receiver and the reload.
 */
package app.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.model.AppItem;
import dev.soldavo.android.applocker.MainActivity;
import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * Installs the package with its label and registers a launcher activity for a package-scoped
     * MAIN/LAUNCHER intent, so a query for that package's launcher finds one.
     */
    private static void install(ShadowPackageManager pm, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(packageName), launcher);
    }

    private static void added(MainActivity main, String packageName) {
        // The data uses the package: scheme, the same form a real PACKAGE_ADDED broadcast has.
        main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        // Runs the receiver and, with the executor override, the whole reload.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rescanKeepsTheUsersLockChoices() {
        // The list loader's AsyncTask runs on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowPackageManager pm = shadowOf(main.getPackageManager());
        install(pm, "com.example.mail", "Mail");
        install(pm, "com.example.bank", "Bank");
        install(pm, "com.example.news", "News");
        // The first broadcast loads all three installed apps.
        added(main, "com.example.news");
        AppStore store = new AppStore(main);
        assertEquals("Mail", store.getAppByPackageName("com.example.mail").name);

        store.setSelected("com.example.mail", true);
        store.setSelected("com.example.bank", true);
        store.setSelected("com.example.news", true);
        // News is selected and then cleared, so the reload must keep an explicit false as well as
        // true values.
        store.setSelected("com.example.news", false);
        store.setLockFrequency("com.example.mail", 2);
        store.setUnlockInterval("com.example.mail", 60000L);

        // A new package makes MainActivity reload the list: every row is deleted and re-added.
        install(pm, "com.example.maps", "Maps");
        added(main, "com.example.maps");

        assertEquals("Maps", store.getAppByPackageName("com.example.maps").name);
        // A newly added app starts unselected.
        assertFalse(store.isSelected("com.example.maps"));
        AppItem mail = store.getAppByPackageName("com.example.mail");
        assertTrue(mail.isSelected);
        // Frequency and interval survive the delete-and-re-add.
        assertEquals(2, mail.lockFrequency);
        assertEquals(60000L, mail.unlockInterval);
        assertTrue(store.isSelected("com.example.bank"));
        assertFalse(store.isSelected("com.example.news"));
        // The reload_app_list preference reads "false" once the reload has finished.
        assertEquals("false", new AppPreferences(main).getString("reload_app_list"));
    }
}

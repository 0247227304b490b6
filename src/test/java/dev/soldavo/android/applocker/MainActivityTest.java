/*
 * Robolectric tests that drive MainActivity through its launch gate and then use its app list,
 * sort and filter menu, search, row popups, locker switch, permission requests, tips and reactions
 * to stored settings. Before each test device() installs three fake launcher apps.
 * openBehindGate() runs first in every test because it sets the main field that clickMenu and the
 * lifecycle calls use. List loads run on background threads, so waitFor and assertSoon poll the
 * main looper until the screen shows the expected state, and letLoadsFinish drains leftover work
 * after each test. Permissions are faked through the shadow AppOpsManager and ShadowSettings.
 */
package dev.soldavo.android.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.locker.base.LockGuardActivity;
import app.model.AppRow;


import dev.soldavo.android.applocker.billing.BillingActivity;
import dev.soldavo.android.applocker.locker.LockScreenActivityTest;
import dev.soldavo.android.applocker.monitor.MonitorService;
import dev.soldavo.android.applocker.setting.LockSettingsActivity;
import dev.soldavo.android.applocker.setting.SettingsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen qualifier lets every row be laid out at once; shownPackages only sees attached
 * child views, so on a short screen some rows would not be counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class MainActivityTest {

    /**
     * NOTES has a different package prefix from the others, so the "org.sample" search matches it
     * alone, while "cam" matches only the Camera label.
     */
    static final String CAMERA = "com.example.camera", MAIL = "com.example.mail", NOTES = "org.sample.notes";
    Application app;
    /**
     * Stays null until openBehindGate runs; clickMenu and the lifecycle steps in later tests need
     * it set.
     */
    ActivityController<MainActivity> main;

    @Before
    public void device() {
        // The flag is static and outlives a single test in the same JVM, so it must be cleared for
        // each test to meet the gate again.
        LockGuardActivity.passVerified = false; // a fresh process
        app = RuntimeEnvironment.getApplication();
        install(CAMERA, "Camera");
        install(MAIL, "Mail");
        install(NOTES, "Notes");
    }

    /**
     * Registers a package with a label, a plain icon and a MAIN/LAUNCHER activity named pkg +
     * ".Main", so it looks like an ordinary launchable app.
     */
    void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The icon gives the row's ImageView a drawable for the icon assertion.
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** Lets posted work and the list loaders' background threads finish. */
    static void idle() {
        // The condition is never true, so this always waits the full 300 ms of wall time.
        waitFor(() -> false, 300);
    }

    /** No list load of this test may run on into the next one. */
    @After
    public void letLoadsFinish() {
        // Never returns early: each test ends with 1.5 s of looper and wall time so loader threads
        // it started finish first.
        waitFor(() -> false, 1500);
    }

    /** Runs the main looper (and waits for the loaders' threads) until the screen shows it. */
    static void waitFor(BooleanSupplier shown, long millis) {
        // Uses wall-clock time because the loader threads run in real time. Each pass runs the
        // paused main looper forward 200 ms of its clock, checks the condition, then sleeps 20 ms
        // so background threads can post results. At the deadline it returns quietly, so callers
        // that need the condition must check it themselves.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            if (shown.getAsBoolean()) {
                return;
            }
            SystemClock.sleep(20);
        }
    }

    static void assertSoon(BooleanSupplier shown) {
        // Waits up to 10 s, then checks once more so a condition never reached fails the test.
        waitFor(shown, 10000);
        assertTrue(shown.getAsBoolean());
    }

    public static void grantPermissions() {
        // Usage access and overlay drawing are the two permissions the locker switch checks; tests
        // that skip this call see the permission dialogs.
        usageAccess(AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
    }

    static void usageAccess(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the usage-stats op for this app's own uid and package; the switch test uses
        // MODE_DEFAULT to mean not granted.
        shadowOf((AppOpsManager) app.getSystemService(Application.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    /**
     * Runs the screen the gate started (the user draws the top row of the pattern) and hands its
     * result back.
     */
    public static Activity runGateScreen(ActivityController<MainActivity> main, Class<? extends Activity> expected, int finishButton) {
        // Takes the next screen main started for a result and checks it is the expected class
        // before running it.
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        // Main is paused and stopped as it would be while another screen covers it.
        main.pause().stop();
        // Builds the screen from the very intent main sent, so any extras reach it unchanged.
        Activity screen = Robolectric.buildActivity(expected, started.intent).setup().visible().get();
        idle();
        // Cells 0, 1 and 2 form the pattern; the same pattern is set in the setup screen and then
        // drawn to unlock.
        LockScreenActivityTest.drawPattern(screen.findViewById(R.id.patternLockView), 0, 1, 2);
        // A zero id means the screen has no finish button and ends by itself once the pattern
        // matches.
        if (finishButton != 0) {
            screen.findViewById(finishButton).performClick();
        }
        idle();
        // Hands the screen's result code and data to main's result handler, as the system would,
        // before main comes back to the front.
        shadowOf(main.get()).receiveResult(started.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        main.restart().resume();
        idle();
        return screen;
    }

    /** Launcher start; first run sets the pattern in the lock setup, then the gate asks for it. */
    MainActivity openBehindGate() {
        // The app's own launch intent, as the launcher would send it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        main = Robolectric.buildActivity(MainActivity.class, launch).setup().visible();
        // First run has no pattern yet, so the setup screen comes first and the unlock screen
        // second; swapping the order would fail the class check in runGateScreen.
        runGateScreen(main, LockSettingsActivity.class, R.id.lock_setting_finish_button);
        runGateScreen(main, dev.soldavo.android.applocker.locker.LockScreenBaseActivity.class, 0);
        // Waits until all three installed apps have rows, then clears the gate's toasts so each
        // test counts only its own.
        assertSoon(() -> shownPackages(main.get()).size() == 3);
        ShadowToast.reset();
        return main.get();
    }

    /** The app rows on screen (the ads header row left out), top to bottom. */
    static List<String> shownPackages(MainActivity activity) {
        // Maps each attached child view to its adapter position and reads that row; rows whose
        // item is null, such as the ad header, are skipped.
        List<String> packages = new ArrayList<>();
        for (int i = 0; i < activity.appListView.getChildCount(); i++) {
            AppRow row = (AppRow) activity.appListAdapter.items.get(
                    activity.appListView.getChildAdapterPosition(activity.appListView.getChildAt(i)));
            if (row.item != null) {
                packages.add(row.item.packageName);
            }
        }
        return packages;
    }

    static View row(MainActivity activity, String pkg) {
        // Header rows are the children that are not app rows. For example, 4 children with 3 apps
        // gives 1 header, so MAIL at app index 1 is child 2. A package that is not shown gives
        // index -1, which lands one child before the first app row instead of failing.
        int header = activity.appListView.getChildCount() - shownPackages(activity).size();
        return activity.appListView.getChildAt(header + shownPackages(activity).indexOf(pkg));
    }

    void clickMenu(int id) {
        // Opens the popup from the sort button and calls its item listener directly, then idles so
        // the menu's effects appear.
        main.get().findViewById(R.id.layout_sort).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        idle();
    }

    @Test
    public void opensMainBehindTheGate() {
        MainActivity activity = openBehindGate();
        // The gate's successful result sets the unlocked flag.
        assertTrue(activity.unlocked);
        assertEquals(View.VISIBLE, activity.appListView.getVisibility());
    }

    @Test
    public void showsInstalledAppsWithIconsLockedFirstOrUnlockedFirst() {
        MainActivity activity = openBehindGate();
        assertTrue(shownPackages(activity).containsAll(List.of(CAMERA, MAIL, NOTES)));
        assertNotNull(((ImageView) row(activity, MAIL).findViewById(R.id.app_row_icon)).getDrawable());
        // Locking NOTES makes it the only locked app, so its place shows the sort order.
        row(activity, NOTES).findViewById(R.id.app_row_container).performClick();
        clickMenu(R.id.menu_filter_show_on_top); // unlocked first
        // Unlocked first puts the two unlocked apps ahead, so NOTES is last at index 2; the same
        // item pressed again flips the order.
        assertSoon(() -> shownPackages(activity).indexOf(NOTES) == 2);
        clickMenu(R.id.menu_filter_show_on_top); // locked first
        assertSoon(() -> shownPackages(activity).indexOf(NOTES) == 0);
    }

    @Test
    public void pullToRefreshReloadsTheList() throws Exception {
        MainActivity activity = openBehindGate();
        // Installed after the first load, so the list only shows it after a reload.
        install("net.other.maps", "Maps");
        assertTrue(activity.appListAdapter.hasNativeAd); // ads allowed: the hidden ad header is row 0
        // a finger drags down from the top of the list
        long t = SystemClock.uptimeMillis();
        // A DOWN at y 100, then MOVEs every 100 px to y 700: a 600 px drag from the list's top,
        // all with the same event time.
        for (int y = 100, action = MotionEvent.ACTION_DOWN; y <= 700; y += 100, action = MotionEvent.ACTION_MOVE) {
            activity.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 200, y, 0));
        }
        // Lifting the finger at the last point is what ends the gesture and starts the refresh
        // spinner.
        activity.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 700, 0));
        assertTrue(activity.refreshLayout.isRefreshing());
        // the spinner's view animation calls the app's listener when it ends; Robolectric doesn't end
        // it, so the test makes that call
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.refreshLayout)).onRefresh();
        assertSoon(() -> shownPackages(activity).contains("net.other.maps"));
    }

    @Test
    public void tapOnRowLocksAndUnlocksWithCountToastWhenOn() {
        // Permissions are needed so the locker switch can really turn on below.
        grantPermissions();
        MainActivity activity = openBehindGate();
        row(activity, CAMERA).findViewById(R.id.app_row_container).performClick();
        assertTrue(activity.recentAppsStore.isSelected(CAMERA));
        assertEquals(0, ShadowToast.shownToastCount()); // locker off: no count
        // Turns the locker on; from here each tap reports the count of locked apps.
        activity.findViewById(R.id.layout_locker_status).performClick();
        idle();
        row(activity, MAIL).findViewById(R.id.app_row_container).performClick();
        // CAMERA and MAIL are now both locked, so the count message is formatted with 2.
        assertEquals(String.format(activity.getString(R.string.message_tip_numbers_app_selected), 2),
                ShadowToast.getTextOfLatestToast());
        row(activity, CAMERA).findViewById(R.id.app_row_container).performClick();
        assertFalse(activity.recentAppsStore.isSelected(CAMERA));
        // With one app left locked the single-app message is used instead of the formatted count.
        assertEquals(activity.getString(R.string.message_tip_one_app_selected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowPopupOpensTheAppOrItsInfoPage() throws Exception {
        MainActivity activity = openBehindGate();
        View anchor = row(activity, MAIL).findViewById(R.id.app_row_anchor);
        // 48 dp in pixels; for example at density 2 the anchor must be at least 96 px each way.
        float finger = 48 * activity.getResources().getDisplayMetrics().density; // a finger can hit it
        assertTrue(anchor.isShown() && anchor.getWidth() >= finger && anchor.getHeight() >= finger);
        anchor.performClick();
        // Item 0 of the row popup opens the app itself, so the started intent targets MAIL's
        // package.
        latestPopupList().performItemClick(null, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MAIL, open.getComponent().getPackageName());
        row(activity, MAIL).findViewById(R.id.app_row_anchor).performClick();
        // Item 1 opens the app's system info page, with the package name as the data's
        // scheme-specific part.
        latestPopupList().performItemClick(null, 1, 1);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", info.getAction());
        assertEquals(MAIL, info.getData().getSchemeSpecificPart());
    }

    @SuppressWarnings("unchecked")
    static List<View> windows() throws Exception {
        // Reads the private mViews list of the WindowManagerGlobal singleton, which holds the root
        // view of every window added, popups and dialogs included, in the order they were added.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return (List<View>) views.get(instance);
    }

    static ListView latestPopupList() throws Exception {
        // The newest window is last in the list, so this finds the list inside the popup opened
        // most recently.
        return findList(windows().get(windows().size() - 1));
    }

    /** A message the app shows in its own toast popup (ToastMaker). */
    static boolean onScreen(String text) throws Exception {
        // Searches every window, so it also sees text in popups outside the activity's own view
        // tree; the platform matches views whose text contains the given text, ignoring case.
        for (View window : windows()) {
            ArrayList<View> found = new ArrayList<>();
            window.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    static ListView findList(View view) {
        // Depth first, children before the view itself; returns the first ListView found, or null
        // if the tree has none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof ListView ? (ListView) view : null;
    }

    @Test
    public void lockerSwitchStartsAndStopsTheMonitorAndUpdatesTheNotification() {
        grantPermissions();
        MainActivity activity = openBehindGate();
        activity.findViewById(R.id.layout_locker_status).performClick();
        idle();
        // After turning on, the switch is checked and the stored status reads 1; the permission
        // test below sees 2 while permissions are still missing.
        assertTrue(activity.lockSwitch.isChecked());
        assertEquals(1, activity.passStore.getLockerStatus());
        // Turning on starts MonitorService and posts exactly one notification.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MonitorService.class.getName(), started.getComponent().getClassName());
        assertEquals(1, shadowOf((android.app.NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE))
                .getAllNotifications().size());
        activity.findViewById(R.id.layout_locker_status).performClick();
        idle();
        assertFalse(activity.lockSwitch.isChecked());
        // Turning off sends the service an intent with the stop_service action instead of stopping
        // it directly.
        assertEquals("stop_service", shadowOf(app).getNextStartedService().getAction());
        assertEquals(activity.getString(R.string.message_locker_turned_off), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchWithoutPermissionsAsksForThemAndTurnsOnWhenGranted() {
        // Usage access not granted, and overlay drawing was never allowed either, so both requests
        // come up.
        usageAccess(AppOpsManager.MODE_DEFAULT);
        MainActivity activity = openBehindGate(); // the unlock already asks
        // Dismisses the dialog the unlock already opened, so the next latest dialog is the one the
        // switch opens.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        activity.findViewById(R.id.layout_locker_status).performClick();
        assertEquals(2, activity.passStore.getLockerStatus());
        ShadowActivity.IntentForResult usage = grantIn(activity, "android.settings.USAGE_ACCESS_SETTINGS");
        // Usage access is requested with code 105 and overlay drawing with 106.
        assertEquals(105, usage.requestCode);
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // The settings screens return canceled, yet the status still moves to 1 afterwards, so the
        // activity checks the real permission state rather than the result code.
        shadowOf(activity).receiveResult(usage.intent, Activity.RESULT_CANCELED, null);
        idle();
        ShadowActivity.IntentForResult overlay = grantIn(activity, "android.settings.action.MANAGE_OVERLAY_PERMISSION");
        assertEquals(106, overlay.requestCode);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(1, activity.passStore.getLockerStatus());
        assertTrue(activity.lockSwitch.isChecked());
    }

    /** Taps "open settings" in the permission dialog; returns the settings screen it opened. */
    static ShadowActivity.IntentForResult grantIn(MainActivity activity, String action) {
        // Presses the dialog's positive button, then skips started-for-result intents with other
        // actions until one with the expected action turns up.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult started;
        do { // the notification permission request may come first
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (!action.equals(started.intent.getAction()));
        return started;
    }

    @Test
    public void searchByNameOrPackageWithNoResultViewsClearCloseAndBack() {
        MainActivity activity = openBehindGate();
        // Locking MAIL makes it a recent app, which the empty search lists.
        row(activity, MAIL).findViewById(R.id.app_row_container).performClick(); // a recent app
        activity.findViewById(R.id.layout_filter).performClick();
        EditText input = activity.findViewById(R.id.edit_search_text);
        // Matches the Camera label; the next query matches only NOTES by package name.
        input.setText("cam");
        assertSoon(() -> shownPackages(activity).equals(List.of(CAMERA)));
        input.setText("org.sample");
        assertSoon(() -> shownPackages(activity).equals(List.of(NOTES)));
        input.setText("zzz");
        assertSoon(() -> activity.searchEmptyView.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.button_search_clear).performClick();
        assertEquals("", input.getText().toString());
        // Clearing empties the box but keeps search mode on, so the list falls back to recent
        // apps.
        assertSoon(() -> shownPackages(activity).equals(List.of(MAIL))); // empty search: recent apps
        assertEquals(View.VISIBLE, activity.noResultView.getVisibility());
        assertTrue(activity.searchActive);
        // Back leaves search mode and the full list returns.
        activity.onBackPressed();
        assertFalse(activity.searchActive);
        assertSoon(() -> shownPackages(activity).containsAll(List.of(CAMERA, MAIL, NOTES)));
        activity.findViewById(R.id.layout_filter).performClick();
        // Clear on an already empty box closes search mode instead of only clearing text.
        activity.findViewById(R.id.button_search_clear).performClick();
        assertFalse(activity.searchActive);
    }

    @Test
    public void mainMenuItems() {
        MainActivity activity = openBehindGate();
        clickMenu(R.id.menu_lock_all);
        // Lock all marks every listed app, CAMERA and NOTES included.
        assertTrue(activity.recentAppsStore.isSelected(CAMERA) && activity.recentAppsStore.isSelected(NOTES));
        clickMenu(R.id.menu_lock_selected);
        // After this menu item neither app is selected any more.
        assertFalse(activity.recentAppsStore.isSelected(CAMERA) || activity.recentAppsStore.isSelected(NOTES));
        row(activity, MAIL).findViewById(R.id.app_row_container).performClick();
        clickMenu(R.id.menu_filter_locked);
        // The locked-only filter stores show option 1, lists only the locked MAIL and disables its
        // own menu item; the all filter stores 0.
        assertEquals(1, activity.passStore.getShowOption());
        assertSoon(() -> shownPackages(activity).equals(List.of(MAIL)));
        assertFalse(activity.filterMenu.isEnabled());
        clickMenu(R.id.menu_filter_all);
        assertEquals(0, activity.passStore.getShowOption());
        assertSoon(() -> shownPackages(activity).containsAll(List.of(CAMERA, MAIL, NOTES)));
        assertFalse(activity.resetMenu.isEnabled());
        // The popup clickMenu opened last is the one whose items are checked here.
        android.view.Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // privacy options only when the consent stand-in requires them (it does not)
        assertFalse(menu.findItem(R.id.menu_hidden_first).isVisible() || menu.findItem(R.id.menu_show_ads).isVisible());
        activity.recentAppsStore.setLockFrequency(MAIL, 2); // unlocked for an interval
        activity.recentAppsStore.setLockNeeded(MAIL, false);
        // Restoring the backup sets MAIL's lock-needed flag back on.
        clickMenu(R.id.menu_restore_backup);
        assertTrue(activity.recentAppsStore.getAppByPackageName(MAIL).lockNeeded);
        clickMenu(R.id.menu_filter_settings);
        // The settings item starts SettingsActivity for a result.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void tipsDonateScreenSettingsAndPremiumBadge() {
        MainActivity activity = openBehindGate();
        View guide = activity.findViewById(R.id.layout_guide_tip);
        // The guide tip shows on first run; tapping it starts a screen for a result with code 104.
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(104, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.findViewById(R.id.text_got_it).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // Got it hides the tip and stores the string "false" so it stays hidden.
        assertEquals("false", activity.passStore.getString("show_guide_tip"));
        // The lock-new-apps row opens the billing screen with request code 103.
        activity.findViewById(R.id.layout_lock_new_apps).performClick();
        ShadowActivity.IntentForResult donate = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BillingActivity.class.getName(), donate.intent.getComponent().getClassName());
        assertEquals(103, donate.requestCode);
        assertEquals(View.GONE, activity.premiumBadge.getVisibility());
    }

    @Test
    public void donateTipShowsAfterTheOpenCountWindowAndIsDismissed() {
        MainActivity first = openBehindGate();
        // Stores an open count of 11 before the screen is rebuilt, because the tip is decided
        // while the new activity is set up.
        first.passStore.setValue("open_app_count", "11", true);
        main.pause().stop().destroy();
        // The second screen is built without the launch intent and without running the gate.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tip = again.findViewById(R.id.layout_donate_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        again.findViewById(R.id.button_donate).performClick();
        // The donate button hides the tip and stores "false" for it.
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals("false", again.passStore.getString("show_donate_tip"));
    }

    @Test
    public void reactsToPreferenceAppTableAndPackageChanges() {
        MainActivity activity = openBehindGate();
        grantPermissions();
        // Writes the locker status through a separate AppPreferences instance; the activity's
        // switch follows without any click.
        new prefs.AppPreferences(app).setLockerStatus(1, true);
        idle();
        assertTrue(activity.lockSwitch.isChecked());
        install("net.other.maps", "Maps");
        // The package-added broadcast with a package URI makes the list reload and show the new
        // app.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:net.other.maps")));
        assertSoon(() -> shownPackages(activity).contains("net.other.maps"));
        activity.passStore.setAutoLockNewAppsEnabled(true);
        // Marking the purchase as lost while the feature is on makes the activity switch the
        // feature off.
        activity.passStore.setValue("is_purchased_auto_lock_new_apps", "false", true); // purchase lost
        idle();
        assertFalse(activity.passStore.isAutoLockNewAppsEnabled());
    }

    @Test
    public void resumeSwitchesRefundedFeaturesOff() throws Exception {
        MainActivity activity = openBehindGate();
        activity.passStore.setAutoLockNewAppsEnabled(true);
        activity.passStore.setBiometricsEnabled(true);
        // Pause and resume alone are enough to switch both paid features off.
        main.pause().resume();
        // Runs 100 ms of posted work so the resume checks and their message finish.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(activity.passStore.isAutoLockNewAppsEnabled());
        assertFalse(activity.passStore.isBiometricsEnabled());
        // The message is shown in the app's own toast popup, so it is searched for among the
        // windows.
        assertTrue(onScreen(activity.getString(R.string.reset_features_state_due_to_in_app_purchase_refund)));
    }
}

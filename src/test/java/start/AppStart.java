/*
 * Runs the app's start-up under Robolectric from a plain main method. JUnitCore runs the nested
 * Launch test, which installs three fake launcher apps, then resolves and builds the launcher
 * activity. It then steps through up to two gate screens and dumps every screen it reaches. Each
 * gate is found as a for-result start made by the main activity. The gate is built as its own
 * activity and fed a pattern, and its result goes back to the main activity, which is then
 * restarted. Idling the looper between steps lets posted and background work settle before a
 * screen is captured.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import dev.soldavo.android.applocker.locker.LockScreenActivityTest;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app the way Android does, under Robolectric: the manifest's Application, then the
 * launcher activity that the package manager resolves, then the app's own lock gate (first run: the
 * lock setup, where a pattern is drawn; then the lock screen, where it is drawn again), then the
 * main screen with the installed apps. Prints each screen's view tree and writes target/start-*.png.
 * Run: mvn -B -q test-compile exec:exec@start
 */
public class AppStart {

    public static void main(String[] args) throws Exception {
        // runClasses is used rather than a direct call because RobolectricTestRunner only sets up
        // the Android environment when the class runs as a test.
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("The app did not start: " + failure.getMessage());
            System.out.println(failure.getTrace());
        }
        // The exit status is 0 only when every test passed, so a failed start (any exception
        // thrown inside launch) fails the build step.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The class is public static so JUnitCore can instantiate it. NATIVE graphics mode makes
     * decor.draw put real pixels into the screenshots.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {

        @Test
        public void launch() throws Exception {
            // The Application comes from the manifest Robolectric loaded, so this line shows which
            // Application subclass actually ran.
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            // The apps are installed before the launcher activity starts, so the main screen's app
            // list finds them when it loads.
            installApps(app);
            // The launcher is resolved through the package manager, as a home screen would do it.
            // A null intent (no launcher activity) makes the next line throw, and the run fails.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            String launcher = intent.getComponent().getClassName();
            Class<? extends Activity> activityClass = Class.forName(launcher).asSubclass(Activity.class);
            // setup() drives create, start, postCreate and resume, so any gate the main activity
            // starts during those callbacks is already recorded when passGate looks.
            ActivityController<? extends Activity> main = Robolectric.buildActivity(activityClass, intent).setup().visible();
            show(main.get(), "start-main");
            // The gate: first run sets a pattern in the lock setup, then the lock screen asks for it.
            passGate(main, "start-next");
            // Each passGate call takes one pending for-result start, so this second call only acts
            // if the main activity asked for another gate after the first result.
            passGate(main, "start-unlock");
            show(main.get(), "start-list");
        }

        /** Shows the screen the launcher activity started, draws the top-row pattern, taps its button. */
        private static void passGate(ActivityController<? extends Activity> main, String file) throws Exception {
            // This pops the next startActivityForResult request made by the main activity. Plain
            // startActivity calls are not seen here, and with no pending request the gate step
            // does nothing.
            ShadowActivity.IntentForResult next = shadowOf(main.get()).getNextStartedActivityForResult();
            if (next == null || next.intent.getComponent() == null) {
                return;
            }
            // Pausing and stopping main mirrors the gate covering it, so the later
            // restart().resume() runs the same callbacks as returning to it.
            main.pause().stop();
            // The gate is built from the recorded intent so its extras and component reach it as
            // in a real start.
            Activity screen = Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), next.intent).setup().visible().get();
            idle();
            show(screen, file);
            // Dots 0, 1, 2 are the top row. Both passes draw the same pattern, so the lock
            // screen's check matches what the setup screen stored.
            LockScreenActivityTest.drawPattern(screen.findViewById(
                    screen.getResources().getIdentifier("patternLockView", "id", screen.getPackageName())), 0, 1, 2);
            // When a screen has no view with this name, findViewById gives null and the click is
            // skipped. That lets the same routine serve the setup screen and the lock screen.
            View done = screen.findViewById(screen.getResources().getIdentifier("lock_setting_finish_button", "id", screen.getPackageName()));
            if (done != null) {
                done.performClick();
            }
            idle();
            // This delivers the gate's result code and data to main as onActivityResult would
            // receive them. Without it, main never learns that the gate passed.
            shadowOf(main.get()).receiveResult(next.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            // Bringing main back to the front may make it start the next gate, which the following
            // passGate call picks up.
            main.restart().resume();
            idle();
        }

        /** Runs posted work and lets the app-list loader's thread finish. */
        private static void idle() throws InterruptedException {
            // The loop runs ten rounds of 500 ms of looper time with 50 ms real sleeps. Each sleep
            // gives the loader's thread time to post its result, and the next round runs that post
            // on the main looper.
            for (int i = 0; i < 10; i++) {
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
        }

        /** A few installed apps with launcher entries, so the list has something to show. */
        private static void installApps(Application app) {
            String[][] apps = {{"com.example.camera", "Camera"}, {"com.example.mail", "Mail"}, {"org.sample.notes", "Notes"}};
            for (String[] a : apps) {
                PackageInfo info = new PackageInfo();
                info.packageName = a[0];
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = a[0];
                // nonLocalizedLabel is the label used when no string resource is set, so the list
                // shows these names.
                info.applicationInfo.nonLocalizedLabel = a[1];
                shadowOf(app.getPackageManager()).installPackage(info);
                shadowOf(app.getPackageManager()).setApplicationIcon(a[0], new ColorDrawable(0xff3f51b5));
                ComponentName launcher = new ComponentName(a[0], a[0] + ".Main");
                IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
                filter.addCategory(Intent.CATEGORY_LAUNCHER);
                // Both the activity and a MAIN/LAUNCHER filter are registered, so
                // launcher-activity queries return these packages.
                shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
                shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
            }
        }

        private static void show(Activity activity, String file) throws Exception {
            View decor = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getClass().getName());
            print(decor, "");
            // A decor view that was never laid out has zero size, and createBitmap rejects zero
            // dimensions, so 480x800 is used in that case.
            int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
            int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/" + file + ".png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getPath());
        }

        /**
         * Prints a depth-first dump with one line per view. Each child is indented two spaces more
         * than its parent.
         */
        private static void print(View view, String indent) {
            StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                try {
                    // getResourceEntryName throws for ids not defined in resources, such as
                    // generated ones. In that case the hex id is printed instead; for example, id
                    // 4096 prints "#1000".
                    line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
                } catch (RuntimeException e) {
                    line.append(" #").append(Integer.toHexString(view.getId()));
                }
            }
            if (view.getVisibility() != View.VISIBLE) {
                // getVisibility only returns VISIBLE, INVISIBLE or GONE, so anything that is not
                // GONE here is INVISIBLE.
                line.append(view.getVisibility() == View.GONE ? " [gone]" : " [invisible]");
            }
            // Only non-empty text is printed, in quotes. Buttons and EditTexts are TextViews, so
            // their text is included too.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                line.append(" \"").append(((TextView) view).getText()).append('"');
            }
            System.out.println(line);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent + "  ");
                }
            }
        }
    }
}

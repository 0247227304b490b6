package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Element;

/**
 * Starts the app the way Android does, under Robolectric: the manifest's Application, then the
 * launcher activity that the package manager resolves, then whatever that activity starts (the
 * app's own lock gate). Prints each screen's view tree and writes target/start-*.png.
 * Run: mvn -B -q test-compile exec:exec@start
 */
public class AppStart {

    public static void main(String[] args) throws Exception {
        Element application = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("application").item(0);
        String name = application.getAttribute("android:name");
        String appClass = name.startsWith(".") ? "dev.soldavo.android.applocker" + name : name;
        try {
            Class.forName(appClass);
        } catch (ClassNotFoundException e) {
            System.out.println("The app can't start yet: " + appClass
                    + " is not compiled (it is still in the pom's compiler excludes).");
            System.exit(2);
        }
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("The app did not start: " + failure.getMessage());
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {

        @Test
        public void launch() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            String launcher = intent.getComponent().getClassName();
            Class<? extends Activity> activityClass;
            try {
                activityClass = Class.forName(launcher).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(launcher + " is not compiled yet (still in the pom's compiler excludes)");
            }
            Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            show(activity, "start-main");
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                show(Robolectric.buildActivity(nextClass, next).setup().get(), "start-next");
            }
        }

        private static void show(Activity activity, String file) throws Exception {
            View decor = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getClass().getName());
            print(decor, "");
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

        private static void print(View view, String indent) {
            StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                try {
                    line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
                } catch (RuntimeException e) {
                    line.append(" #").append(Integer.toHexString(view.getId()));
                }
            }
            if (view.getVisibility() != View.VISIBLE) {
                line.append(view.getVisibility() == View.GONE ? " [gone]" : " [invisible]");
            }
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

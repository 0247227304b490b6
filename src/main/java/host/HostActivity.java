/*
 * Activity that makes the framework's back handling callable from a static helper.
 */
package host;

import android.app.Activity;

/**
 * Copy of androidx.activity ComponentActivity: runs the framework's own back handling.
 */
public class HostActivity extends Activity {

    public static void performBack(HostActivity activity) {
        // Going through the private method makes super reach Activity.onBackPressed, which
        // bypasses any override in a subclass of HostActivity.
        activity.superOnBackPressed();
    }

    private void superOnBackPressed() {
        super.onBackPressed();
    }
}

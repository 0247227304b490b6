/*
 * Handles picks from the popup menu of one app row. It dismisses the popup first. Position 0 then
 * launches the app, position 1 opens the system app-details settings page, and other positions do
 * nothing more. Both actions hide the keyboard against the row anchor and map com.android.shell to
 * com.android.systemui before building the intent. Exceptions from the launch are caught and
 * logged instead of being rethrown.
 */
package app.ui;

import dev.soldavo.android.applocker.R;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;

import app.locker.AppUtils;
import app.locker.ViewUtils;
import app.model.AppItem;
import app.util.ErrorLogger;

// Handles the row popup menu: position 0 opens the app, position 1 opens its app info screen.
public final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    public final AppListAdapter owner;
    public final ListPopupWindow popup;
    public final View anchor;
    public final AppItem item;

    public PopupItemClickListener(final AppListAdapter adapter, final ListPopupWindow popup, final View anchor, final AppItem item) {
        this.owner = adapter;
        this.popup = popup;
        this.anchor = anchor;
        this.item = item;
    }

    @Override
    public final void onItemClick(final AdapterView adapter, final View v, final int position, final long id) {
        // Dismissing first closes the modal popup even when the action below fails.
        this.popup.dismiss();
        AppItem item = this.item;
        AppListAdapter adpt = this.owner;
        View anchorView = this.anchor;
        if (position == 0) {
            ViewUtils.hideKeyboard(adpt.context, anchorView);
            Context context = adpt.context;
            String packageName = item.packageName;
            // The shell package is opened as System UI.
            String targetPackage = !packageName.equals("com.android.shell") ? packageName : "com.android.systemui";
            try {
                // getLaunchIntentForPackage returns null for a package with no launcher entry,
                // which shows a toast instead.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(targetPackage);
                if (launchIntent == null) {
                    Toast.makeText(context, R.string.toast_app_cannot_open, Toast.LENGTH_SHORT).show();
                }
                else {
                    // NEW_TASK starts the app in its own task rather than on top of this one.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                }
            } catch (Exception e) {
                ErrorLogger.logError(new StringBuilder(), AppUtils.TAG, "openApp: error: ", e);
            }
        }
        else if (position == 1) {
            ViewUtils.hideKeyboard(adpt.context, anchorView);
            Context context = adpt.context;
            String packageName = item.packageName;
            // This is the same shell-to-System UI mapping as position 0.
            String targetPackage = !packageName.equals("com.android.shell") ? packageName : "com.android.systemui";
            try {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                // This builds a package URI such as package:com.android.settings, which tells the
                // settings screen which app to show.
                intent.setData(Uri.fromParts("package", targetPackage, null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                ErrorLogger.logError(new StringBuilder(), AppUtils.TAG, "openAppInfo: error: ", e);
            }
        }
    }
}

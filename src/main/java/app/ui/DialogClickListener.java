/*
 * One click listener serving three dialog kinds, chosen at construction. Kind 0 takes MainActivity
 * as its target and, by button id, starts watching the usage-stats or overlay app op for this
 * package. Kind 1 holds a Controller weakly and dismisses it if it is still alive. Every other
 * kind dismisses the controller of a ControllerDialog target. The target's runtime type must match
 * the kind, or the cast in onClick throws ClassCastException.
 */
package app.ui;

import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.os.Build;

import app.controller.Controller;
import app.controller.ControllerDialog;
import logging.Logger;

import dev.soldavo.android.applocker.MainActivity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

// Dialog click listener shared by several dialogs; kind selects the action.
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    // Holds the controller weakly so the dialog does not keep it alive.
    public DialogClickListener(final Controller controller) {
        kind = 1;
        this.target = new WeakReference<>(controller);
    }

    @Override
    public final void onClick(final DialogInterface dlg, final int id) {
        final Object target = this.target;
        switch (kind) {
            case 0:
                final MainActivity activity = (MainActivity) target;
                // The ids 105 and 106 are compared directly. Any other id registers nothing but is
                // still logged.
                if (id == 105) {
                    activity.appOpsManager.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, activity.getPackageName(), activity.usageModeListener);
                }
                // The overlay op string exists only from API 23 (M), so older devices skip this
                // watch.
                if (id == 106 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.appOpsManager.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, activity.getPackageName(), activity.overlayModeListener);
                }
                Logger.debug("MainActivity: registerAppOpsChangedListener: " + id);
                return;
            case 1:
                final Reference reference = (WeakReference) target;
                // If the controller has already been collected, the click does nothing.
                if (reference.get() != null) {
                    ((Controller) reference.get()).dismiss(true);
                }
                return;
            default:
                ((ControllerDialog) target).controller.dismiss(true);
        }
    }
}

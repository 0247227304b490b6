/*
 * Posted step that replaces the app adapter's list with a loaded result, using a null query and
 * passing the silent and notify-all options through. It then hides MainActivity's loading dialog,
 * so the dialog closes only after the list is applied.
 */
package app.ui;

import dev.soldavo.android.applocker.MainActivity;

import java.util.ArrayList;

public final class AppsUpdateRunnable implements Runnable {
    public final MainActivity activity;
    public final ArrayList apps;
    public final boolean silent;
    public final boolean notifyAll;

    public AppsUpdateRunnable(final MainActivity activity, final ArrayList apps, final boolean silent, final boolean notifyAll) {
        this.activity = activity;
        this.apps = apps;
        this.silent = silent;
        this.notifyAll = notifyAll;
    }

    @Override
    public final void run() {
        AppListAdapter.replaceList(activity.appListAdapter, null, apps, silent, notifyAll);
        activity.hideLoadingDialog();
    }
}

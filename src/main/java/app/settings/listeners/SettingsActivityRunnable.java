/*
 * Runs one of two steps on a SettingsActivity held in a TaskRunner that is used as a pair, with
 * second as the activity. Action 0 starts a purchase for the product id stored in first; any other
 * action dismisses the activity's loading helper.
 */
package app.settings.listeners;

import app.tasks.TaskRunner;

import dev.soldavo.android.applocker.setting.SettingsActivity;

public final class SettingsActivityRunnable implements Runnable {
    public final int action;
    public final TaskRunner target;

    public SettingsActivityRunnable(TaskRunner taskRunner, int i) {
        this.action = i;
        this.target = taskRunner;
    }

    @Override
    public final void run() {
        TaskRunner taskRunner = this.target;
        switch (this.action) {
            case 0:
                SettingsActivity settingsActivity = (SettingsActivity) taskRunner.second;
                String productId = (String) taskRunner.first;
                settingsActivity.launchPurchase(productId);
                return;
            default:
                ((SettingsActivity) taskRunner.second).loadingHelper.dismiss();
                return;
        }
    }
}

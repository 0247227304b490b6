/*
 * Click listener for the lock screen's menu entries: index 0 opens BillingActivity through
 * LockIntervalBase.openNextActivity, and any other index opens SettingsActivity.
 */
package app.locker.ui;

import android.view.View;

import dev.soldavo.android.applocker.billing.BillingActivity;
import dev.soldavo.android.applocker.setting.SettingsActivity;

public final class MenuClickListener implements View.OnClickListener {

  public final int menuIndex;

  public final LockIntervalBase lockScreen;

  public MenuClickListener(LockIntervalBase lockScreen, int menuIndex) {
    this.menuIndex = menuIndex;
    this.lockScreen = lockScreen;
  }

  @Override
  public final void onClick(View view) {
    // An index other than 0 opens settings instead of being ignored.
    switch (menuIndex) {
      case 0:
        LockIntervalBase.openNextActivity(lockScreen, BillingActivity.class);
        break;

      default:
        LockIntervalBase.openNextActivity(lockScreen, SettingsActivity.class);
        break;
    }
  }
}

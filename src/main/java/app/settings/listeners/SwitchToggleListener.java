package app.settings.listeners;

import android.view.View;
import android.widget.Switch;

import com.andrognito.patternlockview.PatternLockView;

import app.util.PrefsHelper;

import dev.soldavo.android.applocker.setting.LockSettingsActivity;

public final class SwitchToggleListener implements View.OnClickListener {
    public final LockSettingsActivity activity;
    public final int action;
    public final Switch switchView;

    public SwitchToggleListener(LockSettingsActivity lockSettingsActivity, Switch switchR, int i) {
        this.action = i;
        this.activity = lockSettingsActivity;
        this.switchView = switchR;
    }

    @Override
    public final void onClick(View view) {
        boolean isChecked;
        switch (this.action) {
            case 0:
                Switch switchR = this.switchView;
                isChecked = switchR.isChecked();
                LockSettingsActivity lockSettingsActivity = this.activity;
                if (isChecked) {
                    switchR.setChecked(false);
                    PrefsHelper.putFlag(lockSettingsActivity.settings, true, true, "lock_pin_ok_button_shown");
                    lockSettingsActivity.lockPadView.setPinOkButtonShown(true);
                    return;
                }
                switchR.setChecked(true);
                PrefsHelper.putFlag(lockSettingsActivity.settings, false, true, "lock_pin_ok_button_shown");
                lockSettingsActivity.lockPadView.setPinOkButtonShown(false);
                return;
            default:
                Switch switchR2 = this.switchView;
                isChecked = switchR2.isChecked();
                LockSettingsActivity lockSettingsActivity2 = this.activity;
                PatternLockView patternLockView;
                if (isChecked) {
                    switchR2.setChecked(false);
                    PrefsHelper.putFlag(lockSettingsActivity2.settings, false, true, "lock_pattern_trails_shown");
                    patternLockView = lockSettingsActivity2.lockPadView.patternView;
                    try {
                        patternLockView.setInStealthMode(true);
                        patternLockView.setPattern(patternLockView.getPatternViewMode(), patternLockView.getPattern());
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                switchR2.setChecked(true);
                PrefsHelper.putFlag(lockSettingsActivity2.settings, true, true, "lock_pattern_trails_shown");
                patternLockView = lockSettingsActivity2.lockPadView.patternView;
                try {
                    patternLockView.setInStealthMode(false);
                    patternLockView.setPattern(patternLockView.getPatternViewMode(), patternLockView.getPattern());
                    return;
                } catch (Exception e2) {
                    return;
                }
        }
    }
}

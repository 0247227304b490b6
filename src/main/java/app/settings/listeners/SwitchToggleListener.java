/*
 * Toggles one of two lock pad options from a click: action 0 handles the OK button on the PIN pad,
 * and any other action handles the pattern trails. Each click reads the switch, sets it to the
 * opposite state itself, stores a flag in the activity's settings and updates the pad view to
 * match.
 */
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

    public SwitchToggleListener(LockSettingsActivity activity, Switch switchView, int action) {
        this.action = action;
        this.activity = activity;
        this.switchView = switchView;
    }

    @Override
    public final void onClick(View view) {
        boolean isChecked;
        switch (this.action) {
            case 0:
                // For the OK button, the stored flag and the pad follow the state the switch had
                // before the flip: a checked switch stores true and shows the button.
                isChecked = switchView.isChecked();
                if (isChecked) {
                    switchView.setChecked(false);
                    PrefsHelper.putFlag(activity.settings, true, true, "lock_pin_ok_button_shown");
                    activity.lockPadView.setPinOkButtonShown(true);
                    return;
                }
                switchView.setChecked(true);
                PrefsHelper.putFlag(activity.settings, false, true, "lock_pin_ok_button_shown");
                activity.lockPadView.setPinOkButtonShown(false);
                return;
            default:
                isChecked = switchView.isChecked();
                PatternLockView patternLockView;
                if (isChecked) {
                    switchView.setChecked(false);
                    PrefsHelper.putFlag(activity.settings, false, true, "lock_pattern_trails_shown");
                    patternLockView = activity.lockPadView.patternView;
                    try {
                        // Stealth mode is always the opposite of the stored trails flag. Setting
                        // the pattern again with its current mode applies the change to what is
                        // already drawn.
                        patternLockView.setInStealthMode(true);
                        patternLockView.setPattern(patternLockView.getPatternViewMode(), patternLockView.getPattern());
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                switchView.setChecked(true);
                PrefsHelper.putFlag(activity.settings, true, true, "lock_pattern_trails_shown");
                patternLockView = activity.lockPadView.patternView;
                try {
                    patternLockView.setInStealthMode(false);
                    patternLockView.setPattern(patternLockView.getPatternViewMode(), patternLockView.getPattern());
                    return;
                } catch (Exception e) {
                    return;
                }
        }
    }
}

/*
 * One BroadcastReceiver class used for three registrations, chosen by kind. Kind 0 forwards
 * package added and removed broadcasts to AppUtils.onPackageChanged with a true or false flag.
 * Kind 1 pushes screen off and on into the shared ScreenStateTracker instance. Every other kind
 * records the HDMI audio plug state in OutputState.hdmiState. No kind checks which registration a
 * broadcast came from, so each kind relies on receiving only its own actions.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import app.controller.OutputState;
import app.locker.AppUtils;
import logging.Logger;
import app.screen.ScreenStateTracker;

// Receives package, screen on/off and HDMI audio plug broadcasts; kind selects which are handled.
public final class SystemEventReceiver extends BroadcastReceiver {
    public final int kind;

    public SystemEventReceiver(final int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        switch (kind) {
            case 0:
                // A null intent or action is dropped here, because the switch on the action string
                // below would throw on null.
                if (intent == null || intent.getAction() == null) {
                    return;
                }
                Logger.debug("MainActivity: BroadcastReceiver.onReceive: action=" + intent.getAction());
                switch (intent.getAction()) {
                    case Intent.ACTION_PACKAGE_REMOVED:
                        // Removal passes false and addition passes true; other actions, such as a
                        // replace, are ignored.
                        AppUtils.onPackageChanged(context, false, intent);
                        break;
                    case Intent.ACTION_PACKAGE_ADDED:
                        AppUtils.onPackageChanged(context, true, intent);
                        break;
                }
                return;
            case 1:
                boolean screenOff = intent.getAction().equals(Intent.ACTION_SCREEN_OFF);
                ScreenStateTracker instance = ScreenStateTracker.instance;
                if (screenOff) {
                    // The tracker's update runs before its screenOff field changes.
                    instance.update(true, instance.target);
                    instance.screenOff = true;
                }
                else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    instance.update(false, instance.target);
                    instance.screenOff = false;
                }
                return;
            default:
                if (AudioManager.ACTION_HDMI_AUDIO_PLUG.equals(intent.getAction())) {
                    // Plug state 0 (unplugged) maps to 1 and state 1 (plugged) maps to 2. A
                    // missing extra yields -1 and leaves hdmiState as it was.
                    switch (intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, -1)) {
                        case 0:
                            OutputState.hdmiState = 1;
                            return;
                        case 1:
                            OutputState.hdmiState = 2;
                            return;
                    }
                }
        }
    }
}

/*
 * Holds the enabled flag for MainActivity's full-screen ad. update and show only write a debug
 * line with that flag, so calling either changes no state and shows nothing.
 */
package app.ads;

import dev.soldavo.android.applocker.MainActivity;

import logging.Logger;

/**
 * The full-screen ad of the main screen, shown after a number of list changes while enabled.
 * No full-screen ad fills here, so show() only logs.
 */
public final class ConsentState {
    public final MainActivity activity;
    /**
     * volatile so a write from one thread is seen by reads on another.
     */
    public volatile boolean enabled;

    public ConsentState(MainActivity activity) {
        this.activity = activity;
    }

    public void update() {
        Logger.debug("MainActivity: fullScreenAd: update: enabled=" + enabled);
    }

    public void show() {
        Logger.debug("MainActivity: fullScreenAd: show: enabled=" + enabled + ", no ad loaded");
    }
}

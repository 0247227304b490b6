/*
 * Ad listener that acts on kind. Only kind 2 reacts to a finished load, by posting ActionRunner
 * kind 10 through a main-looper Handler so the view change runs as a later UI-thread message.
 * Failures of any kind are only logged.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;

import app.tasks.ActionRunner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import logging.Logger;

/**
 * Kind 2: the lock screen's banner listener. When the ad has loaded, the app icon and name are hidden
 * to make room (ActionRunner kind 10); a failed load leaves the screen as it is.
 */
public final class AdListenerImpl extends AdListener {
    public final Object lockView;
    public final int kind;

    public AdListenerImpl(Object lockView, int kind) {
        this.lockView = lockView;
        this.kind = kind;
    }

    @Override
    public void onAdLoaded() {
        Logger.debug(AdsUtil.TAG + "AdListenerImpl: onAdLoaded");
        if (kind == 2) {
            // ActionRunner gets this listener itself as its target, not lockView.
            new Handler(Looper.getMainLooper()).post(new ActionRunner(this, 10));
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Logger.debug(AdsUtil.TAG + "AdListenerImpl: onAdFailedToLoad: " + loadAdError);
    }
}

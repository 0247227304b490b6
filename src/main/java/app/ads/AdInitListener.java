/*
 * Completion callback for the Mobile Ads SDK's initialize call. It ignores the per-adapter status
 * and only writes one debug line, prefixed by the caller's key followed by AdsUtil.TAG.
 */
package app.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import logging.Logger;

/**
 * Logs the end of the Mobile Ads initialization under the caller's log key.
 */
public final class AdInitListener implements OnInitializationCompleteListener {
    public final String logKey;

    public AdInitListener(String logKey) {
        this.logKey = logKey;
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        Logger.debug(logKey + AdsUtil.TAG + "onInitializationComplete");
    }
}

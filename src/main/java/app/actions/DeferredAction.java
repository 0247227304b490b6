/*
 * Runs one of several UI actions chosen by kind, casting target to the type that kind expects; a
 * target of the wrong type fails with ClassCastException when run. Kinds other than 2, 3 and 4,
 * including 6, return without effect.
 */
package app.actions;

import android.view.View;

import app.ads.NativeAdManager;

import com.google.android.gms.ads.nativead.NativeAd;

import dev.soldavo.android.applocker.MainActivity;
import dev.soldavo.android.applocker.billing.BillingActivity;

/**
 * A Runnable posted to run later on the UI thread. The target and what is done with it depend on
 * the kind.
 */
public final class DeferredAction implements Runnable {
    public final Object target;
    public final int kind;

    public DeferredAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2: {
                // target is MainActivity (scheduleAdUpdate, 100 ms): show the full-screen ad.
                MainActivity activity = (MainActivity) target;
                activity.unlockStateTracker.show();
                return;
            }
            case 3: {
                // target is the native ad holder, after enabled/lastLoadTime=0: reload the native ad,
                // or drop it when ads are off.
                NativeAdManager holder = (NativeAdManager) target;
                // Enabled: requestLoad clears cancelled and queues a single load on the manager's
                // own handler thread.
                if (holder.enabled) {
                    holder.requestLoad();
                } else {
                    // Disabled: active is cleared and the held ad is destroyed and released, so
                    // the next bind finds no ad and collapses the header row.
                    holder.active = false;
                    NativeAd nativeAd = holder.nativeAd;
                    if (nativeAd != null) {
                        nativeAd.destroy();
                        holder.nativeAd = null;
                    }
                }
                return;
            }
            case 4: {
                // target is BillingActivity, after onProductsLoaded: hide the loading view.
                BillingActivity activity = (BillingActivity) target;
                // Both the loading overlay and its progress bar are hidden; neither is shown again
                // by this action.
                activity.loadingView.setVisibility(View.GONE);
                activity.progressBar.setVisibility(View.GONE);
                return;
            }
            case 6:
                // target is ScreenEventReceiver (owner = LockScreenActivity), 200 ms after Recents was
                // pressed; nothing in the code shows what it did, so it does nothing.
                return;
            default:
                return;
        }
    }
}

/*
 * Manages one banner AdView inside a screen's ad container. update records the orientation and
 * places a banner in R.id.adView. load always destroys the previous banner first, so at most one
 * exists, then either builds and loads a new one or hides the container. hide and destroy both
 * remove the banner; only hide also clears enabled.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import dev.soldavo.android.applocker.R;

import logging.Logger;

/**
 * A banner ad in a screen's R.id.adView container: created and loaded while ads are enabled,
 * removed when they are not. orientation is the screen orientation the banner was made for.
 */
public final class BannerAdManager {
    public static final String TAG = "BannerAdManager: ";
    public static final String BANNER_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    public final AdSize adSize;
    public boolean enabled;
    public int orientation;
    public BaseAdView adView;
    public AdListener adListener;

    public BannerAdManager(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(Activity activity) {
        if (adView != null) {
            Logger.debug(TAG + "loadAd");
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    public void update(boolean enable, Activity activity) {
        Logger.debug(TAG + "update: " + enable);
        // Recorded before loading so the caller can later compare it with the current orientation.
        orientation = activity.getResources().getConfiguration().orientation;
        load(activity, activity.findViewById(R.id.adView), BANNER_UNIT_ID, enable);
    }

    public void load(Context context, View container, String unitId, boolean enable) {
        // enabled records the request even when no banner can be placed because the container is
        // missing or not a ViewGroup.
        enabled = enable;
        removeAdView();
        // A null container is skipped; a non-ViewGroup view is only hidden.
        if (!enable || !(container instanceof ViewGroup)) {
            if (container != null) {
                container.setVisibility(View.GONE);
            }
            return;
        }
        AdView view = new AdView(context);
        // Falls back to the standard banner size when none was given.
        view.setAdSize(adSize != null ? adSize : AdSize.BANNER);
        view.setAdUnitId(unitId);
        // The listener must be assigned before load; a later assignment does not reach a banner
        // already created.
        if (adListener != null) {
            view.setAdListener(adListener);
        }
        ViewGroup group = (ViewGroup) container;
        // Any other child of the container is removed, so the banner is its only content.
        group.removeAllViews();
        group.addView(view);
        group.setVisibility(View.VISIBLE);
        adView = view;
        view.loadAd(new AdRequest.Builder().build());
    }

    public void hide() {
        Logger.debug(TAG + "hide");
        enabled = false;
        removeAdView();
    }

    public void destroy() {
        Logger.debug(TAG + "destroy");
        removeAdView();
    }

    private void removeAdView() {
        // Local copy so the field is read once; after this the field is null and loadAd(Activity)
        // does nothing until the next load.
        BaseAdView view = adView;
        if (view != null) {
            // Destroyed before being detached from its parent, then the field is cleared.
            view.destroy();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            adView = null;
        }
    }
}

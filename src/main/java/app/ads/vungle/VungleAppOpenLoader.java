/*
 * Waits for ad SDK initialization for an app-open request, then builds and loads the ad. An
 * initialization error is logged and passed to the host's load callback. On success an AdConfig is
 * filled from the server extras and the host's ad configuration. An InterstitialAd is then created
 * for the ad unit and stored on the host, the host is made its listener, and loading starts with
 * the host's payload.
 */
package app.ads.vungle;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.vungle.VungleMediationAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration;
import com.vungle.ads.AdConfig;
import com.vungle.ads.InterstitialAd;

import java.util.Objects;

import mediation.InitializationListener;

public final class VungleAppOpenLoader implements InitializationListener {

  public final AppOpenAdBase host;

  public final Bundle serverExtras;

  public final Context context;

  public final String adUnitId;

  public VungleAppOpenLoader(AppOpenAdBase host, Bundle serverExtras, Context context, String adUnitId) {
    this.host = host;
    this.serverExtras = serverExtras;
    this.context = context;
    this.adUnitId = adUnitId;
  }

  @Override
  public final void onInitializeError(AdError adError) {
    Log.w(VungleMediationAdapter.TAG, adError.toString());
    this.host.loadCallback.onFailure(adError);
  }

  @Override
  public final void onInitializeSuccess() {
    AppOpenAdBase request = this.host;
    AdConfig adConfig = new AdConfig();
    Bundle bundle = this.serverExtras;
    // Orientation is set only when the server sent one; otherwise AdConfig keeps its own default.
    if (bundle.containsKey("adOrientation")) {
      adConfig.setAdOrientation(bundle.getInt("adOrientation", 2));
    }
    MediationAppOpenAdConfiguration mediationAppOpenAdConfiguration = request.adConfiguration;
    request.configureAd(adConfig, mediationAppOpenAdConfiguration);
    // A null ad unit id throws here, before any ad object is created or stored on the host.
    Objects.requireNonNull(this.adUnitId);
    InterstitialAd appOpenAd = new InterstitialAd(this.context, this.adUnitId, adConfig);
    // The ad is stored on the host before the listener is set and load starts, so host callbacks
    // can reach it through appOpenAd.
    request.appOpenAd = appOpenAd;
    appOpenAd.setAdListener(request);
    request.appOpenAd.load(request.getAdPayload(mediationAppOpenAdConfiguration));
  }
}

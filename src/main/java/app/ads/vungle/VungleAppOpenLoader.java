package app.ads.vungle;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.vungle.VungleMediationAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration;
import com.vungle.ads.A_2;
import com.vungle.ads.AdConfig;
import com.vungle.ads.L_2;

import java.util.Objects;

import mediation.InitializationListener;

/**
 * Loads an app open ad once the ad SDK has initialized, reporting the outcome through the host
 * request's callbacks.
 */
public final class VungleAppOpenLoader implements InitializationListener {

  public final AppOpenAdBase host;

  public final Bundle serverExtras;

  public final Context context;

  public final String adUnitId;

  public VungleAppOpenLoader(AppOpenAdBase host, Bundle bundle, Context context2, String str) {
    this.host = host;
    this.serverExtras = bundle;
    this.context = context2;
    this.adUnitId = str;
  }

  @Override
  public final void onInitializeError(AdError adError) {
    // Initialization failed, so no ad is created; the load callback gets the same error that is
    // logged.
    Log.w(VungleMediationAdapter.TAG, adError.toString());
    this.host.loadCallback.onFailure(adError);
  }

  @Override
  public final void onInitializeSuccess() {
    AppOpenAdBase request = this.host;
    AdConfig adConfig = new AdConfig();
    Bundle bundle = this.serverExtras;
    // Orientation is set only when the server sends the key; the 2 is used only if the stored
    // value is not an int.
    if (bundle.containsKey("adOrientation")) {
      adConfig.setAdOrientation(bundle.getInt("adOrientation", 2));
    }
    MediationAppOpenAdConfiguration mediationAppOpenAdConfiguration = request.adConfiguration;
    // Applied after the server orientation, so the request's own configuration comes last.
    request.configureAd(adConfig, mediationAppOpenAdConfiguration);
    String str = this.adUnitId;
    // A null ad unit id throws here, before any ad object is created.
    Objects.requireNonNull(str);
    Context context2 = this.context;
    L_2 appOpenAd = new L_2(context2, str, adConfig);
    // Stored on the request before setting the listener and loading, so the request already holds
    // the ad when its callbacks arrive.
    request.appOpenAd = appOpenAd;
    appOpenAd.setAdListener(request);
    A_2 loadedAd = request.appOpenAd;
    loadedAd.load(request.getAdPayload(mediationAppOpenAdConfiguration));
  }
}

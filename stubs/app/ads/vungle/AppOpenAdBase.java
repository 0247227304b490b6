// Stand-in for the Vungle mediation adapter's app-open ad base (VungleAppOpenAd): holds the
// request's settings, its load callback and the Vungle ad; subclasses add the ad settings and the
// bid payload of a request.
package app.ads.vungle;

import adfactory.VungleAdFactory;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;

public abstract class AppOpenAdBase {
    public final MediationAppOpenAdConfiguration adConfiguration;
    public final MediationAdLoadCallback loadCallback;
    public final VungleAdFactory factory;
    public BaseAd appOpenAd;

    public AppOpenAdBase(MediationAppOpenAdConfiguration adConfiguration, MediationAdLoadCallback loadCallback, VungleAdFactory factory) {
        this.adConfiguration = adConfiguration;
        this.loadCallback = loadCallback;
        this.factory = factory;
    }

    public abstract void configureAd(AdConfig adConfig, MediationAppOpenAdConfiguration mediationAppOpenAdConfiguration);

    public abstract String getAdPayload(MediationAppOpenAdConfiguration mediationAppOpenAdConfiguration);
}

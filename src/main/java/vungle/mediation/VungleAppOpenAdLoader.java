/*
 * Mediation app-open ad loader for Vungle. It hands the ad configuration, load callback and ad
 * factory to AppOpenAdBase, which does the loading. It adds no settings to the AdConfig and
 * returns no bid payload for any configuration.
 */
package vungle.mediation;

import adfactory.VungleAdFactory;

import app.ads.vungle.AppOpenAdBase;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration;
import com.vungle.ads.AdConfig;

public final class VungleAppOpenAdLoader extends AppOpenAdBase {
    public VungleAppOpenAdLoader(MediationAppOpenAdConfiguration mediationAppOpenAdConfiguration, MediationAdLoadCallback mediationAdLoadCallback, VungleAdFactory factory) {
        super(mediationAppOpenAdConfiguration, mediationAdLoadCallback, factory);
    }

    @Override
    public final void configureAd(AdConfig adConfig, MediationAppOpenAdConfiguration mediationAppOpenAdConfiguration) {
    }

    @Override
    public final String getAdPayload(MediationAppOpenAdConfiguration mediationAppOpenAdConfiguration) {
        return null;
    }
}

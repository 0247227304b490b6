// Stand-in for Google Mobile Ads' com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration:
// the request settings handed to a mediation adapter; the Vungle app-open loaders read nothing from it.
package com.google.android.gms.ads.mediation;

public class MediationAppOpenAdConfiguration {
}

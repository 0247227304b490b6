// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView (a banner view that never fills).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}

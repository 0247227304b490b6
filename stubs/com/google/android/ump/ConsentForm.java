// Stand-in for UMP's com.google.android.ump.ConsentForm: only its dismissed listener.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}

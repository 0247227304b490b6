package app.ui;

import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dev.soldavo.android.applocker.MainActivity;

import app.ads.ConsentResultListener;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import logging.Logger;
import toast.ToastMaker;

/**
 * Receives the result of a dismissed consent form. With action 0 the target is a MainActivity
 * whose privacy options form was shown: the consent status is logged and any form error is
 * toasted. With any other action the target must be a ConsentResultListener, and the result is
 * forwarded to it unchanged.
 */
public final class ConsentFormCallback implements ConsentForm.OnConsentFormDismissedListener {
    public final int action;
    public final Object target;
    public ConsentFormCallback(@NonNull final Object target, final int action)  {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onConsentFormDismissed(@Nullable FormError result) {
        switch(action){
            default:
                ((ConsentResultListener) target).onConsentResult(result);
                break;
            case 0:
                MainActivity activity = (MainActivity) target;
                Logger.error("MainActivity: showPrivacyOptionsForm: status=" + activity.adsConsentHelper.consentInformation.getConsentStatus());
                // A null result means the form closed without error, so no toast is shown.
                if(result != null){
                    ToastMaker.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}

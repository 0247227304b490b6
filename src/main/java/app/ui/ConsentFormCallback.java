package app.ui;

import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dev.soldavo.android.applocker.MainActivity;

import app.ads.ConsentResultListener;
import logging.Logger;
import toast.ToastMaker;

/**
 * Action 0 expects a MainActivity target and shows the form error as a toast. Any other action
 * passes the result to a ConsentResultListener target.
 */
public final class ConsentFormCallback implements i1.b_2 {
    public final int action;
    public final Object target;
    public ConsentFormCallback(@NonNull final Object target, final int action)  {
        this.action = action;
        this.target = target;
    }

    @Override
    public void a(@Nullable i1.h result) {
        switch(action){
            default:
                ((ConsentResultListener) target).onConsentResult(result);
                break;
            case 0:
                MainActivity activity = (MainActivity) target;
                // Status is logged at error level even when the form closed without an error.
                Logger.error("MainActivity: showPrivacyOptionsForm: status=" + activity.adsConsentHelper.consentInformation.getConsentStatus());
                if(result != null){
                    ToastMaker.makeText(activity, result.b, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}

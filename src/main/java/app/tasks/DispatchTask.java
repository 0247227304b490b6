/*
 * Runnable that performs one of several unrelated actions, chosen by an integer kind: a UI fade,
 * an ads-consent check, ads initialization, finishing a scheduler job, or advancing a serial
 * queue. The constructor only stores kind, target and argument. run casts both objects to the
 * types its branch expects, so a mismatched pair fails with ClassCastException when the task runs,
 * not when it is built.
 */
package app.tasks;

import app.ads.AdInitListener;
import app.ads.AdsUtil;
import app.ads.ConsentResultListener;
import serial.SerialRunner;
import app.util.ErrorLogger;
import app.events.EventHandler;
import app.ui.ConsentFormCallback;
import widget.TypefaceTarget;

import android.app.Activity;
import android.app.job.JobParameters;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.gms.internal.consent_sdk.zzbm;
import com.google.android.gms.internal.consent_sdk.zzbo;
import com.google.android.gms.internal.consent_sdk.zzcs;

import java.util.HashMap;

public final class DispatchTask implements Runnable {

    public final int kind;          // operation selector
    public final Object target;     // object to act on
    public final Object argument;   // payload

    public DispatchTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        final Object a = argument;
        final Object t = target;
        // Any kind outside 0 to 5 and 19, negatives included, falls to the default branch and is treated
        // as a TypefaceTarget and Typeface pair.
        switch (kind) {
            case 0 -> MapTask.applyMap((MapTask) t, (HashMap) a);
            case 1 -> EventHandler.handleEvent((EventHandler) t, (String) a);
            // The view is faded only while it is visible and is set GONE right after the animation
            // starts; a view that is already invisible or gone is left untouched.
            case 2 -> {
                View v = (View) t;
                if (v.getVisibility() == View.VISIBLE) {
                    v.startAnimation((AlphaAnimation) a);
                    v.setVisibility(View.GONE);
                }
            }
            case 3 -> {
                ConsentResultListener l = (ConsentResultListener) a;
                ConsentFormCallback cb = new ConsentFormCallback(l, 1);
                Activity activity = (Activity) t;
                // When ads can already be requested, the callback is told the form was dismissed
                // with a null error, and nothing else is loaded.
                if (zza.zza(activity).zzb().canRequestAds()) {
                    cb.onConsentFormDismissed(null);
                } else {
                    zzbo consentLoader = zza.zza(activity).zzc();
                    zzcs.zza();
                    // Otherwise the same callback is passed both inside the zzbm object and, as a
                    // method reference, in the second argument, so either outcome ends in
                    // onConsentFormDismissed.
                    consentLoader.zzb(new zzbm(activity, cb), cb::onConsentFormDismissed);
                }
            }
            case 4 -> {
                Context ctx = (Context) t;
                String key = (String) a;
                // Any exception from initialization is caught and logged with the key in the
                // message, so this branch never throws out of run.
                try {
                    MobileAds.initialize(ctx, new AdInitListener(key));
                } catch (Exception e) {
                    ErrorLogger.logError(new StringBuilder().append(key), AdsUtil.TAG,
                            "initialize: failed ", e);
                }
            }
            case 5 -> {
                ((JobInfoSchedulerService) t).jobFinished((JobParameters) a, false);
            }
            case 19 -> {
                Runnable r = (Runnable) a;
                SerialRunner v = (SerialRunner) t;
                // scheduleNext sits in finally, so the runner moves on even when the queued
                // Runnable throws; that exception still propagates afterwards.
                try { r.run(); } finally { v.scheduleNext(); }
            }
            default -> ((TypefaceTarget) t).setTypeface((Typeface) a);
        }
    }
}

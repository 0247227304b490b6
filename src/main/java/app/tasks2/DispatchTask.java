package app.tasks2;

import app.ads.AdInitListener;
import app.ads.AdsUtil;
import app.ads.ConsentResultListener;
import app.compat.CompatActivity;
import app.compat.SequentialExecutor;
import app.device.DeviceInfo;
import app.errors.ErrorLogger;
import app.events.EventHandler;
import app.functions.ResultCallback;
import app.functions.ValueCallback;
import app.ui.ConsentFormCallback;
import app.widget.TextViewHelper;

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
import com.vungle.ads.A_2;
import com.vungle.ads.A_2$a;
import com.vungle.ads.C0_2;
import com.vungle.ads.d0_2;
import com.vungle.ads.d0_2$b;
import com.vungle.ads.d0_2$d;
import com.vungle.ads.internal.d_2$a;
import com.vungle.ads.internal.r_2;
import com.vungle.ads.x_2;

import dev.soldavo.android.applocker.MainActivity;

import java.util.HashMap;

/**
 * Runs one of many callbacks chosen by kind. target and argument are cast to the types that branch
 * expects, so a mismatched pair fails with ClassCastException only when run.
 */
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
        // Any kind outside 0 to 19, negatives included, falls to the default branch and is treated
        // as a TextViewHelper and Typeface pair.
        switch (kind) {
            case 0 -> MapTask.applyMap((MapTask) t, (HashMap) a);
            case 1 -> EventHandler.handleEvent((EventHandler) t, (String) a);
            case 2 -> {
                int flag = MainActivity.INIT_FLAG;
                View v = (View) t;
                // Only a visible view is faded and hidden. A view that is already GONE or
                // INVISIBLE is left alone, so running this twice does not restart the animation.
                if (v.getVisibility() == View.VISIBLE) {
                    v.startAnimation((AlphaAnimation) a);
                    v.setVisibility(View.GONE);
                }
            }
            case 3 -> {
                ConsentResultListener l = (ConsentResultListener) a;
                ConsentFormCallback cb = new ConsentFormCallback(l, 1);
                CompatActivity activity = (CompatActivity) t;
                // If consent already allows ad requests, the callback fires at once with null and
                // no consent form is loaded.
                if (zza.zza(activity).zzb().canRequestAds()) {
                    cb.onResult(null);
                } else {
                    zzbo consentLoader = zza.zza(activity).zzc();
                    zzcs.zza();
                    consentLoader.zzb(new zzbm(activity, cb), cb::onResult);
                }
            }
            case 4 -> {
                Context ctx = (Context) t;
                String key = (String) a;
                // An initialization failure is logged with the key and swallowed, so the caller
                // goes on without ads instead of crashing.
                try {
                    MobileAds.initialize(ctx, new AdInitListener(key));
                } catch (Exception e) {
                    ErrorLogger.logFailure(new StringBuilder().append(key), AdsUtil.TAG,
                            "initialize: failed ", e);
                }
            }
            case 5 -> {
                int id = JobInfoSchedulerService.d;
                ((JobInfoSchedulerService) t).jobFinished((JobParameters) a, false);
            }
            case 6 -> x_2.a((x_2) t, (C0_2) a);
            case 7 -> A_2$a.b((A_2) t, (C0_2) a);
            case 8 -> d0_2$b.c((d0_2) t, (C0_2) a);
            case 9 -> d0_2$d.a((ImageView) t, (Bitmap) a);
            case 10 -> d_2$a.e((com.vungle.ads.internal.d_2) t, (C0_2) a);
            case 11 -> r_2.c((r_2) t, (C0_2) a);
            case 12 -> com.vungle.ads.internal.load.d_2$a.a((com.vungle.ads.internal.load.d_2) t, (Throwable) a);
            case 13 -> com.vungle.ads.internal.network.h.a((com.vungle.ads.internal.network.h) t, (String) a);
            case 14 -> com.vungle.ads.internal.platform.a_2.a((com.vungle.ads.internal.platform.a_2) t, (DeviceInfo) a);
            case 15 -> com.vungle.ads.internal.ui.d_2.a((com.vungle.ads.internal.ui.d_2) t, (WebView) a);
            case 16 -> com.vungle.ads.internal.util.a_2.a((Context) t, (com.vungle.ads.internal.util.a_2) a);
            case 17 -> {
                String uri = (String) t;
                ResultCallback body = (ResultCallback) a;
                com.vungle.ads.internal.util.h.b(uri, body);
            }
            case 18 -> {
                String path = (String) t;
                ValueCallback file = (ValueCallback) a;
                com.vungle.ads.internal.util.h.a(path, file);
            }
            case 19 -> {
                Runnable r = (Runnable) a;
                SequentialExecutor v = (SequentialExecutor) t;
                // The finally block makes the executor start the next queued task even when r
                // throws. Without it, one failing task would stall the queue. The exception still
                // propagates.
                try { r.run(); } finally { v.scheduleNext(); }
            }
            default -> ((TextViewHelper) t).setTypeface((Typeface) a);
        }
    }
}

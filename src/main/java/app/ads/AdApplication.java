package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import prefs.AppPreferences;

/**
 * The Application base of the app: the preferences, the app-open ad state, and the foreground /
 * background hooks. onStop(owner) runs when the last started activity stops (moved to background),
 * onResume(owner) when the first activity starts again (moved to foreground).
 */
public abstract class AdApplication extends Application implements Application.ActivityLifecycleCallbacks {
    public AppOpenAdManager appOpenAdManager;
    public volatile boolean appUnlocked;
    public boolean firstStartDone;
    public AppPreferences preferences;
    public int startedActivities;
    public boolean stopSent = true;
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = new AppPreferences(this);
        appOpenAdManager = new AppOpenAdManager();
        appOpenAdManager.adsEnabled = preferences.isAdsEnabled();
        registerActivityLifecycleCallbacks(this);
    }

    /** The app moved to the background. */
    public void onStop(LifecycleOwner owner) {
    }

    /** The app moved to the foreground. */
    public void onResume(LifecycleOwner owner) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    /**
     * The foreground hook runs after the activity's own onResume, so that screen still sees the app
     * as coming from the background.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (stopSent) {
            stopSent = false;
            LifecycleOwner owner = activity instanceof LifecycleOwner ? (LifecycleOwner) activity : null;
            handler.post(() -> onResume(owner));
        }
    }

    /**
     * The background hook runs 700 ms after the last activity stopped, and only if none started
     * again, so a configuration change does not count as going to the background.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        if (startedActivities == 0) {
            LifecycleOwner owner = activity instanceof LifecycleOwner ? (LifecycleOwner) activity : null;
            handler.postDelayed(() -> {
                if (startedActivities == 0 && !stopSent) {
                    stopSent = true;
                    onStop(owner);
                }
            }, 700L);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * App-open ads: whether they are allowed (the show_ads setting). No app-open ad is loaded.
     */
    public static final class AppOpenAdManager {
        public volatile boolean adsEnabled;
    }
}

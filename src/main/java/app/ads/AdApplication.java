/*
 * Builds per-process state in onCreate: the preferences first, then the app-open ad flag copied
 * from the show_ads preference, then registration as a process-lifecycle observer. The foreground
 * and background hooks are empty here. The class is abstract, so a subclass is the real
 * Application and may override them.
 */
package app.ads;

import android.app.Application;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import prefs.AppPreferences;

/**
 * The Application base of the app: the preferences, the app-open ad state, and the foreground /
 * background hooks. It observes the process lifecycle (ProcessLifecycleOwner, initialised by the
 * manifest's lifecycle-process provider): onStop(owner) runs when the app moved to the background,
 * onResume(owner) when it came back to the foreground.
 */
public abstract class AdApplication extends Application implements DefaultLifecycleObserver {
    public AppOpenAdManager appOpenAdManager;
    /**
     * volatile because it is written and read from different threads.
     */
    public volatile boolean appUnlocked;
    public boolean firstStartDone;
    public AppPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = new AppPreferences(this);
        appOpenAdManager = new AppOpenAdManager();
        // A snapshot taken at start-up; later changes to show_ads reach adsEnabled only if it is
        // assigned again.
        appOpenAdManager.adsEnabled = preferences.isAdsEnabled();
        // Registered last so any lifecycle callback finds preferences and appOpenAdManager already
        // set.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /** The app moved to the background. */
    @Override
    public void onStop(LifecycleOwner owner) {
    }

    /** The app moved to the foreground. */
    @Override
    public void onResume(LifecycleOwner owner) {
    }

    /**
     * App-open ads: whether they are allowed (the show_ads setting). No app-open ad is loaded.
     */
    public static final class AppOpenAdManager {
        public volatile boolean adsEnabled;
    }
}

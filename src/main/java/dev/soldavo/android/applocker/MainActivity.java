/*
 * Runs the app locker's main screen: an app list with a locker on/off switch, search, filter and
 * sort controls, tip banners, banner and native ads, and an in-app billing connection. onCreate
 * wires views, listeners, two content observers and a package-change receiver, then builds the ad
 * and consent helpers. List data flows from updateAppList, which restarts loader 1 with three
 * flags, through appListLoaderCallbacks to uiHandler. handleMessage then hands the items to
 * adapter runnables after a 150 ms delay. onActivityResult reacts to the unlock, billing, settings
 * and permission-settings screens and updates the inherited unlocked flag. onResume, onPause and
 * onDestroy pair up ad resume and pause, billing connect and disconnect, and the release of
 * observers and threads.
 */
package dev.soldavo.android.applocker;

import app.tasks.ActionRunner;
import app.tasks.RefreshListener;
import app.tasks.DispatchTask;
import app.actions.DeferredAction;

import app.ui.ActivityClickListener;
import app.ui.AppListAdapter;
import app.ui.AppOpsChangeListener;
import app.ui.AppsLoaderCallbacks;
import app.ui.AppsUpdateRunnable;
import app.ui.ConsentGatherCallback;
import app.ui.DispatchRunnable;
import app.ui.DialogClickListener;
import app.ui.EditorActionListener;
import app.ui.LayoutChangeListener;
import app.ui.MainActivityClickListener;
import app.ui.MainActivityTask;
import app.ui.NoScrollLayoutManager;
import app.ui.PreferenceObserver;
import app.ui.ScrollButtonListener;
import app.ui.SearchTextWatcher;
import app.ui.SystemEventReceiver;
import app.ui.ToggleListClickListener;
import app.ui.ViewActionClickListener;

import app.ads.AdApplication;
import app.ads.AdsUtil;
import app.ads.BannerAdManager;
import app.ads.ConsentManager;
import app.ads.ConsentState;

import app.billing.BillingManager;
import logconfig.BillingLogConfig;
import app.webview.compat.MultiTypeAdapter;

import app.locker.PermissionUtils;
import app.locker.ProviderUris;
import app.locker.ViewUtils;
import app.locker.LockerNotifications;
import app.locker.AppStore;
import app.locker.DismissListener;
import app.locker.UsageAccessListener;

import admin.DeviceAdminHelper;
import app.util.ErrorLogger;
import app.util.PrefsHelper;
import toast.ToastMaker;

import app.locker.base.LockGuardActivity;

import logging.Logger;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.nativead.NativeAd;

import dev.soldavo.android.applocker.billing.BillingActivity;
import dev.soldavo.android.applocker.common.XApplication;
import dev.soldavo.android.applocker.monitor.MonitorService;
import dev.soldavo.android.applocker.setting.SettingsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements Handler.Callback so that messages posted to uiHandler, which is built with this
 * activity as its callback, are handled in handleMessage on the main thread.
 */
public class MainActivity extends LockGuardActivity
        implements Handler.Callback {

    /**
     * Zero value for flag arguments; nothing in this class reads it.
     */
    public static final int NO_FLAG = 0;
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms; the donate-tip window for users who have not
     * donated.
     */
    public static final long SEVEN_DAYS_MILLIS = TimeUnit.DAYS.toMillis(7);
    /**
     * 30 days = 2,592,000,000 ms; the longer donate-tip window used once the purchased_donate
     * preference reads true.
     */
    public static final long THIRTY_DAYS_MILLIS = TimeUnit.DAYS.toMillis(30);

    /**
     * Created in onResume only while unlocked, and ended and nulled by stopBillingHelper on pause
     * and before each new connection, so at most one connection is held at a time.
     */
    public BillingManager billingHelper;
    /**
     * Main-thread handler whose callback is this activity; loader results arrive here as messages
     * 1 and 2, and scheduleAdUpdate posts delayed work to it.
     */
    public Handler uiHandler;

    /**
     * Written by setSearchMode and read by handleMessage and onBackPressed; while true, list
     * results re-run the search instead of filling the full list.
     */
    public volatile boolean searchActive;
    /**
     * Cached copy of passStore.getShowOption(), refreshed in refreshMenuState; selectShowOption
     * stores 0 for the all-apps filter and 1 for the locked filter.
     */
    public volatile int showOption;
    // Menu
    public MenuItem filterMenu;
    /**
     * These menu items are not assigned in onCreate, so every use is null-checked.
     */
    public MenuItem resetMenu;
    public MenuItem showOnTopMenu;
    // Views
    public LinearLayout filterLayout;
    public LinearLayout sortLayout;
    public LinearLayout lockerLayout;
    public LinearLayout lockNewAppsLayout;
    public LinearLayout emptyLayout;
    public LinearLayout searchLayout;
    public View searchEmptyView;
    public View noResultView;
    public EditText searchInput;
    public View mainContainer;
    public TextView emptyText;
    public TextView statusText;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView appListView;
    public ImageView lockIcon;
    public Switch lockSwitch;
    public View premiumBadge;
    public View adsGuideView;
    public View donateTipView;
    /**
     * Built in setupAppList; handleMessage builds a new one if the RecyclerView has lost its
     * adapter.
     */
    public AppListAdapter appListAdapter;
    public BannerAdManager bannerAdManager;
    /**
     * Native-ad state used across the lifecycle: active gates all work, loadPending marks a load
     * deferred while paused, handler message 1 triggers a load, and handlerThread is quit in
     * onDestroy.
     */
    public MainActivityTask nativeAdHolder;
    public DeviceAdminHelper statusHelper;
    public NoScrollLayoutManager appListLayoutManager;
    public LockerNotifications notificationHelper;
    /**
     * Its enabled flag is set from the ads decision after unlock and gates scheduleAdUpdate.
     */
    public ConsentState unlockStateTracker;
    public AppOpsManager appOpsManager;

    public AppStore recentAppsStore;
    // Dialogs
    public ProgressDialog loadingDialog;
    public AlertDialog permissionDialog;

    /**
     * Same object as this, assigned first in onCreate; it serves as the Context for helpers,
     * dialogs and intents.
     */
    public MainActivity hostActivity;

    public ConsentManager adsConsentHelper;

    /**
     * Registered on PREFERENCE_URI in onCreate; the Handler is bound to the thread constructing
     * the activity, which is the main thread for activities.
     */
    public PreferenceObserver appListObserver = new PreferenceObserver(this, new Handler(), 0);
    /**
     * Registered on APPS_URI in onCreate; onDestroy unregisters both observers and nulls them so a
     * second unregister does not happen.
     */
    public PreferenceObserver lockedAppsObserver = new PreferenceObserver(this, new Handler(), 1);
    /**
     * Receives package added and removed broadcasts once onCreate registers it; onDestroy
     * unregisters it and sets it to null.
     */
    public SystemEventReceiver packageChangeReceiver = new SystemEventReceiver(0);

    // Listeners for AppOps mode changes
    public final AppOpsChangeListener usageModeListener = new AppOpsChangeListener(this, 0);
    /**
     * Both AppOps listeners are stopped together by unregisterAppOpsListeners, each in its own
     * try.
     */
    public final AppOpsChangeListener overlayModeListener = new AppOpsChangeListener(this, 1);

    /**
     * Passed to restartLoader(1, ...) in updateAppList; loader 1's results reach handleMessage as
     * message 1.
     */
    public final AppsLoaderCallbacks appListLoaderCallbacks = new AppsLoaderCallbacks(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prevent screenshots of the app list
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setTheme(R.style.AppTheme_NoActionBar);
        setContentView(R.layout.activity_main);
        Logger.debug("MainActivity: onCreate: recreated=" + (savedInstanceState != null));

        // Init values
        hostActivity = MainActivity.this;
        uiHandler = new Handler(hostActivity);
        // Some dependent helpers
        recentAppsStore = new AppStore(hostActivity);
        notificationHelper = new LockerNotifications(hostActivity);
        statusHelper = new DeviceAdminHelper(hostActivity);
        appOpsManager = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
        // Tip show donate
        unlocked = false;
        if (!passStore.isPremium()) {
            // Reminder purchase
            int openAppCount = passStore.getInt("open_app_count");
            if (openAppCount < 0) {
                openAppCount = 0;
            }
            long changeTipLastTime = passStore.getLong("tip_change_last_time");
            // On first run there is no timestamp, so the window starts now and is persisted;
            // without this the age check would measure from time zero and open the tip at once.
            if (changeTipLastTime <= 0L) {
                // Initiate last time to show tip
                changeTipLastTime = System.currentTimeMillis();
                passStore.setValue("tip_change_last_time", Long.toString(changeTipLastTime), true);
            }
            long timeStampNow = System.currentTimeMillis();
            String donateByProduct = passStore.getString("purchased_donate");
            boolean withinTipPeriod;
            // Donors get a 30-day window with no open-count limit. Others get 7 days and at most
            // 11 counted opens. For example, with openAppCount 10 the open is still inside and the
            // count becomes 11; on the next open 11 > 10, so the tip flag is set and the count and
            // timestamp restart.
            if (!TextUtils.isEmpty(donateByProduct) && Boolean.parseBoolean(donateByProduct)) {
                withinTipPeriod = timeStampNow - changeTipLastTime <= THIRTY_DAYS_MILLIS;
            } else {
                withinTipPeriod = openAppCount <= 10 && timeStampNow - changeTipLastTime <= SEVEN_DAYS_MILLIS;
            }
            if (withinTipPeriod) {
                passStore.setValue("open_app_count", Integer.toString(openAppCount + 1), true);
            } else {
                // Leaving the window turns on show_donate_tip and starts a new window from now, so
                // the tip reappears once per window.
                PrefsHelper.putFlag(passStore, true, true, "show_donate_tip");
                passStore.setValue("open_app_count", Integer.toString(0), true);
                passStore.setValue("tip_change_last_time", Long.toString(timeStampNow), true);
            }
        }

        // A changed system locale is stored and forces reload_app_list, which makes applyUiState
        // show the blocking loading dialog so app labels are reloaded in the new language.
        if (!Locale.getDefault().toString().equals(passStore.getString("default_locale"))) {
            Logger.debug("MainActivity: onCreate: locale changed");
            passStore.setValue("default_locale", Locale.getDefault().toString(), true);
            PrefsHelper.putFlag(passStore, true, true, "reload_app_list");
        }
        // Get views
        appListView = findViewById(R.id.recycler_view);
        // Layout Settings
        setupAppList();
        // Scroll Helper
        final View updateFullscreen = findViewById(R.id.layout_recycler_scroll_helper);
        final View closeButton = findViewById(R.id.layout_recycler_scroll_close);
        final View hintText = findViewById(R.id.recycler_scroll_hint);
        // The 200 ms fade-out is shared by the scroll listener and DispatchTask code 2, which both
        // act on the same scroll-helper view.
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(200);
        appListView.addOnScrollListener(new ScrollButtonListener(this,
                updateFullscreen,
                new DispatchTask(2, updateFullscreen, fadeOutAnimation),
                closeButton,
                hintText,
                fadeOutAnimation));
        closeButton.setOnClickListener(new ActivityClickListener(hostActivity, 0));
        hintText.setOnClickListener(new ToggleListClickListener(hostActivity, hintText));
        // Main
        statusText = findViewById(R.id.text_status);
        mainContainer = findViewById(R.id.layout_main_container);
        refreshLayout = findViewById(R.id.layout_swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.color_accent);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.recycler_view_background);
        refreshLayout.setOnRefreshListener(new RefreshListener(hostActivity));
        emptyText = findViewById(R.id.text_empty_list_view);
        emptyLayout = findViewById(R.id.layout_empty_list_view);
        findViewById(R.id.button_setting).setOnClickListener(
                new MainActivityClickListener(hostActivity, 0));
        // Locker Switch
        lockIcon = findViewById(R.id.icon_locker);
        lockerLayout = findViewById(R.id.layout_locker_status);
        lockSwitch = findViewById(R.id.switch_locker);
        // The switch only displays state; taps go to lockerLayout's listener (code 1), and
        // updateLockerSwitch sets its checked state.
        lockSwitch.setClickable(false);
        lockSwitch.setBackground(null);
        lockerLayout.setOnClickListener(
                new MainActivityClickListener(hostActivity, 1));
        // Search things
        searchLayout = findViewById(R.id.layout_search_view);
        noResultView = findViewById(R.id.text_search_no_result_view);
        searchEmptyView = findViewById(R.id.layout_search_empty_view);
        searchInput = findViewById(R.id.edit_search_text);
        searchInput.setOnEditorActionListener(new EditorActionListener(this, 0));
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        findViewById(R.id.button_search_close).setOnClickListener(
                new MainActivityClickListener(hostActivity, 2));
        findViewById(R.id.button_search_clear).setOnClickListener(
                new MainActivityClickListener(hostActivity, 3));
        // Filter Layout
        filterLayout = findViewById(R.id.layout_filter);
        filterLayout.setOnClickListener(
                new MainActivityClickListener(hostActivity, 4));
        sortLayout = findViewById(R.id.layout_sort);
        sortLayout.setOnClickListener(
                new MainActivityClickListener(hostActivity, 5));

        // Both language variants of the feature description go to one layout listener, which
        // reacts to the container's size changes.
        final View englishText = findViewById(R.id.text_description_lock_feature_en);
        final View vietnameseText = findViewById(R.id.text_description_lock_feature_vi);
        final View descriptionContainer = findViewById(R.id.layout_description_lock_feature);
        descriptionContainer.addOnLayoutChangeListener(
                new LayoutChangeListener(descriptionContainer, englishText, vietnameseText));

        TextView welcomeTextView = findViewById(R.id.text_tip_text);
        if (welcomeTextView != null) {
            // String.split takes a regex, but "%s" has no metacharacters, so it splits on the
            // literal placeholder.
            String placeHolder = "%s";
            String text = getResources().getString(R.string.welcome_tip_happy_new_year);
            String[] parts = text.split(placeHolder);
            // The builder holds the raw text with both "%s" still present. Each 2-character
            // placeholder is covered by an image span. For "A%sB%sC", parts is [A, B, C]: the
            // first span covers [1,3) and the second starts at 3+1=4 and ends at 6. The text must
            // contain two placeholders, otherwise parts[1] is out of range.
            SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.welcome_tip_happy_new_year));
            ImageSpan firstImage = new ImageSpan(this, R.drawable.firework, ImageSpan.ALIGN_BASELINE);
            int firstEndIndex = parts[0].length() + placeHolder.length();
            builder.setSpan(firstImage, parts[0].length(), firstEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ImageSpan secondImage = new ImageSpan(this, R.drawable.firework_two, ImageSpan.ALIGN_BOTTOM);
            int secondStartIndex = firstEndIndex + parts[1].length();
            int secondEndIndex = secondStartIndex + placeHolder.length();
            builder.setSpan(secondImage, secondStartIndex, secondEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            welcomeTextView.setText(builder);
        }
        // Guide Tip
        View guideTipView = findViewById(R.id.layout_guide_tip);
        // A missing preference counts as true, so the guide tip shows on first run until its
        // got-it listener (code 0) handles the tap.
        String showGuideTip = passStore.getString("show_guide_tip");
        if (TextUtils.isEmpty(showGuideTip) || Boolean.parseBoolean(showGuideTip)) {
            guideTipView.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.text_got_it).setOnClickListener(
                new ViewActionClickListener(0, this, guideTipView));
        guideTipView.setOnClickListener(
                new MainActivityClickListener(hostActivity, 6));
        // Donate Tip
        TextView donateTextView = findViewById(R.id.text_tip_donate);
        if (donateTextView != null) {
            String pattern = "%s";
            String text = getResources().getString(R.string.tip_donate_to_remove_ads);
            // One placeholder: for "X%sY", textParts[0] is "X", so the heart image replaces [1,3).
            String[] textParts = text.split(pattern);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
                    getResources().getString(R.string.tip_donate_to_remove_ads));
            ImageSpan imageSpan = new ImageSpan(this, R.drawable.heart_red, ImageSpan.ALIGN_BOTTOM);
            int imageStartIndex = textParts[0].length();
            int imageEndIndex = imageStartIndex + pattern.length();
            stringBuilder.setSpan(imageSpan, imageStartIndex, imageEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            donateTextView.setText(stringBuilder);
        }
        // The donate tip (hidden by default) shows once the tip window above set show_donate_tip.
        donateTipView = findViewById(R.id.layout_donate_tip);
        if (!passStore.isPremium() && Boolean.parseBoolean(passStore.getString("show_donate_tip"))) {
            donateTipView.setVisibility(View.VISIBLE);
        }
        // Shown here for premium users; onResume sets it visible or gone again each time, since
        // the premium state can change while the activity is away.
        premiumBadge = findViewById(R.id.icon_premium_badge);
        if (passStore.isPremium()) {
            premiumBadge.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.button_donate).setOnClickListener(
                new MainActivityClickListener(hostActivity, 7));
        premiumBadge.setOnClickListener(
                new MainActivityClickListener(hostActivity, 8));
        // Lock All New Apps
        lockNewAppsLayout = findViewById(R.id.layout_lock_new_apps);
        lockNewAppsLayout.setOnClickListener(
                new MainActivityClickListener(hostActivity, 9));
        adsGuideView = findViewById(R.id.layout_block_ads_guide);
        findViewById(R.id.button_block_ads_got_it).setOnClickListener(
                new MainActivityClickListener(hostActivity, 10));
        adsGuideView.setOnClickListener(
                new MainActivityClickListener(hostActivity, 11));
        // Menu state and the locker switch are drawn from stored preferences before the list
        // loads; false keeps the locker notification untouched during creation.
        refreshMenuState();
        updateLockerSwitch(false);
        if (unlocked) {
            updateAppList(true, false, false);
        }
        // Observe provider changes
        hostActivity.getContentResolver().registerContentObserver(
                ProviderUris.PREFERENCE_URI, true, appListObserver);
        hostActivity.getContentResolver().registerContentObserver(
                ProviderUris.APPS_URI, true, lockedAppsObserver);
        // Register SystemEventReceiver to listen to the change of installed apps
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, and an IntentFilter that declares actions
        // and data but no matching scheme would not match them.
        packageFilter.addDataScheme("package");
        hostActivity.registerReceiver(packageChangeReceiver, packageFilter);
        // Ads Consent
        adsConsentHelper = ConsentManager.getInstance(this);
        adsConsentHelper.initialize(this, null, null);
        bannerAdManager = new BannerAdManager(null);
        unlockStateTracker = new ConsentState(this);
        nativeAdHolder = new MainActivityTask(this);
    }

    @Override
    public final void onRestoreInstanceState(Bundle instanceState) {
        // Only logs. super is not called, so the default view-state restore in
        // Activity.onRestoreInstanceState does not run for this activity.
        Logger.debug("MainActivity: onRestoreInstanceState");
    }

    @Override
    public final void onResume() {
        super.onResume();
        // True when the app is coming back from the background; this gates the banner reload, the
        // native ad reload and the monitor restart below.
        boolean commingFromBackground = XApplication.isInBackground(getApplication());
        Logger.debug("MainActivity: onResume: unlocked=" + unlocked +
                ", movedToBg=" + commingFromBackground);
        // Banner Ad
        MainActivity activity = hostActivity;
        BannerAdManager adsHelper = bannerAdManager;
        if (adsHelper.enabled) {
            BaseAdView adView = adsHelper.adView;
            if (adView != null) {
                adView.resume();
                // The banner is reloaded only after a return from the background, and not while a
                // load is in flight, so resuming from a dialog or a child activity keeps the
                // current ad.
                if (commingFromBackground && !adsHelper.adView.isLoading()) {
                    Logger.verbose(BannerAdManager.TAG + "resume: loadAd");
                    adsHelper.loadAd(activity);
                }
            }
        }
        // Native Ad
        MainActivityTask holder = nativeAdHolder;
        if (holder.active) {
            if (commingFromBackground) {
                AppListAdapter.reloadNativeAd(appListAdapter, true);
            } else {
                // onPause sets loadPending; here it is cleared and one load message is queued.
                // removeMessages runs first so that at most one message 1 is waiting.
                AtomicBoolean isNeededToLoad = holder.loadPending;
                if (isNeededToLoad.get()) {
                    isNeededToLoad.set(false);
                    Handler handler = holder.handler;
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(1);
                }
            }
        }
        // Status 1 means the locker is on; the monitor service is restarted after the app was in
        // the background.
        if (commingFromBackground && passStore.getLockerStatus() == 1) {
            Logger.debug("MainActivity: onResume: start monitor");
            MonitorService.startMonitor(hostActivity, null, false);
        }
        // Premium badge
        if (passStore.isPremium()) {
            premiumBadge.setVisibility(View.VISIBLE);
        } else {
            premiumBadge.setVisibility(View.GONE);
        }
        if (unlocked) {
            // Setup billing
            stopBillingHelper();
            try {
                billingHelper = new BillingManager(hostActivity, "MainActivity: ",
                        new BillingLogConfig(1));
                billingHelper.startConnection(null, null, new MultiTypeAdapter(
                                MainActivity.this, 7),
                        new BillingLogConfig(2));
            } catch (Exception e) {
                Logger.warn("MainActivity: initBillingHelper: " + e);
            }
            // A feature left enabled without its purchase flag is turned off with a toast. This
            // runs on every unlocked resume, so a refunded purchase is caught the next time the
            // screen shows.
            if (passStore.isAutoLockNewAppsEnabled() && !passStore.isPurchasedAutoLockNewApps()) {
                Logger.warn("MainActivity: onResume: AutoLockNewApps refunded");
                ToastMaker.makeText(hostActivity,
                        hostActivity.getResources().getString(R.string.reset_features_state_due_to_in_app_purchase_refund), Toast.LENGTH_LONG).show();
                passStore.setAutoLockNewAppsEnabled(false);
            }
            if (passStore.isBiometricsEnabled() && !passStore.isPurchasedUseBiometrics()) {
                Logger.warn("MainActivity: onResume: UseBiometrics refunded");
                ToastMaker.makeText(hostActivity,
                        hostActivity.getResources().getString(R.string.reset_features_state_due_to_in_app_purchase_refund), Toast.LENGTH_LONG).show();
                passStore.setBiometricsEnabled(false);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        Logger.debug("MainActivity: onPause: unlocked=" + unlocked);
        // Banner Ad
        BannerAdManager adsHelper = bannerAdManager;
        if (adsHelper.enabled) {
            BaseAdView adView = adsHelper.adView;
            if (adView != null) {
                adView.pause();
            }
        }
        // Native Ad
        MainActivityTask holder = nativeAdHolder;
        if (holder.active) {
            holder.loadPending.set(true);
            holder.handler.removeMessages(1);
        }
        stopBillingHelper();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.debug("MainActivity: onActivityResult: "
                + requestCode + ", " + resultCode + ", " + (intent == null));
        // Request codes: 101 is the return from the unlock screen (its log says UNLOCK), 103 is
        // billing from openBillingActivity, 104 is settings from openSettings, and 105/106 are
        // permission-settings screens.
        switch (requestCode) {
            case 101: {
                if (resultCode == RESULT_OK) {
                    // When the locker is not on, pending locks are cleared with
                    // markLocksNeeded(false).
                    if (passStore.getLockerStatus() != 1) {
                        recentAppsStore.markLocksNeeded(false);
                    }
                    boolean needConsentCheck;
                    if (getIntent() != null) {
                        String action = getIntent().getAction();
                        String nextActivity = getIntent().getStringExtra("next_activity");
                        // The launch intent is consumed here, so its action and next_activity
                        // extra are handled once and not replayed by a later result.
                        setIntent(null);
                        Logger.debug("MainActivity: onActivityResult: UNLOCK: " +
                                "handle action=" + action);
                        if ("applocker_action_turn_on".equals(action)) {
                            // Turning on requires both usage access and overlay permission. If
                            // either is missing, the status is left unchanged and needConsentCheck
                            // routes to requestRequiredPermissions below, which shows the
                            // permission dialog.
                            if (!PermissionUtils.isUsageStatsGranted(this)
                                    || !PermissionUtils.canDrawOverlays(this)) {
                                needConsentCheck = true;
                            } else {
                                passStore.setLockerStatus(1, true);
                                needConsentCheck = false;
                            }
                        } else if ("applocker_action_turn_off".equals(action)) {
                            passStore.setLockerStatus(2, true);
                            recentAppsStore.markLocksNeeded(false);
                            needConsentCheck = false;
                        } else {
                            needConsentCheck = true;
                        }
                        // A requested follow-up screen (billing or settings) opens at once and
                        // suppresses the permission and consent step; any other value is ignored.
                        if (nextActivity != null) {
                            if (nextActivity.equals("BillingActivity")) {
                                openBillingActivity();
                                needConsentCheck = false;
                            } else if (nextActivity.equals("SettingsActivity")) {
                                openSettings();
                                needConsentCheck = false;
                            }
                        }
                    } else {
                        needConsentCheck = true;
                    }
                    // Reset ads state for the current preferences
                    boolean enableAds = AdsUtil.ensureAdsAllowed(hostActivity, passStore) && !passStore.isShowAdsGuideTip();
                    bannerAdManager.update(enableAds, this);
                    unlockStateTracker.enabled = enableAds;
                    unlockStateTracker.update();
                    MainActivityTask holder = nativeAdHolder;
                    holder.enabled = enableAds;
                    // The native holder's last load time is reset before DeferredAction code 3
                    // runs on the UI thread.
                    holder.lastLoadTime = 0L;
                    holder.activity.runOnUiThread(new DeferredAction(holder, 3));
                    updateAppList(true, false, false);
                    // Evaluated left to right: requestRequiredPermissions runs only when a check
                    // is needed, and consent is requested only if it returns false (both
                    // permissions granted) and the ads guide tip is not pending.
                    if (needConsentCheck && !requestRequiredPermissions() && !passStore.isShowAdsGuideTip()) {
                        requestAdsConsent(true, 0L);
                    }
                }
                break;
            }
            case 103: {
                if (intent != null) {
                    // A missing extra reads as false, so unlocked becomes true; a null intent
                    // leaves unlocked as it was.
                    unlocked = !intent.getBooleanExtra("is_needed_to_lock", false);
                }
                break;
            }
            case 104: {
                if (intent != null) {
                    unlocked = !intent.getBooleanExtra("is_needed_to_lock", false);
                    boolean isLockStatusChanged = intent.getBooleanExtra("settings_lock_status_changed", false);
                    // A lock-status change reported by settings triggers a full reload with
                    // needToNotifyAll set.
                    if (isLockStatusChanged) {
                        Logger.debug("MainActivity: onActivityResult: settings -> settings lock changed");
                        updateAppList(false, false, true);
                    }
                }
                break;
            }
            case 105:
            case 106: {
                // While the app is in the background, the AppOps change listeners are stopped.
                if (XApplication.isInBackground(getApplication())) {
                    unregisterAppOpsListeners();
                }
                if (!PermissionUtils.isUsageStatsGranted(hostActivity)) {
                    Logger.warn("MainActivity: onActivityResult: no usage stats permission");
                    break;
                }
                // After 105, unlocked is set before requestRequiredPermissions, which returns true
                // and shows the dialog if overlay permission is still missing. After 106, overlay
                // permission must already be granted.
                if (requestCode == 105) {
                    unlocked = true;
                    if (requestRequiredPermissions()) {
                        Logger.warn("MainActivity: onActivityResult: request appear on top permission");
                        break;
                    }
                } else {
                    if (!PermissionUtils.canDrawOverlays(hostActivity)) {
                        Logger.warn("MainActivity: onActivityResult: no appear on top permission");
                        break;
                    }
                    unlocked = true;
                }
                // With both permissions present, the locker is switched on only if it was not
                // already on. handleLockerStatusChanged then starts the monitor and refreshes the
                // switch, icon and notification.
                if (passStore.getLockerStatus() != 1) {
                    Logger.debug("MainActivity: onActivityResult: enabled locker");
                    passStore.setLockerStatus(1, false);
                    // Update all related visual items
                    handleLockerStatusChanged();
                }
                break;
            }
            default:
                break;
        }
        // Whatever the request code, a still-locked screen clears the application's appUnlocked
        // flag when the application is an AdApplication.
        if (!unlocked) {
            Application application = getApplication();
            if (application instanceof AdApplication) {
                ((AdApplication) application).appUnlocked = false;
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Closing search undoes search mode: setSearchMode hides the search views, the list
        // returns to normal (non-reverse) order, search loader 2 is destroyed so its result cannot
        // arrive later, and the full list is reloaded.
        if (searchActive) {
            Logger.debug("MainActivity: closeSearchView");
            setSearchMode(null, false);
            NoScrollLayoutManager layoutManager = appListLayoutManager;
            if (layoutManager != null) {
                layoutManager.assertNotInLayoutOrScroll(null);
                if (layoutManager.getReverseLayout()) {
                    layoutManager.setReverseLayout(false);
                    layoutManager.requestLayout();
                }
            }
            getLoaderManager().destroyLoader(2);
            updateAppList(true, false, false);
        } else {
            super.onBackPressed();
            // From Android 12 (API 31) the system moves a root activity to the back on back press
            // instead of finishing it; finish() closes the activity there as well.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                finish();
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration updateConfig) {
        super.onConfigurationChanged(updateConfig);
        if (bannerAdManager != null) {
            // The banner is rebuilt only when the orientation differs from the one it recorded and
            // banners are enabled; the ads-enabled preference decides the new state.
            if (bannerAdManager.orientation != updateConfig.orientation) {
                Logger.debug("MainActivity: onConfigurationChanged");
                if (bannerAdManager.enabled) {
                    bannerAdManager.update(passStore.isAdsEnabled(), this);
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        Logger.debug("MainActivity: onDestroy");
        // Each registration is nulled after release, so a repeated call does not unregister twice;
        // unregisterReceiver throws for a receiver that is not registered.
        if (appListObserver != null) {
            getContentResolver().unregisterContentObserver(appListObserver);
            appListObserver = null;
        }
        if (lockedAppsObserver != null) {
            hostActivity.getContentResolver().unregisterContentObserver(lockedAppsObserver);
            lockedAppsObserver = null;
        }
        if (packageChangeReceiver != null) {
            hostActivity.unregisterReceiver(packageChangeReceiver);
            packageChangeReceiver = null;
        }
        unregisterAppOpsListeners();
        // Showing dialogs are dismissed before the window goes away.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        BannerAdManager helper = bannerAdManager;
        if (helper != null) {
            helper.destroy();
        }
        MainActivityTask holder = nativeAdHolder;
        if (holder != null) {
            NativeAd nativeAd = holder.nativeAd;
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            // Marking a load pending and removing message 1 stops a new native ad load. quitSafely
            // lets messages already due finish, then ends the thread.
            holder.loadPending.set(true);
            holder.handler.removeMessages(1);
            holder.handlerThread.quitSafely();
        }
        super.onDestroy();
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                Logger.debug("MainActivity: handleMessage: update list");
                // Loader 1 is destroyed once its result arrives as a message, so a later
                // updateAppList starts a fresh load with new flags.
                getLoaderManager().destroyLoader(1);
                final Bundle bundle = msg.getData();
                final ArrayList items = bundle.getParcelableArrayList("item_list");
                final boolean isOnCreate = bundle.getBoolean("is_on_create");
                final boolean isSilentUpdate = bundle.getBoolean("is_silent_update");
                final boolean needToNotifyAll = bundle.getBoolean("need_to_notify_all");
                Logger.debug("MainActivity: onProgressUpdate: list="
                        + ((items == null) ? "null" : items.size()));
                // If the RecyclerView has no adapter, a new one is created before any items are
                // delivered.
                if (appListView.getAdapter() == null) {
                    appListAdapter = new AppListAdapter(hostActivity, MainActivity.this);
                    appListView.setAdapter(appListAdapter);
                }
                // While search is open, the loaded list is not shown. The search re-runs on the
                // current query and the loading dialog is dropped.
                if (searchActive) {
                    searchAppList(searchInput.getText().toString(), false);
                    hideLoadingDialog();
                    break;
                }
                // A first load with items dismisses the dialog and hands off through
                // DispatchRunnable code 1. Every other case (refresh, or empty or null items) goes
                // to AppsUpdateRunnable. Both run 150 ms after the refresh spinner is stopped.
                if (!isOnCreate || items == null || items.size() < 1) {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.postDelayed(new AppsUpdateRunnable(this, items, isSilentUpdate, needToNotifyAll),
                            150L);
                } else {
                    Logger.debug("MainActivity: onProgressUpdate: update using recursion");
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    refreshLayout.setRefreshing(false);
                    refreshLayout.postDelayed(new DispatchRunnable(this, items, isSilentUpdate, 1),
                            150L);
                }
                refreshLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                // An empty result under show option 1 swaps the list for the empty layout with a
                // no-recently-unlocked message; under option 0 the list layout stays visible.
                if (items == null || items.size() < 1) {
                    if (passStore.getShowOption() == 1) {
                        Logger.debug("MainActivity: onProgressUpdate: no recent apps");
                        refreshLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        // No recent apps -> show message no apps
                        emptyText.setText(hostActivity.getResources().getString(R.string.message_no_app_unlocked_recently));
                    }
                }
                break;
            }
            case 2: {
                getLoaderManager().destroyLoader(1);
                // The icon map replaces the adapter's cache under iconLock, which the adapter also
                // holds, so readers never see a partly swapped reference. If there is no adapter
                // yet, the map is dropped.
                Serializable serializable = msg.getData().getSerializable("app_icon_map");
                AppListAdapter adapter = appListAdapter;
                if (adapter != null) {
                    HashMap iconResources = (HashMap) serializable;
                    synchronized (adapter.iconLock) {
                        adapter.iconCache = iconResources;
                    }
                }
                break;
            }
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well; for a plain Handler
        // like uiHandler, that does nothing.
        return false;
    }

    /**
     * Puts the views into the loading form (state 1) or the search form (state 2); any other state
     * changes nothing.
     */
    public static void applyUiState(final MainActivity activity, final int uiState, final Bundle args) {
        switch (uiState) {
            case 1: {
                boolean isOnCreate = false;
                boolean isSilentUpdate = true;
                // With null args, isOnCreate is false and isSilentUpdate is true, so no spinner
                // shows unless the reload flag forces the dialog.
                if (args != null) {
                    isOnCreate = args.getBoolean("is_on_create");
                    isSilentUpdate = args.getBoolean("is_silent_update");
                }
                activity.refreshLayout.setVisibility(View.VISIBLE);
                activity.emptyLayout.setVisibility(View.GONE);
                // A first load hides the list with INVISIBLE, which keeps its layout space. Later
                // loads leave it visible but disabled, as are filter and sort, until
                // hideLoadingDialog re-enables them.
                if (isOnCreate) {
                    activity.appListView.setVisibility(View.INVISIBLE);
                    activity.appListView.setEnabled(false);
                } else {
                    activity.appListView.setEnabled(false);
                }
                ViewUtils.setEnabledRecursive(activity.filterLayout, false);
                ViewUtils.setEnabledRecursive(activity.sortLayout, false);
                // A missing or true reload_app_list means a full reload, shown as a blocking,
                // non-cancelable dialog. The dialog is created once and reused until
                // hideLoadingDialog nulls it. Otherwise only the swipe spinner shows, and not for
                // silent updates.
                String reloadWithSpinningProgress = activity.passStore.getString("reload_app_list");
                if (TextUtils.isEmpty(reloadWithSpinningProgress)
                        || Boolean.parseBoolean(reloadWithSpinningProgress)) {
                    activity.refreshLayout.setRefreshing(false);
                    if (activity.loadingDialog == null) {
                        activity.loadingDialog = new ProgressDialog(activity.hostActivity);
                        activity.loadingDialog.setCancelable(false);
                        activity.loadingDialog.setMessage(activity.hostActivity.getString(R.string.message_loading));
                    }
                    if (!activity.loadingDialog.isShowing()) {
                        activity.loadingDialog.show();
                    }
                } else {
                    if (!isSilentUpdate) {
                        activity.refreshLayout.setRefreshing(true);
                    }
                }
                break;
            }
            case 2: {
                String query = null;
                boolean invisible = false;
                if (args != null) {
                    query = args.getString("search_query");
                    invisible = args.getBoolean("invisible");
                }
                activity.refreshLayout.setVisibility(View.VISIBLE);
                activity.emptyLayout.setVisibility(View.GONE);
                activity.searchEmptyView.setVisibility(View.GONE);

                if (TextUtils.isEmpty(query)) {
                    // An empty query shows the spinner only when the list was hidden and there are
                    // more than 5 recent apps; with 6 apps it shows, with 5 it does not.
                    if (invisible && activity.recentAppsStore.countRecentApps() > 5) {
                        activity.refreshLayout.setRefreshing(true);
                    }
                    NoScrollLayoutManager layoutManager = activity.appListLayoutManager;
                    if (layoutManager != null) {
                        layoutManager.assertNotInLayoutOrScroll(null);
                        // Reverse layout is off for an empty query and on for a non-empty one. The
                        // layout is requested only when it actually changes.
                        if (layoutManager.getReverseLayout()) {
                            layoutManager.setReverseLayout(false);
                            layoutManager.requestLayout();
                        }
                    }
                    activity.noResultView.setVisibility(View.VISIBLE);
                } else {
                    NoScrollLayoutManager layoutManager = activity.appListLayoutManager;
                    if (layoutManager != null) {
                        layoutManager.assertNotInLayoutOrScroll(null);
                        // A non-empty query switches to reverse layout, and the no-result view is
                        // hidden until results decide.
                        if (!layoutManager.getReverseLayout()) {
                            layoutManager.setReverseLayout(true);
                            layoutManager.requestLayout();
                        }
                    }
                    activity.noResultView.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    /**
     * Re-enables the controls and the rows attached right now; rows bound later are handled by the
     * adapter. It then reacts to the stored status: 1 starts the monitor, any other value stops
     * it.
     */
    public final void handleLockerStatusChanged() {
        // Show all changed visual items
        ViewUtils.setEnabledRecursive(lockerLayout, true);
        ViewUtils.setEnabledRecursive(lockNewAppsLayout, true);
        ViewUtils.setEnabledRecursive(filterLayout, true);
        ViewUtils.setEnabledRecursive(sortLayout, true);
        appListView.setEnabled(true);
        for (int i = 0; i < appListView.getChildCount(); i++) {
            appListView.getChildAt(i).setEnabled(true);
        }
        // Update switch button and icon
        updateLockerSwitch(true);
        if (passStore.getLockerStatus() == 1) {
            // If the monitor cannot start, the status is written back to 2 (off) and the method
            // returns before the toast or consent steps.
            if (!MonitorService.startMonitor(hostActivity, null, false)) {
                // Monitor could not start
                passStore.setLockerStatus(2, true);
                return;
            }
            showSelectedCount(1);
            // On the first switch-on with the ads guide pending, the flag is cleared, a toast and
            // the guide view are shown, and consent is gathered after 3500 ms with initializeAds
            // false. Otherwise consent is requested only when ads cannot be requested yet.
            if (passStore.isShowAdsGuideTip()) {
                PrefsHelper.putFlag(passStore, false, true, "show_ads_guide_tip");
                ToastMaker.makeFromResource(hostActivity, R.string.message_show_ads_guide_tip, Toast.LENGTH_LONG).show();
                adsGuideView.setVisibility(View.VISIBLE);
                requestAdsConsent(false, 3500L);
            } else {
                if (!adsConsentHelper.consentInformation.canRequestAds()) {
                    requestAdsConsent(true, 0L);
                }
            }
        } else {
            // Show message
            Toast.makeText(hostActivity, R.string.message_locker_turned_off,
                    Toast.LENGTH_SHORT).show();
            MonitorService.stopMonitor(hostActivity);
            // Turning off resets unlock intervals through markLocksNeeded(false), which returns
            // how many were reset; the list is reloaded only when that count is not zero.
            int resetUnlockIntervals = recentAppsStore.markLocksNeeded(false);
            Logger.debug("MainActivity: handleLockerStatusChanged: turned off locker > reset all unlock interval: " + resetUnlockIntervals);
            if (resetUnlockIntervals != 0) {
                updateAppList(false, false, true);
            }
        }
    }

    public final void selectShowOption(final int id) {
        Logger.debug("MainActivity: selectShowOption: id=" + id);
        // Ids other than the two filter items leave the stored option unchanged but still refresh
        // the menus and reload the list.
        if (id == R.id.menu_filter_all) {
            passStore.setValue("selected_show_option",
                    Integer.toString(0),
                    true);
        } else if (id == R.id.menu_filter_locked) {
            passStore.setValue("selected_show_option",
                    Integer.toString(1),
                    true);
        }
        refreshMenuState();
        updateAppList(true, false, false);
    }

    public final void updateLockerSwitch(boolean cancelNotifications) {
        int lockerStatus = passStore.getLockerStatus();
        // When true, the notification is cancelled and shown again with the status read from the
        // helper's own preferences, so it matches the new status.
        if (cancelNotifications) {
            notificationHelper.cancel();
            notificationHelper.show(hostActivity, notificationHelper.preferences.getLockerStatus());
        }
        // Status 1 checks the switch and tints the icon with the on color; any other status
        // unchecks it and uses the off color.
        if (lockerStatus == 1) {
            if (lockSwitch != null) {
                lockSwitch.setChecked(true);
            }
            if (lockIcon != null) {
                lockIcon.setImageTintList(ColorStateList.
                        valueOf(getResources().getColor(R.color.icon_locker_and_good_gray)));
            }
        } else {
            if (lockSwitch != null) {
                lockSwitch.setChecked(false);
            }
            if (lockIcon != null) {
                lockIcon.setImageTintList(ColorStateList.
                        valueOf(getResources().getColor(R.color.icon_locker_off)));
            }
        }
    }

    public final void refreshMenuState() {
        // Get show on top state
        int method = passStore.getInt("show_on_top");
        // -1 is treated as 0. For values other than 0 and 1 the menu title stays as it was.
        if (method == -1) {
            method = 0;
        }
        if (method == 0) {
            if (showOnTopMenu != null) {
                showOnTopMenu.setTitle(hostActivity.getResources().getString(R.string.menu_request_show_on_top));
            }
        } else if (method == 1) {
            if (showOnTopMenu != null) {
                showOnTopMenu.setTitle(hostActivity.getResources().getString(R.string.menu_auto_request_show_on_top));
            }
        }
        showOption = passStore.getShowOption();
        // Both menus are enabled first, then one is disabled by mode: option 1 disables filter,
        // option 0 disables reset. Other values keep both enabled and leave the status text as it
        // was.
        if (resetMenu != null) {
            resetMenu.setEnabled(true);
        }
        if (filterMenu != null) {
            filterMenu.setEnabled(true);
        }
        switch (showOption) {
            case 1:
                statusText.setText(R.string.message_up_to_7_days_unlocked);
                if (filterMenu != null) {
                    filterMenu.setEnabled(false);
                }
                break;
            case 0:
                statusText.setText(R.string.message_all_installed_apps_unlocked);
                if (resetMenu != null) {
                    resetMenu.setEnabled(false);
                }
                break;
            default:
                break;
        }

    }

    public final void showSelectedCount(int lockerStatus) {
        // -1 means read the current status. A toast appears only when the locker is on (1).
        if (lockerStatus == -1) {
            lockerStatus = passStore.getLockerStatus();
        }
        if (lockerStatus != 1) {
            return;
        }
        // Count the apps selected for locking
        AppStore store = recentAppsStore;
        // count starts at -1, so a failed query keeps the no-app-selected text. A null cursor
        // gives 0 and the turned-on message. 1 uses the singular text; 3 formats the plural text
        // with 3. try-with-resources closes the cursor and skips close when it is null.
        int count = -1;
        Uri uri = ProviderUris.APPS_URI;
        try (Cursor cursor = store.context.getContentResolver().query(uri, null, "is_selected=1", null, null)) {
            count = cursor != null ? cursor.getCount() : 0;
        } catch (Exception e) {
            ErrorLogger.logError(new StringBuilder(), AppStore.TAG, "countSelectedApps: ", e);
        }
        String text = getResources().getString(R.string.message_tip_no_app_selected);
        if (count > 1) {
            text = String.format(getResources().getString(R.string.message_tip_numbers_app_selected), count);
        } else if (count == 1) {
            text = getResources().getString(R.string.message_tip_one_app_selected);
        } else if (count == 0) {
            text = getResources().getString(R.string.message_turned_on_locker);
        }
        Toast.makeText(hostActivity, text, Toast.LENGTH_SHORT).show();
    }

    public final void setupAppList() {
        // Layout Settings
        appListLayoutManager = new NoScrollLayoutManager(hostActivity);
        // The scroll offset is counted in whole rows on screen: the smooth estimate counts the
        // hidden, zero-height ad header as scrolled past, and a pull at the top never refreshes.
        appListLayoutManager.setSmoothScrollbarEnabled(false);
        appListView.setLayoutManager(appListLayoutManager);
        // With no item animator, adapter updates apply without change animations.
        appListView.setItemAnimator(null);
        appListAdapter = new AppListAdapter(hostActivity, MainActivity.this);
        appListView.setAdapter(appListAdapter);
    }

    public final void stopBillingHelper() {
        try {
            // Nulling after endConnection makes repeated calls no-ops; failures are only logged,
            // so pause and resume go on.
            if (billingHelper != null) {
                billingHelper.endConnection();
                billingHelper = null;
            }
        } catch (Exception e) {
            Logger.warn("MainActivity: stopBillingHelper: " + e);
        }
    }

    public final void unregisterAppOpsListeners() {
        // Each stop has its own try, so a failure on the usage listener does not skip the overlay
        // listener. This runs from onDestroy and from results 105/106 when the app is in the
        // background.
        try {
            appOpsManager.stopWatchingMode(usageModeListener);
        } catch (Exception e) {
            // no-op
        }
        try {
            appOpsManager.stopWatchingMode(overlayModeListener);
        } catch (Exception e) {
            // no-op
        }
        Logger.debug("MainActivity: unregisterAppOpsChangedListener");
    }

    public final void openSettings() {
        Intent settings = new Intent(Intent.ACTION_VIEW);
        settings.setClass(hostActivity, SettingsActivity.class);
        // The current lock-status info is sent along. The result (104) is read in onActivityResult
        // for is_needed_to_lock and settings_lock_status_changed.
        settings.putExtra("settings_lock_status_info_old", recentAppsStore.getLockStatusInfo());
        // SINGLE_TOP with REORDER_TO_FRONT brings an existing settings instance forward instead of
        // stacking a new one.
        settings.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(settings, 104);
    }

    public final void searchAppList(String query, boolean invisible) {
        Logger.debug("MainActivity: searchAppList:" + query + ",invisible=" + invisible);
        // isRefreshing is read before any cancellation. If it was set, the search starts after
        // 150 ms; otherwise it starts at once.
        boolean wasRefreshing = refreshLayout.isRefreshing();
        // A running search loader 2 is destroyed and its spinner stopped, so only the newest
        // query's result is applied.
        Loader<?> loader = getLoaderManager().getLoader(2);
        if (loader != null) {
            if (loader.isStarted()) {
                getLoaderManager().destroyLoader(2);
                refreshLayout.setRefreshing(false);
            }
        }
        // invisible hides the list and the empty layout until the new search result is shown.
        if (invisible) {
            appListView.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        // An empty query with no recent apps has nothing to show: both search placeholder views
        // are hidden and no search is posted.
        if (TextUtils.isEmpty(query)
                && recentAppsStore.countRecentApps() < 1) {
            // No recent apps
            Logger.debug("MainActivity: searchAppList:no recent apps");
            refreshLayout.setRefreshing(false);
            noResultView.setVisibility(View.GONE);
            searchEmptyView.setVisibility(View.GONE);
            return;
        }
        // DispatchRunnable code 0 carries the query and the invisible flag. For example, a refresh
        // that was showing delays it 150 ms; otherwise it runs at once.
        refreshLayout.postDelayed(new DispatchRunnable(this, query, invisible, 0),
                (wasRefreshing ? 150L : 0L));
    }

    public final void setSearchMode(final String query, final boolean enable) {
        // Search mode hides the main container with INVISIBLE and shows the search layout. The
        // cursor is put after any prefilled query, and the keyboard is shown after a delay once
        // the field has focus.
        if (enable) {
            searchActive = true;
            mainContainer.setVisibility(View.INVISIBLE);

            searchLayout.setVisibility(View.VISIBLE);
            searchInput.setText(query);
            if (!TextUtils.isEmpty(query)) {
                searchInput.setSelection(query.length());
            }
            searchInput.requestFocus();
            ViewUtils.showViewDelayed(this, searchInput, false);
        } else {
            searchActive = false;
            mainContainer.setVisibility(View.VISIBLE);

            searchLayout.setVisibility(View.INVISIBLE);
            noResultView.setVisibility(View.GONE);
            searchEmptyView.setVisibility(View.GONE);
            // setText("") also reaches the SearchTextWatcher attached in onCreate, and the
            // keyboard is hidden for the search field.
            searchInput.setText("");
            ViewUtils.hideKeyboard(this, searchInput);
        }
    }

    public final void updateAppList(final boolean isOnCreate, final boolean isSilentUpdate,
                                    final boolean needToNotifyAll) {
        Logger.debug("MainActivity: updateAppList:"
                + isOnCreate + ", " + isSilentUpdate + ", " + needToNotifyAll);
        // The same three keys are read back in handleMessage and applyUiState. restartLoader drops
        // any running loader 1 and starts it again with these args.
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_on_create", isOnCreate);
        bundle.putBoolean("is_silent_update", isSilentUpdate);
        bundle.putBoolean("need_to_notify_all", needToNotifyAll);
        getLoaderManager().restartLoader(1, bundle, appListLoaderCallbacks);
    }

    public final void requestAdsConsent(boolean initializeAds, long retryDuration) {
        // canRequestAds is read before gathering, so the callback gets the state from before this
        // request along with initializeAds.
        boolean needToRequestAds = adsConsentHelper.consentInformation.canRequestAds();
        Logger.info("MainActivity: requestAdsConsent: consent="
                + adsConsentHelper.consentInformation.getConsentStatus() + " request=" + needToRequestAds);
        adsConsentHelper.gatherConsent(this, retryDuration,
                new ConsentGatherCallback(this, needToRequestAds, initializeAds));
    }

    public final void scheduleAdUpdate() {
        // Only while the consent state is enabled; DeferredAction code 2 runs 100 ms later on the
        // main thread.
        if (unlockStateTracker.enabled) {
            uiHandler.postDelayed(new DeferredAction(this, 2), 100L);
        }
    }

    /**
     * Returns false only when both permissions are granted. Otherwise it forces the locker off
     * (status 2) and returns true, even if no dialog is shown: one is already showing, the low-RAM
     * case leaves nothing to ask, or the window token is invalid.
     */
    public final boolean requestRequiredPermissions() {
        if (PermissionUtils.isUsageStatsGranted(hostActivity)
                && PermissionUtils.canDrawOverlays(hostActivity)) {
            return false;
        }
        int lockStatus = passStore.getLockerStatus();
        Logger.debug("MainActivity: requestRequiredPermissions: go to settings, status=" + lockStatus);
        if (lockStatus != 2) {
            passStore.setLockerStatus(2, true);
        }
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            DialogClickListener dialogClickListener = new DialogClickListener(this, 0);
            boolean needUsageAccess = false;
            boolean needDisplayOverlay;
            String noUsageAccess = getString(R.string.message_permissions_request_description_no_usage_access);
            String noDisplayOverlay = getString(R.string.message_permissions_request_description_no_display_over_apps);
            if (!PermissionUtils.isUsageStatsGranted(this)) {
                // No permission
                needUsageAccess = true;
            }
            // Below Android 6 (API 23), overlay permission is not asked for. From Android 10 (API
            // 29) on a low-RAM device, a toast is shown instead and overlay is left out of the
            // dialog.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                needDisplayOverlay = false;
            } else {
                if (PermissionUtils.canDrawOverlays(this)) {
                    // Granted
                    needDisplayOverlay = false;
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                            && ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).isLowRamDevice()) {
                        // Overlays are not available on low RAM devices
                        Toast.makeText(this, R.string.message_cannot_be_used_on_old_device, Toast.LENGTH_SHORT).show();
                        needDisplayOverlay = false;
                    } else {
                        needDisplayOverlay = true;
                    }
                }
            }
            AlertDialog alertDialog = null;
            if (needUsageAccess || needDisplayOverlay) {
                StringBuilder messageBuilder = new StringBuilder();
                // The prefix says "and" when both are missing and "or" otherwise. Then each
                // missing permission adds a blank line, a title and a description, and a closing
                // line points to settings.
                if (needUsageAccess && needDisplayOverlay) {
                    messageBuilder.append(getString(R.string.message_display_usage_and_overlay_request_prefix));
                } else {
                    messageBuilder.append(getString(R.string.message_display_usage_or_overlay_request_prefix));
                }
                messageBuilder.append("\n");
                if (needUsageAccess) {
                    messageBuilder.append("\n");
                    messageBuilder.append(getString(
                            R.string.message_permissions_request_description_title_no_usage_access));
                    messageBuilder.append("\n");
                    messageBuilder.append(noUsageAccess);
                    messageBuilder.append("\n");
                }
                if (needDisplayOverlay) {
                    messageBuilder.append("\n");
                    messageBuilder.append(getString(
                            R.string.message_permissions_request_description_title_no_display_over_apps));
                    messageBuilder.append("\n");
                    messageBuilder.append(noDisplayOverlay);
                    messageBuilder.append("\n");
                }
                messageBuilder.append("\n");
                messageBuilder.append(getString(R.string.message_open_settings_to_grant_permissions));
                // A window that is already gone makes show() throw BadTokenException; alertDialog
                // then stays null and permissionDialog is cleared.
                try {
                    alertDialog = new AlertDialog.Builder(hostActivity)
                            .setTitle(R.string.action_request_permissions)
                            .setMessage(messageBuilder.toString())
                            .setCancelable(false)
                            .setNeutralButton(getString(R.string.message_do_later),
                                    new DismissListener())
                            .setPositiveButton(getString(R.string.message_open_settings_uppercase),
                                    new UsageAccessListener(!PermissionUtils.isUsageStatsGranted(this) ? needUsageAccess : needUsageAccess, hostActivity, dialogClickListener))
                            .show();
                } catch (WindowManager.BadTokenException e) {
                    // Window is no longer valid; the dialog is skipped
                }
            }
            // Set only when no dialog was showing, so a showing dialog is kept and not replaced.
            permissionDialog = alertDialog;
        }
        return true;
    }

    public final void hideLoadingDialog() {
        // Undoes applyUiState state 1: the dialog is dismissed and nulled so the next load builds
        // a fresh one, and the list, filter and sort controls are enabled again.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        appListView.setEnabled(true);
        ViewUtils.setEnabledRecursive(filterLayout, true);
        ViewUtils.setEnabledRecursive(sortLayout, true);
        // ActionRunner code 1 is posted to run after the current main-thread work.
        refreshLayout.post(new ActionRunner(this, 1));
    }

    public final void openBillingActivity() {
        // Result code 103 is read in onActivityResult, which sets unlocked from the
        // is_needed_to_lock extra.
        startActivityForResult(new Intent(hostActivity, BillingActivity.class),
                103);
    }
}

/*
 * Base for lock screens that inflate a shared layout, show a banner ad, take typed input and offer
 * biometric unlock. createView fills the view fields, builds the BiometricAuthenticator and then
 * calls authenticate. A biometric success reaches scheduleReveal through BiometricAuthCallback,
 * which posts one ViewRevealRunnable to show the content and a delayed one that calls the
 * subclass's onLockStateChanged(true). destroy releases the banner and clears rootView, after
 * which scheduleReveal posts nothing.
 */
package app.locker.ui;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdSize;

import app.ads.AdListenerImpl;
import app.ads.AdsUtil;
import app.ads.BannerAdManager;
import app.webview.compat.MultiTypeAdapter;
import listeners.ClickHandler;
import logging.Logger;
import app.util.ErrorLogger;
import prefs.AppPreferences;
import app.text.LogBuilder;
import app.tasks.RefreshListener;
import app.locker.AppUtils;
import app.locker.ViewUtils;
import lockview.ScreenHost;

import dev.soldavo.android.applocker.R;
import dev.soldavo.android.applocker.locker.LockScreenActivity;

public abstract class LockScreenBaseView {

  /**
   * Joins the caller's tag with this class name; used in this view's log lines and in its
   * callbacks' log lines.
   */
  public final String logPrefix;

  public final ContextWrapper context;
  public final String packageName;
  public final int themeResId;
  public final AppPreferences settings;

  public ImageView appIconView;
  public View leftHintView;
  public View rightHintView;
  public View fingerprintHintView;
  public View messageView;
  public View contentView;
  public View footerView;
  public View fadeInView;

  public BannerAdManager bannerAd;

  /**
   * True while a biometric prompt is running; decides whether the password layout or the prompt is
   * shown.
   */
  public boolean isAuthenticating = false;
  /**
   * Only read here; when true, authenticate shows the fingerprint hint while no prompt runs and
   * hides it while one does.
   */
  public boolean showFingerprintHint = false;
  public boolean adsEnabled = false;
  /**
   * A negative value makes scheduleReveal use the configured ads delay, 0 means no delay, and a
   * positive time is counted up to 800 ms.
   */
  public long lastFailTime = -1L;
  public View rootView;
  public LockInputView passwordInput;
  public View passwordLayout;
  public BiometricAuthenticator biometric;
  public TextView appNameView;
  public TextView appSubtitleView;

  public LockScreenBaseView(final String cn, final ContextWrapper ctx, final String pkg, final int themeResId) {
    super();

    final String defaultPrefix = LockScreenBaseView.class.getSimpleName() + ": ";
    this.logPrefix = LogBuilder.join(cn, defaultPrefix);
    this.context = ctx;
    this.packageName = pkg;
    this.themeResId = themeResId;
    this.settings = new AppPreferences(ctx);
  }

  public View createView(final ScreenHost container, final Bundle savedInstanceState) {
    final ContextWrapper ctx = this.context;

    // With a non-null container the layout is attached to it and inflate returns the container
    // itself, so rootView and the lookups below refer to that container.
    final LayoutInflater baseInflater = LayoutInflater.from(new ContextThemeWrapper(ctx, this.themeResId));
    final View baseView = baseInflater.inflate(R.layout.lock_base, container);
    this.rootView = baseView;
    Logger.info(this.logPrefix + "create: " + this.showFingerprintHint);

    this.bannerAd = new BannerAdManager(AdSize.MEDIUM_RECTANGLE);
    this.bannerAd.adListener = new AdListenerImpl(this, 2);

    // adsEnabled controls the banner load (skipped for premium users), the animation length and
    // the reveal delay.
    this.adsEnabled = AdsUtil.ensureAdsAllowed(ctx, this.settings);
    this.bannerAd.load(
      ctx,
      baseView.findViewById(R.id.adView),
      "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
      this.adsEnabled && !this.settings.isPremium()
    );

    final Animation leftIn = AnimationUtils.loadAnimation(ctx, R.anim.al_slide_in_left);
    final Animation leftOut = AnimationUtils.loadAnimation(ctx, R.anim.al_slide_out_left);
    // With ads the slide animations run for 1000 ms, otherwise 50 ms, so without ads the switch is
    // almost instant.
    final long animationDuration = this.adsEnabled ? 1000 : 50;
    leftIn.setDuration(animationDuration);
    leftOut.setDuration(animationDuration);

    final View outView = baseView.findViewById(R.id.fadeout);
    this.fadeInView = baseView.findViewById(R.id.fadein);
    outView.startAnimation(leftIn);
    this.fadeInView.startAnimation(leftOut);

    this.contentView = baseView.findViewById(R.id.content);
    this.footerView = baseView.findViewById(R.id.footer);

    final String pkg = this.packageName;
    final String appName = AppUtils.getAppDescription(ctx, pkg, true);
    final String appDescription = AppUtils.getAppDescription(ctx, pkg, false);

    this.appIconView = baseView.findViewById(R.id.app_icon);
    // The shell package is shown with the system UI package's icon.
    this.appIconView.setImageDrawable(pkg.equals("com.android.shell") ? AppUtils.getAppIcon(ctx, "com.android.systemui") : AppUtils.getAppIcon(ctx, pkg));

    this.appNameView = (TextView)baseView.findViewById(R.id.app_name);
    this.appNameView.setText(appName);

    this.appSubtitleView = (TextView)baseView.findViewById(R.id.app_description);
    this.appSubtitleView.setText(appDescription);
    this.appSubtitleView.setVisibility(View.GONE);

    this.leftHintView = baseView.findViewById(R.id.hint_left);
    this.rightHintView = baseView.findViewById(R.id.hint_right);
    this.fingerprintHintView = baseView.findViewById(R.id.fingerprint_view);

    this.leftHintView.setVisibility(View.INVISIBLE);
    this.rightHintView.setVisibility(View.INVISIBLE);
    this.fingerprintHintView.setVisibility(View.GONE);

    this.passwordInput = new LockInputView(ctx, baseView, -1, new MultiTypeAdapter(this, 19));
    String prompt = ctx.getResources().getString(R.string.label_focus);
    this.passwordInput.passwordInput.setHint(prompt);
    // The lock type returned here sets the title, the fingerprint button and the first
    // authenticate call.
    int lockType = this.passwordInput.applyLockType(ctx, true, -1, true);

    // Text mode resizes the window for the keyboard and intercepts keys before the IME. Other
    // modes pan the window, but only when the context is an Activity.
    if (this.passwordInput.isTextMode()) {
      final Activity activity = (ctx instanceof Activity) ? (Activity)ctx : null;
      final Window window = (activity != null) ? activity.getWindow() : null;
      if (window != null) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      }

      this.passwordInput.textInput.setOnKeyPreImeListener(new RefreshListener(this));

    } else if (ctx instanceof Activity) {
      final Activity activity = (ctx instanceof Activity) ? (Activity)ctx : null;
      final Window window = (activity != null) ? activity.getWindow() : null;
      if (window != null) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
      }
    }

    this.passwordLayout = baseView.findViewById(R.id.passwordLayout);
    this.messageView = baseView.findViewById(R.id.message);

    final TextView titleView = (TextView)baseView.findViewById(R.id.title);
    titleView.setText(LockInputView.getTitleForType(ctx, lockType));
    titleView.setOnClickListener(new ClickHandler(this, 2));
    // The listener stores appName in its packageName field, so each tap passes the app name as the
    // prompt title, as the call at the end of this method does.
    baseView.findViewById(R.id.fingerprint_button).setOnClickListener(new AuthenticateClickListener(this, appName, lockType));

    // A BiometricPrompt can be hosted only by a FragmentActivity; other contexts get an
    // authenticator with no prompt.
    if (ctx instanceof FragmentActivity) {
      this.biometric = new BiometricAuthenticator((FragmentActivity)ctx, new BiometricAuthCallback(this));
    } else {
      this.biometric = new BiometricAuthenticator(ctx);
    }

    // Must run last, because authenticate reads biometric, passwordLayout, messageView and
    // fingerprintHintView, all assigned above.
    this.authenticate(lockType, appName);

    return this.rootView;
  }

  /**
   * Called from BiometricAuthCallback on the prompt's executor thread; post and postDelayed hand
   * both runnables to the view's UI thread. The content appears at once and the unlock is reported
   * after delayMillis.
   */
  public static void scheduleReveal(LockScreenBaseView lockView) {
    View rootView = lockView.rootView;
    if (rootView != null) {
      rootView.post(new ViewRevealRunnable(lockView, 0));
    }

    // With ads shown, wait until 800 ms have passed since lastFailTime,
    // or use the configured delay while lastFailTime is unset
    long delayMillis = 0L;
    if (lockView.adsEnabled) {
      final long lastFailTime = lockView.lastFailTime;
      // Example: a failure 300 ms ago gives 800 - 300 = 500 ms, and one 900 ms ago gives no delay.
      // A value of 0 also means no delay, while a negative value reads locking_ads_delay, and a
      // negative setting becomes 400 ms.
      if (lastFailTime != 0L) {
        if (lastFailTime > 0L) {
          long sinceLastFail = System.currentTimeMillis() - lockView.lastFailTime;
          if (sinceLastFail < 800L) {
            delayMillis = 800L - sinceLastFail;
          }
        } else {
          int remoteInt = lockView.settings.getInt("locking_ads_delay");
          delayMillis = (remoteInt < 0) ? 400 : remoteInt;
        }
      }
    }

    if (rootView != null) {
      rootView.postDelayed(new ViewRevealRunnable(lockView, 1), delayMillis);
    }
  }

  /**
   * Called with true by the delayed ViewRevealRunnable after a successful biometric unlock.
   */
  public abstract void onLockStateChanged(boolean unlocked);

  public void handleBackPressed() {
    final StringBuilder sb = new StringBuilder();
    ErrorLogger.log(sb, this.logPrefix, "handleBackPressed");
    ViewUtils.hideKeyboard(context, this.rootView);
  }

  public void pause() {
    final StringBuilder sb = new StringBuilder();
    ErrorLogger.log(sb, this.logPrefix, "pause");
  }

  public void destroy() {
    final StringBuilder sb = new StringBuilder();
    ErrorLogger.log(sb, this.logPrefix, "destroy");
    final BannerAdManager bannerAd = this.bannerAd;
    if (bannerAd != null) {
      bannerAd.destroy();
    }
    // With rootView cleared, a biometric success after destroy posts no runnables and never
    // reaches onLockStateChanged.
    this.rootView = null;
  }

  /**
   * titleId is a lock type given to LockInputView.getTitleForType, and pkgName becomes the prompt
   * title; createView passes the app name. Biometric mode needs the setting on, availability on
   * the device (a toast explains when it is missing) and a prompt that starts without throwing.
   */
  public final void authenticate(int titleId, String pkgName) {
    if (!this.settings.isBiometricsEnabled()) {
      this.isAuthenticating = false;
    } else {
      this.isAuthenticating = this.biometric.checkAvailability(true);
      if (this.isAuthenticating) {
        final BiometricAuthenticator authenticator = this.biometric;
        final BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();
        builder.setSubtitle(null);
        builder.setDescription(null);
        builder.setAllowedAuthenticators(255);
        // Required by build() for these authenticators; pressing it reports error 13.
        builder.setNegativeButtonText(authenticator.context.getString(android.R.string.cancel));

        builder.setTitle(pkgName);
        {
          final ContextWrapper ctx = authenticator.context;
          // On the lock screen activity the prompt gets the fingerprint subtitle and message; in
          // other contexts the description is the lock type's title.
          if (ctx instanceof LockScreenActivity) {
            builder.setSubtitle(ctx.getString(R.string.label_fingerprint));
            builder.setDescription(ctx.getString(R.string._fingerprint_message));
          } else {
            builder.setDescription(LockInputView.getTitleForType(ctx, titleId));
          }
        }

        // If promptHolder is null or the prompt fails to start, the exception is logged and the
        // screen falls back to password entry.
        try {
          authenticator.promptHolder.authenticate(builder.build());
        } catch (Exception e) {
          ErrorLogger.logError(new StringBuilder(), BiometricAuthenticator.TAG, "checkAndAuthenticate: failed to authenticate: ", e);
          this.isAuthenticating = false;
        }
      }
    }

    if (this.isAuthenticating) {
      if (this.showFingerprintHint) {
        this.fingerprintHintView.setVisibility(View.INVISIBLE);
      }

      // INVISIBLE rather than GONE keeps the layout's space, so the screen does not shift when the
      // layout returns.
      this.passwordLayout.setVisibility(View.INVISIBLE);

    } else {
      if (this.showFingerprintHint) {
        this.fingerprintHintView.setVisibility(View.VISIBLE);
      }

      this.passwordLayout.setVisibility(View.VISIBLE);
    }

    this.messageView.setVisibility(View.INVISIBLE);
  }
}

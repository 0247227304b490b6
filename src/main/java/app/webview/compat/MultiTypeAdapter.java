/*
 * One adapter class implements many unrelated callback interfaces by wrapping a single target
 * object. Each constructor picks the target's concrete type and records a matching kind, and each
 * interface method casts target to the one type it expects. Callers must therefore call only the
 * methods that fit the constructor they used, since any other call fails with a
 * ClassCastException. Only toString and the two billing-connection callbacks read kind to pick a
 * branch. Everything else relies on the pairing alone, and state lives in target or the objects it
 * references.
 */
package app.webview.compat;

import dev.soldavo.android.applocker.R;
import json.JsonElement;
import json.JsonObject;

import tasks.PendingRunnable;

import okhttp3.Route;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import app.billing.BillingJobHandler;
import app.billing.BillingManager;
import app.billing.ProductListCallback;

import biometric.AnimationHelper;
import biometric.FingerprintDialogFragment;

import concurrent.TaskRunner;

import connection.RealConnectionPool;

import androidx.core.content.ContextCompat;

import app.tasks.CursorQuery;
import core.EditTextHelper;
import app.tasks.RefreshListener;

import inputcontent.InputContentInfoApi25;

import app.settings.listeners.RewardedAdDialogListener;

import app.locker.ui.InputVerifier;
import app.locker.ui.LockInputView;
import app.locker.ui.LockScreenBaseView;

import app.util.ErrorLogger;

import menu.CascadingMenuInfo;
import menu.CascadingMenuPopup;
import menu.MenuBuilder;
import menu.MenuBuilderCallback;
import menu.MenuItemImpl;
import menu.MenuPresenterCallback;
import menu.SubMenuBuilder;

import prefs.AppPreferences;

import recycler.LayoutManager;
import recycler.LayoutParams;
import recycler.ViewBoundsCallback;

import result.ActivityResult;
import result.ResultCallback;

import app.locker.base.LockGuardActivity;

import constants.LogTags;

import threads.TaskThreadFactory;

import logging.Logger;

import view.ContentDescriptor;
import view.ContentInfoWrapper;
import view.ViewControllerApi30;



import widget.ActionMenuPresenter;
import widget.MenuItemHoverListener;
import widget.PageChangeListener;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.ads.mediation.vungle.VungleMediationAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.internal.play_billing.zze;
import com.vungle.ads.BaseAd;
import com.vungle.ads.VungleError;
import com.vungle.ads.BaseAdListener;
import com.vungle.mediation.VungleInterstitialAdapter;

import dev.soldavo.android.applocker.MainActivity;
import dev.soldavo.android.applocker.locker.LockScreenBaseActivity;

import java.lang.reflect.InvocationHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiTypeAdapter implements CursorQuery, ContentInfoWrapper, BaseAdListener, BillingClientStateListener, ProductListCallback, ResultCallback, InputVerifier, OnUserEarnedRewardListener, ViewBoundsCallback, MenuItemHoverListener, MenuPresenterCallback, PageChangeListener, MenuBuilderCallback, Observer {
    /**
     * The wrapped object, whose runtime type depends on the constructor. It is the only state the
     * interface methods read apart from kind.
     */
    public Object target;
    /**
     * Branch tag for toString and the billing-connection callbacks. Kind 3 prints as
     * ContentInfoCompat. Kind 7 treats target as MainActivity, and every other kind treats it as
     * LockScreenBaseActivity.
     */
    public final int kind;
    /**
     * Wraps any object under a caller-chosen kind without checking that the two agree.
     */
    public MultiTypeAdapter(Object object, int oop) {
        this.kind = oop;
        this.target = object;
    }

    /**
     * Kind 1 holds an unstable provider client for the uri, which may be null when no provider
     * matches. query and close both handle null, and close must be called to release the client.
     */
    public MultiTypeAdapter(Context context, Uri uri) {
        this.kind = 1;
        target = context.getContentResolver().
                acquireUnstableContentProviderClient(uri);
    }

    /**
     * Kind 4 picks the view controller by API level: ViewControllerApi30 on 30 and above,
     * RefreshListener below.
     */
    public MultiTypeAdapter(View view) {
        this.kind = 4;
        if (Build.VERSION.SDK_INT >= 30) {
            ViewControllerApi30 controller = new ViewControllerApi30(view);
            controller.view = view;
            target = controller;
        } else {
            target = new RefreshListener(view);
        }
    }

    /**
     * Kind 14 builds a list of pricing phases. A null array leaves the list empty, and entries
     * that are not JSON objects are skipped, so [obj, 5, obj] yields two phases.
     */
    public MultiTypeAdapter(JSONArray jsonArray) {
        this.kind = 14;
        ArrayList pricingPhases = new ArrayList();
        this.target = pricingPhases;
        if (jsonArray == null) {
            return;
        }
        // The loop has no exit condition and leaves by returning once i reaches the array length.
        for (int i = 0; ; i++) {
            if (i >= jsonArray.length()) {
                return;
            }
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            pricingPhases.add(new ProductDetails.PricingPhase(jsonObject));
        }
    }

    /**
     * Kind 9 wraps the content uri, description and link uri, choosing the wrapper by API level
     * (25 and above or below).
     */
    public MultiTypeAdapter(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.kind = 9;
        if (Build.VERSION.SDK_INT >= 25) {
            target = new InputContentInfoApi25(contentUri, description, linkUri);
        } else {
            target = new ContentDescriptor(contentUri, description, linkUri, 3);
        }
    }

    /**
     * Kind 15 shares the listener's productList reference, so later changes to that list show
     * through target.
     */
    public MultiTypeAdapter(RefreshListener productParams) {
        this.kind = 15;
        this.target = productParams.productList;
    }

    /**
     * Valid only for kind 2. It wraps the same map that putElement writes to.
     */
    public JsonObject getEntries() {
        return new JsonObject((LinkedHashMap) target);
    }

    /**
     * Returns the element previously stored under key, or null. Because the map is a
     * LinkedHashMap, replacing an existing key keeps its original position.
     */
    public JsonElement putElement(JsonElement element, String key) {
        return (JsonElement) ((LinkedHashMap) target).put(key, element);
    }

    /**
     * Kind 12 only. The method is synchronized on this adapter, and removing a route that is not
     * present changes nothing.
     */
    public synchronized void removeRoute(Route route) {
       ((LinkedHashSet) target).remove(route);
    }

    /**
     * Kind 18 wraps the edit text in an EditTextHelper.
     */
    public MultiTypeAdapter(EditText editText) {
        this.kind = 18;
        target = new EditTextHelper(editText);
    }


    /**
     * Only kinds 2, 8 and 12 get a target here. Any other value leaves target null, so methods
     * that dereference it will throw.
     */
    public MultiTypeAdapter(int kind) {
        this.kind = kind;
        switch (kind) {
            case 2:
                this.target = new LinkedHashMap();
                break;
            case 8:
                this.target = new RealConnectionPool(TaskRunner.INSTANCE);
                break;
            case 12:
                this.target = new LinkedHashSet();
                break;
        }
    }

    /**
     * Kind 11 uses no core threads, an unbounded maximum and a 60 second idle timeout. The
     * SynchronousQueue hands each task straight to a thread, so a new thread is created whenever
     * none is idle.
     */
    public MultiTypeAdapter(TaskThreadFactory threadFactory) {
        this.kind = 11;
        this.target = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), threadFactory);
    }

    /**
     * Kind 3 rejects a null info up front, so the getters below never see a null target.
     */
    public MultiTypeAdapter(ContentInfo info) {
        this.kind = 3;
        Objects.requireNonNull(info);
        this.target = info;
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) target).getClip();
    }

    /**
     * The target is a FingerprintDialogFragment, and o must be a non-null Integer state. The
     * method cancels any pending reset, updates the icon and help-text colour, then reschedules
     * the reset.
     */
    @Override
    public void onChanged(Object o) {
        FingerprintDialogFragment fingerprintDialogFragment = (FingerprintDialogFragment) target;
        Handler handler = fingerprintDialogFragment.handler;
        Runnable resetRunnable = fingerprintDialogFragment.resetDialogRunnable;
        handler.removeCallbacks(resetRunnable);
        int biometricState = (Integer) o;
        // The icon is updated only when the icon view exists and the API level is 23 or higher.
        if (fingerprintDialogFragment.fingerprintIcon != null && Build.VERSION.SDK_INT >= 23) {
            int oldState = fingerprintDialogFragment.viewModel.previousState;
            Context context = fingerprintDialogFragment.getContext();
            Drawable animation = null;
            if (context == null) {
                Log.w("FingerprintFragment", "Unable to get asset. Context is null.");
            } else {
                int icon = R.drawable.fingerprint_dialog_fp_icon;
                // Transitions traced through this branch: 0 to 1 shows the fingerprint icon; 1 to
                // 2 shows the error icon; 2 to 1 and 1 to 3 show the fingerprint icon. Any other
                // pair gets no drawable.
                if (oldState != 0 || biometricState != 1) {
                    if (oldState == 1 && biometricState == 2) {
                        icon = R.drawable.fingerprint_dialog_error;
                        animation = ContextCompat.getDrawable(context, icon);
                    } else if (oldState == 2 && biometricState == 1 || oldState == 1 && biometricState == 3) {
                        animation = ContextCompat.getDrawable(context, icon);
                    }
                } else {
                    animation = ContextCompat.getDrawable(context, icon);
                }
            }
            if (animation != null) {
                fingerprintDialogFragment.fingerprintIcon.setImageDrawable(animation);
                // Only transitions between the plain and the error state are animated
                if ((oldState != 0 || biometricState != 1) && ((oldState == 1 && biometricState == 2) || (oldState == 2 && biometricState == 1))) {
                    AnimationHelper.startAnimation(animation);
                }
                // previousState changes only when a drawable was set. After an unlisted
                // transition, the next call still compares against the older state.
                fingerprintDialogFragment.viewModel.previousState = biometricState;
            }
        }
        TextView helpMessageView = fingerprintDialogFragment.helpMessageView;
        if (helpMessageView != null) {
            // State 2 uses the error colour, and every other state uses the normal colour.
            helpMessageView.setTextColor(biometricState == 2 ? fingerprintDialogFragment.errorTextColor : fingerprintDialogFragment.normalTextColor);
        }
        // Because the reset was removed at the start, rapid state changes keep pushing it back. It
        // runs 2000 ms after the last change.
        fingerprintDialogFragment.handler.postDelayed(resetRunnable, 2000L);
    }


    /**
     * Releases the kind 1 provider client and does nothing when the client was never acquired.
     */
    @Override
    public void close() {
        ContentProviderClient contentProviderClient = (ContentProviderClient) target;
        if (contentProviderClient != null) {
            contentProviderClient.release();
        }
    }

    /**
     * The target is a ProxyBillingActivityV2. The billing response code is read from the result
     * data and forwarded, together with the data's extras, to the activity's receiver.
     */
    @Override
    public void onActivityResult(Object o) {
        ActivityResult activityResult = (ActivityResult) o;
        ProxyBillingActivityV2 proxyBillingActivityV2 = (ProxyBillingActivityV2) target;
        Objects.requireNonNull(proxyBillingActivityV2);
        int resultCode = activityResult.resultCode;
        Intent data = activityResult.data;
        int responseCode = zze.zzf(data, "ProxyBillingActivityV2").responseCode;
        ResultReceiver resultReceiver = proxyBillingActivityV2.resultReceiver;
        if (resultReceiver != null) {
            // A null data intent sends a null bundle instead of failing.
            resultReceiver.send(responseCode, data == null ? null : data.getExtras());
        }
        // A log entry is written unless the result code is -1 and the billing response code is 0.
        // The activity is finished in every case.
        if (resultCode != -1 || responseCode != 0) {
            zze.zzl("ProxyBillingActivityV2", "External offer dialog finished with resultCode: " + resultCode + " and billing's responseCode: " + responseCode);
        }
        proxyBillingActivityV2.finish();
    }


    /**
     * Returns true only when the stored verifier decrypts, with a key derived from password, to
     * the expected fixed text, and then schedules the reveal. Any other outcome resets the input
     * widget chosen by mode and returns false.
     */
    @Override
    public boolean verify(int mode, String password) {
        LockScreenBaseView lockScreenBaseView = (LockScreenBaseView) target;
        Context context = lockScreenBaseView.context;
        String tag = LogTags.TAG;
        // An empty or null password skips decryption and goes straight to the failure handling.
        if (TextUtils.isEmpty(password)) {
            Logger.warn(tag + "verifyPassword: empty");
        } else {
            String decryptedPassword;
            AppPreferences appPreferences = new AppPreferences(context);
            String storedVerifier = appPreferences.getString("lock_pass_data");
            // The stored value decrypts to a known text only with a key derived from the right password
            try {
                byte[] cipherText = Base64.decode(storedVerifier, Base64.DEFAULT);
                // The key is derived with PBKDF2-HMAC-SHA1 over the password and a fixed salt,
                // using 10 iterations and 128 bits. Changing any of these parameters makes
                // previously stored verifiers undecryptable.
                SecretKeySpec secretKeySpec = new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(password.toCharArray(), "app_locker_cipher_key_salt".getBytes(), 10, 128)).getEncoded(), "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // In CBC mode, decryption only succeeds if this IV is the one used when the
                // verifier was encrypted.
                IvParameterSpec ivParameterSpec = new IvParameterSpec("1234567890123456".getBytes());
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
                decryptedPassword = new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
            } catch (Exception e) {
                Logger.warn(tag + "decrypt: " + e);
                decryptedPassword = null;
            }
            // The constant comes first, so a null result from a failed decryption simply compares
            // unequal.
            if ("app_locker_cipher_plain_text".equals(decryptedPassword)) {
                Logger.info(tag + "verifyPassword: ok");
                LockScreenBaseView.scheduleReveal(lockScreenBaseView);
                return true;
            }
        }
        // For mode 1 only the pattern view's mode changes.
        if (mode == 1) {
            lockScreenBaseView.passwordInput.patternView.setViewMode(2);
        } else if (mode == 2) {
            LockInputView inputView = lockScreenBaseView.passwordInput;
            if (!TextUtils.isEmpty(inputView.lastPin)) {
                inputView.pinView.showWrongPin();
            }
            inputView.lastPin = "";
            inputView.passwordInput.setText("");
            ColorStateList colorStateList = ColorStateList.valueOf(context.getResources().getColor(R.color.input_error_tint));
            inputView.passwordInput.setBackgroundTintList(colorStateList);
        } else {
            LockInputView inputView = lockScreenBaseView.passwordInput;
            inputView.textInput.setText("");
            inputView.lastPattern = "";
            ColorStateList colorStateList = ColorStateList.valueOf(context.getResources().getColor(R.color.input_error_tint));
            inputView.textInput.setBackgroundTintList(colorStateList);
        }
        return false;
    }

    /**
     * Returns null when there is no provider client or the remote call fails. The selection is
     * fixed to one placeholder, so selectionArgs must supply exactly one value.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String[] selectionArgs) {
        ContentProviderClient contentProviderClient = (ContentProviderClient) target;
        if (contentProviderClient == null) {
            return null;
        }
        try {
            return contentProviderClient.query(uri, projection, "query = ?", selectionArgs, null, null);
        } catch (RemoteException e) {
            Log.w("FontsProvider", "Unable to query the content provider", e);
            return null;
        }
    }

    /**
     * Vertical bound: the layout height minus the bottom padding. For example, 800 minus 16 gives
     * 784.
     */
    @Override
    public int getParentEnd() {
        LayoutManager layoutManager = (LayoutManager) target;
        return layoutManager.height - layoutManager.getPaddingBottom();
    }

    /**
     * The top edge including decoration and margin: top, minus decorInsets.top, minus topMargin.
     * For example, 100 minus 8 minus 4 gives 88.
     */
    @Override
    public int getChildStart(View view) {
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        Objects.requireNonNull(((LayoutManager) target));
        int left = view.getTop() - ((LayoutParams) view.getLayoutParams()).decorInsets.top;
        return left - layoutParams.topMargin;
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) target).getFlags();
    }

    /**
     * Start bound is the top padding, pairing with getParentEnd to give the usable vertical span.
     */
    @Override
    public int getParentStart() {
        return ((LayoutManager) target).getPaddingTop();
    }

    @Override
    public int getSource() {
        return ((ContentInfo) target).getSource();
    }

    /**
     * Mirror of getChildStart: bottom plus decorInsets.bottom plus bottomMargin. For example, 300
     * plus 8 plus 4 gives 312.
     */
    @Override
    public int getChildEnd(View view) {
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        Objects.requireNonNull(((LayoutManager) target));
        int bottom = view.getBottom() + ((LayoutParams) view.getLayoutParams()).decorInsets.bottom;
        return bottom + layoutParams.bottomMargin;
    }

    /**
     * Page scroll-state, scroll and selection events are accepted and ignored.
     */
    @Override
    public void onPageScrollStateChanged(int result) {

    }

    @Override
    public View getChildAt(int index) {
        return ((LayoutManager) target).getChildAt(index);
    }

    /**
     * Returns the platform ContentInfo held by kind 3.
     */
    @Override
    public ContentInfo getWrapped() {
        return (ContentInfo) target;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
    }

    @Override
    public void onPageSelected(int i) {
    }

    /**
     * Only checks that a Toolbar target exists, and always reports the item as not handled.
     */
    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        Objects.requireNonNull(((Toolbar) target));
        return false;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 3:
            return "ContentInfoCompat{" + target + "}";
        }
        return super.toString();
    }

    /**
     * Kind 7 requires a MainActivity target and logs a null result. On response code 0 it rechecks
     * in-app purchases and then subscriptions.
     */
    @Override
    public void onBillingSetupFinished(BillingResult result) {
        switch (kind) {
            case 7:
                if (result == null) {
                    Logger.warn("MainActivity: " + BillingManager.logPrefix + "onBillingSetupFinished:result null");
                } else {
                    StringBuilder builder = new StringBuilder("MainActivity: ").append(BillingManager.logPrefix).append("onBillingSetupFinished: ");
                    MainActivity mainActivity = (MainActivity) target;
                    ErrorLogger.log(builder.append(mainActivity.billingHelper == null).append(",").append(result.responseCode).append(", "), result.debugMessage);
                    if (result.responseCode == 0) {
                        try {
                            BillingManager billingHelper = mainActivity.billingHelper;
                            if (billingHelper != null) {
                                billingHelper.recheckPurchases("inapp", true, null);
                                billingHelper.recheckPurchases("subs", false, null);
                            }
                        } catch (Exception e) {
                            ErrorLogger.logError(new StringBuilder("MainActivity: "), BillingManager.logPrefix, "onBillingSetupFinished: recheckPurchases: ", e);
                        }
                    }
                }
                return;
            // Other kinds require a LockScreenBaseActivity target. On response code 0 they query
            // the configured in-app product list.
            default: {
                LockScreenBaseActivity activity = (LockScreenBaseActivity) target;
                ErrorLogger.log(new StringBuilder().append(activity.logTag).append(BillingManager.logPrefix).append("onBillingSetupFinished: ").append(activity.billingHelper == null).append(",").append(result.responseCode).append(", "), result.debugMessage);
                if (result.responseCode == 0) {
                    try {
                        BillingManager billingHelper = activity.billingHelper;
                        if (billingHelper != null) {
                            billingHelper.queryProductList(BillingManager.configInAppDetails, null);
                        }
                    } catch (Exception e) {
                        ErrorLogger.logError(new StringBuilder().append(activity.logTag), BillingManager.logPrefix, "onBillingSetupFinished: recheckPurchases: ", e);
                    }
                }
                return;
            }
        }
    }

    /**
     * Removes only the pending hover callbacks posted with this menu as the token.
     */
    @Override
    public void onItemHoverExit(MenuBuilder menu, MenuItemImpl item) {
        ((CascadingMenuPopup) target).subMenuHoverHandler.removeCallbacksAndMessages(menu);
    }

    /**
     * Cancels every pending hover action, then finds the hovered menu in the showing list. If the
     * menu is absent, nothing is scheduled.
     */
    @Override
    public void onItemHoverEnter(MenuBuilder menu, MenuItemImpl item) {
        CascadingMenuPopup cascadingMenuPopup = (CascadingMenuPopup) target;
        cascadingMenuPopup.subMenuHoverHandler.removeCallbacksAndMessages(null);
        ArrayList<CascadingMenuInfo> list = cascadingMenuPopup.showingMenus;
        int count = list.size();
        int index = 0;
        while (true) {
            if (index < count) {
                if (menu == list.get(index).menu) {
                    break;
                }
                index++;
            } else {
                index = -1;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        int nextIndex = index + 1;
        // The next-deeper menu, or null when the hovered menu is the last one shown. For example,
        // with [root, sub] showing, hovering root gives sub and hovering sub gives null.
        CascadingMenuInfo cascadingMenuInfo = nextIndex < list.size() ? list.get(nextIndex) : null;
        PendingRunnable runnable = new PendingRunnable(this, cascadingMenuInfo, item, menu, 1);
        // The runnable is posted 200 ms ahead with the menu as its token, so onItemHoverExit for
        // that menu can cancel it.
        long uptimeMillis = SystemClock.uptimeMillis() + 200L;
        cascadingMenuPopup.subMenuHoverHandler.postAtTime(runnable, menu, uptimeMillis);
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // Closing a submenu closes its whole root menu first, then the close is forwarded.
        if (menu instanceof SubMenuBuilder) {
            SubMenuBuilder subMenu = (SubMenuBuilder) menu;
            subMenu.parentMenu.getRootMenu().close(false);
        }
        MenuPresenterCallback callback = ((ActionMenuPresenter) target).callback;
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    /**
     * Returns false for the presenter's own menu. Any other menu must be a SubMenuBuilder with an
     * item, and the result comes from the callback, or false when there is none.
     */
    @Override
    public boolean onOpenSubMenu(MenuBuilder menu) {
        ActionMenuPresenter presenter = (ActionMenuPresenter) target;
        if (menu == presenter.menu) {
            return false;
        }
        Objects.requireNonNull(((SubMenuBuilder) menu).item);
        MenuPresenterCallback callback = presenter.callback;
        if (callback != null) {
            return callback.onOpenSubMenu(menu);
        }
        return false;
    }

    /**
     * Only logs the number of loaded products.
     */
    @Override
    public void onProductsLoaded(ArrayList products) {
        Logger.info(((BillingJobHandler) target).logTag + "onProductsLoaded: list=" + products.size());
    }



    /**
     * Only logs; nothing is finished here.
     */
    @Override
    public void onFinishActivityNeeded() {
        ErrorLogger.log(new StringBuilder(), ((BillingJobHandler) target).logTag, "onFinishActivityNeeded");
    }

    /**
     * Logs the disconnect and whether a billing helper exists, chosen by kind as in
     * onBillingSetupFinished. No reconnect is attempted here.
     */
    @Override
    public void onBillingServiceDisconnected() {
        switch (kind) {
            case 7: {
                StringBuilder builder = new StringBuilder("MainActivity: ");
                Logger.warn(builder.append(BillingManager.logPrefix).append("onBillingServiceDisconnected: ").append(((MainActivity) target).billingHelper == null).toString());
                return;
            }
            default: {
                StringBuilder builder = new StringBuilder();
                LockScreenBaseActivity activity = (LockScreenBaseActivity) target;
                Logger.warn(builder.append(activity.logTag).append(BillingManager.logPrefix).append("onBillingServiceDisconnected: ").append(activity.billingHelper == null).toString());
                return;
            }
        }
    }

    /**
     * When a listener is set, one click is reported as both a click and an open, in that order.
     */
    @Override
    public void onAdClicked(BaseAd baseAd) {
        VungleInterstitialAdapter adapter = (VungleInterstitialAdapter) target;
        if (VungleInterstitialAdapter.getListener(adapter) != null) {
            VungleInterstitialAdapter.getListener(adapter).onAdClicked(adapter);
            VungleInterstitialAdapter.getListener(adapter).onAdOpened(adapter);
        }
    }

    @Override
    public void onAdEnd(BaseAd baseAd) {

    }

    @Override
    public void onAdFailedToLoad(BaseAd baseAd, VungleError adError) {
        // The ad-network error is converted to an AdError, logged, and forwarded only if a
        // listener exists.
        AdError error = VungleMediationAdapter.getAdError(adError);
        Log.w(VungleMediationAdapter.TAG, error.toString());
        VungleInterstitialAdapter adapter = (VungleInterstitialAdapter) target;
        if (VungleInterstitialAdapter.getListener(adapter) != null) {
            VungleInterstitialAdapter.getListener(adapter).onAdFailedToLoad(adapter, error);
        }
    }

    @Override
    public void onAdFailedToPlay(BaseAd baseAd, VungleError adError) {
        // A play failure is logged but not forwarded.
        AdError error = VungleMediationAdapter.getAdError(adError);
        Log.w(VungleMediationAdapter.TAG, error.toString());
    }

    @Override
    public void onAdImpression(BaseAd baseAd) {

    }

    @Override
    public void onAdLeftApplication(BaseAd baseAd) {
        VungleInterstitialAdapter adapter = (VungleInterstitialAdapter) target;
        if (VungleInterstitialAdapter.getListener(adapter) != null) {
            VungleInterstitialAdapter.getListener(adapter).onAdLeftApplication(adapter);
        }
    }

    @Override
    public void onAdLoaded(BaseAd baseAd) {
        VungleInterstitialAdapter adapter = (VungleInterstitialAdapter) target;
        if (VungleInterstitialAdapter.getListener(adapter) != null) {
            VungleInterstitialAdapter.getListener(adapter).onAdLoaded(adapter);
        }
    }

    @Override
    public void onAdStart(BaseAd baseAd) {

    }


    /**
     * Marks the activity unlocked and stores the reward amount when it differs from days. The
     * toast and the expiry both use days, not the reward amount.
     */
    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        LockGuardActivity activity = ((RewardedAdDialogListener) target).activity;
        activity.unlocked = true;
        if (((RewardedAdDialogListener) target).days != rewardItem.getAmount()) {
            AppPreferences preferences = ((RewardedAdDialogListener) target).activity.passStore;
            int amount = rewardItem.getAmount();
            preferences.setValue("hide_ads_hours_by_watch_ad", Integer.toString(amount), true);
        }
        Context context = ((RewardedAdDialogListener) target).activity.hostActivity;
        String message = String.format(context.getString(R.string.toast_ads_hidden_hours), ((RewardedAdDialogListener) target).days);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        ((RewardedAdDialogListener) target).activity.autoLockSwitch.setChecked(false);
        ((RewardedAdDialogListener) target).activity.passStore.setShowAds(false);
        AppPreferences passStore = ((RewardedAdDialogListener) target).activity.passStore;
        long currentTimeMillis = System.currentTimeMillis();
        // days is converted as hours, so days 24 at time T stores T plus 86400000 ms.
        long expirationTime = TimeUnit.HOURS.toMillis(((RewardedAdDialogListener) target).days);
        long expiration = expirationTime + currentTimeMillis;
        passStore.setValue("hide_ads_expiration_time", Long.toString(expiration), true);
    }
}

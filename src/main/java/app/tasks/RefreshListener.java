/*
 * One class serving three listener interfaces, with the constructor choosing the role. Each
 * constructor sets kind and target, and only the lock-screen one also sets view. The callbacks
 * cast target to the type their role expects, so a callback reaching an object of another role
 * fails with ClassCastException.
 */
package app.tasks;

import app.billing.BillingJobHandler;
import app.locker.ui.LockScreenBaseView;

import input.KeyPreImeListener;

import logging.Logger;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.google.android.gms.internal.play_billing.zzco;

import dev.soldavo.android.applocker.MainActivity;

/**
 * Small listener with several roles; the constructor picks the role through {@code kind}.
 * 0: product-details query parameters (BillingManager fills productList, MultiTypeAdapter kind 15
 * reads it). 1: pull-to-refresh of the main app list. 2: back key before the IME on the lock
 * screen's text field (OpenEditText reads view). 3: billing connection state of the consume job.
 * 4: the view of MultiTypeAdapter's (View) role before API 30 (not constructed).
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener, KeyPreImeListener,
        BillingClientStateListener {
    /**
     * Set only by the constructor overload used, and never changed afterwards.
     */
    public final int kind;
    /**
     * Owner for the role: null for kind 0, otherwise the activity, view or job handler passed in.
     */
    public final Object target;
    /**
     * Non-null only for kind 2, where it equals target.
     */
    public final LockScreenBaseView view;
    /**
     * Starts null and is filled in later for kind 0.
     */
    public zzco productList;
    /** Read only by the typeface kinds of ActionRunner and TaskRunner (kind 0, not constructed). */
    public Object typefaceTarget;

    /**
     * Kind 0 leaves target null, so any callback invoked on it throws NullPointerException.
     */
    public RefreshListener() {
        this.kind = 0;
        this.target = null;
        this.view = null;
    }

    /**
     * Kind 1: target is the activity whose list onRefresh reloads.
     */
    public RefreshListener(MainActivity activity) {
        this.kind = 1;
        this.target = activity;
        this.view = null;
    }

    /**
     * Kind 2 keeps the view both as target and as the typed view field.
     */
    public RefreshListener(LockScreenBaseView view) {
        this.kind = 2;
        this.target = view;
        this.view = view;
    }

    /**
     * Kind 4: the view whose window insets MultiTypeAdapter's (View) constructor controls before
     * API 30 (not constructed).
     */
    public RefreshListener(View view) {
        this.kind = 4;
        this.target = view;
        this.view = null;
    }

    /**
     * Kind 3: target is the job handler whose logTag prefixes the billing log lines.
     */
    public RefreshListener(BillingJobHandler handler) {
        this.kind = 3;
        this.target = handler;
        this.view = null;
    }

    /**
     * Reloads the list the same way a preference change does; the spinner stops when the load
     * arrives (MainActivity.handleMessage).
     */
    @Override
    public void onRefresh() {
        ((MainActivity) this.target).updateAppList(false, false, false);
    }

    /**
     * The consume job only logs the setup result; its work starts from onStartJob.
     */
    @Override
    public void onBillingSetupFinished(BillingResult result) {
        BillingJobHandler handler = (BillingJobHandler) this.target;
        // Logs the response code and debug message unchanged, prefixed with the handler's tag.
        Logger.info(handler.logTag + "onBillingSetupFinished: " + result.responseCode + ", " + result.debugMessage);
    }

    @Override
    public void onBillingServiceDisconnected() {
        BillingJobHandler handler = (BillingJobHandler) this.target;
        // A lost connection is only logged, under the handler's tag.
        Logger.warn(handler.logTag + "onBillingServiceDisconnected");
    }
}

/*
 * Joins the in-app and subscription answers of a purchase check by storing each count in
 * BillingManager and firing the outer callback once both stored values are non-negative. Any which
 * other than 0 is treated as the subscription half.
 */
package app.billing;

/**
 * One half of BillingManager.startPurchaseCheck: stores the in-app (which 0) or subscription
 * (which 1) count, and once both have answered passes their sum to the callback.
 */
public final class RecheckCallback implements CountCallback {
    public final BillingManager manager;
    public final CountCallback callback;
    public final int which;

    public RecheckCallback(BillingManager manager, CountCallback callback, int which) {
        this.manager = manager;
        this.callback = callback;
        this.which = which;
    }

    @Override
    public void onCompleted(int count) {
        BillingManager m = manager;
        if (which == 0) {
            m.inAppResult = count;
        } else {
            m.subsResult = count;
        }
        // Example: the in-app half stores 2 while the subscription value is still negative, so
        // nothing fires; the subscription half then stores 1 and the callback receives 3. A null
        // callback only stores the counts.
        if (m.inAppResult >= 0 && m.subsResult >= 0 && callback != null) {
            callback.onCompleted(m.inAppResult + m.subsResult);
        }
    }
}

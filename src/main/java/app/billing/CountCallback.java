/*
 * RecheckCallback and both purchase-query listeners report their counts through it.
 */
package app.billing;

/**
 * Receives a count when a purchase query or check is done (the number of consume requests made).
 */
public interface CountCallback {
    void onCompleted(int count);
}

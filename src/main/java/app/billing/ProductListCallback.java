/*
 * ConnectionCallback calls onFinishActivityNeeded on a failed setup or a lost connection, and only
 * while BillingManager holds a callback.
 */
package app.billing;

import java.util.ArrayList;

/**
 * Receives the outcome of BillingManager.queryProductList: the loaded product details, or the
 * request to close the screen when no products can be shown.
 */
public interface ProductListCallback {
    void onProductsLoaded(ArrayList products);

    void onFinishActivityNeeded();
}

/*
 * Handles the SKU details response started by LoadProductsCallback. On success it rebuilds the
 * manager's products and productDetails maps from the returned details and reports success;
 * otherwise it reports a load failure with code 2. Results go to the caller's callback, when there
 * is one, and to the manager's product load events.
 */
package com.melsaro.app3arabilib.service.store;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.resources2.StringIds;
import app.util.CollectionUtils;

import java.util.HashMap;
import java.util.List;

class ProductDetailsListener
        implements SkuDetailsResponseListener {

    final LoadProductsCallback loadProductsCallback;

    ProductDetailsListener(
            LoadProductsCallback loadProductsCallback) {
        this.loadProductsCallback = loadProductsCallback;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult,
                                     List<SkuDetails> productDetailsList) {

        // An empty or null list counts as failure whatever the response code.
        if (CollectionUtils.isEmpty(productDetailsList)) {
            String message =
                    loadProductsCallback.manager.localizedMessage(StringIds.a3_store_product_load_fail,
                            "Loading store products failed!");

            if (loadProductsCallback.callback != null) {
                loadProductsCallback.callback.onError(new StoreException(message, 2));
            }

            loadProductsCallback.manager.notifyProductsLoadFailed(new Exception(message));
            return;
        }

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && !productDetailsList.isEmpty()) {

            // Both maps are replaced, not merged. SKUs missing from this response disappear, and
            // every product starts with purchased false until its purchase is processed again.
            loadProductsCallback.manager.products = new HashMap<>();
            loadProductsCallback.manager.productDetails = new HashMap<>();

            for (SkuDetails d : productDetailsList) {
                // A SKU without an entry in productConfigs gets a null config.
                StoreProduct p = new StoreProduct(
                        d.getSku(),
                        d,
                        loadProductsCallback.manager.productConfigs.get(d.getSku())
                );

                loadProductsCallback.manager.products.put(p.getId(), p);
                loadProductsCallback.manager.productDetails.put(p.getId(), d);
            }

            if (loadProductsCallback.callback != null) {
                loadProductsCallback.callback.onSuccess(
                        loadProductsCallback.manager.localizedMessage(StringIds.a3_store_product_load_success,
                                "Product load succeed")
                );
            }

            loadProductsCallback.manager.notifyProductsLoaded();
        } else {

            String message =
                    loadProductsCallback.manager.localizedMessage(StringIds.a3_store_product_load_fail,
                            "Loading store products failed!");

            if (loadProductsCallback.callback != null) {
                loadProductsCallback.callback.onError(new StoreException(message, 2));
            }

            loadProductsCallback.manager.notifyProductsLoadFailed(new Exception(message));
        }
    }
}

/*
 * Continues a product load once the billing client is connected. It queries in-app SKU details for
 * the manager's product ids, and ProductDetailsListener handles the answer. A connection failure
 * goes to the caller's callback, when there is one, and is also sent as PRODUCTS_LOAD_FAILED.
 */
package com.melsaro.app3arabilib.service.store;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;

import app.callback.ResultCallback;

class LoadProductsCallback
        implements ResultCallback {

    final ResultCallback callback;
    final NativeStoreManager manager;

    LoadProductsCallback(NativeStoreManager manager, ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data) {
        SkuDetailsParams.Builder paramBuilder =
                SkuDetailsParams.newBuilder();
        paramBuilder.setSkusList(manager.productIds);
        paramBuilder.setType(BillingClient.SkuType.INAPP);

        SkuDetailsParams params = paramBuilder.build();

        manager.billingClient.querySkuDetailsAsync(params,
                new ProductDetailsListener(this));
    }

    @Override
    public void onError(Exception exc) {
        if (callback != null) {
            callback.onError(exc);
        }

        manager.notifyProductsLoadFailed(exc);
    }
}

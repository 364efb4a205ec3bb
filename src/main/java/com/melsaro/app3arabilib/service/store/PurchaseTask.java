/*
 * Launches the billing flow for the chosen product on the main thread. It finds the product's
 * SkuDetails by id and starts the flow over the manager's current activity, with the result
 * arriving in onPurchasesUpdated. It returns without any event when details are missing or the
 * product is null.
 */
package com.melsaro.app3arabilib.service.store;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

import app.util.MapUtils;

class PurchaseTask
        implements Runnable {

    final PurchaseCallback purchaseCallback;

    PurchaseTask(PurchaseCallback purchaseCallback) {
        this.purchaseCallback = purchaseCallback;
    }

    @Override
    public void run() {
        if (MapUtils.isEmpty(purchaseCallback.manager.productDetails)
                || purchaseCallback.product == null) {
            return;
        }

        SkuDetails p =
                purchaseCallback.manager.productDetails.get(
                        purchaseCallback.product.getId());

        if (p == null) {
            return;
        }

        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(p);
        BillingFlowParams params = builder.build();

        purchaseCallback.manager.billingClient.launchBillingFlow(
                purchaseCallback.manager.getCurrentActivity(),
                params);
    }
}

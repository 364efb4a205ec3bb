/*
 * Continues a purchase once connected. Success queues a PurchaseTask on the main thread, and a
 * connection failure is sent as PRODUCT_PURCHASE_FAILED.
 */
package com.melsaro.app3arabilib.service.store;

import app.util.TaskRunner;
import app.callback.ResultCallback;

class PurchaseCallback
        implements ResultCallback {

    final NativeStoreManager manager;
    final StoreProduct product;

    PurchaseCallback(NativeStoreManager manager, StoreProduct p) {
        this.manager = manager;
        this.product = p;
    }

    @Override
    public void onSuccess(Object data) {
        TaskRunner.runOnMainThread(new PurchaseTask(this));
    }

    @Override
    public void onError(Exception exc) {
        manager.notifyPurchaseFailed(exc);
    }
}

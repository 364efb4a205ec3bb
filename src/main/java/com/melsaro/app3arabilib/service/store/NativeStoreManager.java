/*
 * Wraps the Android billing client to load in-app products, run purchases and restore owned
 * purchases, and publishes each outcome as a StoreEvent on AppCore.eventBus. configure fills in
 * the product id list, the per-product configs and the two entitlement ids. Store calls go through
 * connectBillingClient, which either reuses a ready client or builds and connects a new one, and
 * then continues in a ResultCallback. Loaded products and their SkuDetails live in two maps keyed
 * by SKU, which the package's helper classes fill and read directly. Purchases from
 * onPurchasesUpdated or restorePurchases pass through processPurchase, which consumes or
 * acknowledges them, and the entitlement checks read the purchased flag that acknowledgement sets.
 */
package com.melsaro.app3arabilib.service.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.core.AppCore;
import com.melsaro.app3arabilib.core.Component;

import app.resources2.StringIds;
import app.events.EventBus;
import app.events.EventTarget;
import app.util.CollectionUtils;
import app.util.MapUtils;
import app.util.StringUtils;
import app.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply onConsumed and onAcknowledged. The instance registers itself as the purchases
 * listener whenever a client is built, so the results of any launched flow arrive in
 * onPurchasesUpdated.
 */
public abstract class NativeStoreManager
        extends Component
        implements PurchasesUpdatedListener {

    /**
     * SKUs in display order, taken from the ProductIds config key. getAvailableProducts walks this
     * list, and the details query asks only for these ids.
     */
    protected List<String> productIds;
    /**
     * Package-private so the loading and purchase helpers can call it. It is null until the first
     * connection and is replaced by a new client whenever connectBillingClient finds none ready.
     */
    BillingClient billingClient;
    /**
     * Keyed by SKU and rebuilt wholesale by ProductDetailsListener after each successful details
     * query. Empty or null means products have not been loaded.
     */
    protected Map<String, StoreProduct> products;
    /**
     * Uses the same keys as products and holds the SkuDetails that PurchaseTask needs to launch a
     * billing flow.
     */
    protected Map<String, SkuDetails> productDetails;
    /**
     * Set from the Products config key. Each entry becomes the settings of the StoreProduct with
     * that SKU, and loadProducts refuses to query while this map is empty.
     */
    protected Map<String, Map<String, Object>> productConfigs; // id-config
    /**
     * SKU whose purchase removes ads; hasRemovedAds reports false while it is unset.
     */
    private String removedAdsId;

    /**
     * SKU of the pass that implies removed ads and empties getAvailableProducts.
     */
    private String unlimitedPassId;

    public NativeStoreManager() {

    }

    /**
     * Keys posted on AppCore.eventBus with the manager as sender. The payload is a PurchaseEvent,
     * ProductsLoadEvent or RestoreEvent, depending on which notify method sends it.
     */
    public enum StoreEvent
            implements EventBus.EventKey {
        INITIALIZED,
        INITIALIZE_FAILED,
        PRODUCTS_LOADED,
        PRODUCTS_LOAD_FAILED,
        PRODUCT_PURCHASED,
        PRODUCT_PURCHASE_CANCELED,
        PRODUCT_PURCHASE_FAILED,
        PURCHASES_RESTORED,
        PURCHASE_RESTORE_FAILED,
        PURCHASES_REMOTELY_RESTORED,
        PURCHASE_REMOTELY_RESTORE_FAILED,
        ADS_REMOVED,
        UNLIMITED_PASS_PURCHASED
    }

    /**
     * Called after a successful acknowledgement but before the product's purchased flag is set or
     * any entitlement event is sent, so an implementation still sees the old isPurchased() value.
     */
    protected abstract void onAcknowledged(StoreProduct product);

    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases) {
        // Response code 0 is BillingResponseCode.OK and 1 is USER_CANCELED. A success that comes
        // with a null purchase list falls through to the generic failure branch.
        if (billingResult.getResponseCode() == 0
                && purchases != null) {

            for (Purchase purchase : purchases) {
                // Each purchase is handled on its own. The success events come later, from the
                // asynchronous consume or acknowledge response.
                processPurchase(purchase);
            }

        } else if (billingResult.getResponseCode() == 1) {
            String message = localizedMessage(StringIds.a3_store_purchase_canceled,
                    "Product purchase canceled!");

            // Handle an error caused by a user cancelling the purchase flow.
            notifyPurchaseCanceled(new StoreException(message, 4));
        } else {
            // Handle any other error codes.
            String message = localizedMessage(StringIds.a3_store_purchase_failed,
                    "Product purchase failed!");

            notifyPurchaseFailed(new StoreException(message, 3));
        }
    }

    /**
     * Returns a new list of loaded products in productIds order, leaving out ids without loaded
     * details and products already marked purchased. Example: productIds [a, b, c], with a and b
     * loaded and b purchased, gives [a]. Consumables never get the purchased flag, so they stay
     * listed after purchase.
     */
    public List<StoreProduct> getAvailableProducts() {

        if (MapUtils.isEmpty(products)
                || CollectionUtils.isEmpty(productIds)) {
            return new ArrayList<>();
        }

        List<StoreProduct> availableProducts = new ArrayList<>();

        // Owning the unlimited pass hides the whole store, so the list is empty.
        if (hasUnlimitedPass()) {
            return availableProducts;
        }

        for (String productId : productIds) {
            if (products.containsKey(productId)) {

                StoreProduct p = products.get(productId);
                if (p != null
                        && p.isPurchased()) {
                    continue;
                }

                availableProducts.add(products.get(productId));
            }
        }

        return availableProducts;
    }

    /**
     * Non-consumables come through here. An unacknowledged purchase is acknowledged
     * asynchronously; on code 0 it runs onAcknowledged, marks the product purchased, sends
     * entitlement events and then PRODUCT_PURCHASED. An already acknowledged purchase, as found
     * when restoring, only marks the product and sends entitlement events, with no
     * PRODUCT_PURCHASED.
     */
    protected void acknowledgePurchase(StoreProduct p,
                                       Purchase purchase) {
        if (p == null
                || purchase == null) {
            String message = localizedMessage(StringIds.a3_store_purchase_failed,
                    "Product purchase failed!");
            notifyPurchaseFailed(new StoreException(message, 3));
            return;
        }

        if (!purchase.isAcknowledged()) {

            AcknowledgePurchaseParams.Builder builder =
                    AcknowledgePurchaseParams.newBuilder();
            builder.setPurchaseToken(purchase.getPurchaseToken());
            AcknowledgePurchaseParams params = builder.build();

            billingClient.acknowledgePurchase(
                    params,
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                            if (billingResult.getResponseCode() == 0) {
                                onAcknowledged(p);
                                // The flag must be set before grantEntitlements, because
                                // hasUnlimitedPass and hasRemovedAds read it.
                                p.setPurchased(true);
                                grantEntitlements();
                                notifyPurchased(p);
                            } else {
                                String message = localizedMessage(StringIds.a3_store_purchase_failed,
                                        "Product purchase failed!");
                                notifyPurchaseFailed(new StoreException(message, 3));
                            }
                        }
                    });
        } else {
            p.setPurchased(true);
            grantEntitlements();
        }
    }

    /**
     * Precondition: the core's context must be an Activity, or the cast throws ClassCastException.
     * PurchaseTask launches the billing flow on this activity.
     */
    protected Activity getCurrentActivity() {
        return (Activity) AppContext.getCore().getContext();
    }

    /**
     * Application context, used for string resources, the package manager query and building the
     * billing client.
     */
    protected Context getContext() {
        return AppContext.getApp();
    }

    public String getRemovedAdsId() {
        return removedAdsId;
    }

    public String getUnlimitedPassId() {
        return unlimitedPassId;
    }

    /**
     * Looks up the product by the purchase's SKU and routes it by the product's isConsumable flag.
     * Purchases for unknown SKUs, or that arrive before products are loaded, are dropped without
     * any event.
     */
    void processPurchase(Purchase purchase) {

        if (MapUtils.isEmpty(products)
                || purchase == null) {
            return;
        }

        // Only completed purchases are consumed or acknowledged here; pending ones take no action
        // in this method.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            StoreProduct p = products.get(purchase.getSku());
            if (p == null) {
                return;
            }

            if (p.isConsumable()) {
                consumePurchase(p, purchase);
            } else {
                acknowledgePurchase(p, purchase);
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {

        }
    }

    /**
     * The unlimited pass counts as having removed ads. It is checked first, so this holds even
     * when removedAdsId is unset.
     */
    public boolean hasRemovedAds() {
        if (hasUnlimitedPass()) {
            return true;
        }

        if (MapUtils.isEmpty(products)
                || StringUtils.isEmpty(removedAdsId)) {
            return false;
        }

        StoreProduct p = products.get(getRemovedAdsId());
        if (p == null) {
            return false;
        }

        return p.isPurchased();
    }

    /**
     * Only checks that a billing service is installed, not that the client is connected.
     */
    public boolean isBillingReady() {
        return isBillingServiceAvailable();
    }

    /**
     * Asks the package manager for services that answer the billing bind action within the
     * com.android.vending package. Returns false when there is no context or no matching service,
     * and connectBillingClient turns that into a billing-unavailable error with code 1.
     */
    public boolean isBillingServiceAvailable() {
        if (getContext() == null) {
            return false;
        }

        Intent bindIntent = createBindIntent();
        bindIntent.setPackage("com.android.vending");
        PackageManager packageManager = getContext().getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentServices(bindIntent, 0);
        if (resolveInfos == null
                || resolveInfos.size() <= 0) {
            return false;
        }

        return true;
    }

    private static Intent createBindIntent() {
        return new Intent("com.android.vending.billing.InAppBillingService.BIND");
    }

    /**
     * Consumables come through here; consuming lets the same SKU be bought again. On code 0 with a
     * returned token it runs onConsumed and sends PRODUCT_PURCHASED. The purchased flag is never
     * set, so an entitlement SKU left consumable never counts for hasRemovedAds or
     * hasUnlimitedPass.
     */
    protected void consumePurchase(StoreProduct product,
                                   Purchase purchase) {

        if (product == null
                || purchase == null) {
            String message = localizedMessage(StringIds.a3_store_purchase_failed,
                    "Product purchase failed!");
            notifyPurchaseFailed(new StoreException(message, 3));
            return;
        }

        ConsumeParams.Builder builder =
                ConsumeParams.newBuilder();

        builder.setPurchaseToken(purchase.getPurchaseToken());

        ConsumeParams params = builder.build();

        billingClient.consumeAsync(
                params,
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult,
                                                  String s) {

                        if (billingResult.getResponseCode() == 0
                                && s != null) {
                            onConsumed(product);
                            notifyPurchased(product);
                        } else {
                            String message = localizedMessage(StringIds.a3_store_purchase_failed,
                                    "Product purchase failed!");
                            notifyPurchaseFailed(new StoreException(message, 3));
                        }
                    }
                });
    }

    /**
     * Called after a successful consume, before PRODUCT_PURCHASED is sent.
     */
    protected abstract void onConsumed(StoreProduct product);

    /**
     * Sends UNLIMITED_PASS_PURCHASED and ADS_REMOVED for whichever entitlements are owned now.
     * Owning the pass sends both, since hasRemovedAds counts it. This runs on every
     * acknowledgement, so the events repeat whenever another non-consumable is acknowledged.
     */
    private void grantEntitlements() {
        if (hasUnlimitedPass()) {
            notifyUnlimitedPassPurchased();
        }

        if (hasRemovedAds()) {
            notifyAdsRemoved();
        }
    }

    /**
     * True only when unlimitedPassId is set and its loaded product is flagged purchased. Products
     * rebuilt by a reload start unpurchased, so this stays false until purchases are processed
     * again.
     */
    public boolean hasUnlimitedPass() {

        if (MapUtils.isEmpty(products)
                || StringUtils.isEmpty(unlimitedPassId)) {
            return false;
        }

        StoreProduct p = products.get(getUnlimitedPassId());
        if (p == null) {
            return false;
        }

        return p.isPurchased();
    }

    /**
     * Has three outcomes. If both maps are already filled, it reports success at once without
     * querying. If there are no product ids or configs, it fails with code 2. Otherwise it
     * connects, and LoadProductsCallback queries the details. Failures go both to the callback and
     * to PRODUCTS_LOAD_FAILED.
     */
    protected void loadProducts(ResultCallback callback) {
        if (MapUtils.isEmpty(productDetails)
                || MapUtils.isEmpty(products)) {

            // The configs check matters because ProductDetailsListener reads productConfigs for
            // every returned SKU.
            if (CollectionUtils.isEmpty(productIds)
                    || MapUtils.isEmpty(productConfigs)) {
                String message = localizedMessage(StringIds.a3_store_product_load_fail,
                        "Empty productId list!");

                if (callback != null) {
                    callback.onError(new StoreException(message, 2));
                }

                notifyProductsLoadFailed(new Exception(message));
                return;
            }
        } else {
            if (callback != null) {
                callback.onSuccess(
                        localizedMessage(StringIds.a3_store_product_load_success,
                                "Product load succeed")
                );
            }

            notifyProductsLoaded();
            return;
        }

        connectBillingClient(new LoadProductsCallback(this, callback));
    }

    /**
     * Pass and ad events carry no product and no exception.
     */
    protected void notifyAdsRemoved() {
        AppCore.eventBus.send(this, StoreEvent.ADS_REMOVED,
                new PurchaseEvent(null, null));
    }

    /**
     * Subscribers receive a plain Exception holding only the message, so the StoreException type
     * does not reach them.
     */
    protected void notifyPurchaseCanceled(Exception exc) {
        AppCore.eventBus.send(this, StoreEvent.PRODUCT_PURCHASE_CANCELED,
                new PurchaseEvent(null, new Exception(exc.getMessage())));
    }

    protected void notifyPurchaseFailed(Exception exc) {
        AppCore.eventBus.send(this, StoreEvent.PRODUCT_PURCHASE_FAILED,
                new PurchaseEvent(null, new Exception(exc.getMessage())));
    }

    /**
     * The only event whose payload carries the product.
     */
    protected void notifyPurchased(StoreProduct p) {
        AppCore.eventBus.send(this, StoreEvent.PRODUCT_PURCHASED,
                new PurchaseEvent(p, null));
    }

    protected void notifyProductsLoadFailed(Exception exc) {
        AppCore.eventBus.send(this, StoreEvent.PRODUCTS_LOAD_FAILED,
                new ProductsLoadEvent(exc));
    }

    protected void notifyProductsLoaded() {
        AppCore.eventBus.send(this, StoreEvent.PRODUCTS_LOADED,
                new ProductsLoadEvent(null));
    }

    /**
     * Reads the store settings from the component config, and absent keys keep their previous
     * values. A value of the wrong outer type throws ClassCastException here, while wrong element
     * types inside the list or map fail only where they are read later.
     */
    @Override
    protected void configure(Map<String, Object> config) {
        super.configure(config);

        if (config == null) {
            return;
        }

        if (config.containsKey("ProductIds")) {
            productIds = (List<String>) config.get("ProductIds");
        }

        if (config.containsKey("Products")) {
            productConfigs = (Map<String, Map<String, Object>>) config.get("Products");
        }

        if (config.containsKey("removedAdsId")) {
            removedAdsId = (String) config.get("removedAdsId");
        }

        if (config.containsKey("unlimitedPass")) {
            unlimitedPassId = (String) config.get("unlimitedPass");
        }
    }

    protected void notifyRestoreFailed(Exception exc) {
        AppCore.eventBus.send(this, StoreEvent.PURCHASE_RESTORE_FAILED,
                new RestoreEvent(new Exception(exc.getMessage())));
    }

    protected void notifyPurchasesRestored() {
        AppCore.eventBus.send(this, StoreEvent.PURCHASES_RESTORED,
                new RestoreEvent(null));
    }

    protected void notifyUnlimitedPassPurchased() {
        AppCore.eventBus.send(this, StoreEvent.UNLIMITED_PASS_PURCHASED,
                new PurchaseEvent(null, null));
    }

    /**
     * Requires loaded products; otherwise PRODUCT_PURCHASE_FAILED is sent at once. It then
     * connects, and PurchaseCallback posts a PurchaseTask to the main thread, with the result
     * arriving through onPurchasesUpdated. A null or unknown product is not checked here and makes
     * the task return with no event.
     */
    public void purchaseProduct(StoreProduct p) {

        if (MapUtils.isEmpty(productDetails)
                || MapUtils.isEmpty(products)) {
            String message = localizedMessage(StringIds.a3_store_purchase_failed,
                    "Product purchase failed!");
            notifyPurchaseFailed(new StoreException(message, 3));
            return;
        }

        connectBillingClient(new PurchaseCallback(this, p));
    }

    /**
     * Non-static inner class, so each event is built with a manager instance; a null exception
     * means success.
     */
    public class ProductsLoadEvent
            extends EventTarget {
        private Exception exception;

        public ProductsLoadEvent(Exception exception) {
            this.exception = exception;
        }

        public Exception getException() {
            return exception;
        }
    }

    /**
     * Failures carry only the exception, entitlement events carry neither field, and
     * PRODUCT_PURCHASED carries only the product.
     */
    public class PurchaseEvent
            extends EventTarget {
        private StoreProduct product;
        private Exception exception;

        public PurchaseEvent(
                StoreProduct product,
                Exception exception) {
            this.product = product;
            this.exception = exception;
        }

        public Exception getException() {
            return exception;
        }

        public StoreProduct getProduct() {
            return product;
        }
    }

    public class RestoreEvent
            extends EventTarget {
        private Exception exception;

        public RestoreEvent(Exception exception) {
            this.exception = exception;
        }

        public Exception getException() {
            return exception;
        }
    }

    /**
     * Returns the app's string for resourceId only when a context exists and the id is one of the
     * listed store string ids; in every other case it returns the given fallback text.
     */
    final String localizedMessage(int resourceId,
                                  String message) {
        if (getContext() == null) {
            return message;
        }

        if (resourceId == StringIds.a3_store_billing_unavailable
                || resourceId == StringIds.a3_store_setup_success
                || resourceId == StringIds.a3_store_setup_failed
                || resourceId == StringIds.a3_store_product_load_success
                || resourceId == StringIds.a3_store_product_load_fail
                || resourceId == StringIds.a3_store_purchases_restore_success
                || resourceId == StringIds.a3_store_purchases_restore_fail
                || resourceId == StringIds.a3_store_purchase_success
                || resourceId == StringIds.a3_store_purchase_canceled
                || resourceId == StringIds.a3_store_purchase_failed
                || resourceId == StringIds.a3_store_restore_failed) {
            return getContext()
                    .getResources()
                    .getString(resourceId);
        }

        return message;
    }

    /**
     * With no billing service installed, it calls onError with code 1 at once. If the existing
     * client is ready, it calls onSuccess(null) synchronously. Otherwise it builds, stores and
     * connects a new client, with pending purchases enabled and this manager as purchases
     * listener, and the callback follows the setup result. So the callback may run on the calling
     * thread or later, from the billing client.
     */
    private void connectBillingClient(ResultCallback callback) {
        if (!isBillingReady()) {
            // Billing service is not installed
            if (callback != null) {
                callback.onError(new StoreException(
                        localizedMessage(StringIds.a3_store_billing_unavailable,
                                "Billing unavailable"),
                        1));
            }
            return;
        }

        if (billingClient != null
                && billingClient.isReady()) {

            if (callback != null) {
                callback.onSuccess(null);
            }

            return;
        }

        BillingClient.Builder builder =
                BillingClient.newBuilder(getContext());
        builder.enablePendingPurchases();
        builder.setListener(this);

        billingClient = builder.build();

        billingClient.startConnection(
                new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(final BillingResult billingResult) {

                        int responseCode = billingResult.getResponseCode();

                        // OK reports success with a message and BILLING_UNAVAILABLE reports code
                        // 1; any other setup code invokes neither callback method.
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            if (callback != null) {
                                callback.onSuccess(
                                        localizedMessage(
                                                StringIds.a3_store_setup_success,
                                                "Setup succeed"
                                        )
                                );
                            }
                        } else if (responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                            if (callback != null) {
                                callback.onError(new StoreException(
                                        localizedMessage(
                                                StringIds.a3_store_billing_unavailable,
                                                "Billing unavailable"
                                        ),
                                        1));
                            }
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // A lost service connection reports setup failure with code 0.
                        if (callback != null) {
                            callback.onError(new StoreException(
                                    localizedMessage(
                                            StringIds.a3_store_setup_failed,
                                            "Setup failed"
                                    ),
                                    0));
                        }
                    }
                });
    }

    /**
     * Connects, then reads the owned in-app purchases with the synchronous queryPurchases and
     * feeds each one to processPurchase. Success goes to the callback and to PURCHASES_RESTORED
     * right after dispatching, whatever the outcome of the asynchronous consume or acknowledge
     * responses. A connection failure goes to the callback and to PURCHASE_RESTORE_FAILED.
     */
    public void restorePurchases(ResultCallback callback) {
        connectBillingClient(new ResultCallback() {
            @Override
            public void onError(Exception exc) {
                if (callback != null) {
                    callback.onError(exc);
                }

                notifyRestoreFailed(exc);
            }

            @Override
            public void onSuccess(Object data) {
                Purchase.PurchasesResult purchasesResult =
                        billingClient.queryPurchases(BillingClient.SkuType.INAPP);

                List<Purchase> purchases = purchasesResult.getPurchasesList();

                if (CollectionUtils.isEmpty(purchases)) {
                    if (callback != null) {
                        String message = localizedMessage(StringIds.a3_store_purchases_restore_success,
                                "Restore succeed!!");
                        callback.onSuccess(message);
                    }

                    notifyPurchasesRestored();
                    return;
                }

                // Products must already be loaded, since processPurchase drops every purchase
                // while the products map is empty.
                for (Purchase p : purchases) {
                    processPurchase(p);
                }

                if (callback != null) {
                    String message = localizedMessage(StringIds.a3_store_purchases_restore_success,
                            "Restore succeed!!");
                    callback.onSuccess(message);
                }

                notifyPurchasesRestored();
            }
        });
    }

    /**
     * getKey and getName return the same identifier.
     */
    @Override
    public String getKey() {
        return "A3NativeStoreManager";
    }

    /**
     * Runs connect, loadProducts, restorePurchases and grantEntitlements in that order, each step
     * starting only when the previous one succeeds. An error stops the chain here without further
     * action, though loadProducts and restorePurchases still send their own failure events. The
     * connection inside loadProducts reuses the client that is already ready.
     */
    public void initialize() {
        connectBillingClient(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                loadProducts(new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        restorePurchases(new ResultCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                grantEntitlements();
                            }

                            @Override
                            public void onError(Exception exc) {

                            }
                        });
                    }

                    @Override
                    public void onError(Exception exc) {
                    }
                });
            }

            @Override
            public void onError(Exception exc) {
            }
        });
    }

    @Override
    public String getName() {
        return "A3NativeStoreManager";
    }
}

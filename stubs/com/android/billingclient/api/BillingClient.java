// Stand-in for Play Billing (the Play Store billing service is not on these machines): one billing stand-in.
// It connects, answers a details query with one entry per asked product id (the id as title, no
// price) and answers every purchase flow unpaid (the buyer cancelled). It owns nothing unless a
// test's own call hands it a purchase (handPurchase); consume and acknowledge answer for the
// purchases it holds. Results come on the main looper, never inside the call.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private static final List<Purchase> owned = new ArrayList<>();
    private static Context ownerContext;
    private static BillingClient current;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
        // a new application (a new device in the tests) starts with an empty account
        if (ownerContext != context.getApplicationContext()) {
            owned.clear();
            ownerContext = context.getApplicationContext();
        }
        current = this;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Test hook: the buyer paid for sku; the purchase is held and reported as a finished flow. */
    public static synchronized void handPurchase(String sku) {
        final List<Purchase> purchases = new ArrayList<>();
        purchases.add(new Purchase(sku, "token-" + sku + "-" + owned.size()));
        owned.addAll(purchases);
        post(new Runnable() {
            @Override
            public void run() {
                current.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    /**
     * This answers even before startConnection has finished; Play Billing reports a disconnected
     * service then.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku));
        }
        post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * The type is ignored here: every held purchase comes back.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(new ArrayList<>(owned));
        }
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener consumeListener) {
        final Purchase purchase = find(params.getPurchaseToken());
        synchronized (BillingClient.class) {
            owned.remove(purchase);
        }
        post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(result(purchase), purchase == null ? null : purchase.getPurchaseToken());
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener ackListener) {
        final Purchase purchase = find(params.getPurchaseToken());
        if (purchase != null) {
            purchase.acknowledge();
        }
        post(new Runnable() {
            @Override
            public void run() {
                ackListener.onAcknowledgePurchaseResponse(result(purchase));
            }
        });
    }

    private static synchronized Purchase find(String token) {
        for (Purchase p : owned) {
            if (p.getPurchaseToken().equals(token)) return p;
        }
        return null;
    }

    private static BillingResult result(Purchase held) {
        return new BillingResult(held == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * This has no effect; Play Billing's build throws unless it was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A null listener is taken here; Play Billing's build throws without one.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}

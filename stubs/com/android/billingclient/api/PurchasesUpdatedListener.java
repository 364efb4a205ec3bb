// Stand-in for Play Billing (the Play Store billing service is not on these machines): one billing stand-in.
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, java.util.List<Purchase> purchases);
}

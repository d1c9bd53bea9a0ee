/*
 * Finds out whether the ad-free in-app product is already owned and what it costs, then reports
 * one of two outcomes to a BillingCallbacks. The work starts in the constructor:
 * connectBillingService builds the BillingClient with this object as the purchase listener and
 * opens the connection. Once setup succeeds, the owned in-app purchases are scanned to set
 * restoreFound, then getInAppProduct asks for the product's details, and productOnUI calls
 * restoreFound() or makePayment(price) depending on that flag. If setup fails, or the details
 * query does not return OK with a matching product, no callback is made.
 */
package com.alsaren.datascienceusingr.programminglanguage;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.alsaren.datascienceusingr.programminglanguage.callbacks.BillingCallbacks;

import java.util.ArrayList;
import java.util.List;

public class RemoveAdBilling implements PurchasesUpdatedListener {

    private static final String TAG = RemoveAdBilling.class.getSimpleName();
    private BillingClient billingClient;
    private Activity activity;
    /**
     * Set only when a details entry with the matching product id arrives; productOnUI reads it, so
     * it must run only after this field is assigned.
     */
    private SkuDetails finalSkuDetails;
    private BillingCallbacks billingCallbacks;
    private Context context;
    /**
     * Written during setup, before getInAppProduct is called, so it is already settled when
     * productOnUI reads it.
     */
    private boolean restoreFound;

    /**
     * The connection starts immediately; context is the one used to build the client.
     */
    public RemoveAdBilling(Context context, Activity activity, BillingCallbacks billingCallbacks) {
        this.context = context;
        this.activity = activity;
        this.billingCallbacks = billingCallbacks;
        connectBillingService();
    }

    private void connectBillingService() {
        // Establish connection to billing client
        // Register a listener for purchase updates
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this).build();

        // The purchase-history response is only logged.
        clearGooglePlayStoreBillingCacheIfPossible();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    //billing successfully set up
                    Purchase.PurchasesResult queryPurchase = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    List<Purchase> queryPurchases = queryPurchase.getPurchasesList();
                    if (queryPurchases != null) {
                        if (queryPurchases.size() > 0) {
                            Log.i(TAG, "purchase found in restore");
                            for (Purchase purchase : queryPurchases) {
                                // The product id compared here must be the same one that
                                // getInAppProduct queries.
                                if ("com.alsaren.datascienceusingr.adfree".equals(purchase.getSku())) {
                                    Log.i(TAG, "ad free in restore");
                                    restoreFound = true;
                                }
                            }
                        }
                    }
                    // Called whether or not a purchase was found, so the price lookup, and with it
                    // a callback, happens in both cases.
                    getInAppProduct();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    private void clearGooglePlayStoreBillingCacheIfPossible() {
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                Log.i(TAG, "onPurchaseHistoryResponse");
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.i(TAG, "onPurchasesUpdated");
    }

    private void getInAppProduct() {
        String adFree = "com.alsaren.datascienceusingr.adfree";
        List<String> skuList = new ArrayList<>();
        skuList.add(adFree);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    if (skuDetailsList != null) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            // productOnUI runs once for each returned entry whose id matches,
                            // which is normally exactly one entry.
                            if (adFree.equals(skuDetails.getSku())) {
                                finalSkuDetails = skuDetails;
                                productOnUI();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The price is formatted by the store and is passed on only in the purchase case; the restore
     * case needs no price.
     */
    private void productOnUI() {
        String price = finalSkuDetails.getPrice();
        if(restoreFound) {
            billingCallbacks.restoreFound();
        } else {
            billingCallbacks.makePayment(price);
        }
    }

    private void allDone() {

    }

    private void handlePurchase(Purchase purchase) {

    }

    public void makePayment() {

    }

    public void restorePayment() {

    }

}

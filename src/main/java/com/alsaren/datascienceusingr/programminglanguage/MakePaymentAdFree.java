/*
 * Runs a one-time purchase of the ad-free product through the Play Billing library, starting as
 * soon as the object is constructed. The constructor connects the BillingClient, and a successful
 * setup queries details for the single product id. Finding that product stores its SkuDetails and
 * launches the purchase flow on the given activity. Results return through onPurchasesUpdated,
 * which acknowledges new purchases when needed. Both the acknowledgement reply and an already
 * acknowledged purchase end in allDone, which saves the ad-free flag and notifies the caller,
 * while cancellation and other failures go to MakePaymentCallbacks.
 */
package com.alsaren.datascienceusingr.programminglanguage;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.alsaren.datascienceusingr.programminglanguage.callbacks.MakePaymentCallbacks;
import com.alsaren.datascienceusingr.programminglanguage.util.PrefManager;

import java.util.ArrayList;
import java.util.List;

public class MakePaymentAdFree implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener
{
    private Context context;
    private Activity activity;
    private MakePaymentCallbacks makePaymentCallbacks;
    private static final String TAG = MakePaymentAdFree.class.getSimpleName();
    /**
     * Built in connectBillingService with this object as the purchases listener, so purchase
     * results arrive in onPurchasesUpdated.
     */
    private BillingClient billingClient;
    private boolean restoreFound;
    private PrefManager prefManager;
    /**
     * Set only in the SKU details callback; makePayment builds its flow from it.
     */
    private SkuDetails finalSkuDetails;

    public MakePaymentAdFree(Context context, Activity activity, MakePaymentCallbacks makePaymentCallbacks) {
        this.context = context;
        this.activity = activity;
        this.makePaymentCallbacks = makePaymentCallbacks;
        prefManager = new PrefManager(this.context);
        connectBillingService();
    }

    private void connectBillingService()
    {
        // Pending purchases are enabled on the client, but handlePurchase acts only on purchases
        // already in the PURCHASED state.
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
        clearGooglePlayStoreBillingCacheIfPossible();
        // Setup is asynchronous and starts the product query only on an OK result. On any other
        // result or a disconnect, nothing further happens and no callback reaches the caller.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    getInAppProduct();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Clear Purchase Cache
     */
    private void clearGooglePlayStoreBillingCacheIfPossible() {
        // The response is only logged; the returned history list is neither read nor stored.
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult,
                                                  List<PurchaseHistoryRecord> purchasesList) {
                Log.i(TAG, "onPurchaseHistoryResponse");
            }
        });
    }

    /**
     * An OK result with a null list falls to the last branch and reports billingOtherIssue; an OK
     * list is handled one purchase at a time.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.i(TAG, "onPurchasesUpdated");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            Log.i(TAG, "BillingResponseCode.OK");
            for (Purchase purchase : purchases) {
                Log.i(TAG, "list has purchases");
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Log.i(TAG, "BillingResponseCode.USER_CANCELED");
            makePaymentCallbacks.billingCancel();
        } else {
            // Handle any other error codes.
            Log.i(TAG, "on purchase updated else condition");
            makePaymentCallbacks.billingOtherIssue();
        }
    }

    /**
     * Handle Purchase
     */
    private void handlePurchase(Purchase purchase) {
        // Only PURCHASED purchases are handled; pending or other states return with no callback.
        Log.i(TAG, "Purchase handling: "+ purchase);
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                // An unacknowledged purchase is acknowledged first, and allDone waits for the
                // reply; an already acknowledged purchase finishes at once.
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .setDeveloperPayload(purchase.getDeveloperPayload())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
            } else {
                allDone();
            }
        }
    }

    /**
     * Get Product Details
     */
    private void getInAppProduct() {
        // Asks for details of one product id; the loop in the callback launches a purchase for
        // each returned entry whose id equals it.
        List<String> skuList = new ArrayList<> ();
        skuList.add("com.alsaren.datascienceusingr.adfree");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == 0
                                && skuDetailsList != null) {
                            // Reached only with a zero response code and a non-null list;
                            // otherwise no purchase is launched.
                            for (SkuDetails tempSkuDetails : skuDetailsList) {
                                if ("com.alsaren.datascienceusingr.adfree".equals(tempSkuDetails.getSku())) {
                                    finalSkuDetails = tempSkuDetails;
                                    makePayment();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Saves the ad-free flag before notifying the caller, so a screen restarted from the callback
     * already reads the new value.
     */
    private void allDone()
    {
        Log.i(TAG, "allDone");
        prefManager.setAppAdFree(true);
        makePaymentCallbacks.allDone();
    }

    /**
     * Builds the flow from finalSkuDetails, so it is meant to run after the product query has set
     * that field, as the details callback does.
     */
    public void makePayment() {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(finalSkuDetails)
                .build();
        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // allDone follows whatever result the acknowledgement returned; the result is only logged.
        Log.i(TAG, "onAcknowledgePurchaseResponse: "+billingResult);
        allDone();
    }
}

/*
 * Shows the full explanation of one statistics term, picked by the index passed in the launching
 * intent, along with a top banner ad and a remove-ads button. onCreate reads the index, sets the
 * title from the term-name array, looks up the views, and renders the matching HTML string
 * resource. It then sets up the banner and asks billing whether to offer a restore or a purchase.
 * The restoreFound flag, set by the billing callbacks, decides what a tap on the remove-ads row
 * does. A finished purchase and a restore both relaunch the screen, so ad visibility is re-read
 * from prefManager.isAppAdFree().
 */
package com.alsaren.datascienceusingr.programminglanguage;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alsaren.datascienceusingr.programminglanguage.callbacks.BillingCallbacks;
import com.alsaren.datascienceusingr.programminglanguage.callbacks.MakePaymentCallbacks;
import com.alsaren.datascienceusingr.programminglanguage.util.Constant;
import com.alsaren.datascienceusingr.programminglanguage.util.PrefManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class TermDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private final static String TAG=TermDetailActivity.class.getSimpleName();
    private TextView tvDetail;
    private AdView mAdView;
    /**
     * Index of the term to show, or -1 when the intent carries no EXTRA_POSITION (the getIntExtra
     * default).
     */
    private int position;
    private LinearLayout llAdMain,llRemoveAdsMain,llRemoveAd;
    private PrefManager prefManager;
    private TextView  tvMakeRestorePayment;
    /**
     * False until RemoveAdBilling calls restoreFound(), so a tap that comes before any billing
     * callback starts a purchase.
     */
    private boolean restoreFound;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_detail);
        prefManager=new PrefManager(this);
        // Must run before displayTitle and displayDetail, because both of them read position.
        getFromIntent();
        displayTitle();
        // View lookups must come before displayDetail, topAdVisibility and the billing callbacks,
        // which all write to these views.
        findViewByIds();
        displayDetail();
        topAdVisibility();
        makeOrRestorePayment();
        // Registered last; the click handler branches on restoreFound, which the billing callbacks
        // may set at any later time.
        llRemoveAd.setOnClickListener(this);

    }

    /**
     * Billing is only queried when the top ad is enabled and the app is not yet ad-free. Otherwise
     * tvMakeRestorePayment keeps its layout text and restoreFound stays false.
     */
    private void makeOrRestorePayment() {
        if(Constant.IS_TOP_AD_VISIBLE){
            if(!prefManager.isAppAdFree()){
                // The callbacks report either an earlier purchase that can be restored, or the
                // current price for a new purchase.
                new RemoveAdBilling(this, this, new BillingCallbacks() {
                    @Override
                    public void restoreFound() {
                        Log.i(TAG,"restoreFound");
                        tvMakeRestorePayment.setText(getString(R.string.restore_payment));
                        restoreFound=true;
                    }

                    @Override
                    public void makePayment(String price) {
                        Log.i(TAG,"makePayment");
                        // The label is built by plain concatenation: the remove_ads text, the
                        // for_lbl text, a space, then the price. For example, a price of "$0.99"
                        // ends the label with " $0.99".
                        tvMakeRestorePayment.setText(getString(R.string.remove_ads)+getString(R.string.for_lbl)+" "+price);
                        restoreFound=false;
                    }
                });
            }
        }
    }


    /**
     * Maps position 0–29 to that term's description resource. The case order must follow the
     * useful_term array, since the title and the list use that same index. For any other index,
     * spannedTxt stays null.
     */
    private void displayDetail() {
        Spanned spannedTxt=null;
        switch (position)
        {
            case 0:
                spannedTxt=getSpannedTxt(getString(R.string.hypotheses_d));
                break;
            case 1:
                spannedTxt=getSpannedTxt(getString(R.string.quantitative_methods_d));
                break;
            case 2:
                spannedTxt=getSpannedTxt(getString(R.string.qualitative_methods_d));
                break;
            case 3:
                spannedTxt=getSpannedTxt(getString(R.string.independent_dependent_d));
                break;
            case 4:
                spannedTxt=getSpannedTxt(getString(R.string.predictor_outcome_d));
                break;
            case 5:
                spannedTxt=getSpannedTxt(getString(R.string.categorical_variables_d));
                break;
            case 6:
                spannedTxt=getSpannedTxt(getString(R.string.binary_variable_d));
                break;
            case 7:
                spannedTxt=getSpannedTxt(getString(R.string.nominal_variable_d));
                break;
            case 8:
                spannedTxt=getSpannedTxt(getString(R.string.ordinal_variable_d));
                break;
            case 9:
                spannedTxt=getSpannedTxt(getString(R.string.continuous_variable_d));
                break;
            case 10:
                spannedTxt=getSpannedTxt(getString(R.string.interval_variable_d));
                break;
            case 11:
                spannedTxt=getSpannedTxt(getString(R.string.ratio_variable_d));
                break;
            case 12:
                spannedTxt=getSpannedTxt(getString(R.string.discrete_variable_d));
                break;
            case 13:
                spannedTxt=getSpannedTxt(getString(R.string.confounding_variables_d));
                break;
            case 14:
                spannedTxt=getSpannedTxt(getString(R.string.measurement_error_d));
                break;
            case 15:
                spannedTxt=getSpannedTxt(getString(R.string.validity_reliability_d));
                break;
            case 16:
                spannedTxt=getSpannedTxt(getString(R.string.methods_of_data_collection_d));
                break;
            case 17:
                spannedTxt=getSpannedTxt(getString(R.string.types_of_variation_d));
                break;
            case 18:
                spannedTxt=getSpannedTxt(getString(R.string.unsystematic_variation_d));
                break;
            case 19:
                spannedTxt=getSpannedTxt(getString(R.string.systematic_variation_d));
                break;
            case 20:
                spannedTxt=getSpannedTxt(getString(R.string.frequency_distribution_d));
                break;
            case 21:
                spannedTxt=getSpannedTxt(getString(R.string.the_mean_d));
                break;
            case 22:
                spannedTxt=getSpannedTxt(getString(R.string.the_median_d));
                break;
            case 23:
                spannedTxt=getSpannedTxt(getString(R.string.the_mode_d));
                break;
            case 24:
                spannedTxt=getSpannedTxt(getString(R.string.dispersion_distribution_data_d));
                break;
            case 25:
                spannedTxt=getSpannedTxt(getString(R.string.range_d));
                break;
            case 26:
                spannedTxt=getSpannedTxt(getString(R.string.interquartile_range_d));
                break;
            case 27:
                spannedTxt=getSpannedTxt(getString(R.string.quartiles_d));
                break;
            case 28:
                spannedTxt=getSpannedTxt(getString(R.string.probability_d));
                break;
            case 29:
                spannedTxt=getSpannedTxt(getString(R.string.standard_deviation_d));
                break;
            default:
                break;
        }
        // Null only through the default branch; the TextView then keeps whatever text the layout
        // gave it.
        if(spannedTxt!=null){
            tvDetail.setText(spannedTxt);
        }
    }

    /**
     * On API 24 (N) and above, FROM_HTML_MODE_COMPACT separates block elements with single line
     * breaks. Older devices use the one-argument legacy form.
     */
    private Spanned getSpannedTxt(String txt){
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(txt,Html.FROM_HTML_MODE_COMPACT);
        } else {
            spanned = Html.fromHtml(txt);
        }
        return spanned;
    }

    private void findViewByIds() {
        tvDetail=findViewById(R.id.tv_detail);
        mAdView=findViewById(R.id.adView);
        llAdMain=findViewById(R.id.ll_ad_main);
        llRemoveAdsMain=findViewById(R.id.ll_remove_ads_main);
        llRemoveAd=findViewById(R.id.ll_remove_ads);
        tvMakeRestorePayment=findViewById(R.id.tv_remove_restore_payment);

    }

    private void getFromIntent() {
        position=getIntent().getIntExtra(Constant.EXTRA_POSITION,-1);
    }

    private void displayTitle() {
        // Indexes the same array the list screen shows, so the title matches the row the user
        // tapped.
        setTitle(getResources().getStringArray(R.array.useful_term)[position]);
    }

    //top ad-----
    private void topAdVisibility() {
        // Three outcomes: the feature is off, so the ad is hidden; the app is ad-free, so the ad
        // and its container are hidden; otherwise both are shown and a banner request is sent.
        if(Constant.IS_TOP_AD_VISIBLE){
            if(prefManager.isAppAdFree()){
                llAdMain.setVisibility(View.GONE);
                mAdView.setVisibility(View.GONE);
            }else {
                llAdMain.setVisibility(View.VISIBLE);
                mAdView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                // The listener shows the remove-ads row only once a banner actually loads.
                bannerAdsCheck();
            }
        }else {
            // With the feature off, only the AdView is hidden; llAdMain keeps its layout
            // visibility.
            mAdView.setVisibility(View.GONE);
        }
    }
    /**
     * The remove-ads row follows the banner. If the load fails, both are hidden, so the purchase
     * offer never appears without an ad.
     */
    private void bannerAdsCheck() {
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                llRemoveAdsMain.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);
                llRemoveAdsMain.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }
    ///-----top ad ends


    @Override
    public void onClick(View v) {

        // The remove-ads row is the only view registered with this listener.
        switch (v.getId()){
            case R.id.ll_remove_ads:
                if(restoreFound){
                    restorePayment();
                }else {
                    makePayment();
                }
                break;

        }
    }

    /**
     * Only allDone relaunches the screen. Cancel and other failures just log, and the ads stay as
     * they are.
     */
    private void makePayment() {
        new MakePaymentAdFree(this, this, new MakePaymentCallbacks() {
            @Override
            public void allDone() {
                Log.i(TAG,"allDone");
                refreshScreen();
            }

            @Override
            public void billingCancel() {
                Log.i(TAG,"billingCancel");
            }

            @Override
            public void billingOtherIssue() {
                Log.i(TAG,"billingOtherIssue");
            }
        });

    }

    private void restorePayment() {
        // Marks the app ad-free locally with no further billing call, then relaunches so onCreate
        // hides the ads.
        prefManager.setAppAdFree(true);
        refreshScreen();
    }

    /**
     * finishAffinity closes this activity and those below it in the task that share its affinity.
     * Restarting with the same intent keeps EXTRA_POSITION, so the same term reopens with the ad
     * state re-read.
     */
    private void refreshScreen() {
        finishAffinity();
        startActivity(getIntent());
    }
}

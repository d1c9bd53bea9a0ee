/*
 * Shows the formatted text of one R topic, chosen by the position extra, with a top banner ad and
 * the same remove-ads or restore button used by the list screens. The position indexes both the
 * using_r title array and the switch in displayDetail, so both must list topics in the same order
 * for the title and the text to match. The PrefManager ad-free flag decides whether the banner
 * loads and whether RemoveAdBilling starts. The billing callbacks set restoreFound and the button
 * text, and onClick uses that flag to restore locally or start a purchase. Either a successful
 * purchase or a restore restarts the activity with its original intent.
 */
package com.alsaren.datascienceusingr.programminglanguage;

import android.annotation.SuppressLint;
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

public class RDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = RDetailActivity.class.getSimpleName();
    /**
     * Topic index from the intent, or -1 when the extra is missing.
     */
    private int position;
    private LinearLayout llAdMain;
    private AdView mAdView;
    private LinearLayout llRemoveAdsMain;
    private LinearLayout llRemoveAd;
    /**
     * False until the restoreFound() billing callback fires; makePayment(price) sets it back to
     * false.
     */
    private boolean restoreFound;
    private TextView tvMakeRestorePayment;
    private TextView tvDetail;
    private PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r_detail);

        // Init Object
        prefManager = new PrefManager(this);

        getFromIntent();
        // displayTitle needs only resources, so it can run before the view lookup. displayDetail
        // writes to tvDetail, so it must come after findViewByIds.
        displayTitle();
        findViewByIds();
        displayDetail();
        topAdVisibility();
        // Needs tvMakeRestorePayment, so it runs after findViewByIds. The billing answer arrives
        // later, asynchronously.
        makeOrRestorePayment();

        // Click Listener
        llRemoveAd.setOnClickListener(this);
    }

    /**
     * Started only when top ads are enabled and the app is not ad-free. If billing never answers,
     * neither callback runs, restoreFound stays false, and a click starts a purchase.
     */
    private void makeOrRestorePayment() {
        if(Constant.IS_TOP_AD_VISIBLE) {
            if(!prefManager.isAppAdFree()) {
                new RemoveAdBilling(this, this, new BillingCallbacks() {
                    @Override
                    public void restoreFound() {
                        Log.i(TAG, "restoreFound");
                        tvMakeRestorePayment.setText(getString(R.string.restore_payment));
                        restoreFound = true;
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void makePayment(String price) {
                        Log.i(TAG, "makePayment");
                        // The label is the remove_ads text, the for_lbl text, a space and the
                        // store-formatted price.
                        tvMakeRestorePayment.setText(getString(R.string.remove_ads) +
                                getString(R.string.for_lbl) + " " + price);
                        restoreFound = false;
                    }
                });
            }
        }
    }

    /**
     * Each position from 0 to 20 maps to one HTML string resource; for example, position 3 loads
     * operators_d and converts it into a Spanned. Any other value, including -1, leaves spanned
     * null, so tvDetail keeps whatever text the layout gave it.
     */
    private void displayDetail() {
        Spanned spanned = null;
        if(position != -1) {
            switch(position) {
                case 0:
                    spanned = getSpannedTxt(getString(R.string.introduction_d));
                    break;
                case 1:
                    spanned = getSpannedTxt(getString(R.string.data_types_d));
                    break;
                case 2:
                    spanned = getSpannedTxt(getString(R.string.variable_d));
                    break;
                case 3:
                    spanned = getSpannedTxt(getString(R.string.operators_d));
                    break;
                case 4:
                    spanned = getSpannedTxt(getString(R.string.conditional_statements_d));
                    break;
                case 5:
                    spanned = getSpannedTxt(getString(R.string.loop_statements_d));
                    break;
                case 6:
                    spanned = getSpannedTxt(getString(R.string.loop_control_statements_d));
                    break;
                case 7:
                    spanned = getSpannedTxt(getString(R.string.r_script_d));
                    break;
                case 8:
                    spanned = getSpannedTxt(getString(R.string.r_functions_d));
                    break;
                case 9:
                    spanned = getSpannedTxt(getString(R.string.custom_function_d));
                    break;
                case 10:
                    spanned = getSpannedTxt(getString(R.string.data_structures_d));
                    break;
                case 11:
                    spanned = getSpannedTxt(getString(R.string.atomic_vectors_d));
                    break;
                case 12:
                    spanned = getSpannedTxt(getString(R.string.matrix_d));
                    break;
                case 13:
                    spanned = getSpannedTxt(getString(R.string.arrays_d));
                    break;
                case 14:
                    spanned = getSpannedTxt(getString(R.string.factors_d));
                    break;
                case 15:
                    spanned = getSpannedTxt(getString(R.string.data_frames_d));
                    break;
                case 16:
                    spanned = getSpannedTxt(getString(R.string.list_d));
                    break;
                case 17:
                    spanned = getSpannedTxt(getString(R.string.import_export_d));
                    break;
                case 18:
                    spanned = getSpannedTxt(getString(R.string.data_manipulation_d));
                    break;
                case 19:
                    spanned = getSpannedTxt(getString(R.string.apply_function_d));
                    break;
                case 20:
                    spanned = getSpannedTxt(getString(R.string.dplyr_package_d));
                    break;
            }
        }

        if(spanned != null) {
            tvDetail.setText(spanned);
        }
    }

    /**
     * On API 24 and later, fromHtml is called with legacy mode; older devices use the
     * single-argument form.
     */
    private Spanned getSpannedTxt(String str) {
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(str);
        }
        return spanned;
    }

    private void findViewByIds() {
        tvDetail = findViewById(R.id.tv_detail);
        mAdView = findViewById(R.id.adView);
        llAdMain = findViewById(R.id.ll_ad_main);
        llRemoveAdsMain = findViewById(R.id.ll_remove_ads_main);
        llRemoveAd = findViewById(R.id.ll_remove_ads);
        tvMakeRestorePayment = findViewById(R.id.tv_remove_restore_payment);
    }

    private void getFromIntent() {
        position = getIntent().getIntExtra(Constant.EXTRA_POSITION, -1);
    }

    private void displayTitle() {
        // position must be in range for the using_r array; the -1 fallback would throw
        // ArrayIndexOutOfBoundsException here.
        setTitle(getResources().getStringArray(R.array.using_r)[position]);
    }

    /**
     * When the app is ad-free, the container and the banner are hidden. When top ads are disabled,
     * only the banner is hidden and llAdMain is left unchanged.
     */
    private void topAdVisibility() {
        if(Constant.IS_TOP_AD_VISIBLE) {
            if(prefManager.isAppAdFree()) {
                llAdMain.setVisibility(View.GONE);
                mAdView.setVisibility(View.GONE);
            } else {
                llAdMain.setVisibility(View.VISIBLE);
                mAdView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                bannerAdsCheck();
            }
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * This method works for AdView
     */
    private void bannerAdsCheck() {
        // The remove-ads row follows the banner: both are hidden when the ad fails to load and
        // both are shown once it loads.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                mAdView.setVisibility(View.GONE);
                llRemoveAdsMain.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                llRemoveAdsMain.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.ll_remove_ads) {
            if(restoreFound) {
                restorePayment();
            } else {
                makePayment();
            }
        }
    }

    /**
     * Only the allDone callback restarts the screen; cancel and other billing issues are just
     * logged.
     */
    private void makePayment() {
        new MakePaymentAdFree(this, this, new MakePaymentCallbacks() {
            @Override
            public void allDone() {
                Log.i(TAG, "allDone");
                refreshScreen();
            }

            @Override
            public void billingCancel() {
                Log.i(TAG, "billingCancel");
            }

            @Override
            public void billingOtherIssue() {
                Log.i(TAG, "billingOtherIssue");
            }
        });
    }

    /**
     * Sets the ad-free flag without a new purchase, relying on the earlier billing lookup that set
     * restoreFound, and then restarts the screen.
     */
    private void restorePayment() {
        prefManager.setAppAdFree(true);
        refreshScreen();
    }

    /**
     * Finishes this activity and those below it that share its affinity, then relaunches it with
     * the same intent so the same topic reopens and reads the updated ad-free flag.
     */
    private void refreshScreen() {
        finishAffinity();
        startActivity(getIntent());
    }

}

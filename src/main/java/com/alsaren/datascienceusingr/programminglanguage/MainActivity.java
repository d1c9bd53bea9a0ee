/*
 * Home screen that opens each topic screen and manages the ad-free state. onCreate creates the
 * PrefManager first, because every ad and billing decision reads isAppAdFree, and it binds the
 * views before the ad and billing setup that uses them. The top and bottom banners are shown and
 * requested only when their Constant flag is on and the app is not ad free. A RemoveAdBilling
 * helper reports either a restorable purchase or a price, which sets the remove-ads label and the
 * restoreFound flag. Tapping that row then restores or starts a MakePaymentAdFree purchase, and
 * success restarts the activity so the ads disappear.
 */
package com.alsaren.datascienceusingr.programminglanguage;

import android.content.Intent;
import android.os.Bundle;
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

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private LinearLayout llStatistics, llUsingR, llUsingPython, llSampleProject,
            llCompiler, llSimulationTest, llAdMain, llRemoveAdsMain, llRemoveAd;
    private AdView mAdView, mAdView1;
    private PrefManager prefManager;
    private TextView tvMakeRestorePayment;
    /**
     * False until RemoveAdBilling calls restoreFound(); onClick reads it to decide whether the
     * remove-ads row restores or buys.
     */
    private boolean restoreFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefManager = new PrefManager(this);
        Log.i(TAG, "isAppAddFree: "+ prefManager.isAppAdFree());
        mAdView = findViewById(R.id.adView);
        findIds();
        topAdVisibility();
        bottomAdVisibility();
        makeOrRestorePayment();
        clickListeners();
    }

    /**
     * Skipped when the top ad flag is off or the app is already ad free; in that case the label is
     * not set here and restoreFound stays false.
     */
    private void makeOrRestorePayment()
    {
        if (Constant.IS_TOP_AD_VISIBLE && !prefManager.isAppAdFree()) {
            new RemoveAdBilling(this, this, new BillingCallbacks() {
                @Override
                public void restoreFound() {
                    Log.i(TAG, "restoreFound");
                    tvMakeRestorePayment.setText(getString(R.string.restore_payment));
                    restoreFound = true;
                }

                @Override
                public void makePayment(String strPrice) {
                    Log.i(TAG, "makePayment");
                    // Builds the label from two resources and the price the billing helper passes
                    // in; for example, a price "$1.99" yields remove_ads + for_lbl + " $1.99".
                    tvMakeRestorePayment.setText(getString(R.string.remove_ads) + getString(R.string.for_lbl) + " " + strPrice);
                    restoreFound = false;
                }
            });
        }
    }

    /**
     * The bottom banner is hidden when its flag is off or the app is ad free. Otherwise it is
     * requested, and largeAdsCheck hides it again if loading fails.
     */
    private void bottomAdVisibility()
    {
        if (Constant.IS_BOTTOM_AD_VISIBLE) {
            if (prefManager.isAppAdFree()) {
                mAdView1.setVisibility(View.GONE);
            } else {
                mAdView1.setVisibility(View.VISIBLE);
                AdRequest adRequestBanner = new AdRequest.Builder().build();
                mAdView1.loadAd(adRequestBanner);
                largeAdsCheck();
            }
        } else {
            mAdView1.setVisibility(View.GONE);
        }
    }

    /**
     * The top banner and its container follow the same rule; bannerAdsCheck additionally ties the
     * remove-ads row to whether this banner loads.
     */
    private void topAdVisibility()
    {
        if (Constant.IS_TOP_AD_VISIBLE) {
            if (prefManager.isAppAdFree()) {
                llAdMain.setVisibility(View.GONE);
                mAdView.setVisibility(View.GONE);
            } else {
                llAdMain.setVisibility(View.VISIBLE);
                mAdView.setVisibility(View.VISIBLE);
                AdRequest adRequestBanner = new AdRequest.Builder().build();
                mAdView.loadAd(adRequestBanner);
                bannerAdsCheck();
            }
        } else {
            llAdMain.setVisibility(View.GONE);
            mAdView.setVisibility(View.GONE);
        }
    }

    private void clickListeners()
    {
        llStatistics.setOnClickListener(this);
        llUsingR.setOnClickListener(this);
        llUsingPython.setOnClickListener(this);
        llSampleProject.setOnClickListener(this);
        llCompiler.setOnClickListener(this);
        llSimulationTest.setOnClickListener(this);
        llRemoveAd.setOnClickListener(this);
    }

    /**
     * Must run before the visibility and billing methods, which call methods on these views.
     */
    private void findIds() {
        llStatistics = findViewById(R.id.ll_statistics);
        llUsingR = findViewById(R.id.ll_using_r);
        llUsingPython = findViewById(R.id.ll_using_python);
        llSampleProject = findViewById(R.id.ll_project);
        llCompiler = findViewById(R.id.ll_compiler);
        llSimulationTest = findViewById(R.id.ll_simulation_test);
        mAdView = findViewById(R.id.adView);
        mAdView1 = findViewById(R.id.adView1);
        llAdMain = findViewById(R.id.ll_ad_main);
        llRemoveAdsMain = findViewById(R.id.ll_remove_ads_main);
        llRemoveAd = findViewById(R.id.ll_remove_ads);
        tvMakeRestorePayment = findViewById(R.id.tv_remove_restore_payment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ll_statistics:
            {
                openStatistics();
                break;
            }

            case R.id.ll_using_r:
            {
                openUsingR();
                break;
            }

            case R.id.ll_using_python:
            {
                openUsingPython();
                break;
            }

            case R.id.ll_project: {
                openSampleProject();
                break;
            }

            case R.id.ll_compiler:
            {
                openCompiler();
                break;
            }

            case R.id.ll_simulation_test:
            {
                openSimulationTest();
                break;
            }

            case R.id.ll_remove_ads:
            {
                if (restoreFound) {
                    restorePayment();
                } else {
                    makePayment();
                }
                break;
            }
        }
    }

    /**
     * The MakePaymentAdFree constructor starts the whole billing flow. Cancel and other issues are
     * only logged, so the screen stays unchanged.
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
     * Marks the app ad free on the strength of the restore report alone, with no further billing
     * call, then restarts the screen.
     */
    private void restorePayment()
    {
        prefManager.setAppAdFree(true);
        refreshScreen();
    }

    /**
     * finishAffinity closes this task's activities, and restarting with the same intent reruns
     * onCreate, which rereads isAppAdFree and hides the ads.
     */
    private void refreshScreen()
    {
        finishAffinity();
        startActivity(getIntent());
    }

    private void openSimulationTest() {
        startActivity(new Intent(this, SimulationTestActivity.class));
    }

    private void openCompiler() {
        startActivity(new Intent(this, CompilerWebViewActivity.class));
    }

    private void openSampleProject() {
        startActivity(new Intent(this, SampleProjectsActivity.class));
    }

    private void openUsingR() {
        startActivity(new Intent(this, UsingRListActivity.class));
    }

    private void openUsingPython() {
        startActivity(new Intent(this, PythonListActivity.class));
    }

    private void openStatistics()
    {
        startActivity(new Intent(this, UsefulTermListActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The remove-ads row follows the top banner's load result: it is shown when the banner loads
     * and hidden when the request fails.
     */
    private void bannerAdsCheck()
    {
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                mAdView.setVisibility(View.VISIBLE);
                llRemoveAdsMain.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                mAdView.setVisibility(View.GONE);
                llRemoveAdsMain.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }
        });
    }

    /**
     * Only keeps the bottom banner's visibility in step with its load result.
     */
    private void largeAdsCheck()
    {
        mAdView1.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                mAdView1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                mAdView1.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }
        });
    }
}

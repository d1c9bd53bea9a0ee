/*
 * Shows the score of the stored simulation test and lets the user resume it, restart it from zero,
 * or pay to remove ads. displayExamResult reads the attempted and correct counts from DBHandler
 * and keeps the attempted count in a field. displayButtons reads that field to hide the resume
 * button once every question is answered. Restarting deletes the stored answers before opening
 * SimulationTestGoingActivity, while resuming keeps them. Banners, the remove-ads row and the
 * restore-or-buy choice depend on the Constant flags and the PrefManager ad-free flag, and a
 * purchase or restore relaunches this screen.
 */
package com.alsaren.datascienceusingr.programminglanguage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alsaren.datascienceusingr.programminglanguage.callbacks.BillingCallbacks;
import com.alsaren.datascienceusingr.programminglanguage.callbacks.MakePaymentCallbacks;
import com.alsaren.datascienceusingr.programminglanguage.db.DBHandler;
import com.alsaren.datascienceusingr.programminglanguage.util.Constant;
import com.alsaren.datascienceusingr.programminglanguage.util.PrefManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SimulationResultActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = SimulationResultActivity.class.getSimpleName();
    private DBHandler dbHandler;
    private TextView tvAttempted, tvCorrect, tvResult, tvMakeRestorePayment;
    private Button btStartAgain, btResumeExam;
    /**
     * Number of answered questions, set by displayExamResult and read afterwards by
     * displayButtons.
     */
    private float attempted;
    private AdView mAdView, mAdView1;
    private LinearLayout llAdMain, llRemoveAdsMain, llRemoveAd;
    private PrefManager prefManager;
    /**
     * Written only by the billing callbacks and false until one runs, so an early tap on the
     * remove-ads row starts a purchase.
     */
    private boolean restoreFound;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulation_result);
        initObjs();
        displayTitle();
        findIds();
        // displayExamResult must run before displayButtons, which reads attempted, and both need
        // the views found just above.
        displayExamResult();
        displayButtons();
        clickListeners();
        topAdVisibility();
        bottomAdVisibility();
        makeOrRestorePayment();
    }

    private void makeOrRestorePayment() {
        // The billing lookup runs only when the top area holding the remove-ads row can show and
        // ads are still on.
        if (Constant.IS_TOP_AD_VISIBLE && !prefManager.isAppAdFree()){
            new RemoveAdBilling(this, this, new BillingCallbacks() {
                @Override
                public void restoreFound() {
                    Log.i(TAG, "restoreFound");
                    tvMakeRestorePayment.setText(getString(R.string.restore_payment));
                    restoreFound = true;
                }

                @Override
                public void makePayment(String priceStr) {
                    Log.i(TAG, "makePayment");
                    // The label joins the remove-ads text, the "for" text, a space and the price
                    // from the billing lookup.
                    tvMakeRestorePayment.setText(getString(R.string.remove_ads)+getString(R.string.for_lbl)+" "+priceStr);
                    restoreFound = false;
                }
            });
        }
    }

    private void displayExamResult() {
        // Counts are held as floats so that correct/attempted below is a fractional division, not
        // an integer one.
        attempted = dbHandler.countMyTest();
        float correct = dbHandler.countMyTestCorrect();
        int attemptedCount = (int) attempted;
        // Attempted is shown against the fixed total, while correct is shown against attempted: 8
        // answered with 7 right shows 8/TOTAL_QUESTIONS and 7/8.
        tvAttempted.setText(attemptedCount+"/"+Constant.TOTAL_QUESTIONS);
        tvCorrect.setText((int) correct+"/"+attemptedCount);
        // The zero guard avoids 0/0 giving NaN when nothing is answered; 7 correct of 8 attempted
        // gives 7/8*100 = 87.5.
        float result = attempted == 0 ? 0 : correct/attempted*100;
        // Two decimals in the default locale, so 87.5 shows as 87.50, or with a comma as the
        // separator on some locales.
        String strResult = String.format("%.2f", result);
        tvResult.setText(strResult+"%");
    }

    private void findIds() {
        tvAttempted = findViewById(R.id.tv_attempted);
        tvCorrect = findViewById(R.id.tv_correct);
        tvResult = findViewById(R.id.tv_result);
        btStartAgain = findViewById(R.id.bt_start_again);
        btResumeExam = findViewById(R.id.bt_resume_exam);
        mAdView = findViewById(R.id.adView);
        mAdView1 = findViewById(R.id.adView1);
        llAdMain = findViewById(R.id.ll_ad_main);
        llRemoveAdsMain = findViewById(R.id.ll_remove_ads_main);
        llRemoveAd = findViewById(R.id.ll_remove_ads);
        tvMakeRestorePayment = findViewById(R.id.tv_remove_restore_payment);
    }

    private void displayTitle() {
        setTitle(getResources().getString(R.string.simulation_result));
    }

    private void clickListeners() {
        btStartAgain.setOnClickListener(this);
        btResumeExam.setOnClickListener(this);
        llRemoveAd.setOnClickListener(this);
    }

    private void displayButtons() {
        // Resume is hidden once the answered count reaches or passes TOTAL_QUESTIONS, which leaves
        // only start again.
        if (attempted >= Constant.TOTAL_QUESTIONS){
            btResumeExam.setVisibility(View.GONE);
        } else {
            btResumeExam.setVisibility(View.VISIBLE);
        }
    }

    private void initObjs() {
        dbHandler = new DBHandler(this);
        prefManager = new PrefManager(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_resume_exam :
                resumeExam();
                break;
            case R.id.bt_start_again :
                startAgain();
                break;
            case R.id.ll_remove_ads:
                if (restoreFound) {
                    restorePayment();
                } else {
                    makePayment();
                }
                break;
        }
    }

    private void resumeExam() {
        // The stored answers are left in place, so the test screen continues from them.
        startExam();
        finish();
    }

    private void startAgain() {
        // The stored answers are deleted before the test screen opens, so the next result counts
        // from zero.
        dbHandler.deleteMyTest();
        startExam();

    }
    private void startExam() {
        Intent myIntent = new Intent(this, SimulationTestGoingActivity.class);
        startActivity(myIntent);
        // This result screen is closed after launching the test, so going back from the test does
        // not return here.
        finish();
    }


    private void bottomAdVisibility() {
        if (Constant.IS_BOTTOM_AD_VISIBLE) {
            // When ad-free, the bottom banner is hidden and never requested.
            if (prefManager.isAppAdFree()){
                mAdView1.setVisibility(View.GONE);
            } else {
                mAdView1.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView1.loadAd(adRequest);
                // The listener, attached after loadAd, hides the bottom banner again if its
                // request fails.
                largeAdsCheck();
            }
        } else {
            mAdView1.setVisibility(View.GONE);
        }
    }
    private void topAdVisibility() {
        // When top ads are off, only the banner is hidden and llAdMain keeps its layout
        // visibility.
        if (Constant.IS_TOP_AD_VISIBLE) {
            if (prefManager.isAppAdFree()){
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

    private void bannerAdsCheck() {
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                // The remove-ads row is shown only once a top banner has loaded and is hidden
                // again on failure.
                llRemoveAdsMain.setVisibility(View.VISIBLE);
                // Code to be executed when an ad finishes loading.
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

    private void largeAdsCheck() {
        mAdView1.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView1.setVisibility(View.VISIBLE);
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                mAdView1.setVisibility(View.GONE);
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
    private void makePayment() {
        // Only allDone rebuilds the screen; a cancel or other billing issue is logged and nothing
        // else changes.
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

    private void restorePayment() {
        // A restore writes the ad-free flag directly, with no purchase, and then rebuilds the
        // screen.
        prefManager.setAppAdFree(true);
        refreshScreen();
    }

    private void refreshScreen() {
        // finishAffinity closes this activity and those below it in the task, then relaunching the
        // same intent lets onCreate apply the new ad-free flag.
        finishAffinity();
        startActivity(getIntent());
    }
}

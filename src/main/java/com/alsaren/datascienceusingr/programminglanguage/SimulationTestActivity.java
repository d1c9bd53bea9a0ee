/*
 * Shows the screen that opens the simulation exam. It renders the exam instructions as HTML and
 * reads the answers saved in DBHandler to decide whether to offer Resume or Result. Button taps
 * open the exam screen or the result screen. onCreate runs its steps in a fixed order: objects are
 * created before views are looked up, and views are looked up before anything touches them. Top
 * and bottom ads show unless the PrefManager ad-free flag is set. A remove-ads row either buys or
 * restores ad removal, depending on restoreFound, which a billing callback sets.
 */
package com.alsaren.datascienceusingr.programminglanguage;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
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

public class SimulationTestActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = SimulationTestActivity.class.getSimpleName();

    private TextView tvLblExamInst, tvMakeRestorePayment;
    private Button btStartExam, btResumeExam, btResult;
    private LinearLayout llAdMain, llRemoveAdsMain, llRemoveAd;
    private DBHandler dbHandler;
    private AdView mAdView, mAdView1;
    private PrefManager prefManager;
    /**
     * Set only by the RemoveAdBilling callback and false until then, so a tap on the remove-ads
     * row before any callback arrives goes to makePayment.
     */
    private boolean restoreFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulation_test);
        // Must run first, because displayButtons and the ad methods read dbHandler and
        // prefManager.
        initObjs();
        displayTitle();
        // Must come before displayExamInst and every later step, since they all use the views
        // found here.
        findIds();
        displayExamInst();
        displayButtons();
        clickListeners();
        topAdVisibility();
        bottomAdVisibility();
        // Runs last, after tvMakeRestorePayment is found, because the billing callbacks write into
        // it.
        makeOrRestorePayment();
    }

    /**
     * Billing is queried only when top ads are on and the app is not yet ad-free. Otherwise
     * restoreFound stays false and the payment label is not set here.
     */
    private void makeOrRestorePayment() {
        if (Constant.IS_TOP_AD_VISIBLE) {
            if (!prefManager.isAppAdFree()) {
                // The callback decides what a tap on the remove-ads row does: restoreFound true
                // sends it to restorePayment, false sends it to makePayment.
                new RemoveAdBilling(this, this, new BillingCallbacks() {
                    @Override
                    public void restoreFound() {
                        Log.i(TAG, "restoreFound");
                        tvMakeRestorePayment.setText(getString(R.string.restore_payment));
                        restoreFound = true;
                    }

                    @Override
                    public void makePayment(String appPaymentCost) {
                        Log.i(TAG, "makePayment");
                        // The label is remove_ads, then for_lbl, a space and the cost string
                        // handed over by the billing helper.
                        tvMakeRestorePayment.setText(getString(R.string.remove_ads) + getString(R.string.for_lbl) + " " + appPaymentCost);
                        restoreFound = false;
                    }
                });
            }
        }
    }

    private void clickListeners() {
        btStartExam.setOnClickListener(this);
        btResumeExam.setOnClickListener(this);
        btResult.setOnClickListener(this);
        llRemoveAd.setOnClickListener(this);
    }

    /**
     * Picks between Resume and Result from the saved answers; Start stays visible in every case.
     * Example: if TOTAL_QUESTIONS were 10, then 4 saved answers give 4 < 10 and Resume shows, 10
     * saved answers show Result, and no saved test shows neither.
     */
    private void displayButtons() {
        int total = dbHandler.countMyTest();
        if (dbHandler.existMyTest()) {
            if (total >= Constant.TOTAL_QUESTIONS) {
                btResult.setVisibility(View.VISIBLE);
                btResumeExam.setVisibility(View.GONE);
            } else {
                btResult.setVisibility(View.GONE);
                btResumeExam.setVisibility(View.VISIBLE);
            }
        } else {
            btResumeExam.setVisibility(View.GONE);
            btResult.setVisibility(View.GONE);
        }
    }

    private void initObjs() {
        dbHandler = new DBHandler(this);
        prefManager = new PrefManager(this);
    }

    private void displayExamInst() {
        // The instruction string carries HTML markup, so it is parsed to render the tags as
        // styling instead of literal text.
        Spanned spanned = getSpannedTxt(getString(R.string.exam_instructions));
        if (spanned != null) {
            tvLblExamInst.setText(spanned);
        }
    }

    /**
     * On API 24 (N) and above it uses the fromHtml overload that takes a mode flag. Older devices
     * get the one-argument form, which is deprecated from N on, hence the suppression.
     */
    @SuppressWarnings({"deprecation"})
    private Spanned getSpannedTxt(String string) {
        Spanned spanned = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //set html
            spanned = Html.fromHtml(string, Html.FROM_HTML_MODE_COMPACT);
        } else {
            spanned = Html.fromHtml(string);
        }
        return spanned;
    }

    private void findIds() {
        tvLblExamInst = findViewById(R.id.tv_lbl_exam_inst);
        btStartExam = findViewById(R.id.bt_start_exam);
        btResumeExam = findViewById(R.id.bt_resume_exam);
        btResult = findViewById(R.id.bt_result);
        mAdView = findViewById(R.id.adView);
        mAdView1 = findViewById(R.id.adView1);
        llAdMain = findViewById(R.id.ll_ad_main);
        llRemoveAdsMain = findViewById(R.id.ll_remove_ads_main);
        llRemoveAd = findViewById(R.id.ll_remove_ads);
        tvMakeRestorePayment = findViewById(R.id.tv_remove_restore_payment);
    }

    private void displayTitle() {
        setTitle(getResources().getString(R.string.simulation_test));
    }

    @Override
    public void onClick(View v) {
        // Start and Resume both open the same exam screen. They differ only in whether the answers
        // saved so far are kept.
        switch (v.getId()) {
            case R.id.bt_start_exam:
                // Clears the saved answers first, so the exam screen counts from zero and starts
                // at question 1. Resume skips this and carries on from the saved count.
                dbHandler.deleteMyTest();
                startExam();
                break;

            case R.id.bt_resume_exam:
                startExam();
                break;

            case R.id.bt_result:
                openResultScreen();
                break;

            case R.id.ll_remove_ads:
                // restoreFound comes from the billing callback set up in makeOrRestorePayment.
                if (restoreFound) {
                    restorePayment();
                } else {
                    makePayment();
                }
                break;

            default:
                break;
        }
    }

    private void startExam() {
        Intent intent = new Intent(this, SimulationTestGoingActivity.class);
        startActivity(intent);
        // finish takes this screen off the back stack, so leaving the exam or result screen does
        // not come back here.
        finish();
    }

    private void openResultScreen() {
        Intent intent = new Intent(this, SimulationResultActivity.class);
        startActivity(intent);
        finish();
    }


    //check for large ads status (on or off)
    private void bottomAdVisibility() {
        // The bottom ad shows only when IS_BOTTOM_AD_VISIBLE is on and the app is not ad-free. The
        // listener from largeAdsCheck hides it again if loading fails.
        if (Constant.IS_BOTTOM_AD_VISIBLE) {
            if (prefManager.isAppAdFree()) {
                mAdView1.setVisibility(View.GONE);
            } else {
                mAdView1.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView1.loadAd(adRequest);
                largeAdsCheck();
            }
        } else {
            mAdView1.setVisibility(View.GONE);
        }
    }

    //check for banner ads status (on or off)
    private void topAdVisibility() {
        // Unlike the bottom ad, this also toggles the container llAdMain. When IS_TOP_AD_VISIBLE
        // is off, only the AdView is hidden and llAdMain keeps its layout state.
        if (Constant.IS_TOP_AD_VISIBLE) {
            if (prefManager.isAppAdFree()) {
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

    //show or hide the banner ad depending on whether it loads
    private void bannerAdsCheck() {
        // The remove-ads row is shown when a banner loads and hidden when one fails, so the offer
        // appears alongside a loaded banner.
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

    //show or hide the large ad depending on whether it loads
    private void largeAdsCheck() {
        // Toggles only the bottom AdView; the remove-ads row follows the banner alone.
        mAdView1.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView1.setVisibility(View.GONE);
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


    /**
     * A completed purchase rebuilds the screen so the ad methods run again. A cancel or any other
     * billing issue only logs and leaves the screen unchanged.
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

    private void restorePayment() {
        // The ad-free flag is stored locally, and the rebuilt screen then hides the ads.
        prefManager.setAppAdFree(true);
        refreshScreen();
    }

    /**
     * finishAffinity closes this activity and those below it in its task. The same intent then
     * starts a fresh instance, whose onCreate rereads the ad-free flag.
     */
    private void refreshScreen() {
        finishAffinity();
        startActivity(getIntent());
    }
}

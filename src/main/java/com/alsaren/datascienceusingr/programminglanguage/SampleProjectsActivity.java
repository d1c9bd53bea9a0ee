/*
 * Lists sample projects read from a string array and opens a web page for the tapped row, while
 * managing banner ads, an interstitial and a remove-ads purchase. onCreate finds the views, builds
 * the adapter and attaches listeners. It sets up each ad only when its Constant flag is on and
 * PrefManager does not report the app as ad-free. A billing lookup labels the remove-ads row with
 * either a restore offer or a price, and records which one in restoreFound for the row's click
 * handler. Buying or restoring relaunches the screen so the ad checks run again against the new
 * ad-free flag.
 */
package com.alsaren.datascienceusingr.programminglanguage;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsaren.datascienceusingr.programminglanguage.adapter.SampleProjectAdapter;
import com.alsaren.datascienceusingr.programminglanguage.callbacks.BillingCallbacks;
import com.alsaren.datascienceusingr.programminglanguage.callbacks.ClickListener;
import com.alsaren.datascienceusingr.programminglanguage.callbacks.MakePaymentCallbacks;
import com.alsaren.datascienceusingr.programminglanguage.util.Constant;
import com.alsaren.datascienceusingr.programminglanguage.util.PrefManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;
import java.util.List;

/**
 * Serves as the adapter's row listener through onClick(int) and as the view listener for the
 * remove-ads row through onClick(View).
 */
public class SampleProjectsActivity extends AppCompatActivity implements ClickListener, View.OnClickListener{
    private static final String TAG = SampleProjectsActivity.class.getSimpleName();
    /**
     * Row labels in resource order; a row's position selects the page opened in onClick(int).
     */
    private List<String> listSampleProject;
    private SampleProjectAdapter sampleProjectAdapter;
    private RecyclerView rvSampleProject;
    private PrefManager prefManager;
    private AdView mAdView, mAdView1;
    private LinearLayout llAdMain, llRemoveAdsMain, llRemoveAd;
    /**
     * Created only in onCreate, when interstitials are enabled and the app is not ad-free;
     * otherwise it stays null.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Written only by the billing callbacks and false until one of them runs, so an early tap on
     * the remove-ads row takes the purchase path.
     */
    private boolean restoreFound;
    private TextView tvMakeRestorePayment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_projects);
        // The order matters: prefManager is needed by the ad and billing checks, and views must be
        // found before the adapter is attached. The list must be loaded before setupAdapter builds
        // the adapter that clickListeners then uses.
        initObjs();
        findViewByIds();
        displayTitle();
        getSampleProjectData();
        setupAdapter();
        clickListeners();
        topAdVisibility();
        bottomAdVisibility();
        makeOrRestorePayment();

        // The interstitial is loaded here but shown only from onBackPressed, and only if it has
        // finished loading by then.
        if (Constant.IS_INTER_VISIBLE && !prefManager.isAppAdFree()) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.full_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }
    private void makeOrRestorePayment() {
        // The billing lookup runs only when the top area, which holds the remove-ads row, may show
        // and ads are still on.
        if (Constant.IS_TOP_AD_VISIBLE && !prefManager.isAppAdFree()){
            new RemoveAdBilling(this, this, new BillingCallbacks() {
                @Override
                public void restoreFound() {
                    Log.i(TAG, "restoreFound");
                    // A previous purchase was found, so the row now offers a restore, and a tap
                    // will set the ad-free flag instead of buying.
                    tvMakeRestorePayment.setText(getString(R.string.restore_payment));
                    restoreFound = true;
                }

                @Override
                public void makePayment(String priceStr) {
                    Log.i(TAG, "makePayment");
                    // The label joins the remove-ads text, the "for" text, a space and the price
                    // supplied by the billing lookup.
                    tvMakeRestorePayment.setText(getString(R.string.remove_ads)+getString(R.string.for_lbl)+" "+priceStr);
                    restoreFound = false;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The screen is closed first; an interstitial that has not finished loading is skipped
        // rather than waited for.
        super.onBackPressed();
        // This repeats the check from onCreate, which is where mInterstitialAd is created.
        if (Constant.IS_INTER_VISIBLE && !prefManager.isAppAdFree()) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }
    private void displayTitle() {
        setTitle(getResources().getString(R.string.sample_project));
    }

    private void clickListeners() {
        sampleProjectAdapter.setClickListener(this);
        llRemoveAd.setOnClickListener(this);
    }

    private void setupAdapter() {
        sampleProjectAdapter = new SampleProjectAdapter(listSampleProject, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvSampleProject.setLayoutManager(mLayoutManager);
        rvSampleProject.setItemAnimator(new DefaultItemAnimator());
        rvSampleProject.setAdapter(sampleProjectAdapter);
    }

    private void findViewByIds() {
        rvSampleProject = findViewById(R.id.rv_sample_project);
        mAdView = findViewById(R.id.adView);
        mAdView1 = findViewById(R.id.adView1);
        llAdMain = findViewById(R.id.ll_ad_main);
        llRemoveAdsMain = findViewById(R.id.ll_remove_ads_main);
        llRemoveAd = findViewById(R.id.ll_remove_ads);
        tvMakeRestorePayment = findViewById(R.id.tv_remove_restore_payment);
    }

    private void bottomAdVisibility() {
        if (Constant.IS_BOTTOM_AD_VISIBLE) {
            // When ad-free, the bottom banner is hidden and no request is made.
            if (prefManager.isAppAdFree()){
                mAdView1.setVisibility(View.GONE);
            } else {
                mAdView1.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView1.loadAd(adRequest);
                // The listener is attached after loadAd and hides the bottom banner again if the
                // request fails.
                largeAdsCheck();
            }
        } else {
            mAdView1.setVisibility(View.GONE);
        }
    }
    private void topAdVisibility() {
        // When top ads are off, only the banner is hidden; llAdMain keeps whatever visibility the
        // layout gives it.
        if (Constant.IS_TOP_AD_VISIBLE) {
            if (prefManager.isAppAdFree()){
                llAdMain.setVisibility(View.GONE);
                mAdView.setVisibility(View.GONE);
            } else {
                llAdMain.setVisibility(View.VISIBLE);
                mAdView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                // Attaches the listener that shows or hides the remove-ads row together with the
                // top banner.
                bannerAdsCheck();
            }
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }
    private void getSampleProjectData() {
        // Arrays.asList returns a fixed-size list backed by the array, so adding or removing rows
        // through it would throw UnsupportedOperationException.
        listSampleProject = Arrays.asList(getResources().getStringArray(R.array.arr_sample_project));
    }

    private void initObjs() {
        prefManager = new PrefManager(this);
    }


    private void bannerAdsCheck() {
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                // The remove-ads row appears only after a top banner has actually loaded.
                llRemoveAdsMain.setVisibility(View.VISIBLE);
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                mAdView.setVisibility(View.GONE);
                // A failed banner also hides the remove-ads row, so the offer is never shown next
                // to an empty ad slot.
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
    @Override
    public void onClick(int pos) {
        // Positions must follow the order of arr_sample_project; any row after the first two does
        // nothing.
        switch (pos) {
            case 0 :
                openUrl("http://projects.example/data-science-using-r-sample-project/");
                break;
            case 1 :
                openUrl("http://projects.example/data-science-project-in-python-customer-service-requests-analysis/");
                break;
        }
    }
    private void openUrl(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        } catch (ActivityNotFoundException anfe) {

        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items still fall through to super's result, as does any other item.
        switch (item.getItemId()) {
            case R.id.menu_c:
                courtesy();
                break;
            case R.id.menu_p_p:
                privacyPolicy();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void privacyPolicy() {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.example/privacy_policy/data_science_using_r.html"));
            startActivity(i);
        } catch (ActivityNotFoundException anfe) {

        }
    }

    private void courtesy() {
        Spanned spannedTxt = getSpannedTxt(getString(R.string.courtesy_to));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so it closes only through OK; the empty listener relies on
        // AlertDialog dismissing itself after a button tap.
        builder.setMessage(spannedTxt)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private Spanned getSpannedTxt(String s) {
        Spanned result;
        // API 24 and above take the overload with the mode flag; older versions only have the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(s);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_remove_ads:
                // restoreFound is decided by the billing lookup started in makeOrRestorePayment.
                if (restoreFound) {
                    restorePayment();
                } else {
                    makePayment();
                }
                break;
        }
    }
    private void makePayment() {
        // Only allDone changes anything; a cancel or any other billing issue is just logged, and
        // the ads stay.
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
        // A restore needs no new purchase: the ad-free flag is written directly and the screen is
        // rebuilt.
        prefManager.setAppAdFree(true);
        refreshScreen();
    }

    private void refreshScreen() {
        // finishAffinity closes this activity and the ones below it in the task. The same intent
        // then relaunches it, so onCreate re-reads the ad-free flag and skips all ad setup.
        finishAffinity();
        startActivity(getIntent());
    }
}

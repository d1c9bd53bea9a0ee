/*
 * Lists the statistics term names from the useful_term array in a RecyclerView; tapping a row
 * opens TermDetailActivity with that row's index. It also manages a top banner with a remove-ads
 * button, a bottom ad, and an interstitial loaded at creation and shown on back. The options menu
 * offers a privacy policy link and a courtesy dialog. onCreate's order matters: prefManager first,
 * then views, data, adapter and listeners, and finally the ad and billing checks that read
 * prefManager and write to views.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsaren.datascienceusingr.programminglanguage.adapter.UsefulTermAdapter;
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

public class UsefulTermListActivity extends AppCompatActivity implements
        ClickListener, View.OnClickListener {

    private RecyclerView rvUsefulTerm;
    /**
     * Fixed-size list backed by the resource array. Its order defines the positions sent to the
     * detail screen.
     */
    private List<String> listUsefulTerm;
    private UsefulTermAdapter usefulTermAdapter;
    private AdView mAdView,mAdView1;
    private LinearLayout llAdMain,llRemoveAdsMain,llRemoveAd;
    private PrefManager prefManager;
    private InterstitialAd mInterstitialAd;
    private final static String TAG=UsefulTermListActivity.class.getSimpleName();
    private TextView tvMakeRestorePayment;
    /**
     * Set only by the billing callbacks; it chooses between restoring and purchasing when the
     * remove-ads row is tapped.
     */
    private boolean restoreFound;
    private long mLastClickTime=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userful_term_list);
        // Runs first because every ad and billing check below calls prefManager.isAppAdFree().
        initObjs();
        findViewByIds();
        displayTitle();
        // The list must exist before setupAdapter hands it to the adapter.
        getUsefulTermData();
        setupAdapter();
        // Must follow setupAdapter, because it registers this activity on usefulTermAdapter.
        clickListeners();
        topAdVisibility();
        bottomAdVisibility();
        makeOrRestorePayment();
        //interstitial ad
        if(Constant.IS_INTER_VISIBLE){
            if(!prefManager.isAppAdFree()){
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId(getString(R.string.full_id));
                // The request runs in the background. The ad can only be shown once isLoaded
                // reports true.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    private void makeOrRestorePayment() {
        if(Constant.IS_TOP_AD_VISIBLE){
            if(!prefManager.isAppAdFree()){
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
                        tvMakeRestorePayment.setText(getString(R.string.remove_ads)+getString(R.string.for_lbl)+" "+price);
                        restoreFound=false;
                    }
                });
            }
        }
    }


    //interstitial ads
    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the interstitial is shown if it is ready.
        super.onBackPressed();
        if(Constant.IS_INTER_VISIBLE){
            if(!prefManager.isAppAdFree()){
                // False while the request is still pending or after it failed; in either case back
                // just leaves with no ad.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        }

    }
    //interstitial ads ends

    private void displayTitle() {
        setTitle(getResources().getString(R.string.statistics_learning));
    }

    private void clickListeners() {
        usefulTermAdapter.setClickListener(this);
        llRemoveAd.setOnClickListener(this);

    }

    private void setupAdapter() {
        // The adapter gets the term list and reports row taps through setClickListener in
        // clickListeners.
        usefulTermAdapter=new UsefulTermAdapter(listUsefulTerm,this);
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(this);
        rvUsefulTerm.setLayoutManager(layoutManager);
        rvUsefulTerm.setItemAnimator(new DefaultItemAnimator());
        rvUsefulTerm.setAdapter(usefulTermAdapter);
    }

    private void findViewByIds() {
        rvUsefulTerm=findViewById(R.id.rv_useful_term);
        mAdView=findViewById(R.id.adView);
        mAdView1=findViewById(R.id.adView1);
        llAdMain=findViewById(R.id.ll_ad_main);
        llRemoveAdsMain=findViewById(R.id.ll_remove_ads_main);
        llRemoveAd=findViewById(R.id.ll_remove_ads);
        tvMakeRestorePayment=findViewById(R.id.tv_remove_restore_payment);
    }

    //bottom ad-----
    private void bottomAdVisibility() {
        // Mirrors topAdVisibility for the bottom view mAdView1, which has no wrapper layout or
        // remove-ads row.
        if(Constant.IS_BOTTOM_AD_VISIBLE){
            if(prefManager.isAppAdFree()){
                mAdView1.setVisibility(View.GONE);
            }else {
                mAdView1.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView1.loadAd(adRequest);
                largeAdsCheck();
            }
        }else {
            mAdView1.setVisibility(View.GONE);
        }
    }
    ///-----bottom ad ends

    //top ad-----
    private void topAdVisibility() {
        if(Constant.IS_TOP_AD_VISIBLE){
            if(prefManager.isAppAdFree()){
                llAdMain.setVisibility(View.GONE);
                mAdView.setVisibility(View.GONE);
            }else {
                llAdMain.setVisibility(View.VISIBLE);
                mAdView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                bannerAdsCheck();
            }
        }else {
            mAdView.setVisibility(View.GONE);
        }
    }


    private void getUsefulTermData() {
        // Each entry's index becomes the position later passed to TermDetailActivity, whose text
        // cases cover 0 through 29.
        listUsefulTerm=Arrays.asList(getResources().getStringArray(R.array.useful_term));
    }
    private void initObjs() {
        prefManager=new PrefManager(this);
    }
    /**
     * Shows the remove-ads row only when the top banner loads, and hides both when the load fails.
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
    /**
     * Toggles only the bottom ad view; a failed load hides it so no empty space is left.
     */
    private void largeAdsCheck() {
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

    @Override
    public void onClick(int position) {
        // The adapter position is passed unchanged as EXTRA_POSITION, and the detail screen uses
        // it for both title and text.
        Intent intent = new Intent(this, TermDetailActivity.class);
        intent.putExtra(Constant.EXTRA_POSITION, position);
            startActivity(intent);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_p_p:
                privacyPolicy();
                break;
            case R.id.menu_c:
                courtesy();
                break;
        }
        // Returns the superclass result even for handled items, so the click is not reported as
        // consumed here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the policy page in any app that handles ACTION_VIEW. If none exists, the exception is
     * caught and the tap does nothing.
     */
    private void privacyPolicy() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.app-publisher.example/privacy_policy/data_science_using_r.html"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {

        }
    }
    private void courtesy() {
        Spanned txt=getSpannedTxt(getString(R.string.courtesy_to));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // With setCancelable(false), back and outside taps are ignored. The empty OK handler still
        // closes the dialog, because the positive button dismisses by default.
        builder.setMessage(txt)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Same HTML conversion as the detail screen: compact mode on API 24 and above, the legacy call
     * below that.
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

    @Override
    public void onClick(View v) {
        // Same restore-or-purchase choice as the detail screen, driven by the flag the billing
        // callbacks set.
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
     * Only a completed purchase relaunches the screen; cancel and other issues are just logged.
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
        // Sets the ad-free flag directly, then relaunches so onCreate skips every ad and the
        // billing query.
        prefManager.setAppAdFree(true);
        refreshScreen();
    }

    private void refreshScreen() {
        // Closes this activity and those below it that share its affinity, then restarts it with
        // its own intent so it rebuilds without ads.
        finishAffinity();
        startActivity(getIntent());
    }
}

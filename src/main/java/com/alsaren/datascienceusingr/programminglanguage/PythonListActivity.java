/*
 * Lists the main topics from the arr_python string array in a RecyclerView. Tapping a row opens
 * PythonSubListActivity and passes the tapped index as EXTRA_POSITION. The screen can show a top
 * banner, a bottom ad and an interstitial after back is pressed, each gated by a flag in Constant
 * and by the ad-free preference. The options menu opens a courtesy dialog or a privacy-policy page
 * in another app. The remove-ads row follows the same flow as the detail screen: billing callbacks
 * set restoreFound, and a purchase or restore restarts the activity.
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

import com.alsaren.datascienceusingr.programminglanguage.adapter.PythonAdapter;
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

public class PythonListActivity extends AppCompatActivity implements ClickListener, View.OnClickListener {

    /**
     * Built from listPython in setupAdapter and reports row taps back through onClick(int).
     */
    private PythonAdapter pythonAdapter;
    private RecyclerView rvPython;
    /**
     * A fixed-size list from Arrays.asList over the resource array; it cannot be added to or
     * removed from.
     */
    private List<String> listPython;
    /**
     * mAdView is the top banner that drives the remove-ads row; mAdView1 is the bottom ad, handled
     * separately.
     */
    private AdView mAdView, mAdView1;
    private LinearLayout llAdMain, llRemoveAdsMain;
    private LinearLayout llRemoveAd;
    private PrefManager prefManager;
    /**
     * Created only when interstitials are enabled and the user is not ad free; otherwise it stays
     * null.
     */
    private InterstitialAd mInterstitialAd;
    private long mLastClickTime = 0;
    private TextView tvMakeRestorePayment;
    private boolean restoreFound;
    private static final String TAG = PythonListActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initObjs must run first because the ad and billing steps read prefManager. setupAdapter
        // must come after findViewByIds and getPythonData, and clickListeners after setupAdapter,
        // so the adapter exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_python_list);
        initObjs();
        findViewByIds();
        displayTitle();
        getPythonData();
        setupAdapter();
        clickListeners();
        topAdVisibility();
        bottomAdVisibility();
        makeOrRestorePayment();
        // Loaded in advance so it can be shown when the user leaves with back.
        if (Constant.IS_INTER_VISIBLE && !prefManager.isAppAdFree()) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.full_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Same billing lookup as the detail screen: it runs only while the top ad area is enabled and
     * the user is not ad free, and its callbacks set both the row label and restoreFound.
     */
    private void makeOrRestorePayment() {
        if (Constant.IS_TOP_AD_VISIBLE && !prefManager.isAppAdFree()) {
            new RemoveAdBilling(this, this, new BillingCallbacks() {
                @Override
                public void restoreFound() {
                    Log.i(TAG,"restoreFound");
                    tvMakeRestorePayment.setText(getString(R.string.restore_payment));
                    restoreFound = true;
                }

                @Override
                public void makePayment(String proPrice) {
                    Log.i(TAG,"makePayment");
                    tvMakeRestorePayment.setText(getString(R.string.remove_ads) + getString(R.string.for_lbl) + " " + proPrice);
                    restoreFound = false;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling. The first two checks match the creation condition
        // in onCreate, so isLoaded is reached only when the ad object was created.
        if (Constant.IS_INTER_VISIBLE && !prefManager.isAppAdFree() && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void displayTitle() {
        setTitle(getResources().getString(R.string.using_python));
    }

    private void clickListeners() {
        pythonAdapter.setClickListener(this);
        llRemoveAd.setOnClickListener(this);
    }

    private void setupAdapter() {
        pythonAdapter = new PythonAdapter(listPython, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvPython.setLayoutManager(mLayoutManager);
        rvPython.setItemAnimator(new DefaultItemAnimator());
        rvPython.setAdapter(pythonAdapter);
    }

    private void findViewByIds() {
        rvPython = findViewById(R.id.rv_python);
        mAdView = findViewById(R.id.adView);
        mAdView1 = findViewById(R.id.adView1);
        llAdMain = findViewById(R.id.ll_ad_main);
        llRemoveAdsMain = findViewById(R.id.ll_remove_ads_main);
        llRemoveAd = findViewById(R.id.ll_remove_ads);
        tvMakeRestorePayment = findViewById(R.id.tv_remove_restore_payment);
    }

    /**
     * Handles the bottom ad by itself; its load result never changes the remove-ads row.
     */
    private void bottomAdVisibility() {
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

    /**
     * When the top flag is off, only mAdView is hidden and llAdMain keeps its layout visibility.
     */
    private void topAdVisibility() {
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

    private void getPythonData() {
        listPython = Arrays.asList(getResources().getStringArray(R.array.arr_python));
    }

    private void initObjs() {
        prefManager=new PrefManager(this);
    }

    /**
     * The remove-ads row appears only after the top banner loads and is hidden if loading fails.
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
     * Shows or hides only the bottom ad, depending on its load result.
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
        Intent pythonSubListIntent = new Intent(this, PythonSubListActivity.class);
        pythonSubListIntent.putExtra(Constant.EXTRA_POSITION, position);
        startActivity(pythonSubListIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Both handled items still fall through to the superclass result; any other id does
        // nothing here.
        switch (menuItem.getItemId()) {
            case R.id.menu_c:
                courtesy();
                break;
            case R.id.menu_p_p:
                privacyPolicy();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void privacyPolicy() {
        // If no installed app can open the page, the ActivityNotFoundException is swallowed and
        // nothing happens.
        try {
            Intent privacyPolicyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy.example/policy.html"));
            startActivity(privacyPolicyIntent);
        } catch (ActivityNotFoundException anfe) {
        }
    }

    /**
     * The message is the courtesy_to resource rendered as HTML. Because the dialog is not
     * cancelable, it closes only through its OK button, whose empty listener relies on the
     * button's default dismiss.
     */
    private void courtesy() {
        Spanned courtesyTxt = getSpannedTxt(getString(R.string.courtesy_to));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(courtesyTxt)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same HTML rendering as the detail screen: compact mode from API 24 (N), the single-argument
     * form before that.
     */
    private Spanned getSpannedTxt(String txt) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(txt, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(txt);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_remove_ads) {
            // restoreFound picks between restoring and buying, as set by the billing callbacks.
            if (restoreFound) {
                restorePayment();
            } else {
                makePayment();
            }
        }
    }

    /**
     * Only allDone restarts the screen; a cancel or other billing issue is only logged.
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

    /**
     * Sets the stored ad-free flag, then restarts so the ad methods and the interstitial check in
     * onCreate read the new value.
     */
    private void restorePayment() {
        prefManager.setAppAdFree(true);
        refreshScreen();
    }

    /**
     * Finishes this activity and the ones below it in the task that share its affinity, then
     * relaunches with the original intent so onCreate rebuilds the ads.
     */
    private void refreshScreen() {
        finishAffinity();
        startActivity(getIntent());
    }
}

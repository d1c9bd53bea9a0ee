/*
 * Shows a scrolling list of R topics read from a string-array resource and opens RDetailActivity
 * with the tapped row's index. onCreate runs a fixed sequence: preferences, view lookup, title,
 * data, adapter, listeners, then the top and bottom banners, the remove-ads billing probe and an
 * interstitial. Each ad path is gated by a Constant flag plus the stored ad-free preference. The
 * billing callbacks set restoreFound, which decides whether tapping the remove-ads row restores or
 * buys. Either success path restarts the activity, so onCreate reads the ad-free preference again
 * and hides the ads.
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

import com.alsaren.datascienceusingr.programminglanguage.adapter.UsingRAdapter;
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

public class UsingRListActivity extends AppCompatActivity implements ClickListener, View.OnClickListener {
    private static final String TAG = UsingRListActivity.class.getSimpleName();
    private RecyclerView rvUsingR;
    private PrefManager prefManager;
    private InterstitialAd mInterstitialAd;
    /**
     * mAdView is the top banner inside llAdMain; mAdView1 is the bottom banner.
     */
    private AdView mAdView, mAdView1;
    private LinearLayout llAdMain, llRemoveAdsMain, llRemoveAd;
    /**
     * Set only by the billing callbacks and false until one of them fires, so a tap on the
     * remove-ads row before then starts a purchase rather than a restore.
     */
    private boolean restoreFound;
    private TextView tvMakeRestorePayment;
    private long mLastClickTime = 0;
    private List<String> listUsingR;
    private UsingRAdapter usingRAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_using_r_list);

        // Order matters: prefManager must exist before the ad checks read it, views must be looked
        // up before they are configured, the list must be loaded before the adapter is built, and
        // the adapter must exist before clickListeners attaches to it.
        initObjs();

        findViewByIds();

        displayTitle();

        getUsingRData();

        setupAdapter();

        clickListeners();

        topAdVisibility();

        bottomAdVisibility();

        makeOrRestorePayment();

        // The interstitial is only created and preloaded here, under these conditions; it is shown
        // later from onBackPressed.
        if (Constant.IS_INTER_VISIBLE && !prefManager.isAppAdFree()) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.full_id));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private void makeOrRestorePayment() {
        // The billing probe runs only while the top ad area is in use and the app is not yet
        // ad-free, because its result only labels the remove-ads row inside that area.
        if (Constant.IS_TOP_AD_VISIBLE && !prefManager.isAppAdFree()) {
            new RemoveAdBilling(UsingRListActivity.this, this, new BillingCallbacks() {
                @Override
                public void restoreFound() {
                    Log.i(TAG, "restoreFound");
                    tvMakeRestorePayment.setText(getString(R.string.restore_payment));
                    restoreFound = true;
                }

                @Override
                public void makePayment(String price) {
                    Log.i(TAG, "makePayment");
                    // Label is built from the remove-ads text, the "for" label, a space, then the
                    // price string passed in by the billing callback.
                    tvMakeRestorePayment.setText(getString(R.string.remove_ads) + getString(R.string.for_lbl) + " " + price);
                    restoreFound = false;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the activity is already finishing when the interstitial appears
        // over it.
        super.onBackPressed();
        // These are the same two gates under which onCreate built the interstitial; isLoaded keeps
        // show from being called before the ad request has finished.
        if (Constant.IS_INTER_VISIBLE && !prefManager.isAppAdFree() && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void displayTitle() {
        setTitle(getResources().getString(R.string.using_r));
    }

    private void clickListeners() {
        // Taps on list rows come back to onClick(int), and taps on the remove-ads row come back to
        // onClick(View).
        usingRAdapter.setClickListener(this);
        llRemoveAd.setOnClickListener(this);
    }

    private void setupAdapter() {
        usingRAdapter = new UsingRAdapter(listUsingR, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        rvUsingR.setLayoutManager(layoutManager);
        rvUsingR.setItemAnimator(new DefaultItemAnimator());
        rvUsingR.setAdapter(usingRAdapter);
    }

    private void findViewByIds() {
        rvUsingR = findViewById(R.id.rv_using_r);
        mAdView = findViewById(R.id.adView);
        mAdView1 = findViewById(R.id.adView1);
        llAdMain = findViewById(R.id.ll_ad_main);
        llRemoveAdsMain = findViewById(R.id.ll_remove_ads_main);
        llRemoveAd = findViewById(R.id.ll_remove_ads);
        tvMakeRestorePayment = findViewById(R.id.tv_remove_restore_payment);
    }

    private void bottomAdVisibility() {
        // With the bottom flag off, or with the app ad-free, the banner is hidden and no ad
        // request is made.
        if (Constant.IS_BOTTOM_AD_VISIBLE) {
            if (prefManager.isAppAdFree()) {
                mAdView1.setVisibility(View.GONE);
            } else {
                mAdView1.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView1.loadAd(adRequest);
                // The listener keeps the banner visible when an ad loads and hides it when loading
                // fails.
                largeAdsCheck();
            }
        } else {
            mAdView1.setVisibility(View.GONE);
        }
    }

    private void topAdVisibility() {
        // When the app is ad-free, both the container and the banner are hidden; with the flag
        // off, only the banner is hidden and llAdMain is left untouched.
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

    private void getUsingRData() {
        // Arrays.asList returns a fixed-size list backed by the resource array; each index in it
        // is the position later passed to RDetailActivity.
        listUsingR = Arrays.asList(getResources().getStringArray(R.array.using_r));
    }

    private void initObjs() {
        prefManager = new PrefManager(UsingRListActivity.this);
    }

    private void bannerAdsCheck() {
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            // The remove-ads row appears only once the top banner has actually loaded, and it is
            // hidden again if loading fails, so the purchase option follows the banner.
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
        });
    }

    private void largeAdsCheck() {
        mAdView1.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
                mAdView1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView1.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(int position) {
        // position is the adapter index, which equals the index into the using_r string array.
        Intent intent = new Intent(UsingRListActivity.this, RDetailActivity.class);
        intent.putExtra(Constant.EXTRA_POSITION, position);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both menu entries fall through to super, and its result is returned for every item.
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
        // If no app can handle the view intent, ActivityNotFoundException is caught and the tap
        // does nothing.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.example/privacy_policy/data_science_using_r.html"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            //do nothing
        }
    }

    private void courtesy() {
        Spanned spannedTxt = getSpannedTxt(getString(R.string.courtesy_to));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog can only be closed with OK; its handler is empty and the
        // dialog dismisses itself on that button.
        builder.setMessage(spannedTxt)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private Spanned getSpannedTxt(String text) {
        // API 24 and up use the flags overload in compact mode; older versions fall back to the
        // single-argument form.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
                : Html.fromHtml(text);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_remove_ads:
                // restoreFound, set by the billing callbacks, picks restore versus purchase.
                if (restoreFound) {
                    restorePayment();
                } else {
                    makePayment();
                }
                break;
        }
    }

    private void makePayment() {
        new MakePaymentAdFree(UsingRListActivity.this, this, new MakePaymentCallbacks() {
            @Override
            public void allDone() {
                Log.i(TAG, "allDone");
                // Only success restarts the screen; the other two callbacks just log and leave the
                // screen as it is.
                refreshScreen();
            }

            @Override
            public void billingOtherIssue() {
                Log.i(TAG, "billingOtherIssue");
            }

            @Override
            public void billingCancel() {
                Log.i(TAG, "billingCancel");
            }
        });
    }

    private void restorePayment() {
        // Marks the app ad-free in preferences, then restarts so every ad check in onCreate sees
        // the new value.
        prefManager.setAppAdFree(true);
        refreshScreen();
    }

    private void refreshScreen() {
        // finishAffinity closes this activity and those below it in the task with the same
        // affinity, then the same intent relaunches this screen fresh.
        finishAffinity();
        startActivity(getIntent());
    }
}

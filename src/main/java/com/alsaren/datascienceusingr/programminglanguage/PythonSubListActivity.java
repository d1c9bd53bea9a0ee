/*
 * Shows the subtopics of one Python section as a list and opens the detail screen for a tapped
 * row, surrounded by banner ads, a full-screen ad and a remove-ads button. onCreate calls its
 * helpers in a fixed order: the section index is read from the intent first, because the title and
 * the string array the adapter needs are chosen from it, and listeners are attached only once the
 * adapter exists. The PrefManager ad-free flag controls every ad decision and the billing lookup,
 * so initObjs has to run before any of them. The billing callbacks set restoreFound and the button
 * label; a click on the remove-ads row reads restoreFound to choose between restoring and buying,
 * and both paths end by restarting the screen so the flag is read again.
 */
package com.alsaren.datascienceusingr.programminglanguage;

import android.annotation.SuppressLint;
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

import com.alsaren.datascienceusingr.programminglanguage.adapter.PythonSubAdapter;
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
 * Listens to two kinds of click: onClick(int) for rows of the adapter and onClick(View) for the
 * remove-ads row.
 */
public class PythonSubListActivity extends AppCompatActivity implements ClickListener,
        View.OnClickListener {

    private static final String TAG = PythonSubListActivity.class.getSimpleName();
    private List<String> listSubPython;
    private PrefManager prefManager;
    private AdView mAdView;
    private AdView mAdView1;
    private LinearLayout llAdMain;
    private LinearLayout llRemoveAdsMain;
    private LinearLayout llRemoveAd;
    private PythonSubAdapter pythonSubAdapter;
    private RecyclerView rvSubPython;
    /**
     * Index taken from the intent; it selects the title in arr_python and the subtopic array, and
     * is passed on to the detail screen as the parent position.
     */
    private int positionForTitle;
    /**
     * Starts false; the billing callback restoreFound() sets it true and makePayment(price) sets
     * it false. It decides what the remove-ads click does.
     */
    private boolean restoreFound;
    private TextView tvMakeRestorePayment;
    private long mLastClickTime = 0;
    /**
     * Created only when full-screen ads are enabled and the app is not ad-free; otherwise it stays
     * null.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_python_sub_list);
        // Must come first, because the ad and billing helpers below all read prefManager.
        initObjs();
        // Views are looked up before the adapter, ad and billing helpers, since all of them write
        // to these fields.
        findViewByIds();
        // getFromIntent has to run before displayTitle and getSubPythonData, which both index by
        // positionForTitle.
        getFromIntent();
        displayTitle();
        getSubPythonData();
        setupAdapter();
        clickListeners();
        topAdVisibility();
        bottomAdVisibility();
        // Runs after findViewByIds because its callbacks write to tvMakeRestorePayment.
        makeOrRestorePayment();
        // Full Screen Ad
        if(Constant.IS_INTER_VISIBLE) {
            if(!prefManager.isAppAdFree()) {
                    // Loaded here so the ad has time to be ready by the time onBackPressed checks
                    // isLoaded.
                    mInterstitialAd = new InterstitialAd(this);
                    mInterstitialAd.setAdUnitId(getString(R.string.full_id));
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /**
     * Uses the same top-ad flag and ad-free check as topAdVisibility. Constructing RemoveAdBilling
     * starts the billing connection right away; no reference to it is kept. If billing setup or
     * the product lookup fails, neither callback fires, restoreFound stays false, and a click
     * therefore starts a purchase.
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
                        // The label is the remove_ads text, then the for_lbl text, a space, and
                        // the price string supplied by the store.
                        tvMakeRestorePayment.setText(getString(R.string.remove_ads) +
                                getString(R.string.for_lbl) + " " + price);
                        restoreFound = false;
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(Constant.IS_INTER_VISIBLE) {
            if(!prefManager.isAppAdFree()) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        }
    }

    private void getFromIntent() {
        // Falls back to -1 when the extra is missing.
        positionForTitle = getIntent().getIntExtra(Constant.EXTRA_POSITION, -1);
    }

    private void displayTitle() {
        // positionForTitle must be a valid index into arr_python; -1 or any out-of-range value
        // throws ArrayIndexOutOfBoundsException.
        setTitle(getResources().getStringArray(R.array.arr_python)[positionForTitle]);
    }

    private void clickListeners() {
        pythonSubAdapter.setClickListener(this);
        llRemoveAd.setOnClickListener(this);
    }

    private void setupAdapter() {
        // listSubPython is whatever getSubPythonData picked for positionForTitle.
        pythonSubAdapter = new PythonSubAdapter(listSubPython, this, positionForTitle);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        rvSubPython.setLayoutManager(layoutManager);
        rvSubPython.setItemAnimator(new DefaultItemAnimator());
        rvSubPython.setAdapter(pythonSubAdapter);
    }

    private void findViewByIds() {
        rvSubPython = findViewById(R.id.rv_sub_python);
        mAdView = findViewById(R.id.adView);
        mAdView1 = findViewById(R.id.adView1);
        llAdMain = findViewById(R.id.ll_ad_main);
        llRemoveAdsMain = findViewById(R.id.ll_remove_ads_main);
        llRemoveAd = findViewById(R.id.ll_remove_ads);
        tvMakeRestorePayment = findViewById(R.id.tv_remove_restore_payment);
    }

    /**
     * Shows and loads the bottom ad only when bottom ads are enabled and the app is not ad-free;
     * in every other case it is hidden.
     */
    private void bottomAdVisibility() {
        if(Constant.IS_BOTTOM_AD_VISIBLE) {
            if(prefManager.isAppAdFree()) {
                mAdView1.setVisibility(View.GONE);
            } else {
                mAdView1.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView1.loadAd(adRequest);
                // The listener only toggles the bottom ad itself; it never touches the remove-ads
                // row.
                largeAdsCheck();
            }
        } else {
            mAdView1.setVisibility(View.GONE);
        }
    }

    /**
     * When the app is ad-free, both the container and the banner are hidden. When top ads are
     * disabled, only the banner is hidden and llAdMain keeps its layout visibility.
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
     * Positions 0, 1 and 2 select the Python, NumPy and pandas arrays respectively. Any other
     * value leaves listSubPython at its default null, and that null is then passed to the adapter.
     */
    private void getSubPythonData() {
        switch (positionForTitle) {
            case 0:
                listSubPython = Arrays.asList(getResources().getStringArray(R.array.arr_sub_python));
                break;
            case 1:
                listSubPython = Arrays.asList(getResources().getStringArray(R.array.arr_numpy));
                break;
            case 2:
                listSubPython = Arrays.asList(getResources().getStringArray(R.array.arr_pandas));
                break;
            default:
                break;
        }
    }

    private void initObjs() {
        prefManager = new PrefManager(this);
    }

    /**
     * Ties the remove-ads row to the top banner: both are hidden when the ad fails to load and
     * both are shown once it loads.
     */
    private void bannerAdsCheck() {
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

    /**
     * Hides the bottom ad when it fails to load and shows it when it loads.
     */
    private void largeAdsCheck() {
        mAdView1.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                mAdView1.setVisibility(View.GONE);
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
                mAdView1.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(int position) {
        Intent intent = new Intent(this, PythonDetailActivity.class);
        intent.putExtra(Constant.EXTRA_POSITION_PARENT, positionForTitle);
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

        switch (item.getItemId()) {
            case R.id.menu_p_p:
                privacyPolicy();
                break;
            case R.id.menu_c:
                courtesy();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When no app can handle ACTION_VIEW, the exception is caught and nothing is shown.
     */
    private void privacyPolicy() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://policy.example/privacy_policy/data_science_using_r.html"));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
        }
    }

    /**
     * The dialog's HTML text is turned into a Spanned. Because the dialog is not cancelable, only
     * the OK button closes it, and that button does nothing beyond the default dismiss.
     */
    private void courtesy() {
        Spanned spanned = getSpannedTxt(getString(R.string.courtesy_to));
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(spanned)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface
                        .OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Do nothing
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * From API 24 (N) the flag-taking fromHtml with legacy mode is used; older devices use the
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
     * Only allDone restarts the screen. After a cancel or any other billing issue the call is just
     * logged and the screen stays as it is.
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
     * Stores the ad-free flag locally, then restarts the screen so the ads are hidden. This path
     * is reached only when the billing lookup reported an existing purchase.
     */
    private void restorePayment() {
        prefManager.setAppAdFree(true);
        refreshScreen();
    }

    /**
     * finishAffinity closes this activity together with those beneath it in the task that share
     * its affinity. Relaunching with the same intent keeps EXTRA_POSITION, so the same section
     * reopens, and its onCreate reads the new ad-free flag.
     */
    private void refreshScreen() {
        finishAffinity();
        startActivity(getIntent());
    }

}

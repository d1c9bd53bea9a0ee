/*
 * Shows the lesson text for a single topic picked on an earlier screen, with an optional top
 * banner ad and a remove-ads purchase row. onCreate reads three int extras, then uses them both to
 * choose the screen title from one of three string arrays and to choose an HTML string resource,
 * which is rendered into the detail TextView. Ad visibility depends on a compile-time flag in
 * Constant and on the ad-free flag stored by PrefManager. The billing helper's callbacks set the
 * row label and the restoreFound flag, which later decides whether a click restores or buys. A
 * purchase or restore restarts the activity with its own intent, so the ad layout is rebuilt.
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

public class PythonDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = PythonDetailActivity.class.getSimpleName();
    /**
     * Receives the rendered lesson text; left untouched when no resource matches the extras.
     */
    private TextView tvDetail;
    /**
     * Filled from intent extras, each -1 when absent. positionMain selects the topic group and
     * position selects the entry within it.
     */
    private int position, positionForTitleOnBack, positionMain;
    private AdView mAdView;
    private PrefManager prefManager;
    private LinearLayout llAdMain, llRemoveAdsMain;
    private LinearLayout llRemoveAd;
    private TextView tvMakeRestorePayment;
    /**
     * Set only by the billing callbacks; stays false until RemoveAdBilling reports, so an early
     * click starts a purchase.
     */
    private boolean restoreFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: prefManager and the extras must be ready before the title and ad
        // logic run, and the views must be bound before the detail, ad and billing steps touch
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r_detail);
        prefManager=new PrefManager(this);
        getFromIntent();
        displayTitle();
        findViewByIds();
        displayDetail();
        topAdVisibility();
        makeOrRestorePayment();
        // Only the remove-ads row gets a listener; onClick ignores every other view id.
        llRemoveAd.setOnClickListener(this);
    }

    /**
     * Queries billing only when the top ad area is enabled and the user is not already ad free.
     * Otherwise the row label stays as set in the layout and restoreFound stays false.
     */
    private void makeOrRestorePayment() {
        if (Constant.IS_TOP_AD_VISIBLE && !prefManager.isAppAdFree()) {
            new RemoveAdBilling(this, this, new BillingCallbacks() {
                @Override
                public void restoreFound() {
                    Log.i(TAG,"restoreFound");
                    // An earlier purchase exists, so the row is relabelled and a click will
                    // restore instead of buying.
                    tvMakeRestorePayment.setText(getString(R.string.restore_payment));
                    restoreFound = true;
                }

                @Override
                public void makePayment(String proPrice) {
                    Log.i(TAG,"makePayment");
                    // The label is built as the remove-ads text, then the "for" text, a space and
                    // the price string passed by the billing helper.
                    tvMakeRestorePayment.setText(getString(R.string.remove_ads) + getString(R.string.for_lbl) + " " + proPrice);
                    restoreFound = false;
                }
            });
        }
    }

    /**
     * Looks up the HTML resource for the (positionMain, position) pair, for example positionMain 1
     * with position 3 selects basic_operations_d. Groups 0, 1 and 2 have 16, 10 and 14 entries.
     * Any other pair, including a missing extra (-1), leaves spannedTxt null.
     */
    private void displayDetail() {
        Spanned spannedTxt = null;
        if(positionMain==0) {
            if (position != -1) {
                switch (position) {
                    case 0:
                        spannedTxt = getSpannedTxt(getString(R.string.introduction_environment_d));
                        break;
                    case 1:
                        spannedTxt = getSpannedTxt(getString(R.string.variable_assignment_d));
                        break;
                    case 2:
                        spannedTxt = getSpannedTxt(getString(R.string.data_types_python_d));
                        break;
                    case 3:
                        spannedTxt = getSpannedTxt(getString(R.string.datastructure_tuple_d));
                        break;
                    case 4:
                        spannedTxt = getSpannedTxt(getString(R.string.datastructure_list_d));
                        break;
                    case 5:
                        spannedTxt = getSpannedTxt(getString(R.string.data_structure_dict_d));
                        break;
                    case 6:
                        spannedTxt = getSpannedTxt(getString(R.string.datastructure_set_d));
                        break;
                    case 7:
                        spannedTxt = getSpannedTxt(getString(R.string.basicoperator_in_d));
                        break;
                    case 8:
                        spannedTxt = getSpannedTxt(getString(R.string.basicoperator_plus_d));
                        break;
                    case 9:
                        spannedTxt = getSpannedTxt(getString(R.string.basicoperator_multiply_d));
                        break;
                    case 10:
                        spannedTxt = getSpannedTxt(getString(R.string.functions_d));
                        break;
                    case 11:
                        spannedTxt = getSpannedTxt(getString(R.string.builtin_function_d));
                        break;
                    case 12:
                        spannedTxt = getSpannedTxt(getString(R.string.if_elif_d));
                        break;
                    case 13:
                        spannedTxt = getSpannedTxt(getString(R.string.for_loops_d));
                        break;
                    case 14:
                        spannedTxt = getSpannedTxt(getString(R.string.while_loops_d));
                        break;
                    case 15:
                        spannedTxt = getSpannedTxt(getString(R.string.exceptionhandling_d));
                        break;
                }
            }
        }
        if(positionMain==1) {
            if (position != -1) {
                switch (position) {
                    case 0:
                        spannedTxt = getSpannedTxt(getString(R.string.numpy_introduction_d));
                        break;
                    case 1:
                        spannedTxt = getSpannedTxt(getString(R.string.types_of_array_d));
                        break;
                    case 2:
                        spannedTxt = getSpannedTxt(getString(R.string.attributes_ndarray_d));
                        break;
                    case 3:
                        spannedTxt = getSpannedTxt(getString(R.string.basic_operations_d));
                        break;
                    case 4:
                        spannedTxt = getSpannedTxt(getString(R.string.accessing_arr_element_d));
                        break;
                    case 5:
                        spannedTxt = getSpannedTxt(getString(R.string.copy_view_d));
                        break;
                    case 6:
                        spannedTxt = getSpannedTxt(getString(R.string.ufunc_d));
                        break;
                    case 7:
                        spannedTxt = getSpannedTxt(getString(R.string.shape_manipulation_d));
                        break;
                    case 8:
                        spannedTxt = getSpannedTxt(getString(R.string.broadcasting_d));
                        break;
                    case 9:
                        spannedTxt = getSpannedTxt(getString(R.string.linear_algebra_d));
                        break;
                }
            }
        }
        if(positionMain==2) {
            if (position != -1) {
                switch (position) {
                    case 0:
                        spannedTxt = getSpannedTxt(getString(R.string.why_pandas_d));
                        break;
                    case 1:
                        spannedTxt = getSpannedTxt(getString(R.string.data_structure_d));
                        break;
                    case 2:
                        spannedTxt = getSpannedTxt(getString(R.string.series_creation_d));
                        break;
                    case 3:
                        spannedTxt = getSpannedTxt(getString(R.string.series_access_d));
                        break;
                    case 4:
                        spannedTxt = getSpannedTxt(getString(R.string.series_vectorizing_d));
                        break;
                    case 5:
                        spannedTxt = getSpannedTxt(getString(R.string.dataframe_creation_d));
                        break;
                    case 6:
                        spannedTxt = getSpannedTxt(getString(R.string.viewing_dataframe_d));
                        break;
                    case 7:
                        spannedTxt = getSpannedTxt(getString(R.string.handling_missing_d));
                        break;
                    case 8:
                        spannedTxt = getSpannedTxt(getString(R.string.data_operation_functions_d));
                        break;
                    case 9:
                        spannedTxt = getSpannedTxt(getString(R.string.statistical_functions_d));
                        break;
                    case 10:
                        spannedTxt = getSpannedTxt(getString(R.string.data_operation_groupby_d));
                        break;
                    case 11:
                        spannedTxt = getSpannedTxt(getString(R.string.data_operation_sorting_d));
                        break;
                    case 12:
                        spannedTxt = getSpannedTxt(getString(R.string.data_operation_merge_d));
                        break;
                    case 13:
                        spannedTxt = getSpannedTxt(getString(R.string.sql_operation_pandas_d));
                        break;
                }
            }
        }
        // The null check keeps the layout's own text when no entry matched.
        if (spannedTxt != null) {
            tvDetail.setText(spannedTxt);
        }
    }

    /**
     * From API 24 (N) the two-argument fromHtml is called in compact mode, which puts less spacing
     * between block elements. Older versions fall back to the single-argument form.
     */
    private Spanned getSpannedTxt(String txt) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(txt, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(txt);
        }
    }

    /**
     * Every field bound here belongs to R.layout.activity_r_detail; a layout without one of these
     * ids would make the later setVisibility or setText calls fail.
     */
    private void findViewByIds() {
        tvDetail = findViewById(R.id.tv_detail);
        mAdView = findViewById(R.id.adView);
        llAdMain = findViewById(R.id.ll_ad_main);
        llRemoveAdsMain = findViewById(R.id.ll_remove_ads_main);
        llRemoveAd = findViewById(R.id.ll_remove_ads);
        tvMakeRestorePayment = findViewById(R.id.tv_remove_restore_payment);
    }

    private void getFromIntent() {
        // -1 is the default for each extra, so callers must pass all three for any lesson text to
        // show.
        position = getIntent().getIntExtra(Constant.EXTRA_POSITION, -1);
        positionForTitleOnBack = getIntent().getIntExtra(Constant.EXTRA_POSITION_FOR_TITLE, -1);
        positionMain = getIntent().getIntExtra(Constant.EXTRA_POSITION_PARENT, -1);
    }

    /**
     * Picks the title array by group. Unlike displayDetail, any positionMain other than 1 or 2,
     * including -1, falls back to arr_sub_python.
     */
    private void displayTitle() {
        String[] arrTitle;
        switch (positionMain){
            case 1:
                arrTitle = getResources().getStringArray(R.array.arr_numpy);
                break;
            case 2:
                arrTitle = getResources().getStringArray(R.array.arr_pandas);
                break;
            default:
                arrTitle = getResources().getStringArray(R.array.arr_sub_python);
                break;
        }
        // position indexes the chosen array directly, so it must be within that array's bounds.
        setTitle(arrTitle[position]);
    }

    /**
     * When the top ad flag is off, only the AdView is hidden and llAdMain keeps its layout
     * visibility. When the user is ad free, both are hidden and no request is made.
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
                // Attaches the listener that controls both the banner and the remove-ads row once
                // the load result arrives.
                bannerAdsCheck();
            }
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * The remove-ads row is shown only after a banner loads and is hidden again if loading fails.
     * The remaining callbacks do nothing.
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * restoreFound, set by the billing callbacks, decides the action: a restore when an earlier
     * purchase was found, otherwise a new purchase.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_remove_ads) {
            if (restoreFound) {
                restorePayment();
            } else {
                makePayment();
            }
        }
    }

    /**
     * Only a finished purchase restarts the screen. Cancel and other billing issues are just
     * logged and leave the screen as it is.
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
     * Sets the stored ad-free flag directly, then restarts so topAdVisibility and
     * makeOrRestorePayment read the new value.
     */
    private void restorePayment() {
        prefManager.setAppAdFree(true);
        refreshScreen();
    }

    /**
     * finishAffinity finishes this activity and the ones below it in the task that share its
     * affinity. Starting the same intent then recreates the screen with the same extras, so the
     * same lesson reopens.
     */
    private void refreshScreen() {
        finishAffinity();
        startActivity(getIntent());
    }
}

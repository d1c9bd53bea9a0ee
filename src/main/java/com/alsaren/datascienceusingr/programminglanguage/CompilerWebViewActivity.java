/*
 * Shows the online compiler page from Constant.URL_COMPILER inside a WebView, or a bottom snackbar
 * when there is no connection. onCreate runs a fixed order: Util is created, the title is set,
 * views are looked up, and only then is the page loaded, because urlShow reads both util and wv.
 * The WebViewClient hides the progress include and reveals the code layout once a page finishes.
 * It also hands every link the page follows to an outside app and puts up a dialog on certificate
 * errors.
 */
package com.alsaren.datascienceusingr.programminglanguage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.alsaren.datascienceusingr.programminglanguage.util.Constant;
import com.alsaren.datascienceusingr.programminglanguage.util.Util;
import com.google.android.material.snackbar.Snackbar;

public class CompilerWebViewActivity extends AppCompatActivity {
    /**
     * Created in initObjs; urlShow uses it both for the connectivity check and for the error
     * snackbar.
     */
    private Util util;
    private WebView wv;
    private RelativeLayout llMain;
    private LinearLayout llCode;
    /**
     * Progress include that stays visible until onPageFinished hides it.
     */
    private View incPb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compiler_web_view);
        initObjs();
        displayTitle();
        findViewByIds();
        urlShow(Constant.URL_COMPILER);
    }

    private void initObjs()
    {
        util = new Util(this);
    }

    /**
     * Configures and loads the WebView only when util reports a connection; otherwise the WebView
     * settings are left untouched and only the snackbar appears.
     */
    private void urlShow(String strUrl)
    {
        if (util.isConnectingToInternet())
        {
            // setSafeBrowsingEnabled exists only from API 26, hence the version guard.
            if (Build.VERSION.SDK_INT >= 26)
                wv.getSettings().setSafeBrowsingEnabled(false);
            wv.setVisibility(View.VISIBLE);
            // Starts at 100 percent scale; together with overview mode and wide viewport, the page
            // lays itself out to the screen width.
            wv.setInitialScale(100);
            wv.getSettings().setJavaScriptEnabled(true);
            wv.getSettings().setLoadWithOverviewMode(true);
            wv.getSettings().setUseWideViewPort(true);
            wv.getSettings().setBuiltInZoomControls(false);
            wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(myIntent);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    incPb.setVisibility(View.GONE);
                    llCode.setVisibility(View.VISIBLE);
                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                    try {
                        new AlertDialog.Builder(CompilerWebViewActivity.this)
                                .setTitle(getString(R.string.alert))
                                .setMessage(""+getString(R.string.ssl_enabled))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        handler.cancel();
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        handler.cancel();
                                    }
                                })
                                .show();  //Show the dialog
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            wv.loadUrl(strUrl);
        } else
        {
            util.showSnackBottomError(llMain, getStr(R.string.internet_con_toast_msg), Snackbar.LENGTH_LONG);
        }
    }

    private void findViewByIds()
    {
        wv = findViewById(R.id.wv);
        llMain = findViewById(R.id.ll_main);
        llCode = findViewById(R.id.ll_code);
        incPb = findViewById(R.id.inc_pb);
    }

    private void displayTitle()
    {
        setTitle(getResources().getString(R.string.online_compiler));
    }


    /**
     * Returns the string resource, with a trailing pipe when Constant.isPipeEnable is set; for
     * example, a message "Offline" becomes "Offline|".
     */
    public String getStr(int resId) {
        if (Constant.isPipeEnable) {
            return getString(resId)+"|";
        } else {
            return getString(resId);
        }
    }
}

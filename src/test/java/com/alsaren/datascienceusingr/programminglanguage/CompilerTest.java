/*
 * Checks the online compiler screen. Opened from home, it loads one fixed page into its WebView
 * and shows the progress view until the client reports the page finished. With every network
 * disconnected it loads nothing and shows a snackbar instead. On an SSL error it shows a dialog
 * and cancels the load even when OK is pressed. Each test takes the WebView's client from its
 * shadow and calls the client's callbacks directly, since Robolectric loads no real page.
 */
package com.alsaren.datascienceusingr.programminglanguage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CompilerTest {
    /**
     * The address the screen must hand to its WebView; the test only compares it and never fetches
     * it.
     */
    private static final String PAGE = "https://rextester.com/l/python3_online_compiler";

    @Test
    public void compilerPageLoadsBehindTheProgressView() throws Exception {
        Activity compiler = Screens.tap(Screens.launch(), R.id.ll_compiler);
        assertTrue(compiler instanceof CompilerWebViewActivity);
        WebView wv = compiler.findViewById(R.id.wv);
        assertEquals(PAGE, shadowOf(wv).getLastLoadedUrl());
        assertTrue(Screens.shown(compiler, R.id.inc_pb));
        assertFalse(Screens.shown(compiler, R.id.ll_code));

        // Robolectric's WebView never finishes a load by itself, so the callback is invoked
        // directly to move the screen into its loaded state.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, PAGE);
        assertFalse(Screens.shown(compiler, R.id.inc_pb));
        assertTrue(Screens.shown(compiler, R.id.ll_code));
    }

    @Test
    public void withoutConnectionTheSnackbarTellsSo() {
        ConnectivityManager cm = (ConnectivityManager) Screens.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks every network the shadow manager knows as disconnected before the screen opens, so
        // its connectivity check sees no connection.
        for (NetworkInfo network : cm.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        Activity compiler = Screens.open(CompilerWebViewActivity.class, new Intent());

        // A null last URL means loadUrl was never called.
        assertEquals(null, shadowOf((WebView) compiler.findViewById(R.id.wv)).getLastLoadedUrl());
        assertTrue(Screens.showsText(compiler.getWindow().getDecorView(), compiler.getString(R.string.internet_con_toast_msg)));
    }

    @Test
    public void sslErrorStopsThePageEvenOnOk() {
        Activity compiler = Screens.open(CompilerWebViewActivity.class, new Intent());
        WebView wv = compiler.findViewById(R.id.wv);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // SslErrorHandler has no public constructor, so reflection builds one whose shadow records
        // proceed and cancel calls.
        SslErrorHandler handler = ReflectionHelpers.callConstructor(SslErrorHandler.class);

        client.onReceivedSslError(wv, handler, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(compiler.getString(R.string.ssl_enabled), shadowOf(dialog).getMessage().toString());
        // The positive button is pressed; the two assertions below require that this still cancels
        // and doesn't proceed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work before the handler's recorded calls are read.
        Screens.idle();
        assertFalse(shadowOf(handler).wasProceedCalled());
        assertTrue(shadowOf(handler).wasCancelCalled());
    }
}

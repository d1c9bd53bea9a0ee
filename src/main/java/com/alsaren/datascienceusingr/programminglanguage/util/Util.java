/*
 * Small helpers: a fixed integer lookup table, a connectivity check, and error snackbars pinned to
 * the bottom or top of the screen. The instance methods use the Context given to the constructor
 * for system services and resources.
 */
package com.alsaren.datascienceusingr.programminglanguage.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alsaren.datascienceusingr.programminglanguage.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;

public class Util {
    private Context context;

    public Util(Context context) {
        this.context = context;
    }

    /**
     * Builds a new map on each call, with keys 0 through 16. Callers can change the returned map
     * without affecting anyone else.
     */
    public static HashMap<Integer, Integer> hashMapTipParts(){
        HashMap<Integer, Integer> tipParts = new HashMap<>();

        tipParts.put(0, 1);
        tipParts.put(1, 5);
        tipParts.put(2, 2);
        tipParts.put(3, 4);
        tipParts.put(4, 4);
        tipParts.put(5, 6);
        tipParts.put(6, 7);
        tipParts.put(7, 4);
        tipParts.put(8, 7);
        tipParts.put(9, 3);
        tipParts.put(10, 8);
        tipParts.put(11, 4);
        tipParts.put(12, 5);
        tipParts.put(13, 6);
        tipParts.put(14, 7);
        tipParts.put(15, 5);
        tipParts.put(16, 1);

        return tipParts;
    }

    /**
     * Returns true as soon as any network reports CONNECTED. Returns false when the service or its
     * network list is missing.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shows a snackbar centered at the bottom with the snackbar_error color. The cast assumes
     * FrameLayout params; a ClassCastException falls to the generic handler, and then nothing is
     * shown.
     */
    public void showSnackBottomError(View view, String msg, int duration) {
        try {
            Snackbar snackbar = Snackbar.make(view, msg, duration);
            View sbView = snackbar.getView();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sbView.getLayoutParams();
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            sbView.setBackgroundColor(context.getResources().getColor(R.color.snackbar_error));
            sbView.setLayoutParams(params);
            snackbar.show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showSnackBottomError, except the gravity pins the snackbar to the top.
     */
    public void showSnackTopError(View view, String msg, int duration) {
        try {
            Snackbar snackbar = Snackbar.make(view, msg, duration);
            View sbView = snackbar.getView();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sbView.getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            sbView.setBackgroundColor(context.getResources().getColor(R.color.snackbar_error));
            sbView.setLayoutParams(params);
            snackbar.show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

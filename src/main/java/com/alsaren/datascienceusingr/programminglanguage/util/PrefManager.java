/*
 * Wraps the private data_science SharedPreferences to store whether the app is ad-free.
 */
package com.alsaren.datascienceusingr.programminglanguage.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PrefManager {
    private static final String TAG = PrefManager.class.getSimpleName();
    private static final String IS_APP_AD_FREE = "is_app_ad_free";
    public SharedPreferences mPreference;
    public SharedPreferences.Editor mEditor;

    /**
     * If getting the preferences throws, the exception is logged and both fields stay null.
     */
    public PrefManager(Context context) {
        try {
            mPreference = context.getSharedPreferences(Constant.PREF_NAME, Context.MODE_PRIVATE);
            mEditor = mPreference.edit();

        } catch (Exception ex) {
            Log.i(TAG, "Exception: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public boolean isAppAdFree() {
        // Defaults to false when the flag has never been written.
        return mPreference.getBoolean(IS_APP_AD_FREE, false);
    }

    public void setAppAdFree(boolean is_app_ad_free) {
        // apply writes to disk asynchronously, but isAppAdFree sees the new in-memory value at
        // once.
        mEditor.putBoolean(IS_APP_AD_FREE, is_app_ad_free).apply();
    }
}

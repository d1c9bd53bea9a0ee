/*
 * Application subclass whose onCreate adds nothing beyond the framework default.
 */
package com.alsaren.datascienceusingr.programminglanguage;

import android.app.Application;

public class AppController extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}

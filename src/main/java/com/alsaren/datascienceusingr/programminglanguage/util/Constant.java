/*
 * App-wide settings: flavor names, page addresses, ad and quiz flags, preference and intent keys,
 * and timing values.
 */
package com.alsaren.datascienceusingr.programminglanguage.util;

public class Constant {
    public static final String FLAVOR_FREE = "free";
    public static final String FLAVOR_PAID = "paid";

    public static final String BASE_URL_POLICY = "http://apppublisher.example/privacy_policy/";
    /**
     * Built by appending a page name to BASE_URL_POLICY, so changing the base also moves the
     * privacy page.
     */
    public static final String PRIVACY_URL = BASE_URL_POLICY + "data_science_using_r.html";
    public static final String URL_COMPILER = "https://rextester.com/l/python3_online_compiler";
    public static final String SAMPLE_PROJECTS_URL = "http://sampleprojects.example/";
    /**
     * Both sample-project addresses use SAMPLE_PROJECTS_URL as their prefix.
     */
    public static final String SAMPLE_PROJECTS_URL_R = SAMPLE_PROJECTS_URL + "data-science-using-r-sample-project/";
    public static final String SAMPLE_PROJECTS_URL_PYTHON = SAMPLE_PROJECTS_URL + "data-science-project-in-python-customer-service-requests-analysis/";

    /**
     * Not final: these flags and TOTAL_QUESTIONS are process-wide mutable state that any code can
     * change at runtime.
     */
    public static boolean IS_TOP_AD_VISIBLE = true;
    public static boolean IS_BOTTOM_AD_VISIBLE = true;
    public static boolean IS_INTER_VISIBLE = true;
    public static int TOTAL_QUESTIONS = 45;

    public static final String PREF_NAME = "data_science";
    public static final String PRODUCT_ID_AD_FREE = "com.alsaren.datascienceusingr.adfree";

    /**
     * Keys for intent extras; the sender and the receiver must use the same constant.
     */
    public static final String EXTRA_POSITION = "EXTRA_POSITION";
    public static final String EXTRA_POSITION_PARENT = "EXTRA_POSITION_PARENT";
    public static final String EXTRA_POSITION_FOR_TITLE = "EXTRA_POSITION_FOR_TITLE";
    public static final String TOPIC_SPLASH = "topic_splash";

    public static final int SPLASH_TIME_OUT = 3000;
    public static final long CLICK_INTERVAL = 1000;

    public static boolean isPipeEnable = false;
}

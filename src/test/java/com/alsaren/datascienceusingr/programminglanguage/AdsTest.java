/*
 * Checks the ads on the launcher and its four list screens under Robolectric. On the home screen
 * both banners show a placeholder reading "Ad", along with the remove-ads row. Each back press
 * from a list screen logs one interstitial. Once PrefManager marks the app ad-free, neither banner
 * is shown and no interstitial is logged. Interstitials are counted by log lines under the
 * "InterstitialAd" tag, so within one test the count only grows.
 */
package com.alsaren.datascienceusingr.programminglanguage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.alsaren.datascienceusingr.programminglanguage.util.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The four home entries that open list screens; in the back-press test their order sets the
     * expected running count.
     */
    private static final int[] LISTS = {R.id.ll_statistics, R.id.ll_using_r, R.id.ll_using_python, R.id.ll_project};

    /**
     * Counts every line logged under the interstitial tag so far; the assertions rely on it
     * starting at zero in each test.
     */
    private static int interstitialsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    @Test
    public void bannersShowThePlaceholderAndBringUpTheRemoveAdsRow() throws Exception {
        Activity home = Screens.launch();
        for (int banner : new int[]{R.id.adView, R.id.adView1}) {
            assertTrue(Screens.shown(home, banner));
            assertTrue(Screens.showsText(home.findViewById(banner), "Ad"));
        }
        assertTrue(Screens.shown(home, R.id.ll_remove_ads_main));
    }

    @Test
    public void backFromAListScreenShowsTheInterstitial() throws Exception {
        Activity home = Screens.launch();
        for (int i = 0; i < LISTS.length; i++) {
            Screens.tap(home, LISTS[i]).onBackPressed();
            // The count is cumulative: after the back press for LISTS[i] exactly i+1 interstitials
            // are logged, so 4 after the last list.
            assertEquals(i + 1, interstitialsShown());
        }
    }

    @Test
    public void adFreeAppShowsNoAds() throws Exception {
        // Set before launch, so the home screen reads the flag while it builds its views.
        new PrefManager(Screens.app()).setAppAdFree(true);
        Activity home = Screens.launch();
        assertFalse(Screens.shown(home, R.id.ll_ad_main));
        assertFalse(Screens.shown(home, R.id.adView1));
        // The banner container stays in the layout, so the check is that no ad view was added into
        // it.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.adView)).getChildCount());

        for (int list : LISTS) {
            Activity screen = Screens.tap(home, list);
            assertFalse(Screens.shown(screen, R.id.ll_remove_ads_main));
            screen.onBackPressed();
        }
        assertEquals(0, interstitialsShown());
    }
}

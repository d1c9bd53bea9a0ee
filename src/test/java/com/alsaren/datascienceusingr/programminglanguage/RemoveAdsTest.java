/*
 * Drives the remove-ads row through three TestStore states: nothing owned and no payment taken,
 * the ad-free product already owned, and payment taken on purchase. At launch the row's label
 * shows either the price or the restore text, depending on what the store reports. A purchase or
 * restore must set the ad-free flag in PrefManager and finish the screen, which then restarts
 * without banners. TestStore keeps its state in static fields, so closeStore resets it after every
 * test to keep the tests independent.
 */
package com.alsaren.datascienceusingr.programminglanguage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alsaren.datascienceusingr.programminglanguage.util.Constant;
import com.alsaren.datascienceusingr.programminglanguage.util.PrefManager;
import com.android.billingclient.api.TestStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

    @After
    public void closeStore() {
        TestStore.reset();
    }

    /**
     * Reads the flag from preferences anew on each call, so it reflects whatever the screen last
     * saved.
     */
    private static boolean adFree() {
        return new PrefManager(Screens.app()).isAppAdFree();
    }

    /** The tap restarted the screen, and the restarted screen shows no ads. */
    private static void assertRestartedWithoutAds(Activity screen) throws Exception {
        assertTrue(adFree());
        assertTrue(screen.isFinishing());
        // Opens the intent the finishing screen started; the class check below shows the screen
        // restarted itself rather than going elsewhere.
        Activity restarted = Screens.next(screen);
        assertEquals(screen.getClass(), restarted.getClass());
        assertFalse(Screens.shown(restarted, R.id.ll_ad_main));
        assertFalse(Screens.shown(restarted, R.id.adView1));
    }

    @Test
    public void unpaidStoreOffersThePurchaseAndKeepsTheAds() throws Exception {
        Activity home = Screens.launch();
        // The exact text includes the price, so a change of price or wording breaks this check.
        assertEquals("Remove Ads for $1.99", Screens.text(home, R.id.tv_remove_restore_payment));

        home.findViewById(R.id.ll_remove_ads).performClick();
        Screens.idle();
        // With no payment taken, the purchase ends in exactly one billingOtherIssue line from
        // MainActivity and nothing else changes: no flag, no finish, no new screen.
        assertEquals(1, ShadowLog.getLogsForTag("MainActivity").stream()
                .filter(log -> log.msg.equals("billingOtherIssue")).count());
        assertFalse(adFree());
        assertFalse(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void ownedPurchaseIsRestored() throws Exception {
        TestStore.own(Constant.PRODUCT_ID_AD_FREE);
        Activity home = Screens.launch();
        assertEquals(home.getString(R.string.restore_payment), Screens.text(home, R.id.tv_remove_restore_payment));

        home.findViewById(R.id.ll_remove_ads).performClick();
        assertRestartedWithoutAds(home);
    }

    @Test
    public void anotherOwnedProductRestoresNothing() throws Exception {
        // Owning a different product must not count; the label stays the purchase offer, as with
        // nothing owned.
        TestStore.own("com.alsaren.datascienceusingr.other");
        Activity home = Screens.launch();
        assertEquals("Remove Ads for $1.99", Screens.text(home, R.id.tv_remove_restore_payment));
    }

    @Test
    public void paidPurchaseIsAcknowledgedAndMakesTheAppAdFree() throws Exception {
        // Payment is enabled before launch, and the purchase is made from a list screen rather
        // than home, so that screen must handle the result itself.
        TestStore.takePayment();
        Activity list = Screens.tap(Screens.launch(), R.id.ll_statistics);

        list.findViewById(R.id.ll_remove_ads).performClick();
        Screens.idle();
        // True only when a purchase of exactly this product id is marked acknowledged.
        assertTrue(TestStore.acknowledged(Constant.PRODUCT_ID_AD_FREE));
        assertRestartedWithoutAds(list);
    }
}

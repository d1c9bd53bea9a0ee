// Stand-in for the Play Billing Library (com.android.billingclient.api): the store behind every
// BillingClient, with its catalogue (catalogue.properties beside this file) and the account's
// purchases. It answers unpaid: the account owns nothing and no billing flow takes payment. It is
// package-private, so no app code reaches it; only test code in this package may add a purchase
// or let the till take payment.
package com.android.billingclient.api;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

final class Store {
    static final List<Purchase> owned = new ArrayList<>();
    static boolean takesPayment;
    private static Properties catalogue;

    private Store() {
    }

    /** The catalogue's price of the product, or null where the catalogue doesn't list it. */
    static synchronized String price(String sku) {
        if (catalogue == null) {
            catalogue = new Properties();
            try (InputStream in = Store.class.getResourceAsStream("catalogue.properties")) {
                catalogue.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("no catalogue", e);
            }
        }
        return catalogue.getProperty(sku);
    }
}

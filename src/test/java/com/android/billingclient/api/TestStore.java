package com.android.billingclient.api;

/**
 * Test code only: makes the stand-in store paid, which no main code, setting or start can do.
 */
public final class TestStore {
    private TestStore() {
    }

    public static void own(String sku) {
        Store.owned.add(new Purchase(sku, "token-" + sku));
    }

    public static void takePayment() {
        Store.takesPayment = true;
    }

    public static boolean acknowledged(String sku) {
        for (Purchase purchase : Store.owned) {
            if (purchase.getSku().equals(sku) && purchase.isAcknowledged()) {
                return true;
            }
        }
        return false;
    }

    public static void reset() {
        Store.owned.clear();
        Store.takesPayment = false;
    }
}

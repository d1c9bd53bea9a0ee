/*
 * Callbacks to request payment for a product id, or report a restore.
 */
package com.alsaren.datascienceusingr.programminglanguage.callbacks;

public interface BillingCallbacks {
    void makePayment(String product_id);
    void restoreFound();
}

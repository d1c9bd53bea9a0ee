/*
 * Callbacks that report a payment's outcome: done, cancelled, or another issue.
 */
package com.alsaren.datascienceusingr.programminglanguage.callbacks;

public interface MakePaymentCallbacks {
    void allDone();

    void billingCancel();

    void billingOtherIssue();
}

// Stand-in for the Play Billing Library (com.android.billingclient.api), which no registry here serves:
// one past purchase of the account, as the history query answers it.
package com.android.billingclient.api;

public final class PurchaseHistoryRecord {
}

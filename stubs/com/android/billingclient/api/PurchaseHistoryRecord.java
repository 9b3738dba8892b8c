// Stand-in for Play Billing's PurchaseHistoryRecord: only named as a list type by the app.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
}

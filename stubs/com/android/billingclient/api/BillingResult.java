// Stand-in for Play Billing's BillingResult (the app's billing code calls members the served AAR doesn't
// have): a response code, e.g. 0 OK, 3 billing unavailable, -1 service disconnected.
package com.android.billingclient.api;

public class BillingResult {
    public int responseCode;
}

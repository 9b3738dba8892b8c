// Stand-in for Play Billing's connection listener: a(result) reports the end of a connection attempt.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void a(BillingResult billingResult);
}

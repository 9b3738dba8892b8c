/*
 * Holds a billing result together with the purchase history records that came with it. The records
 * list may be null, as the constructor's annotation allows.
 */
package app.ui;

import androidx.annotation.Nullable;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

import com.android.billingclient.api.BillingResult;

public final class PurchaseHistoryResult
{
  // === Instance Fields ===
  public final List<PurchaseHistoryRecord> records;
  public final BillingResult billingResult;

  // public constructor
  public PurchaseHistoryResult(BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> records) {
    this.records = records;
    this.billingResult = billingResult;
  }
}

package app.ui;

import androidx.annotation.Nullable;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

import app.ui.j0;

public final class PurchaseHistoryResult
{
  // === Instance Fields ===
  public final List<PurchaseHistoryRecord> records;
  public final j0 billingResult;

  // public constructor
  public PurchaseHistoryResult(j0 billingResult, @Nullable List<PurchaseHistoryRecord> records) {
    this.records = records;
    this.billingResult = billingResult;
  }
}

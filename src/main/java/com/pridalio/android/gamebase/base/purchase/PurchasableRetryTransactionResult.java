package com.pridalio.android.gamebase.base.purchase;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.List;

/**
 * Result of retrying the failed transactions: the receipts that went through and those that
 * failed again.
 */
public class PurchasableRetryTransactionResult extends ValueObject {
  /**
   * Either list may be null rather than empty; check both before iterating.
   */
  @Nullable
  public List<PurchasableReceipt> successList;
  @Nullable
  public List<PurchasableReceipt> failList;
}

/*
 * Immutable record that groups an account value with a status code, a timestamp and a flags
 * integer, all set once by the constructor.
 */
package app.ui;

import com.google.android.gms.common.internal.zao;

public final class AccountEntry
{
  // === Instance Fields ===
  public final int flags;
  public final zao account;
  public final int status;
  public final long timestamp;

  // === Constructors ===
  public AccountEntry(zao account, int status, long timestamp, int flags) {
    this.account = account;
    this.status = status;
    this.timestamp = timestamp;
    this.flags = flags;
  }
}

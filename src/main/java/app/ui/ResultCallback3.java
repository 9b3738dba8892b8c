/*
 * Single-method callback receiving a non-null result of an ApiResult subtype.
 */
package app.ui;

import androidx.annotation.RecentlyNonNull;

public interface ResultCallback3<R extends ApiResult> {
   void onResult(@RecentlyNonNull R result);
}

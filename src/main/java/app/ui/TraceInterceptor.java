/*
 * Produces the next ResultRecord after an optional previous one, carrying over the source's items.
 */
package app.ui;

import java.util.ArrayList;

public final class TraceInterceptor implements ResultInterceptor {
   public final RequestSource source;

   public TraceInterceptor(RequestSource source) {
      this.source = source;
   }

   @Override
   public final ResultRecord intercept(ResultRecord previous) {
      RequestSource requestSource = this.source;
      int code = RecordConstants.defaultCode;
      if (previous != null) {
         code = previous.status();
         // Only statuses 0, 5, 6 and 7 may be followed; any other status throws
         // ResultStateException(-1).
         boolean allowed = code == 0 || code == 5 || code == 6 || code == 7;
         if (!allowed) {
            throw new ResultStateException(-1);
         }
      }

      // Ids count up from 1: with no previous record the new one gets 1, and after a record with
      // id 4 it gets 5.
      code = previous == null ? 1 : previous.getId() + 1;
      return ResultRecord.create(code, 1, 0, 0L, 0L, requestSource.items, new ArrayList());
   }
}

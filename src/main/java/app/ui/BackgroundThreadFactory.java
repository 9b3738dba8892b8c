/*
 * Creates threads for executors, giving every thread the same name, SplitCompatBackgroundThread.
 */
package app.ui;

import java.util.concurrent.ThreadFactory;

public final class BackgroundThreadFactory implements ThreadFactory {
   @Override
   public final Thread newThread(Runnable r) {
      return new Thread(r, "SplitCompatBackgroundThread");
   }
}

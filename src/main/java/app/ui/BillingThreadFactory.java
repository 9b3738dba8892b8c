/*
 * Wraps the platform's default thread factory so that each thread it makes gets a numbered name,
 * counting up from 1 in the order the threads are created.
 */
package app.ui;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class BillingThreadFactory implements ThreadFactory {

    public final ThreadFactory defaultFactory;
    public final AtomicInteger threadCount;

    public BillingThreadFactory(BillingClientImpl client) {
        this.defaultFactory = Executors.defaultThreadFactory();
        this.threadCount = new AtomicInteger(1);
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = this.defaultFactory.newThread(runnable);
        // getAndIncrement is atomic, so threads created at the same time still get distinct
        // numbers; the first thread ends in -1, the second in -2.
        int threadNumber = this.threadCount.getAndIncrement();
        thread.setName("PlayBillingLibrary-" + threadNumber);
        return thread;
    }
}

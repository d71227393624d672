/*
 * Runs submitted Runnables one at a time, in the order they were submitted, on a single daemon
 * thread. The instance is created lazily and shared process-wide through the synchronized
 * getInstance.
 */
package com.garnorio.ccpay.utils.thread;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs background tasks one after another on a thread of background priority.
 */
public class PriorityThreadPool {
    private static PriorityThreadPool sInstance;

    private final ExecutorService mBkgExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(final Runnable r) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Process.setThreadPriority(int) changes the calling thread, so it has to run
                    // inside the new thread; calling it in newThread would lower the caller's
                    // priority instead.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    r.run();
                }
            }, "ccpay-bkg");
            // Daemon, so a queued task doesn't keep the JVM from exiting.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static synchronized PriorityThreadPool getInstance() {
        if (sInstance == null) {
            sInstance = new PriorityThreadPool();
        }
        return sInstance;
    }

    public void executeBkgTask(Runnable task) {
        mBkgExecutor.execute(task);
    }
}

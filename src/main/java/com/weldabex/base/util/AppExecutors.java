/*
 * Lazily created process-wide holder of three executors: a single-thread disk I/O executor, a
 * fixed pool of four background threads, and one that posts work to the Android main thread.
 * Callers choose an executor by the kind of work and submit Runnables to it.
 */
package com.weldabex.base.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 线程调度器
 */
public class AppExecutors {
    private static final int THREAD_POOL_SIZE = 4;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile AppExecutors instance;

    private final Executor diskIOExecutor;

    private final Executor backgroundExecutor;

    private final Executor mainExecutor;

    private AppExecutors(Executor diskIOExecutor, Executor backgroundExecutor, Executor mainExecutor) {
        this.diskIOExecutor = diskIOExecutor;
        this.backgroundExecutor = backgroundExecutor;
        this.mainExecutor = mainExecutor;
    }

    private AppExecutors() {
        this(
                new DiskIOThreadExecutor(),
                Executors.newFixedThreadPool(THREAD_POOL_SIZE),
                new MainThreadExecutor()
        );
    }

    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the cached instance so the next getInstance builds new executors; executors already
     * handed out are left as they are.
     */
    public static void reset() {
        instance = null;
    }

    public Executor getDiskIOExecutor() {
        return diskIOExecutor;
    }

    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }

    private static class MainThreadExecutor implements Executor {
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            // Queues the command on the main looper and never runs it inline, even when called
            // from the main thread.
            handler.post(command);
        }
    }
}

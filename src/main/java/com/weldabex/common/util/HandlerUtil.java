/*
 * Gives global access to three execution targets: a main-thread Handler, a Handler on a dedicated
 * "ASYNC" HandlerThread, and a single-thread Executor. The main handler and the worker thread are
 * created when the class is first loaded. quitWorkerThread stops the worker, and the next
 * postToWorkerThread starts a fresh one.
 */
package com.weldabex.common.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Handler工具类，便于全局访问Handler
 */

public class HandlerUtil {

    private static Handler mainHandler;
    private static Handler workerHandler;
    /**
     * A single thread, so tasks given to executeInBackground run one at a time in submission
     * order, apart from the worker HandlerThread.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    static {
        // 初始化一个主线程 Handler
        mainHandler = new Handler(Looper.getMainLooper());
        // 开启一个异步子线程
        startWorkerThread();
    }

    private static void startWorkerThread() {
        HandlerThread thread = new HandlerThread("ASYNC");
        thread.start();
        // getLooper blocks until the new thread has prepared its looper, and returns null only if
        // the thread is not alive.
        Looper looper = thread.getLooper();
        if (looper != null) {
            workerHandler = new Handler(looper);
        }
    }

    /**
     * 在主线程中运行
     *
     * @param runnable
     */
    public static boolean runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return false;
        }
        // On the main thread the runnable runs synchronously before this returns; from other
        // threads it is queued.
        if (isMainThread()) {
            runnable.run();
        } else {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(runnable);
        }
        return true;
    }

    /**
     * @param runnable
     * @param delayMills
     * @return 是否成功加入到主线程的队列中
     */
    public static boolean runOnMainThreadDelayed(Runnable runnable, long delayMills) {
        boolean success = false;
        if (runnable != null) {
            // Negative delays are clamped to zero, so the runnable runs as soon as the main queue
            // reaches it.
            if (delayMills < 0) {
                delayMills = 0;
            }
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.postDelayed(runnable, delayMills);
            success = true;
        }
        return success;
    }

    /**
     * 扔到异步子线程去运行
     *
     * @param runnable
     * @return 是否成功加入到子线程的队列中
     */
    public static boolean postToWorkerThread(Runnable runnable) {
        if (runnable == null) {
            return false;
        }
        // Starts a new worker after quitWorkerThread has cleared the handler.
        if (workerHandler == null) {
            synchronized (HandlerUtil.class) {
                startWorkerThread();
            }
        }
        if (workerHandler != null) {
            workerHandler.post(runnable);
            return true;
        }
        return false;
    }

    /**
     * 放到后台线程池，异步执行。
     *
     * @param runnable
     */
    public static void executeInBackground(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }

    /**
     * @return 当前线程是否主线程
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 退出工作线程
     */
    public static void quitWorkerThread() {
        if (workerHandler != null) {
            Looper looper = workerHandler.getLooper();
            // quit discards pending messages; clearing the field makes the next postToWorkerThread
            // start a new thread.
            looper.quit();
            workerHandler = null;
        }
    }
}

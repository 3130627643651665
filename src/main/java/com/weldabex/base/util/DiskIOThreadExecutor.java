/*
 * Executor that funnels every command into one background thread, so submitted tasks run one at a
 * time in submission order.
 */
package com.weldabex.base.util;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DiskIOThreadExecutor implements Executor {
    private final Executor executor;

    public DiskIOThreadExecutor() {
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void execute(@NonNull Runnable command) {
        executor.execute(command);
    }
}

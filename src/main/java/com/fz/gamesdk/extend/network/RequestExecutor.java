package com.fz.gamesdk.extend.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests off the main thread.
 */
public class RequestExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void doAsync(Runnable request) {
        EXECUTOR.execute(request);
    }
}

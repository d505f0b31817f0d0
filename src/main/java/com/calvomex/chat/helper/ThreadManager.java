/*
 * Hands out two process-wide executors kept in static fields and shared by every caller.
 */
package com.calvomex.chat.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共用的后台线程池:单线程池依次执行,长任务池并发执行
 */
public class ThreadManager {

    /**
     * The JVM initialises this holder lazily and once, on first use of either getter, so no
     * locking is needed.
     */
    private static class InstanceHolder {
        private static final ExecutorService singlePool = Executors.newSingleThreadExecutor();
        private static final ExecutorService longPool = Executors.newFixedThreadPool(3);
    }

    public static ExecutorService getSinglePool() {
        return InstanceHolder.singlePool;
    }

    public static ExecutorService getLongPool() {
        return InstanceHolder.longPool;
    }
}

/*
 * Runs submitted tasks one at a time, in submission order, on a shared thread pool. execute wraps
 * each task so that when it finishes, even by throwing, it schedules the next queued one, and
 * mActive shows whether a task has been handed to the pool. Access to mTasks and mActive goes
 * through synchronized methods of the single instance. The pool itself is public and can also run
 * tasks in parallel.
 */
package com.fc.clock.utils;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 串行任务执行器
 */
public class SerialExecutor implements Executor {
    final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
    Runnable mActive;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * CPU count minus one, clamped to 2 through 4: 8 CPUs give 4 core and 17 maximum threads,
     * while 1 CPU gives 2 core and 3 maximum.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 30;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * Bounded at 128: the pool grows past its core size only when this queue is full, and once
     * both are exhausted the default policy throws RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE =
            new LinkedBlockingQueue<Runnable>(128);

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY);

    static {
        ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) THREAD_POOL_EXECUTOR;
        // Idle core threads also end after 30 s, so an idle pool holds no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    private SerialExecutor() {

    }

    public static SerialExecutor getInstance() {
        return SerialExecutor.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        /**
         * The holder class defers creation until the first getInstance call, and class
         * initialisation makes that creation happen once.
         */
        private static SerialExecutor INSTANCE = new SerialExecutor();
    }

    @Override
    public synchronized void execute(final Runnable command) {
        mTasks.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    command.run();
                } finally {
                    // Runs in finally, so a throwing task does not stall the tasks queued behind
                    // it.
                    scheduleNext();
                }
            }
        });
        // Starts the chain only when nothing is active; otherwise the running task's finally picks
        // up this one.
        if (mActive == null) {
            scheduleNext();
        }
    }

    protected synchronized void scheduleNext() {
        // Sets mActive to null when the queue is empty, which lets the next execute restart the
        // chain.
        if ((mActive = mTasks.poll()) != null) {
            THREAD_POOL_EXECUTOR.execute(mActive);
        }
    }

    /**
     * Drops queued tasks only; the running task finishes and then finds the queue empty.
     */
    public synchronized void cancelAll() {
        if (!mTasks.isEmpty()) {
            mTasks.clear();
        }
    }
}

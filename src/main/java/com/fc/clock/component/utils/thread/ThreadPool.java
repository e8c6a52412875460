/*
 * Sends work to three places: the main thread through one Handler on the main Looper, a shared
 * cached thread pool, or, for delayed background work, one HandlerThread created on first use.
 * Instances hold no state; getInstance exists for submit, and every other method is static. remove
 * takes a runnable that has not run yet off both handlers. Work handed to the executor cannot be
 * taken back.
 */
package com.fc.clock.component.utils.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs work on the main thread (postDelayed, runDelayed, runOnUiThread[Delayed]) or in the
 * background (execute, runInBackground, executeDelayed, submit). remove, removeCallbacks and cancel
 * take back a runnable that has not started yet, from either side.
 */
public class ThreadPool {

    /** A job for submit; its result is the Future's value. */
    public interface Task<T> {
        T run(TaskContext ctx);
    }

    /** What a running Task can ask about its run. */
    public interface TaskContext {
        boolean isCancelled();
    }

    private static final ThreadPool INSTANCE = new ThreadPool();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static Handler backgroundHandler;

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public <T> Future<T> submit(final Task<T> task) {
        // The one-slot array lets the anonymous TaskContext reach the Future, which exists only
        // after executor.submit returns.
        final Future<?>[] self = new Future<?>[1];
        final TaskContext ctx = new TaskContext() {
            @Override
            public boolean isCancelled() {
                return self[0] != null && self[0].isCancelled();
            }
        };
        Future<T> future = executor.submit(new Callable<T>() {
            @Override
            public T call() {
                return task.run(ctx);
            }
        });
        // The task may already be running before this assignment, and until then it sees itself as
        // not cancelled.
        self[0] = future;
        return future;
    }

    /**
     * Synchronized so that two first callers cannot start two HandlerThreads. The thread is never
     * quit.
     */
    private static synchronized Handler background() {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("ThreadPool-delayed");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }

    public static void runDelayed(Runnable r, long delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }

    public static void runOnUiThread(Runnable r) {
        // On the main thread the runnable runs synchronously, before this method returns, so
        // remove cannot stop it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    public static void runOnUiThreadDelayed(Runnable r, long delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }

    public static void execute(Runnable r) {
        executor.execute(r);
    }

    public static void runInBackground(Runnable r) {
        executor.execute(r);
    }

    /**
     * All delayed background runnables share one HandlerThread, so they run one after another.
     */
    public static void executeDelayed(final Runnable r, long delayMillis) {
        background().postDelayed(r, delayMillis);
    }

    public static void remove(Runnable r) {
        if (r == null) {
            return;
        }
        mainHandler.removeCallbacks(r);
        // Takes the same class lock as background(). When no handler was made yet, there is no
        // delayed background work to remove.
        synchronized (ThreadPool.class) {
            if (backgroundHandler != null) {
                backgroundHandler.removeCallbacks(r);
            }
        }
    }

    public static void removeCallbacks(Runnable r) {
        remove(r);
    }

    public static void cancel(Runnable r) {
        remove(r);
    }
}

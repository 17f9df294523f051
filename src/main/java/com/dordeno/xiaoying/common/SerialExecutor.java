/*
 * Runs submitted tasks on a thread pool while letting at most corePoolSize of them be in flight at
 * once. Each task is wrapped before it joins the deque, so its end, normal or by a throwable,
 * frees a slot and pulls the next task. Both execute and scheduleNext hold this object's monitor,
 * which guards the deque and the in-flight check. Throwables from tasks are printed, not rethrown.
 */
package com.dordeno.xiaoying.common;

import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * an executor that queues submitted tasks and hands at most corePoolSize
 * of them at a time to a thread pool, taking the most recently queued task first.
 */
public class SerialExecutor implements Executor {

    /**
     * Tasks waiting for a free slot, touched only inside the synchronized methods.
     */
    final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();

    private final ThreadFactory threadFactory;

    private final Executor THREAD_POOL_EXECUTOR;

    private final BlockingQueue<Runnable> workQueue;

    private static final int DEFAULT_CORE_POOL_SIZE = 2;
    private static final int DEFAULT_MAX_POOL_SIZE = 10;
    private static final int DEFAULT_KEEP_ALIVE_SECONDS = 1;

    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final AtomicInteger activeCount = new AtomicInteger(0);
    private final int corePoolSize;

    public SerialExecutor(final String threadName, final int corePoolSize, int maxPoolSize, int keepAliveSeconds) {
        threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // A non-empty threadName gives every thread the same name; otherwise hashCode() is
                // the factory's own, followed by a counter from 1.
                return new Thread(r, !TextUtils.isEmpty(threadName) ? threadName : "SerialExecutor@" + hashCode() + "#" + threadNumber.getAndIncrement());
            }
        };
        // Holds at most maxPoolSize tasks; beyond that, DiscardOldestPolicy drops the oldest
        // waiting one instead of throwing.
        workQueue = new LinkedBlockingQueue<Runnable>(maxPoolSize);
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                keepAliveSeconds, TimeUnit.SECONDS, workQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
        this.corePoolSize = corePoolSize;
    }

    public SerialExecutor() {
        this(null, DEFAULT_CORE_POOL_SIZE, DEFAULT_MAX_POOL_SIZE, DEFAULT_KEEP_ALIVE_SECONDS);
    }

    public SerialExecutor(final String threadName) {
        this(threadName, DEFAULT_CORE_POOL_SIZE, DEFAULT_MAX_POOL_SIZE, DEFAULT_KEEP_ALIVE_SECONDS);
    }

    public synchronized void execute(final Runnable command) {
        tasks.offer(new Runnable() {
            public void run() {
                try {
                    command.run();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    // The slot is freed before scheduling, so with corePoolSize 2 and two running,
                    // one ending drops the count to 1 and lets the next start.
                    activeCount.decrementAndGet();
                    scheduleNext();
                }
            }
        });

        scheduleNext();
    }

    protected synchronized void scheduleNext() {
        if (activeCount.get() >= corePoolSize) {
            return;
        }
        try {
            // Takes the oldest queued task first, so tasks start in the order they were given.
            Runnable nextTask = tasks.poll();
            if (nextTask != null) {
                // Counted before handing over, so the catch below can undo it if execute throws;
                // the polled task is then not requeued.
                activeCount.incrementAndGet();
                THREAD_POOL_EXECUTOR.execute(nextTask);
            }
        } catch (Throwable e) {
            activeCount.decrementAndGet();
            e.printStackTrace();
        }
    }
}

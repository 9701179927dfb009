package com.renrevia.app.folk.common.utils;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Background pools kept apart by kind of work (local database, network, everything else), so a
 * slow kind does not hold up the others. Within a pool, a task with a higher priority runs
 * before the waiting ones with a lower priority; equal priorities run in order of submission.
 */
public class ThreadTask {

    private static volatile ThreadTask instance;

    private final ThreadPoolExecutor dbExecutor = pool("db", 1);
    private final ThreadPoolExecutor netExecutor = pool("net", 4);
    private final ThreadPoolExecutor otherExecutor = pool("other", 2);
    private final AtomicLong sequence = new AtomicLong();

    public static ThreadTask getInstance() {
        if (instance == null) {
            synchronized (ThreadTask.class) {
                if (instance == null) {
                    instance = new ThreadTask();
                }
            }
        }
        return instance;
    }

    public void executorDBThread(Runnable runnable, int priority) {
        dbExecutor.execute(new PriorityTask(runnable, priority, sequence.getAndIncrement()));
    }

    public void executorNetThread(Runnable runnable, int priority) {
        netExecutor.execute(new PriorityTask(runnable, priority, sequence.getAndIncrement()));
    }

    public void executorOtherThread(Runnable runnable, int priority) {
        otherExecutor.execute(new PriorityTask(runnable, priority, sequence.getAndIncrement()));
    }

    private static ThreadPoolExecutor pool(final String name, int threads) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "folk-" + name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    private static class PriorityTask implements Runnable, Comparable<PriorityTask> {
        private final Runnable runnable;
        private final int priority;
        private final long order;

        PriorityTask(Runnable runnable, int priority, long order) {
            this.runnable = runnable;
            this.priority = priority;
            this.order = order;
        }

        @Override
        public void run() {
            runnable.run();
        }

        @Override
        public int compareTo(PriorityTask other) {
            if (priority != other.priority) {
                return priority > other.priority ? -1 : 1;
            }
            return order < other.order ? -1 : (order == other.order ? 0 : 1);
        }
    }
}

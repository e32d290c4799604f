/*
 * Builds ThreadFactory instances that let a wrapped factory create each thread and then set its
 * name, priority, daemon flag and uncaught-exception handler. The wrapped factory is the platform
 * default unless replaced. Setters check their input and return the builder so calls can be
 * chained. build() keeps a reference to this builder rather than copying its values, so setter
 * calls made after build() still affect threads created later.
 */
package com.telnoren.dialogues;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class CustomThreadFactoryBuilder {

    private String nameFormat = null;
    private boolean daemon = false;
    private int priority = Thread.NORM_PRIORITY;
    private UncaughtExceptionHandler uncaughtExceptionHandler = null;
    private ThreadFactory threadFactory = Executors.defaultThreadFactory();

    public CustomThreadFactoryBuilder() {
        // The default handler writes the thread name and the error to standard error, then prints
        // the stack trace.
        uncaughtExceptionHandler = new UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                System.err.println("Thread " + t.getName() + " threw an error " + e.toString());
                e.printStackTrace();
            }
        };
    }

    public CustomThreadFactoryBuilder setNameFormat(String nameFormat) {
        // Formatting once with a long argument makes a bad pattern fail here rather than at thread
        // creation; a null format keeps the names the wrapped factory assigns.
        if (nameFormat != null) {
            // Throws IllegalFormatException
            String.format(nameFormat, 0L);
        }
        this.nameFormat = nameFormat;
        return this;
    }

    private String getNameFormat() {
        return nameFormat;
    }

    public CustomThreadFactoryBuilder setPriority(int priority) {
        // The priority must lie within Thread.MIN_PRIORITY to Thread.MAX_PRIORITY inclusive; an
        // out-of-range value throws and leaves the stored priority unchanged.
        if (priority < Thread.MIN_PRIORITY) {
            throw new IllegalArgumentException(
                    String.format("Priority %d must be >= %d", priority, Thread.MIN_PRIORITY));
        }

        if (priority > Thread.MAX_PRIORITY) {
            throw new IllegalArgumentException(
                    String.format("Priority %d must be <= %d", priority, Thread.MAX_PRIORITY));
        }

        this.priority = priority;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public CustomThreadFactoryBuilder setUncaughtExceptionHandler(
            UncaughtExceptionHandler uncaughtExceptionHandler) {
        Objects.requireNonNull(uncaughtExceptionHandler);
        this.uncaughtExceptionHandler = uncaughtExceptionHandler;
        return this;
    }

    private UncaughtExceptionHandler getUncaughtExceptionHandler() {
        return uncaughtExceptionHandler;
    }

    public CustomThreadFactoryBuilder setThreadFactory(ThreadFactory threadFactory) {
        Objects.requireNonNull(threadFactory);
        this.threadFactory = threadFactory;
        return this;
    }

    private ThreadFactory getThreadFactory() {
        return threadFactory;
    }

    public CustomThreadFactoryBuilder setDaemon(boolean daemon) {
        this.daemon = daemon;
        return this;
    }

    private boolean getDaemon() {
        return daemon;
    }

    public ThreadFactory build() {
        return build(this);
    }

    private static ThreadFactory build(CustomThreadFactoryBuilder factory) {
        // Each built factory has its own counter starting at 0, so the format "worker-%d" gives
        // worker-0, worker-1 and so on; it only advances when a format is set.
        AtomicLong count = new AtomicLong(0);
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // The wrapped factory creates the thread first, and the settings applied below
                // override whatever it assigned.
                Thread newThread = factory.threadFactory.newThread(r);
                if (factory.getNameFormat() != null) {
                    newThread.setName(String.format(factory.getNameFormat(), count.getAndIncrement()));
                }
                newThread.setPriority(factory.getPriority());
                newThread.setDaemon(factory.getDaemon());
                newThread.setUncaughtExceptionHandler(factory.getUncaughtExceptionHandler());
                return newThread;
            }
        };


    }
}

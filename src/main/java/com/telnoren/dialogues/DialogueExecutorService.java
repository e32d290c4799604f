package com.telnoren.dialogues;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs submitted Dialogues on a fixed thread pool and tracks their results.
 */
public class DialogueExecutorService {
    private final String NAME;
    private final Logger LOG = LoggerFactory.getLogger(getClass());
    private final ExecutorService dialoguePool;
    /**
     * Keys are matched with DialogueRecord's own equals and hashCode, so a resubmitted record
     * finds its earlier entry only if those methods consider it equal.
     */
    private final Map<DialogueRecord, CompletableFuture<? extends DialogueRecord>> resultsMap;
    /**
     * A ReentrantLock is needed because submit and getCurrentEntries call trimResultsList while
     * already holding it.
     */
    private final ReentrantLock resultsMapLock;

    /**
     * Constructor for DialogueExecutorService
     *
     * @param name  The name of the Service
     * @param limit The maximum number of threads.
     */
    public DialogueExecutorService(String name, int limit) {
        Objects.requireNonNull(name);
        this.NAME = name;
        ThreadFactory threadFactory =
                new CustomThreadFactoryBuilder().
                        setNameFormat(name + "-%d").
                        build();
        // ThreadPool that supports a fixed number of Threads.
        dialoguePool = Executors.newFixedThreadPool(limit, threadFactory);

        // HashMap is not thread-safe, so every read and write goes through resultsMapLock.
        this.resultsMap = new HashMap<>();

        resultsMapLock = new ReentrantLock();
    }

    /**
     * This submits the record's Dialogue to the thread pool
     *
     * @param record the Dialogue Record to run.
     * @param <T>    Generic type that extends DialogueRecord
     * @return A CompletableFuture where the DialogueRecord is the result.
     */
    public <T extends DialogueRecord> CompletableFuture<T> submit(T record) {
        Objects.requireNonNull(record);
        Objects.requireNonNull(record.dialogue);
        CompletableFuture<T> resultFuture = null;

        //The lock guards all access to resultsMap.
        resultsMapLock.lock();

        try {
            LOG.trace("Entering submit record {}", record.id);

            // Done entries are dropped first, so a record whose future has completed is not
            // matched below. It falls through to the isDone check instead.
            trimResultsList();

            // A record that is still in flight gets its existing future back rather than having
            // its dialogue run a second time.
            if (resultsMap.containsKey(record)) {
                try {
                    resultFuture = (CompletableFuture<T>) resultsMap.get(record);
                    LOG.debug("{} was resubmitted so just returning the existing Future.", record);
                    return resultFuture;
                } catch (ClassCastException ex) {
                    LOG.error("Unexpected Class Cast Exception For Record '{}'", record.id, ex);
                }
            }

            // A finished record is returned as an already-completed future without touching the
            // pool.
            if (record.isDone()) {
                LOG.warn("Dialogue '{}' has already ran", record.id);
                resultFuture = CompletableFuture.completedFuture(record);
                return resultFuture;
            }

            LOG.trace("Submitting {}.", record.id);

            // After shutdown the pool rejects this call. The catch below then logs it and the
            // caller receives null.
            CompletableFuture<Void> cFuture = CompletableFuture.runAsync(record.dialogue, dialoguePool);
            // This handler runs on a pool thread once the dialogue ends. It takes resultsMapLock,
            // so it waits until submit has released it.
            resultFuture = cFuture.handle((empty, thrown) -> {
                LOG.info("Record {} done, Status: {}. Removing from managed records.", record.id, record.status);
                _removeRecord(record);
                // A failure marks the record FAILED and rethrows it wrapped, so the returned
                // future completes exceptionally instead of yielding the record.
                if (thrown != null) {
                    record.LOG.error("Problem with execution.", thrown);
                    record.status = DialogueRecord.DialogueStatusEnum.FAILED;
                    throw new CompletionException(thrown);
                }
                return record;
            });

            // If the dialogue already finished, this entry is done and the next trimResultsList
            // removes it.
            resultsMap.put(record, resultFuture);

            return resultFuture;
        } catch (RejectedExecutionException ex) {
            LOG.error("Dialogue {} failed to be submitted.", record.dialogue.name);
        } finally {
            resultsMapLock.unlock();
        }
        // Reached only after a RejectedExecutionException, so the result is null.
        return resultFuture;
    }

    /**
     * @return A list of the current records and Futures
     */
    public List<Map.Entry<DialogueRecord, CompletableFuture<? extends DialogueRecord>>> getCurrentEntries() {
        resultsMapLock.lock();
        try {
            // The list is built under the lock, so callers can iterate it without holding
            // resultsMapLock.
            List<Map.Entry<DialogueRecord, CompletableFuture<? extends DialogueRecord>>> result = new LinkedList<>();
            trimResultsList();
            resultsMap.entrySet().forEach((entry) -> {
                result.add(entry);
            });
            return result;
        } finally {
            resultsMapLock.unlock();
        }
    }

    /**
     * This will remove all records from the map that are done
     * or cancelled.
     */
    private void trimResultsList() {
        resultsMapLock.lock();
        try {
            Iterator<Map.Entry<DialogueRecord, CompletableFuture<? extends DialogueRecord>>> iter =
                    resultsMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<DialogueRecord, CompletableFuture<? extends DialogueRecord>> entry = iter.next();
                CompletableFuture future = entry.getValue();
                if (future.isDone() || future.isCancelled()) {
                    iter.remove();
                }
            }
        } finally {
            resultsMapLock.unlock();
        }
    }

    /**
     * This removes the given record from the results map.
     *
     * @param record the record to remove.
     */
    private <T extends DialogueRecord> void _removeRecord(T record) {
        LOG.trace("Removing record {}.", record.id);
        resultsMapLock.lock();
        try {
            if (null == resultsMap.remove(record)) {
                LOG.error("Remove called on nonexistant record.");
            }
        } finally {
            resultsMapLock.unlock();
        }
    }

    /**
     * Attempt to terminate all executing Tasks.
     *
     * @param milliseconds number of milliseconds to wait for tasks to finish.
     * @return true if all tasks have completed.
     */
    public synchronized boolean shutdown(int milliseconds) {
        // Shutdown runs in two phases: an orderly shutdown, then shutdownNow interrupts running
        // dialogues. Each phase waits up to milliseconds, so 1000 can mean up to 2000 ms.
        LOG.trace(NAME + " shutdown called.");
        boolean success = false;
        dialoguePool.shutdown();
        try {
            success = dialoguePool.awaitTermination(milliseconds, TimeUnit.MILLISECONDS);
            if (!success) {
                dialoguePool.shutdownNow();
                success = dialoguePool.awaitTermination(milliseconds, TimeUnit.MILLISECONDS);
                if (!success) {
                    LOG.error("{} did not terminate within time specified {}ms.", NAME, milliseconds);
                }
            }
        } catch (InterruptedException ex) {
            // The interrupt flag is restored and success stays false.
            dialoguePool.shutdownNow();
            Thread.currentThread().interrupt();
        }
        return success;
    }

    public boolean isShutdown() {
        // This is true only once all tasks have ended, not as soon as shutdown was requested.
        return dialoguePool.isTerminated();
    }
}

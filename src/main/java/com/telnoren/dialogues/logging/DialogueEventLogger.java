/*
 * Queues dialogue results and writes them as timestamped PASS/FAIL lines from a single consumer
 * loop. Dialogues call putEntry from any thread. get runs as a Supplier on an executor and prints
 * entries until stopLogging clears the flag and queues a sentinel to wake it. completeLogging then
 * prints whatever stayed queued and flushes.
 */
package com.telnoren.dialogues.logging;

import com.telnoren.dialogues.Dialogue;
import com.telnoren.dialogues.DialogueEntry;

import java.io.PrintWriter;
import java.io.Writer;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialogueEventLogger implements Supplier<DialogueEventLogger> {

    private final Logger LOG = LoggerFactory.getLogger(this.getClass());

    private static final String PASS = "PASS";
    private static final String FAIL = "FAIL";
    private static final String LOGGING_SEPERATOR = " - ";

    private final Instant logStartInstant;
    /**
     * Volatile so that a stop issued from another thread is seen by the loop.
     */
    private volatile boolean stayAlive;

    private final Set<Dialogue> dialogueSet;
    private final LinkedBlockingQueue<EventLogEntry> entryQueue;
    private final PrintWriter entryWriter;

    public DialogueEventLogger(Writer writer, Set<Dialogue> dialogueSet) {
        this.logStartInstant = Instant.now();
        this.stayAlive = true;
        // Copied so that later changes to the caller's set have no effect here.
        this.dialogueSet = new HashSet<>();
        this.dialogueSet.addAll(dialogueSet);
        this.entryQueue = new LinkedBlockingQueue<>();
        this.entryWriter = new PrintWriter(writer);
        for (Dialogue dialogue : this.dialogueSet) {
            // Each dialogue now sends its entries to this logger.
            dialogue.setLogger(this);
        }
    }

    @Override
    public DialogueEventLogger get() {
        try {
            // The flag is checked again only after each taken entry, so entries behind the
            // sentinel stay queued for completeLogging.
            while (stayAlive) {
                EventLogEntry entry = entryQueue.take();
                printEntry(entry);
            }
        } catch (InterruptedException e) {
            LOG.warn("Interrupted, quitting logging loop.");
            // Restores the interrupt status, and the method still returns this normally.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            LOG.error(null, e);
            // Rethrown so that the executor's future completes exceptionally.
            throw e;
        }
        LOG.info("Done {} loop.", this);
        return this;
    }

    public void stopLogging() {
        stayAlive = false;
        // Without this wake-up entry, a take on an empty queue would block forever.
        entryQueue.offer(EventLogEntry.doneLogging);
    }

    public boolean putEntry(DialogueEntry entry) {
        // The queue is created without a bound, so offer fails only at its maximum capacity.
        if (entryQueue.offer(new EventLogEntry(entry))) {
            return true;
        } else {
            LOG.error("Logging queue is unable to accept events.");
            return false;
        }
    }

    protected void completeLogging() {
        LOG.trace("Completing event logging.");
        stopLogging();
        Collection<EventLogEntry> tempQueue = new LinkedList<>();
        entryQueue.drainTo(tempQueue);
        for (EventLogEntry entry: tempQueue) {
            printEntry(entry);
        }
        entryWriter.flush();
    }

    public int remaining() {
        return entryQueue.size();
    }

    protected void printEntry(EventLogEntry entry) {
        LOG.trace("Logging event {}", entry.logString);
        if (entry.isDoneLogging) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        LocalDateTime entryTime = entry.dateTime;
        sb.append(entryTime.format(DialoggingManager.logTimeFormat));
        sb.append(LOGGING_SEPERATOR);
        sb.append(entry.logString);
        sb.append(LOGGING_SEPERATOR);
        // Each line reads: timestamp, then " - ", the entry text, " - ", and PASS or FAIL.
        if (entry.success) {
            sb.append(PASS);
        } else {
            sb.append(FAIL);
        }
        entryWriter.println(sb.toString());
        // Flushed after every line so the file stays current while the loop runs.
        entryWriter.flush();
    }

}

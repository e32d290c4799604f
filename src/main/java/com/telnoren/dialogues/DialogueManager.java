package com.telnoren.dialogues;

import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This manager uses an executor service to submit dialogue records
 * and applies a chain of manage actions to decide which record is
 * actually submitted, e.g. so that dialogues with the same ID
 * don't run at the same time.
 */
public class DialogueManager {

    private final DialogueExecutorService executorService;
    /**
     * Maps a dialogue ID to the latest record accepted for it. In this class entries are only
     * added or replaced.
     */
    private final ConcurrentHashMap<String, DialogueRecord> dialogueRecordMap;
    /**
     * Actions run in order, and the first one that returns a different record decides what is
     * submitted.
     */
    private final Deque<Function<DialogueRecord, DialogueRecord>> manageActions;
    private final Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Passed to the executor service, which may wait this long twice, so up to 2000 ms in total.
     */
    private static final int SHUTDOWN_TIMEOUT_MS = 1000;

    /**
     * Constructor for DialogueManager
     * @param name The Name of this dialogue Manager.
     * @param service The DialogueExecutorService for this dialogue Manager.
     */
    public DialogueManager(String name, DialogueExecutorService service) {

        executorService = service;
        dialogueRecordMap = new ConcurrentHashMap<>();
        manageActions = new LinkedList<>();

        //This action checks the record map to see if there's any Dialogues running with the same Unique ID.
        //If there are it will overwrite the input record to be the old one.
        manageActions.add(this::sameIdRunningCheck);
    }

    /**
     * Submit a Dialogue task to run.
     *
     * @param dialogueRecord contains the Dialogue you wish to submit and its associated information.
     * @param <T>    Generic type that extends DialogueRecord.
     * @return CompletableFuture filled by the DialogueRecord
     */
    public synchronized <T extends DialogueRecord> CompletableFuture<T> submit(T dialogueRecord) {
        Objects.requireNonNull(dialogueRecord);
        if (dialogueRecord.isDone()) {
            throw new IllegalArgumentException("Submitted record is already done.");
        } else if (dialogueRecord == dialogueRecordMap.get(dialogueRecord.id)) {
            throw new IllegalArgumentException("Resubmitted record.");
        }
        LOG.trace("Entering submit record {}.", dialogueRecord.id);
        T managedRecord = dialogueRecord;
        Iterator<Function<DialogueRecord, DialogueRecord>> funcIter = manageActions.iterator();
        while (funcIter.hasNext()) {
            Function<DialogueRecord, DialogueRecord> function = funcIter.next();

            // Every action receives the caller's record, not the output of the previous action.
            managedRecord = (T) function.apply(dialogueRecord);
            if (managedRecord != dialogueRecord) {
                // The function requested this managed record be swapped in.
                break;
            }
            //Not done yet just keep steppin'
        }
        // A swapped-in running record is still in the executor's map, so its existing future is
        // returned.
        return executorService.submit(managedRecord);
    }

    public boolean shutdown() {
        LOG.trace("Shutting down.");
        return this.executorService.shutdown(SHUTDOWN_TIMEOUT_MS);
    }

    public synchronized Collection<CompletableFuture<? extends DialogueRecord>>
    getCurrentFutures(BiPredicate<DialogueRecord, CompletableFuture<? extends DialogueRecord>> predicate){
        LOG.trace("Get current matching futures.");
        LinkedList<CompletableFuture<? extends DialogueRecord>> matchList = new LinkedList<>();
        for(Map.Entry<DialogueRecord, CompletableFuture<? extends DialogueRecord>> entry : executorService.getCurrentEntries()){
            if(predicate.test(entry.getKey(), entry.getValue())) {
                matchList.add(entry.getValue());
            }
        }
     return matchList;
    }

    /**
     * Checks whether a record with the same ID is still running.
     *
     * @param record the record being submitted.
     * @return the still running record with the same ID, otherwise the given record.
     */
    protected DialogueRecord sameIdRunningCheck(DialogueRecord record) {
        // Called from submit, this runs under the manager's monitor, so the check and the put are
        // not interleaved with another submit.
        if (dialogueRecordMap.containsKey(record.id)) {
            //SWAP In Running Record
            DialogueRecord existingRecord = dialogueRecordMap.get(record.id);
            if (existingRecord.dialogue.isAlive()) {
                //Something wrong with Dialogue ID
                record = existingRecord;
                LOG.warn("Attempted submit Dialogue with identical ID {}.", record);
            } else {
                // If it was already there but the thread died.
                dialogueRecordMap.put(record.id, record);
            }
        } else {
            dialogueRecordMap.put(record.id, record);
        }
        return record;
    }
}

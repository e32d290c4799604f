/*
 * Shared match rules, verdict actions and path resetting for dialogue graphs. resetAllOnPath walks
 * from a start entry through each verdict's next and alt queues, resets every entry that can reach
 * the end entry, and reports whether the end was reached; DialogueRecord's loop builders rely on
 * it.
 */
package com.telnoren.dialogues;

import java.util.HashMap;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialogueUtilities {
    private static Logger LOG = LoggerFactory.getLogger(DialogueUtilities.class);


    /**
     * The supplier rule compares the entry's connection with the event's supplier; the class rule
     * needs the event object's exact runtime class, not a subclass, to equal the operand's.
     */
    public static final DialogueEntryMatch defaultMatchBySupplier = (expected, result) -> expected.connection.equals(result.getSupplier());
    public static final DialogueEntryMatch defaultMatchByClass = (expected, result) -> result.eventObj.getClass() == expected.operand.getClass();

    /**
     * A null success means the entry has not finished, so nothing happens. On success the next
     * entries and previous itself are reset so the pair can run again; on failure alt is activated
     * without resets.
     */
    public static void loopBackAction(DialogueEntry previous, Queue<DialogueEntry> next, Queue<DialogueEntry> alt) {
        if (previous.success == null) {
            return;
        }
        if (previous.success) {
            if (next != null) {
                for (DialogueEntry entry : next) {
                    entry.reset();
                }
                previous.record.dialogue.addToActive(next);
                previous.reset();
            }
        } else {
            if (alt != null) {
                previous.record.dialogue.addToActive(alt);
            }
        }
    }

    public static boolean resetAllOnPath(DialogueEntry startEntry, DialogueEntry endEntry) {
        HashMap<Object, Boolean> entryMap = new HashMap<>();
        return recursiveResetAllOnPath(startEntry, endEntry, entryMap);
    }

    /**
     * The entry is stored as false before its verdicts are visited, so a cycle back to it counts
     * as off-path instead of recursing forever, and shared entries are walked once. Example with A
     * to B to C and end C: C is found in B's queue and reset, B returns true and is reset, then A.
     */
    private static boolean recursiveResetAllOnPath(DialogueEntry startEntry, DialogueEntry endEntry, HashMap<Object, Boolean> entryMap) {
        if (entryMap.containsKey(startEntry)) {
            return entryMap.get(startEntry);
        }

        boolean isOnPath = false;
        entryMap.put(startEntry, false);

        for (DialogueVerdict verdict : startEntry.verdictList) {
            isOnPath |= recursiveResetAllOnPath(verdict, endEntry, entryMap);
        }
        if (isOnPath) {
            LOG.debug("Following path, reset {}.", startEntry);
            startEntry.reset();
        }
        entryMap.put(startEntry, isOnPath);
        return isOnPath;

    }

    private static boolean recursiveResetAllOnPath(DialogueVerdict startVerdict, DialogueEntry endEntry, HashMap<Object, Boolean> entryMap) {

        boolean isOnPath = false;

        isOnPath |= recursiveResetAllOnPath(startVerdict.next, endEntry, entryMap);
        isOnPath |= recursiveResetAllOnPath(startVerdict.alt, endEntry, entryMap);

        return isOnPath;
    }


    /**
     * The end entry is reset but not descended into, so entries reachable only beyond it are left
     * alone.
     */
    private static boolean recursiveResetAllOnPath(Queue<DialogueEntry> entries, DialogueEntry endEntry, HashMap<Object, Boolean> entryMap) {

        boolean isOnPath = false;
        for (DialogueEntry entry : entries) {
            if (entry.equals(endEntry)) {
                LOG.debug("End found, reset {}.", endEntry);
                endEntry.reset();
                entryMap.put(endEntry, true);
                isOnPath |= true;
            } else {
                isOnPath |= recursiveResetAllOnPath(entry, endEntry, entryMap);
            }
        }
        return isOnPath;
    }

    /**
     * Returns the verdict without attaching it; the caller must add it to an entry's verdictList.
     */
    public static DialogueVerdict addLoopBackVerdict(DialogueEntry loopNext) {
        DialogueVerdict dV = new DialogueVerdict();
        dV.verdictAction = DialogueUtilities::loopBackAction;
        dV.next.add(loopNext);
        return dV;
    }


}

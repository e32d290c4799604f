/*
 * Builds one dialogue as a graph of entries joined by verdicts, and tracks that dialogue's status
 * and progress. The constructor gives the Dialogue two starting verdicts: one sets status to
 * RUNNING, and a START verdict activates whatever the addToStart and create*AtStart methods put in
 * its next queue. The create* methods build active, passive, NOP and delay entries, attach the
 * shared progress verdict and register each entry's supplier. The createNext*, Alt and Continue
 * variants then hang each new entry off an earlier entry or verdict. Loops are made by appending a
 * verdict to an end entry; that verdict resets the path and activates the start entry again.
 */
package com.telnoren.dialogues;

import com.telnoren.dialogues.events.MMBEventSupplier;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialogueRecord {
    public final transient Logger LOG = LoggerFactory.getLogger(getClass());
    public final String id;
    /**
     * Volatile, so a write made on one thread, such as RUNNING from setRunningAction, is visible
     * to another thread that reads it through success().
     */
    public volatile DialogueStatusEnum status;
    public final transient Dialogue dialogue;
    /**
     * One instance is shared by every entry the create methods build. Its action reports progress
     * only when the constructor got a listener; otherwise it keeps the default action on its own
     * empty next and alt queues.
     */
    private final transient DialogueVerdict progressUpdate;
    protected static final String PROGRESS_UPDATE_VERDICT_NAME = "ProgressUpdate";
    /**
     * Appended to an entry's verdictList by the WithFailureHandler methods; it is null when the
     * one-argument constructor is used.
     */
    public transient DialogueVerdict onFailure;
    public transient PropertyChangeListener propertyChangeListener;
    protected final transient DialogueVerdict startingVerdict;
    /**
     * Counts the entries that received the progress verdict, and is the divisor in
     * progressUpdateAction.
     */
    public Integer maxProgressSteps;
    /**
     * Counts how many times progressUpdateAction has run; boxed, so each ++ unboxes and reboxes.
     */
    public Integer progress;

    /**
     * progressUpdate is always built, but its action switches to progressUpdateAction only when a
     * listener is given; that action calls the listener without a null check. The status verdict
     * is registered with the Dialogue before START, and entries reach START's next queue only
     * later, through the AtStart methods.
     */
    public DialogueRecord(String name, DialogueVerdict onFailure, PropertyChangeListener propertyChangeListener) {
        this.id = name;
        this.dialogue = new Dialogue(this.id);
        this.status = DialogueStatusEnum.SETUP;
        this.onFailure = onFailure;
        this.progressUpdate = new DialogueVerdict(PROGRESS_UPDATE_VERDICT_NAME);
        if (propertyChangeListener != null) {
            this.propertyChangeListener = propertyChangeListener;
            this.progressUpdate.verdictAction = DialogueRecord::progressUpdateAction;
        }
        progress = 0;
        maxProgressSteps = 0;
        DialogueVerdict setStatusVerdict = new DialogueVerdict("Set Status Running.", this::setRunningAction);
        dialogue.addStartingVerdict(setStatusVerdict);
        // START's next queue starts empty; defaultNextAction activates whatever has been added to
        // it by then.
        this.startingVerdict = new DialogueVerdict("START", this::defaultNextAction);
        this.dialogue.addStartingVerdict(this.startingVerdict);

    }

    public DialogueRecord(String name) {
        this(name, null, null);
    }

    /**
     * Lets callers hang entries on START with addNextEntry, addAltEntry or addContinueEntry.
     */
    public DialogueVerdict getStartingVerdict() {
        return this.startingVerdict;
    }

    /**
     * Adds to the Dialogue's starting verdicts, alongside the status and START verdicts from the
     * constructor.
     */
    public void addStartingVerdict(DialogueVerdict verdict) {
        this.dialogue.addStartingVerdict(verdict);
    }

    /**
     * Unlike the create*AtStart methods, this adds no progress verdict and no match actions; it
     * only queues the entry on START and registers its supplier.
     */
    public void addToStart(DialogueEntry entry) {
        this.startingVerdict.next.add(entry);
        _addEntry(entry);
    }

    public void addToStart(Queue<DialogueEntry> entries) {
        for (DialogueEntry entry : entries) {
            addToStart(entry);
        }
    }

    public void addToActive(DialogueEntry entry) {
        this.dialogue.addToActive(entry);
    }

    public void addToActive(Queue<DialogueEntry> entries) {
        this.dialogue.addToActive(entries);
    }

    /**
     * createActiveEntry has already registered the supplier and progress verdict, so only the
     * START link is added here.
     */
    public DialogueEntry createActiveEntryAtStart(String label, MMBEventSupplier supplier, Object operand) {
        DialogueEntry entry = this.createActiveEntry(label, supplier, operand);
        this.startingVerdict.next.add(entry);
        return entry;
    }

    public DialogueEntry createActiveEntryAtStart(MMBEventSupplier supplier, Object operand) {
        return createActiveEntryAtStart(null, supplier, operand);
    }

    /**
     * The entry's verdictList then holds the progress verdict, then onFailure, then any verdict
     * that later createNext* calls append.
     */
    public DialogueEntry createActiveEntryAtStartWithFailureHandler(MMBEventSupplier supplier, Object operand) {
        DialogueEntry entry = createActiveEntry(supplier, operand);
        entry.verdictList.add(onFailure);
        this.startingVerdict.next.add(entry);
        return entry;
    }

    /**
     * An active entry gets the supplier check, the exact-class check against the operand and, when
     * the connection has one, its own defaultMatch, in that order. Passive entries get only the
     * first two.
     */
    protected void setupActiveEntry(DialogueEntry entry) {
        entry.matchActions.add(DialogueUtilities.defaultMatchBySupplier);
        entry.matchActions.add(DialogueUtilities.defaultMatchByClass);
        if (entry.connection.defaultMatch != null) {
            entry.matchActions.add(entry.connection.defaultMatch);
        }
        addProgressUpdateVerdict(entry);
        _addEntry(entry);
    }

    public DialogueEntry createActiveEntry(String label, MMBEventSupplier supplier, Object operand) {
        DialogueEntry entry = DialogueEntry.newActive(label, this, supplier, operand);
        setupActiveEntry(entry);
        return entry;
    }

    public DialogueEntry createActiveEntry(MMBEventSupplier supplier, Object operand) {
        return createActiveEntry(null, supplier, operand);
    }

    public DialogueEntry createNextActiveEntry(DialogueEntry previous, String label, MMBEventSupplier supplier, Object operand) {
        DialogueEntry nextDE = createActiveEntry(label, supplier, operand);
        return addNextEntry(previous, nextDE);
    }

    public DialogueEntry createNextActiveEntry(DialogueEntry previous, MMBEventSupplier supplier, Object operand) {
        return createNextActiveEntry(previous, null, supplier, operand);
    }

    /**
     * Reuses previous.connection as the supplier, so the new entry expects its event from the same
     * source as previous.
     */
    public DialogueEntry createNextActiveEntry(DialogueEntry previous, Object operand) {
        return createNextActiveEntry(previous, previous.connection, operand);
    }

    public DialogueEntry createNextActiveEntry(DialogueVerdict previous, String label, MMBEventSupplier supplier, Object operand) {
        DialogueEntry nextDE = createActiveEntry(label, supplier, operand);
        return addNextEntry(previous, nextDE);
    }

    public DialogueEntry createNextActiveEntry(DialogueVerdict previous, MMBEventSupplier supplier, Object operand) {
        return createNextActiveEntry(previous, null, supplier, operand);
    }


    /**
     * NOP entries get the progress verdict and supplier registration but no match actions.
     */
    public DialogueEntry createNOP(String label) {
        DialogueEntry entry = DialogueEntry.newNOP(label, this);
        addProgressUpdateVerdict(entry);
        _addEntry(entry);
        return entry;
    }

    public DialogueEntry createNOPAtStart(String label) {
        DialogueEntry entry = createNOP(label);
        this.startingVerdict.next.add(entry);
        return entry;
    }

    public DialogueEntry createNextNOP(DialogueEntry previous, String label) {
        DialogueEntry nop = createNOP(label);
        return addNextEntry(previous, nop);
    }

    public DialogueEntry createNextNOP(DialogueVerdict previous, String label) {
        DialogueEntry nop = createNOP(label);
        return addNextEntry(previous, nop);
    }


    /**
     * Adds the new entry to START's next queue, so START activates it together with the other
     * entries queued there.
     */
    public DialogueEntry createPassiveEntryAtStart(MMBEventSupplier supplier, int timeout, Object operand) {
        DialogueEntry entry = createPassiveEntry(supplier, timeout, operand);
        this.startingVerdict.next.add(entry);
        return entry;
    }

    public DialogueEntry createPassiveEntryAtStartWithFailureHandler(MMBEventSupplier supplier, int timeout, Object operand) {
        DialogueEntry entry = createPassiveEntry(supplier, timeout, operand);
        entry.verdictList.add(onFailure);
        this.startingVerdict.next.add(entry);
        return entry;
    }

    protected void setupPassiveEntry(DialogueEntry entry) {
        entry.matchActions.add(DialogueUtilities.defaultMatchBySupplier);
        entry.matchActions.add(DialogueUtilities.defaultMatchByClass);
        addProgressUpdateVerdict(entry);
        _addEntry(entry);
    }

    /**
     * Same wiring as an active entry minus the connection's defaultMatch; the timeout goes to
     * DialogueEntry.newPassive.
     */
    public DialogueEntry createPassiveEntry(String label, MMBEventSupplier supplier, int timeout, Object operand) {
        DialogueEntry entry = DialogueEntry.newPassive(label, this, supplier, timeout, operand);
        setupPassiveEntry(entry);
        return entry;
    }

    public DialogueEntry createPassiveEntry(MMBEventSupplier supplier, int timeout, Object operand) {
        return createPassiveEntry(null, supplier, timeout, operand);
    }

    public DialogueEntry createNextPassiveEntry(DialogueEntry previous, String label, MMBEventSupplier supplier, int timeout, Object operand) {
        DialogueEntry nextDE = createPassiveEntry(label, supplier, timeout, operand);
        return addNextEntry(previous, nextDE);
    }

    public DialogueEntry createNextPassiveEntry(DialogueEntry previous, MMBEventSupplier supplier, int timeout, Object operand) {
        return createNextPassiveEntry(previous, null, supplier, timeout, operand);
    }

    /**
     * Passes previous.connection as the supplier with no label.
     */
    public DialogueEntry createNextPassiveEntry(DialogueEntry previous, int timeout, Object operand) {
        return createNextPassiveEntry(previous, null, previous.connection, timeout, operand);
    }

    public DialogueEntry createNextPassiveEntry(DialogueVerdict previous, String label, MMBEventSupplier supplier, int timeout, Object operand) {
        DialogueEntry nextDE = createPassiveEntry(label, supplier, timeout, operand);
        return addNextEntry(previous, nextDE);
    }

    public DialogueEntry createNextPassiveEntry(DialogueVerdict previous, MMBEventSupplier supplier, int timeout, Object operand) {
        return createNextPassiveEntry(previous, null, supplier, timeout, operand);
    }

    /**
     * The supplier is passed to DialogueEntry.newDelay here; the overload below passes none.
     * Neither adds match actions.
     */
    public DialogueEntry createDelay(String label, MMBEventSupplier supplier, int timeout) {
        DialogueEntry entry = DialogueEntry.newDelay(label, this, supplier, timeout);
        addProgressUpdateVerdict(entry);
        _addEntry(entry);
        return entry;
    }

    public DialogueEntry createDelay(String label, int timeout) {
        DialogueEntry entry = DialogueEntry.newDelay(label, this, timeout);
        addProgressUpdateVerdict(entry);
        _addEntry(entry);
        return entry;
    }

    public DialogueEntry createDelayAtStart(String label, int timeout) {
        DialogueEntry entry = createDelay(label, timeout);
        this.startingVerdict.next.add(entry);
        return entry;
    }

    public DialogueEntry createNextDelay(DialogueEntry previous, String label, int timeout) {
        DialogueEntry nextDE = createDelay(label, timeout);
        return addNextEntry(previous, nextDE);
    }

    public DialogueEntry createNextDelay(DialogueVerdict previous, String label, int timeout) {
        DialogueEntry nextDE = createDelay(label, timeout);
        return addNextEntry(previous, nextDE);
    }

    /**
     * Linked through addContinueEntry(DialogueVerdict, ...), so the entry sits in both next and
     * alt of previous.
     */
    public DialogueEntry createContinueActiveEntry(DialogueVerdict previous, String label, MMBEventSupplier supplier, Object operand) {
        DialogueEntry continueEntry = createActiveEntry(label, supplier, operand);
        return addContinueEntry(previous, continueEntry);

    }

    /**
     * Links through a new verdict with continueAction, so the new entry runs after previous
     * whatever its outcome.
     */
    public DialogueEntry createContinueActiveEntry(DialogueEntry previous, Object operand) {
        DialogueEntry continueEntry = createActiveEntry(previous.connection, operand);
        return addContinueEntry(previous, continueEntry);
    }

    public DialogueEntry createContinuePassiveEntry(DialogueEntry previous, int timeout, Object operand) {
        DialogueEntry continueEntry = createPassiveEntry(previous.connection, timeout, operand);
        return addContinueEntry(previous, continueEntry);
    }

    /**
     * The failure verdict is appended before the link to previous is made, so on the new entry it
     * follows the progress verdict and precedes any later next links.
     */
    public DialogueEntry createNextActiveEntryWithFailureHandler(DialogueEntry previous, MMBEventSupplier supplier, Object operand) {
        DialogueEntry nextDE = createActiveEntry(supplier, operand);
        nextDE.verdictList.add(onFailure);
        return addNextEntry(previous, nextDE);
    }

    public DialogueEntry createNextPassiveEntryWithFailureHandler(DialogueEntry previous, MMBEventSupplier supplier, int timeout, Object operand) {
        DialogueEntry nextDE = createPassiveEntry(supplier, timeout, operand);
        nextDE.verdictList.add(onFailure);
        return addNextEntry(previous, nextDE);
    }

    public DialogueEntry createNextActiveEntryWithFailureHandler(DialogueEntry previous, Object operand) {
        DialogueEntry nextDE = createActiveEntry(previous.connection, operand);
        nextDE.verdictList.add(onFailure);
        return addNextEntry(previous, nextDE);
    }

    public DialogueEntry createNextPassiveEntryWithFailureHandler(DialogueEntry previous, int timeout, Object operand) {
        DialogueEntry nextDE = createPassiveEntry(previous.connection, timeout, operand);
        nextDE.verdictList.add(onFailure);
        return addNextEntry(previous, nextDE);
    }

    public DialogueEntry createNextActiveEntryWithFailureHandler(DialogueVerdict previous, MMBEventSupplier supplier, Object operand) {
        DialogueEntry nextDE = createActiveEntry(supplier, operand);
        nextDE.verdictList.add(onFailure);
        return addNextEntry(previous, nextDE);
    }

    public DialogueEntry createNextPassiveEntryWithFailureHandler(DialogueVerdict previous, MMBEventSupplier supplier, int timeout, Object operand) {
        DialogueEntry nextDE = createPassiveEntry(supplier, timeout, operand);
        nextDE.verdictList.add(onFailure);
        return addNextEntry(previous, nextDE);
    }

    /**
     * Placed in previous.alt, so under defaultVerdictAction it runs only when the entry before
     * that verdict failed.
     */
    public DialogueEntry createAltActiveEntry(DialogueVerdict previous, MMBEventSupplier supplier, Object operand) {
        DialogueEntry nextDE = createActiveEntry(supplier, operand);
        return addAltEntry(previous, nextDE);
    }

    public DialogueEntry createAltPassiveEntry(DialogueVerdict previous, MMBEventSupplier supplier, int timeout, Object operand) {
        DialogueEntry nextDE = createPassiveEntry(supplier, timeout, operand);
        return addAltEntry(previous, nextDE);
    }

    /**
     * Wraps next in a new DEFAULT verdict on previous, so under defaultVerdictAction next is
     * activated only when previous succeeds.
     */
    public DialogueEntry addNextEntry(DialogueEntry previous, DialogueEntry next) {
        DialogueVerdict vD = new DialogueVerdict();
        vD.next.add(next);
        previous.verdictList.add(vD);
        _addEntry(next);
        return next;
    }

    /**
     * All entries share one verdict and are activated together in queue order when previous
     * succeeds.
     */
    public Queue<DialogueEntry> addNextEntry(DialogueEntry previous, Queue<DialogueEntry> next) {
        DialogueVerdict vD = new DialogueVerdict();
        vD.next.addAll(next);
        previous.verdictList.add(vD);
        for (DialogueEntry entry : next) {
            _addEntry(entry);
        }
        return next;
    }

    public DialogueEntry addNextEntry(DialogueVerdict previous, DialogueEntry next) {
        previous.next.add(next);
        _addEntry(next);
        return next;
    }

    public DialogueEntry addAltEntry(DialogueVerdict previous, DialogueEntry next) {
        previous.alt.add(next);
        _addEntry(next);
        return next;
    }

    /**
     * continueAction activates next whatever previous.success is, so the chain goes on after
     * failure as well as success.
     */
    public DialogueEntry addContinueEntry(String label, DialogueEntry previous, DialogueEntry next) {
        DialogueVerdict vD = new DialogueVerdict(label, continueAction);
        vD.next.add(next);
        previous.verdictList.add(vD);
        _addEntry(next);
        return next;
    }

    public DialogueEntry addContinueEntry(DialogueEntry previous, DialogueEntry next) {
        return addContinueEntry(null, previous, next);
    }

    /**
     * Putting next in both queues makes a default-action verdict activate it on success and on
     * failure alike.
     */
    public DialogueEntry addContinueEntry(DialogueVerdict previous, DialogueEntry next) {
        previous.next.add(next);
        previous.alt.add(next);
        _addEntry(next);
        return next;
    }

    public DialogueVerdict createContinueLoop(AtomicInteger iterations, DialogueEntry startEntry, DialogueEntry endEntry) {
        // Values of 0 or below are rejected because the action decrements before testing: with 1,
        // the first pass yields 0 and the loop is left at once.
        if (iterations.get() <= 0) {
            throw new IllegalArgumentException("For loops, number of iterations must be 1 or greater.");
        }
        LOG.debug("Creating loop from {}, to {}.", startEntry, endEntry);
        // The reset at build time also tests that endEntry is reachable from startEntry through
        // next and alt queues; if it is not, nothing is attached.
        if (!DialogueUtilities.resetAllOnPath(startEntry, endEntry)) {
            LOG.error("{}, cannot create loop from {} to {}.", this, startEntry, endEntry);
            throw new IllegalArgumentException("Could not create loop.");
        }

        // The action ignores prev.success. With iterations 3, the count drops to 2 and then to 1
        // and the path reruns each time; after the third pass it reaches 0 and the dialogue moves
        // on, so the path runs three times. The counter is not restored, so reaching this verdict
        // again moves straight on.
        DialogueVerdictAction loopAction = (prev, next, alt) -> {
            if (iterations.decrementAndGet() > 0) {
                if (!DialogueUtilities.resetAllOnPath(startEntry, endEntry)) {
                    LOG.error("{}, Failed to reset the loop path from {}, to {}.", startEntry.record, startEntry, endEntry);
                }
                prev.record.dialogue.addToActive(startEntry);
            } else {
                LOG.debug("{}, completed loop iterations from {}, to {}.", startEntry.record, startEntry, endEntry);
                // next is this verdict's own queue, empty until the caller adds to the returned
                // verdict.
                prev.record.dialogue.addToActive(next);
            }
        };
        DialogueVerdict loopVerdict = new DialogueVerdict(loopAction);
        // Appended last, so it comes after the progress verdict and any verdicts already on
        // endEntry.
        endEntry.verdictList.add(loopVerdict);
        return loopVerdict;
    }

    /**
     * The predicate sees the record each time endEntry's verdicts run: true resets the path and
     * reruns it from startEntry, false moves on to the returned verdict's next queue. There is no
     * iteration cap besides the predicate.
     */
    public DialogueVerdict createConditionalLoop(DialogueEntry startEntry, DialogueEntry endEntry, Predicate<DialogueRecord> predicate) {
        LOG.debug("Creating conditional loop from {}, to {}.", startEntry, endEntry);
        if (!DialogueUtilities.resetAllOnPath(startEntry, endEntry)) {
            LOG.error("{}, cannot create loop from {} to {}.", this, startEntry, endEntry);
            throw new IllegalArgumentException("Could not create loop.");
        }
        DialogueVerdictAction loopAction = (prev, next, alt) -> {
            if (predicate.test(prev.record)) {
                if (!DialogueUtilities.resetAllOnPath(startEntry, endEntry)) {
                    LOG.error("{}, Failed to reset the condtional loop path from {}, to {}.", startEntry.record, startEntry, endEntry);
                }
                prev.record.dialogue.addToActive(startEntry);
            } else {
                LOG.debug("{}, completed conditional loop from {}, to {}.", startEntry.record, startEntry, endEntry);
                prev.record.dialogue.addToActive(next);
            }
        };
        DialogueVerdict loopVerdict = new DialogueVerdict(loopAction);
        endEntry.verdictList.add(loopVerdict);
        return loopVerdict;
    }

    /**
     * Each call counts one more step, so an entry passed twice holds the verdict twice and counts
     * twice.
     */
    public void addProgressUpdateVerdict(DialogueEntry entry) {
        maxProgressSteps++;
        entry.verdictList.add(progressUpdate);
    }

    /**
     * Sends percentages made with integer division, not raw counts: with 3 steps and progress
     * going from 1 to 2, oldVal is 33 and newVal 66. Static and reached through prev.record, so
     * one shared verdict serves every entry of its record.
     */
    private static void progressUpdateAction(DialogueEntry prev, Queue<DialogueEntry> next, Queue<DialogueEntry> alt) {
        DialogueRecord rec = prev.record;
        int oldVal = (rec.progress * 100 / rec.maxProgressSteps);
        rec.progress++;
        int newVal = (rec.progress * 100 / rec.maxProgressSteps);
        PropertyChangeEvent evt = new PropertyChangeEvent(rec, "progress", oldVal, newVal);
        rec.propertyChangeListener.propertyChange(evt);
    }

    /**
     * Ignores prev's outcome and alt; START's next queue is activated unconditionally.
     */
    protected void defaultNextAction(DialogueEntry prev, Queue<DialogueEntry> next, Queue<DialogueEntry> alt) {
        if (this.dialogue != null) {
            if (next != null) {
                this.dialogue.addToActive(next);
            }
        }
    }

    protected void setRunningAction(DialogueEntry prev, Queue<DialogueEntry> next, Queue<DialogueEntry> alt) {
        this.status = DialogueStatusEnum.RUNNING;
    }

    /**
     * Activates next without looking at prev.success, and ignores alt.
     */
    protected static final DialogueVerdictAction continueAction = (prev, next, alt) -> prev.record.dialogue.addToActive(next);

    /**
     * Within this class only SETUP, from the constructor, and RUNNING, from setRunningAction, are
     * assigned.
     */
    public enum DialogueStatusEnum {
        SETUP,
        EXECUTE,
        RUNNING,
        SUCCESS,
        FAILED,
        CANCELLED
    }


    public boolean success() {
        return this.status.equals(DialogueStatusEnum.SUCCESS);
    }

    /**
     * Depends only on the Dialogue being alive, not on status; use success() for the outcome.
     */
    public boolean isDone() {
        return !this.dialogue.isAlive();
    }

    /**
     * Registers the entry's supplier with the Dialogue. The create and add paths here can call
     * this more than once for the same entry, and a supplier shared by several entries is passed
     * once per entry.
     */
    private void _addEntry(DialogueEntry entry) {
        this.dialogue.addSupplier(entry.connection);
    }

    @Override
    public String toString() {
        return String.format("Record-%s", id);
    }

}

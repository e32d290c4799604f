/*
 * Describes one step of a Dialogue: a supplier, an operand, an active or passive flag, a timeout,
 * and lists of setup, match and verdict actions that Dialogue runs. The factory methods pick the
 * flag combinations Dialogue acts on: passive entries wait for a matching event, active ones also
 * fire the supplier's sourceAction first, delays simply succeed once their time is up, and NOPs
 * succeed on the first pass. Dialogue stamps startTime once and fills success and
 * resultEventObject; reset() clears these so the entry can run again. The toString text is built
 * once, at construction.
 */
package com.telnoren.dialogues;

import com.telnoren.dialogues.events.MMBEventListener;
import com.telnoren.dialogues.events.MMBEventObject;
import com.telnoren.dialogues.events.MMBEventSupplier;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Objects;

public class DialogueEntry implements Serializable {

    /**
     * Shared sentinel for entries with no operand; the constructor rejects null, so this stands in
     * for it, and toString leaves it out.
     */
    public static final NullOperand nullOperand = new NullOperand(); //We can pass a const nullOperand around freely!
    /**
     * Shared placeholder supplier for delay and NOP entries that talk to no real supplier.
     */
    public static final NullSupplier nullSupplier = new NullSupplier(); //We can pass a const nullSupplier around freely!
    private static final long serialVersionUID = -5305318941496449042L;
    public final MMBEventSupplier connection;
    //Operand can be anything that is needed during the running of the entry.
    //The sourceAction is expected to cast the operand if it uses one.
    public final Object operand;
    /**
     * When false, Dialogue never fires sourceAction or matches events for this entry, and expiry
     * counts as success.
     */
    public final boolean shouldCallAction;
    /**
     * Set by Dialogue to the matching event, or to a synthetic one on timeout.
     */
    public MMBEventObject resultEventObject;
    public final DialogueRecord record;
    /**
     * Mutable, but toString keeps the value it had at construction.
     */
    public String label;
    protected boolean isActive;
    /**
     * Counted in ms from startTime; zero expires on the first timeout check.
     */
    public int timeout;
    /**
     * True until the first setStartTimeIfNotAlready call stamps startTime.
     */
    public boolean setTime;
    protected long startTime;
    /**
     * Null until Dialogue decides the entry, then true or false.
     */
    public Boolean success;
    public final LinkedList<DialogueEntrySetup> setupActions;
    public final LinkedList<DialogueEntryMatch> matchActions;
    public final LinkedList<DialogueVerdict> verdictList;

    public static final String NULL_OPERAND_LABEL = "NULL OPERAND";
    public static final String DEFAULT_ACTIVE_LABEL = "ACTIVE";
    public static final String DEFAULT_NOP_LABEL = "NOP";
    public static final String DEFAULT_PASSIVE_LABEL = "PASSIVE";
    public static final String DEFAULT_DELAY_LABEL = "DELAY";
    public static final String NALABEL = "N/A";
    private final String tostring;

    private static final String tostringseperator = " - ";

    protected DialogueEntry(String label, DialogueRecord record, MMBEventSupplier supplier, boolean isActive, int timeout, Object operand, boolean shouldCallAction) {
        //Just check each non-null with the java lang tooling in one go.
        Objects.requireNonNull(label);
        Objects.requireNonNull(record);
        Objects.requireNonNull(supplier);
        Objects.requireNonNull(operand);

        this.setupActions = new LinkedList<>();
        this.matchActions = new LinkedList<>();
        this.verdictList = new LinkedList<>();
        setTime = true;

        this.record = record;
        this.connection = supplier;
        this.label = label;
        this.isActive = isActive;
        this.timeout = timeout;
        this.operand = operand;
        this.shouldCallAction = shouldCallAction;

        // Computed once, so later changes to label or timeout do not show in toString.
        this.tostring = getToString(record, supplier, isActive, label, operand, timeout);
    }

    protected static DialogueEntry newPassive(String label, DialogueRecord record, MMBEventSupplier supplier, int timeout, Object operand) {
        String s = label;

        // A null label falls back to the default; an empty label is kept and left out of toString.
        if (s == null) {
            s = DEFAULT_PASSIVE_LABEL;
        }

        // Passive: waits for a matching event within timeout and fails if none arrives.
        return new DialogueEntry(s, record, supplier, false, timeout, operand, true);
    }

    protected static DialogueEntry newPassive(DialogueRecord record, MMBEventSupplier supplier, int timeout, Object operand) {
        return newPassive(DEFAULT_PASSIVE_LABEL, record, supplier, timeout, operand);
    }

    protected static DialogueEntry newDelay(String label, DialogueRecord record, MMBEventSupplier supplier, int delay) {
        String s = label;

        if (s == null) {
            s = DEFAULT_DELAY_LABEL;
        }
        // Delay: passive with no action, so it simply succeeds after delay ms.
        return new DialogueEntry(s, record, supplier, false, delay, nullOperand, false);
    }


    protected static DialogueEntry newDelay(String label, DialogueRecord record, int delay) {
        return newDelay(label, record, nullSupplier, delay);
    }

    protected static DialogueEntry newDelay(DialogueRecord record, int delay) {
        return newDelay(DEFAULT_DELAY_LABEL, record, nullSupplier, delay);
    }

    protected static DialogueEntry newActive(String label, DialogueRecord record, MMBEventSupplier supplier, Object operand) {
        String s = label;

        if (s == null) {
            s = DEFAULT_ACTIVE_LABEL;
        }
        // Active: Dialogue calls the supplier's sourceAction once, then waits up to the supplier's
        // activeTimeoutMS for a matching event.
        return new DialogueEntry(s, record, supplier, true, supplier.activeTimeoutMS, operand, true);
    }

    protected static DialogueEntry newActive(DialogueRecord record, MMBEventSupplier supplier, Object operand) {
        return newActive(DEFAULT_ACTIVE_LABEL, record, supplier, operand);
    }

    protected static DialogueEntry newNOP(String label, DialogueRecord record, MMBEventSupplier supplier) {
        String s = label;

        if (s == null) {
            s = DEFAULT_NOP_LABEL;
        }

        // NOP: active so the loop does not sleep, with timeout 0 and no action, so it succeeds on
        // the first pass and its verdicts run straight away.
        return new DialogueEntry(s, record, supplier, true, 0, nullOperand, false);
    }

    protected static DialogueEntry newNOP(String label, DialogueRecord record) {
        return newNOP(label, record, nullSupplier);
    }

    private static String getToString(DialogueRecord dialogueRecord, MMBEventSupplier eventSupplier, boolean isActive, String entryLabel, Object operand, int timeoutMS) {
        StringBuilder sb = new StringBuilder();

        // Example: record id r1, nullSupplier, passive, label DELAY, nullOperand and 500 give "r1
        // - DELAY - DELAY - 500".
        sb.append(dialogueRecord.id);
        sb.append(tostringseperator);

        if (eventSupplier.equals(nullSupplier)) {
            // Null-supplier entries are named NOP or DELAY by the active flag in place of a
            // supplier name.
            sb.append(isActive ? DEFAULT_NOP_LABEL : DEFAULT_DELAY_LABEL);
        } else {
            sb.append(eventSupplier.toString());
            sb.append(tostringseperator);
            sb.append(isActive ? DEFAULT_ACTIVE_LABEL : DEFAULT_PASSIVE_LABEL);
        }

        sb.append(tostringseperator);
        //if we have a non empty label string then print it.
        if (!entryLabel.isEmpty()) {
            sb.append(entryLabel);
            sb.append(tostringseperator);
        }

        if (!operand.equals(nullOperand)) {
            sb.append(operand.getClass().getSimpleName());
            sb.append(tostringseperator);
        }

        sb.append(timeoutMS);
        return sb.toString();
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTimeIfNotAlready(long uTCTimeMS) {
        // Only the first call wins; Dialogue calls this on every pass, so the timeout counts from
        // the first pass that saw the entry.
        if (this.setTime) {
            this.setTime = false;
            this.startTime = uTCTimeMS;
        }
    }

    public boolean getIsActive() {
        return this.isActive;
    }

    public void reset() {
        // Rearms the entry for another run: the start time will be stamped again and the result is
        // cleared, while the action lists and timeout stay.
        this.setTime = true;
        this.startTime = 0L;
        this.success = null;
        this.resultEventObject = null;
    }

    public boolean excludeFromProgressUpdate() {
        // Drops verdicts whose label contains "ProgressUpdate" and returns true if any were
        // removed.
        return verdictList.removeIf(dialogueVerdict -> dialogueVerdict.label.contains("ProgressUpdate"));
    }

    @Override
    public String toString() {
        return tostring;
    }

    private static class NullSupplier extends MMBEventSupplier {

        static final String name = "NULLSUPPLIER";
        static final int defaultActiveTimeoutMS = -1;
        static final DialogueEntryMatch defaultNullMatch = null;

        protected NullSupplier() {
            // Passes -1 as the active timeout and no default match to the base class.
            super(defaultActiveTimeoutMS, defaultNullMatch);
        }

        @Override
        public String toString() {
            return this.getClass().getSimpleName();
        }

        //MMBEventSupplier inherited abstract methods not already defined in the MMBEventSupplier class.
        @Override
        protected boolean accessEventSource() {
            // Access and release report success; the listener and action methods below do nothing.
            return true;
        }

        @Override
        protected boolean releaseEventSource() {
            return true;
        }

        @Override
        public Object getSource() {
            return this;
        }

        @Override
        public String getSourceName() {
            return NullSupplier.name;
        }

        @Override
        public void addPassiveEventListener(MMBEventListener listener) {
        }

        @Override
        public void addPassiveEventListener(Class<?> messageClass, MMBEventListener listener) {
        }

        @Override
        public void removePassiveEventListener(MMBEventListener listener) {
        }

        @Override
        protected void triggerPassiveEventListeners(MMBEventObject obj) {
        }

        @Override
        public void addActiveEventListener(MMBEventListener listener) {
        }

        @Override
        public void addActiveEventListener(Class<?> messageClass, MMBEventListener listener) {
        }

        @Override
        public void removeActiveEventListener(MMBEventListener listener) {
        }

        @Override
        protected void triggerActiveEventListeners(MMBEventObject obj) {
        }

        @Override
        public void sourceAction(Object operand) {
        }
    }

    private static class NullOperand {

        @Override
        public String toString() {
            // Printed label for the null operand.
            return DialogueEntry.NULL_OPERAND_LABEL;
        }
    }
}

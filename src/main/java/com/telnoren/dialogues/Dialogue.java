/*
 * Runs a dialogue on a single thread: it steps through DialogueEntry objects, fires actions on
 * event suppliers and matches the events they send back. Entries from addToActive and events from
 * the supplier listeners all land in one blocking queue. Each pass of run() drains that queue into
 * local lists of active entries, pending entries and events. It then calls sourceAction on new
 * active entries, offers each event to the pending entries until one matches, and expires entries
 * whose time is up. A matched or expired entry has its verdict actions run with its next and alt
 * lists. The loop ends when nothing is pending, on finish(), or on interrupt.
 */
package com.telnoren.dialogues;

import com.telnoren.dialogues.events.MMBEventListener;
import com.telnoren.dialogues.events.MMBEventObject;
import com.telnoren.dialogues.events.MMBEventSupplier;
import com.telnoren.dialogues.exceptions.EventSupplierException;
import com.telnoren.dialogues.logging.DialogueEventLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

public class Dialogue implements Runnable, MMBEventListener {
    /**
     * Initial poll timeout in ms, so the first idle pass only checks the queue without blocking.
     */
    public static final long NO_SLEEP = 0;
    /**
     * Poll ceiling in ms after an idle wait; each pass's timeout check lowers it to the nearest
     * entry expiry.
     */
    public static final long NOTHING_PENDING_GO_TO_SLEEP = 10000;
    public static final boolean PASSIVE = false;
    public static final boolean ACTIVE = true;
    public final String name;
    /**
     * Remaining time at or below this means the entry has expired; _calculateTimeRemaining clamps
     * negative values to it.
     */
    private static final long ENTRY_DONE = 0;
    private static final String DIALOGUE = "dialogue";
    /**
     * Atomic so that a change made by finish() on another thread is seen by the loop and by
     * isAlive().
     */
    private final AtomicBoolean mRun;
    /**
     * Verdicts whose actions run once at the start of run(), with a null entry because no entry
     * has completed yet.
     */
    private final Queue<DialogueVerdict> startingVerdictQueue;
    /**
     * Single thread-safe inbox shared by addToActive, both event listeners and the shutdown
     * marker; only run() takes from it.
     */
    private final LinkedBlockingQueue<Object> pendingAndEventQueue;
    private DialogueEventLogger eventLogger;
    /**
     * Called with each entry before its verdicts run; it does nothing until setLogger swaps in
     * logEvent.
     */
    private Consumer<DialogueEntry> eventLoggingAction;
    /**
     * Suppliers this dialogue registered listeners on, so releaseAllSuppliers removes listeners
     * only from those, and a supplier is never registered twice.
     */
    private final HashSet<MMBEventSupplier> activeEventSupplierListenersSet;
    /**
     * Suppliers acquired when run() starts and released when it exits, so add them before the
     * thread starts.
     */
    private final HashSet<MMBEventSupplier> usedEventSuppliersSet;
    /**
     * Held once so the very object given to addActiveEventListener is the one later removed; a
     * fresh this::activeReceiveEvent need not equal it.
     */
    private final MMBEventListener activeEventListener;
    private final Logger LOG = LoggerFactory.getLogger(getClass());

    public Dialogue(String name) {
        // Dots become underscores, e.g. "rx.main" gives "rx_main"; the name also tags log lines
        // through MDC.
        this.name = name.replace(".", "_");
        mRun = new AtomicBoolean(true);
        pendingAndEventQueue = new LinkedBlockingQueue<>();
        activeEventSupplierListenersSet = new HashSet<>();
        usedEventSuppliersSet = new HashSet<>();
        activeEventListener = this::activeReceiveEvent;
        startingVerdictQueue = new LinkedList<>();
        eventLoggingAction = Dialogue::nopAction;
    }

    public void setLogger(DialogueEventLogger eventLogger) {
        this.eventLogger = eventLogger;
        this.eventLoggingAction = this::logEvent;
    }

    /**
     * Returns false if the supplier is already in the set.
     */
    public boolean addSupplier(MMBEventSupplier supplier) {
        return usedEventSuppliersSet.add(supplier);
    }

    public boolean removeSupplier(MMBEventSupplier supplier) {
        return usedEventSuppliersSet.remove(supplier);
    }

    /**
     * Setup actions run on the caller's thread before the entry is queued, so they finish before
     * run() can see it.
     */
    public void addToActive(DialogueEntry entry) {
        setupEntry(entry);
        LOG.debug("Adding entry {}", entry);
        pendingAndEventQueue.add(entry);
    }

    public void addToActive(Queue<DialogueEntry> entries) {
        // Entries are set up and queued in the iteration order of the given queue, so run()
        // handles them in that order.
        for (DialogueEntry entry : entries) {
            setupEntry(entry);
            LOG.debug("Adding entry {}", entry);
            pendingAndEventQueue.add(entry);
        }
    }

    public void addStartingVerdict(DialogueVerdict verdict) {
        // Null is rejected with IllegalArgumentException; a verdict equal to one already queued is
        // logged and dropped.
        if (verdict == null) {
            String s = "Null verdict argument.";
            LOG.error(s);
            throw new IllegalArgumentException(s);
        }

        for (DialogueVerdict each : startingVerdictQueue) {
            if (each.equals(verdict) == true) {
                LOG.warn("Verdict argument already exists in starting queue. Ignoring duplicate.");
                return;
            }
        }

        startingVerdictQueue.add(verdict);
    }

    public Queue<DialogueEntry> getStartingEntries() {
        Queue<DialogueEntry> queue = new LinkedList<>();
        // Flattens the next lists of the starting verdicts, in order, into a new queue; alt lists
        // are not included.
        startingVerdictQueue.forEach(verdict -> verdict.next.forEach(entry -> queue.add(entry)));
        return queue;
    }

    //A wrapper for signalShutdownThread.
    public synchronized void finish() {
        // Clears the run flag and queues the shutdown marker, so a loop blocked in poll wakes at
        // once instead of waiting out its timeout.
        LOG.trace("{} finish called", name);
        signalShutdownThread();
    }

    public boolean isAlive() {
        return mRun.get();
    }

    @Override
    public void run() {
        // Tags every log line from this thread with the dialogue name until finally removes it.
        MDC.put(DIALOGUE, name);

        try {
            LOG.debug("Starting Dialogue.");
            // Listeners are registered before any starting verdict or source action runs.
            accessAllSuppliers();

            Long shortestEntryTimeout = NO_SLEEP;
            // Stays true only when no active entry arrived in this pass; any active entry keeps
            // the loop from sleeping.
            boolean pendingIsAllPassive = true;

            LinkedList<DialogueEntry> activeEntryList = new LinkedList<>();
            LinkedList<DialogueEntry> pendingEntryList = new LinkedList<>();
            LinkedList<MMBEventObject<?>> eventList = new LinkedList<>();
            LinkedList<Object> localList = new LinkedList<>();

            for (DialogueVerdict verdict : startingVerdictQueue) {
                verdict.verdictAction.action(null, verdict.next, verdict.alt);
            }

            while (mRun.get()) {

                // Process incoming events and queued entries.
                pendingAndEventQueue.drainTo(localList);

                // Draining takes everything queued since the last pass without blocking; entries
                // and events are split, keeping arrival order.
                Iterator<Object> localIter = localList.iterator();
                pendingIsAllPassive = true;
                while (localIter.hasNext()) {
                    Object obj = localIter.next();

                    if (obj instanceof DialogueEntry) {
                        DialogueEntry dE = (DialogueEntry) obj;

                        //If we have an active entry, add to active queue and update pending state flag.
                        if (dE.isActive) {
                            // Active entries go on both lists: the active list to fire their
                            // action once, the pending list to wait for a reply or a timeout.
                            activeEntryList.addLast(dE);
                            pendingIsAllPassive &= !(dE.isActive);
                        }
                        //Always add to pending entry list.
                        pendingEntryList.addLast(dE);
                    } else {
                        // Anything that is not an entry is cast to an event, including the
                        // shutdown marker if it is drained here rather than polled.
                        eventList.addLast((MMBEventObject) obj);
                    }
                }
                localList.clear();    //Flush local list, avoids reallocation of space.

                //If all pending entries are passive AND we have no events to handle then sleep until we have work to do.
                if (pendingIsAllPassive && eventList.isEmpty()) {
                    try {
                        //If no pending entries remain, the dialogue is finished.
                        if (pendingEntryList.isEmpty()) {
                            // With nothing pending and no events there is no more work, so the
                            // loop ends and finally releases the suppliers.
                            LOG.trace("Dialogue no longer active; exiting...");
                            mRun.set(false);
                            continue; //back to the while condition.
                        }

                        //If we reach this point we have:
                        //  no new incoming entries OR
                        //  no new incoming events
                        LOG.trace("{}, loop sleeping for {}ms.", this, shortestEntryTimeout);
                        // Blocks until an entry or event arrives or the nearest expiry passes;
                        // null means the wait timed out.
                        Object event = pendingAndEventQueue.poll(shortestEntryTimeout, TimeUnit.MILLISECONDS);
                        // After one wait the ceiling goes back to 10000 ms until the timeout check
                        // below lowers it again.
                        shortestEntryTimeout = NOTHING_PENDING_GO_TO_SLEEP;

                        // The shutdown marker from finish() ends run() directly; finally still
                        // releases the suppliers.
                        if (isShutdownThread(event)) {
                            return;
                        }

                        // An item polled here is handled in this pass rather than waiting for the
                        // next drain.
                        if (event != null) {
                            if (event instanceof DialogueEntry) {
                                DialogueEntry dE = (DialogueEntry) event;

                                if (dE.isActive) {
                                    activeEntryList.addLast(dE);
                                }
                                pendingEntryList.addLast((DialogueEntry) event);
                            } else {
                                eventList.addLast((MMBEventObject) event);
                            }

                        }

                    } catch (InterruptedException e) {
                        LOG.error("Dialogue interrupted; exiting...");
                        mRun.set(false);
                        // Restores the interrupt status so the caller of run() can still see it.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }

                //We have something to do; start some timers!
                long currentTimeMS = System.currentTimeMillis();

                //Fire active events.
                Iterator<DialogueEntry> activeIterator = activeEntryList.iterator();
                while (activeIterator.hasNext()) {
                    DialogueEntry activeEntry = activeIterator.next();
                    // Stamped only on the first pass that sees the entry, so its timeout counts
                    // from that pass.
                    activeEntry.setStartTimeIfNotAlready(currentTimeMS);

                    // NOP entries are active but have shouldCallAction false, so they fire
                    // nothing.
                    if (activeEntry.shouldCallAction) {
                        try {
                            LOG.trace("Calling source action on {}.", activeEntry);
                            // A failing action is only logged; the entry stays pending and ends by
                            // timeout unless a matching event still arrives.
                            activeEntry.connection.sourceAction(activeEntry.operand);
                        } catch (Exception e) {
                            LOG.error(null, e);
                        }
                    }
                }
                activeEntryList.clear();  //Flush list, avoid reallocation.

                //Process any received events. (in order)
                boolean noMatch = true;
                Iterator<MMBEventObject<?>> eventIterator = eventList.iterator();
                while (eventIterator.hasNext()) {
                    MMBEventObject<?> eventObj = eventIterator.next();
                    LOG.trace("Processing event {}.", eventObj);

                    //Check against the entire list of pending entries.
                    //We don't break on the first item since there may be an entry lower down the list that
                    //  could take this out of turn event.
                    Iterator<DialogueEntry> pendingIterator = pendingEntryList.iterator();
                    while (pendingIterator.hasNext()) {
                        DialogueEntry pendingEntry = pendingIterator.next();
                        pendingEntry.setStartTimeIfNotAlready(currentTimeMS);

                        // Entries with shouldCallAction false, such as delays and NOPs, never
                        // consume events and end only by timeout.
                        if (!pendingEntry.shouldCallAction) {
                            continue;
                        }

                        LOG.trace("Checking entry: {} against event: {}", pendingEntry, eventObj);

                        // The first pending entry, in arrival order, whose match actions all
                        // accept the event takes it; it leaves the pending list and its verdicts
                        // run at once.
                        if (checkEntry(pendingEntry, eventObj)) {
                            noMatch = false;

                            pendingEntry.success = true;

                            pendingEntry.resultEventObject = eventObj;
                            pendingIterator.remove();
                            eventIterator.remove();

                            applyEntryVerdict(pendingEntry);
                            break;
                        }
                    }
                    if (noMatch) {
                        LOG.trace("Removing event {}", eventObj);
                        eventIterator.remove();
                    }
                }

                //Check all pending events for timeout.
                Iterator<DialogueEntry> pendingIterator = pendingEntryList.iterator();
                while (pendingIterator.hasNext()) {
                    DialogueEntry pendingEntry = pendingIterator.next();
                    pendingEntry.setStartTimeIfNotAlready(currentTimeMS);

                    // Example: startTime 1000, timeout 2000 and now 2500 give 500 ms left, which
                    // lowers shortestEntryTimeout to 500 if it was higher.
                    long time_remaining = _calculateTimeRemaining(pendingEntry, currentTimeMS);

                    if (time_remaining < shortestEntryTimeout) {
                        shortestEntryTimeout = time_remaining;
                    }
                    //If some time as expired;
                    if (time_remaining <= ENTRY_DONE) {
                        // treats entry as done and applies entry verdict.
                        // Also sets the result for the entry to success. (unless the entry.shouldCallAction == true)
                        if (pendingEntry.shouldCallAction == false) {
                            pendingEntry.success = true;
                        } else {
                            // An entry that was waiting for an event fails when its time runs out.
                            pendingEntry.success = false;
                            LOG.warn("TIMEOUT, {}, Started at {}, currently {}.", pendingEntry, pendingEntry.startTime, currentTimeMS);
                        }

                        // A synthetic event built from the entry's own supplier and operand stands
                        // in as the result, so verdicts and the logger see a result on timeout
                        // too.
                        pendingEntry.resultEventObject = new MMBEventObject(pendingEntry.connection, pendingEntry.operand, 0, pendingEntry.isActive);
                        pendingIterator.remove();
                        applyEntryVerdict(pendingEntry);
                    }
                }
            } //end main loop

        } catch (Exception e) {
            LOG.error("Unchecked exception thrown in dialogue {}, killing thread.", name, e);
            // Logged and rethrown so the thread still ends with the exception; finally runs first.
            throw e;
        } finally {
            // Runs on every exit path: normal end, shutdown marker, interrupt or exception.
            releaseAllSuppliers();
            LOG.info("Exiting Dialogue.");
            // Makes isAlive() report false after an exception exit as well.
            mRun.set(false);
            MDC.remove(DIALOGUE);
        }
    }

    //NOTE: It IS possible for this function to return 0 for time_remaining.
    protected long _calculateTimeRemaining(DialogueEntry entry, long currentTime) {
        //NOTE: All time parameters being compared must always reference the same time.
        long time_remaining = entry.startTime + entry.timeout - currentTime;

        //Expired entries are clamped to zero.
        if (time_remaining <= ENTRY_DONE) {
            // Example: startTime 1000, timeout 500 and now 1600 give -100, returned as 0, so the
            // entry counts as expired and the sleep timeout never goes negative.
            return ENTRY_DONE;
        }

        return time_remaining;
    }

    @Override
    public void receiveEvent(MMBEventObject<?> obj) {
        MDC.put(DIALOGUE, name);
        try {
            // Only enqueues the event; matching happens later on the run() thread, and MDC is set
            // around the log line so it carries the dialogue name.
            LOG.info("{} RX Event {}, {}", name, obj.getSupplierName(), obj);
            pendingAndEventQueue.add(obj);
        } finally {
            MDC.remove(DIALOGUE);
        }
    }

    /**
     * Active-event listener handed to suppliers through activeEventListener; it enqueues like
     * receiveEvent but logs TX and the payload's class name.
     */
    public void activeReceiveEvent(MMBEventObject<?> obj) {
        MDC.put(DIALOGUE, name);
        try {
            LOG.info("{} TX Event {}, {}", name, obj.getSupplierName(), obj.eventObj.getClass().getSimpleName());
            pendingAndEventQueue.add(obj);
        } finally {
            MDC.remove(DIALOGUE);
        }
    }

    protected void accessAllSuppliers() {
        LOG.trace("AccessAllSuppliers");

        for (MMBEventSupplier supplier : usedEventSuppliersSet) {
            try {
                // If acquireAccess throws EventSupplierException, the error is logged and the
                // supplier is skipped, so the dialogue runs without its listeners.
                supplier.acquireAccess();

                // The set is not cleared on release, so listeners are registered at most once per
                // supplier for the life of this object.
                if (activeEventSupplierListenersSet.contains(supplier) == false) {
                    activeEventSupplierListenersSet.add(supplier);
                    supplier.addPassiveEventListener(this);
                    supplier.addActiveEventListener(activeEventListener);
                } else {
                    LOG.error("Duplicate supplier {} - {}, listener not added again.", supplier.getClass().getSimpleName(), supplier.getSourceName());
                }
            } catch (EventSupplierException ex) {
                LOG.error("ERROR accessing {}", supplier.getSourceName());
                LOG.error(null, ex);
            }
        }
    }

    protected void releaseAllSuppliers() {
        LOG.trace("ReleaseAllSuppliers");

        // Listeners come off only the suppliers that got them; release then runs on every used
        // supplier, including any whose acquire failed.
        for (MMBEventSupplier each : activeEventSupplierListenersSet) {
            each.removePassiveEventListener(this);
            each.removeActiveEventListener(activeEventListener);
        }

        for (MMBEventSupplier supplier : usedEventSuppliersSet) {
            try {
                supplier.releaseAccess();

            } catch (EventSupplierException ex) {
                LOG.error("ERROR releasing {}", supplier.getSourceName(), ex);
            }
        }
    }

    @Override
    public String toString() {
        return name;
    }

    private static void setupEntry(DialogueEntry entry) {
        // Setup actions run in list order against the entry.
        for (DialogueEntrySetup setupAction : entry.setupActions) {
            setupAction.setup(entry);
        }
    }

    private static boolean checkEntry(DialogueEntry entry, MMBEventObject result) {
        // Every match action must accept the event; an entry with no match actions accepts any
        // event.
        for (DialogueEntryMatch matchAction : entry.matchActions) {

            if (!matchAction.match(entry, result)) {
                return false;
            }
        }
        return true;
    }

    private void applyEntryVerdict(DialogueEntry entry) {
        //At this point any results from the matcher have been deposited into the entryState.
        //Run the assigned verdict function
        LOG.debug("Verdicts[{}] executing on {}.", entry.verdictList.size(), entry);

        // The logger sees the entry with success and resultEventObject already set, before any
        // verdict runs.
        eventLoggingAction.accept(entry);
        for (DialogueVerdict verdict : entry.verdictList) {

            LOG.trace("Verdict call {}.", verdict);
            // Each verdict's action receives this entry plus that verdict's next and alt lists, in
            // verdictList order.
            verdict.verdictAction.action(entry, verdict.next, verdict.alt);

        }
    }

    private void logEvent(DialogueEntry entry) {
        eventLogger.putEntry(entry);
    }

    private static void nopAction(DialogueEntry entry) {
        //Do nothing;
    }

    /**
     * One shared marker instance; isShutdownThread recognises it by type, not identity.
     */
    private static final ShutdownThread mShutdownThread = new ShutdownThread(new ShutDownSource(), null, PASSIVE); //Using a static version;

    private boolean isShutdownThread(Object o) {
        return (o != null && o instanceof ShutdownThread);
    }

    private void signalShutdownThread() {
        LOG.debug("Signalling dialogue shutdown.");
        // The flag is set before enqueueing, so the loop stops whether it is sleeping in poll or
        // between passes.
        mRun.set(false);
        pendingAndEventQueue.add(mShutdownThread);
    }

    /**
     * Marker event type; run() only checks its class.
     */
    private static final class ShutdownThread extends MMBEventObject<java.lang.Object> {
        private static final long serialVersionUID = 6155789633090694927L;

        public ShutdownThread(MMBEventSupplier supp, Object eventObj, boolean isActive) {
            super(supp, eventObj, 0, isActive);
        }
    }

    /**
     * Dummy supplier for the marker; its access methods return false, its getters return null and
     * all other methods do nothing.
     */
    private static final class ShutDownSource extends MMBEventSupplier {
        protected ShutDownSource() {
            super(0, null);
        }

        @Override
        protected boolean accessEventSource() {
            return false;
        }

        @Override
        protected boolean releaseEventSource() {
            return false;
        }

        @Override
        public Object getSource() {
            return null;
        }

        @Override
        public String getSourceName() {
            return null;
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
        public void addActiveEventListener(MMBEventListener listener) {

        }

        @Override
        public void addActiveEventListener(Class<?> messageClass, MMBEventListener listener) {

        }

        @Override
        public void removeActiveEventListener(MMBEventListener listener) {

        }

        @Override
        public void sourceAction(Object operand) {
            //Do nothing;
        }

        @Override
        protected void triggerPassiveEventListeners(MMBEventObject obj) {

        }

        @Override
        protected void triggerActiveEventListeners(MMBEventObject obj) {

        }
    }
}

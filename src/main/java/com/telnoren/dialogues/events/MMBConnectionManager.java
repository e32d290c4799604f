/*
 * Base for managers that keep a registry of supplier records indexed three ways: by source name,
 * by eui64 and by supplier object. addConnection and removeConnection keep the three maps in step
 * under the instance lock and notify each listener of every add, update or removal. Subclasses
 * supply scanning, which returns futures, and closeManager. shutdown runs closeManager, then stops
 * the executor, then releases every registered supplier.
 */
package com.telnoren.dialogues.events;

import com.telnoren.dialogues.CustomThreadFactoryBuilder;
import com.telnoren.dialogues.exceptions.EventSupplierException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MMBConnectionManager implements EventSupplierInfoProvider, Comparable<MMBConnectionManager> {

    protected final Logger LOG = LoggerFactory.getLogger(this.getClass());

    protected static final String SCAN_CONNECTION = "Scan Connection";

    protected static final int DEFAULT_SCAN_TIMEOUT_MS = 5_000;
    protected static final int DEFAULT_CLOSE_TIMEOUT_S = 2;

    /**
     * All three maps hold the same record objects; LinkedHashMap keeps insertion order, which
     * getIds and getNames return.
     */
    protected final LinkedHashMap<String, EventSupplierInfo> mConnectionById;
    protected final LinkedHashMap<String, EventSupplierInfo> connectionByName;
    protected final LinkedHashMap<MMBEventSupplier, EventSupplierInfo> mConnectionByEventSupplier;
    protected final LinkedList<EventSupplierInfoListener> mEventSupplierInfoListeners;
    protected ExecutorService executorService;
    protected final int mDefaultScanTimeoutMS;

    public MMBConnectionManager(String namePrefix) {
        // Pool threads get names from the format namePrefix + "-%d" given to the factory builder.
        this(Executors.newCachedThreadPool(new CustomThreadFactoryBuilder().setNameFormat(namePrefix + "-%d").build()), DEFAULT_SCAN_TIMEOUT_MS);
    }

    public MMBConnectionManager(ExecutorService service) {
        this(service, DEFAULT_SCAN_TIMEOUT_MS);
    }

    public MMBConnectionManager(ExecutorService service, int defaultScanTimeoutMS) {
        mConnectionById = new LinkedHashMap<>(10);
        connectionByName = new LinkedHashMap<>(10);
        mConnectionByEventSupplier = new LinkedHashMap<>(10);
        mEventSupplierInfoListeners = new LinkedList<>();
        executorService = service;
        mDefaultScanTimeoutMS = defaultScanTimeoutMS;
        LOG.info("Starting up {} ...", this.getClass().getSimpleName());
    }

    public EventSupplierInfo getConnectionInfo(String name) {
        return connectionByName.get(name);
    }

    public int getDefaultScanTimeoutMS() {
        return mDefaultScanTimeoutMS;
    }

    /**
     * releaseAccess lowers each supplier's access count by one and closes the source only at zero.
     * The first exception stops the loop and returns false, leaving later suppliers unreleased.
     */
    public synchronized boolean closeAllConnections() {
        for (MMBEventSupplier connection : mConnectionByEventSupplier.keySet()) {
            try {
                connection.releaseAccess();
            } catch (EventSupplierException e) {
                LOG.error("Problem releasing access to the supplier {}. See exception log for details.", connection.getSourceName(), e);
                return false;
            }
        }
        return true;
    }

    /**
     * &= runs every stage even after one fails; the result is true only if all three succeed.
     */
    public boolean shutdown() {
        boolean result = closeManager();
        result &= shutdownExecutor();
        result &= closeAllConnections();
        return result;
    }

    protected abstract boolean closeManager();
    
    /**
     * Waits one second for tasks, then interrupts them with shutdownNow and waits one more second,
     * returning false if the executor still runs. If the caller is interrupted while waiting,
     * tasks are cancelled, the interrupt flag is restored and false is returned.
     */
    protected boolean shutdownExecutor() {
        boolean success = false;
        LOG.trace("Shutting down executors.");
        executorService.shutdown(); //Disable new tasks
        
        try {
            success = executorService.awaitTermination(1, TimeUnit.SECONDS);//Wait a while for existing threads to terminate
            if(!success) {
                executorService.shutdownNow();//Cancel Currently executing threads.
                success = executorService.awaitTermination(1, TimeUnit.SECONDS);//Wait a while for tasks to respond to being canceled.
                if(!success) {
                    LOG.error("{} did not terminate properly", this.getClass().getSimpleName());
                }
            }
        } catch(InterruptedException ex) {
            executorService.shutdownNow();
            // Preserve interrupt status
            Thread.currentThread().interrupt();
        }
        return success;
    }

    public abstract Future<EventSupplierInfo> scanConnection(String connectionName);
    public abstract Future<EventSupplierInfo> scanConnectionIfNotTerminated(String connectionName);
    public abstract List<Future<EventSupplierInfo>> scanAllConnections();
    public abstract List<CompletableFuture<EventSupplierInfo>> scanAllConnections(String connectionName);
    public abstract void cancelScans();

    /**
     * A new source name puts the record into all three maps and fires SUPPLIER_ADDED. For a known
     * name, the old record's entries are replaced and SUPPLIER_UPDATED fires, unless the check
     * below returns early.
     */
    public synchronized void addConnection(EventSupplierInfo info) {
        Objects.requireNonNull(info);

        String newConnectionName = info.eventSupplier.getSourceName();
        String newId = info.eui64;
        MMBEventSupplier newConnection = info.eventSupplier;
        if (connectionByName.containsKey(newConnectionName)) {
            //Connection already exists
            EventSupplierInfo oldByName = connectionByName.get(newConnectionName);
            EventSupplierInfo oldByEUI64 = mConnectionById.get(newId);
            // Both lookups read stored records, not info: if the name and the new eui64 already
            // map to the same stored record, info is not stored, even if its versions differ.
            if (oldByName == oldByEUI64) {
                //It's the same connection nothing to change
                return;
            } else {
                //Probably a new connection on an old port so update
                connectionByName.put(newConnectionName, info);
                // Two-argument remove drops the eui64 entry only while it still maps to the old
                // record.
                mConnectionById.remove(oldByName.eui64, oldByName);
                mConnectionById.put(newId, info);
                mConnectionByEventSupplier.remove(oldByName.eventSupplier);
                mConnectionByEventSupplier.put(newConnection, info);
                _triggerListeners(EventSupplierInfoListener.EventSupplierUpdateType.SUPPLIER_UPDATED, info);
                LOG.info("{}, changed port {}", this, newConnectionName);
            }
        } else {
            connectionByName.put(newConnectionName, info);
            mConnectionById.put(newId, info);
            mConnectionByEventSupplier.put(newConnection, info);
            _triggerListeners(EventSupplierInfoListener.EventSupplierUpdateType.SUPPLIER_ADDED, info);
            LOG.info("Added connection {}, eui {}", newConnectionName, newId);
        }
    }

    public synchronized void removeConnection(String connectionName) {
        EventSupplierInfo removed = connectionByName.remove(connectionName);
        if (removed != null) {
            mConnectionById.remove(removed.eui64);
            mConnectionByEventSupplier.remove(removed.eventSupplier);
            _triggerListeners(EventSupplierInfoListener.EventSupplierUpdateType.SUPPLIER_REMOVED, removed);
            LOG.info("Removed connection {}", removed.eventSupplier.getSourceName());
            //TODO Should we attempt to close this?
        }

    }

    public synchronized Set<MMBEventSupplier> getAllConnections() {
        // Returns a new set, so callers can iterate after the lock is released; its order is not
        // guaranteed.
        return mConnectionByEventSupplier.keySet().stream().collect(Collectors.toSet());
    }

    public synchronized void removeAllConnections() {
        // Names are copied first because removeConnection changes connectionByName, and removing
        // while iterating its key set would throw ConcurrentModificationException.
        LinkedList<String> portList = new LinkedList<>();
        for(String s : connectionByName.keySet()) {
            portList.add(s);
        }

        for (String s : portList) {
            removeConnection(s);
        }
    }

    public synchronized List<String> getIds() {
        return new ArrayList<>(mConnectionById.keySet());
    }

    public synchronized List<String> getNames() {
        return new ArrayList<>(connectionByName.keySet());
    }

    public abstract Class<? extends MMBEventSupplier> getSupportedConnectionType();

    /**
     * Duplicates are detected with equals, and a repeat add only logs a warning.
     */
    @Override
    public synchronized void addListener(EventSupplierInfoListener listener) {
        for (EventSupplierInfoListener each : mEventSupplierInfoListeners) {
            if (each.equals(listener)) {
                LOG.warn("Attempting to add already existing listener.");
                return;
            }
        }
        mEventSupplierInfoListeners.add(listener);
    }

    @Override
    public synchronized void removeListener(EventSupplierInfoListener listener) {
        // LinkedList.remove drops only the first equal entry; an unknown listener just logs a
        // warning.
        boolean existed = mEventSupplierInfoListeners.remove(listener);
        if (!existed) {
            LOG.warn("Attempting to remove listener not found in list.");
        }
    }

    /**
     * Orders managers by simple class name, so two instances of one class compare as 0.
     */
    @Override
    public int compareTo(MMBConnectionManager o) {
        return this.getClass().getSimpleName().compareTo(o.getClass().getSimpleName());
    }

    private void _triggerListeners(EventSupplierInfoListener.EventSupplierUpdateType type, EventSupplierInfo info) {
        // Iterates a copy so a listener may add or remove listeners during its callback. Its only
        // callers, addConnection and removeConnection, hold the instance lock.
        for (EventSupplierInfoListener each : new ArrayList<>(mEventSupplierInfoListeners)) {
            each.eventSupplierInfoUpdate(type, info);
        }
    }
}

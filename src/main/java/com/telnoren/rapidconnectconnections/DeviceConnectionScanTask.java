/*
 * Probes one device connection by sending a module-info request and waiting, up to a timeout, for
 * either a module-info response or an image block request. It then adds the connection to the
 * connection manager or removes it. call() does the work on the calling thread, and get() wraps it
 * so the task can run as a Supplier. The task registers itself as a receive listener, so
 * receiveEvent runs on whichever thread delivers messages. That thread hands its result back
 * through an atomic reference and wakes call() through a condition on the shared lock.
 */
package com.telnoren.rapidconnectconnections;

import com.telnoren.dialogues.events.EventSupplierInfo;
import com.telnoren.dialogues.events.MMBConnectionManager;
import com.telnoren.dialogues.events.MMBEventListener;
import com.telnoren.dialogues.events.MMBEventObject;
import com.telnoren.dialogues.exceptions.EventSupplierException;
import com.telnoren.serial.rha.bootload.RHAImageBlockRequest;
import com.telnoren.serial.rha.utility.RHAModuleInfoRequest;
import com.telnoren.serial.rha.utility.RHAModuleInfoResponse;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scans a device connection to identify an active MMB device on it.
 *
 */
public final class DeviceConnectionScanTask implements Supplier<EventSupplierInfo>, Callable<EventSupplierInfo>, MMBEventListener {

    private final Logger LOG = LoggerFactory.getLogger(this.getClass());

    private final MMBConnectionManager mConnectionManager;
    private final DeviceConnection mConnection;
    /**
     * Written by receiveEvent and read by call(); it stays null unless one of the two expected
     * message types arrives.
     */
    private final AtomicReference<EventSupplierInfo> mDeviceConnectionInfo;
    /**
     * Guards the hand-off between call() and receiveEvent; mResponseRX is created from it, so both
     * must use this lock.
     */
    private final ReentrantLock mLock;
    private final Condition mResponseRX;

    private final int scan_port_timeout_ms;

    /**
     * Default wait of 5000 ms, i.e. five seconds, used by the two-argument constructor.
     */
    final static int SCAN_PORT_TIMEOUT_MS = 5000;

    /**
     * Constructor using the default scan timeout.
     *
     * @param manager               The <code>MMBConnectionManager</code> that the
     *                              scanned connection is added to or removed from.
     * @param connection The <code>DeviceConnection</code> that will
     *                              be scanned.
     */
    public DeviceConnectionScanTask(final MMBConnectionManager manager, final DeviceConnection connection) {
        this(manager, connection, SCAN_PORT_TIMEOUT_MS);
    }

    /**
     * Constructor with a custom scan timeout.
     *
     * @param manager               The <code>MMBConnectionManager</code> that the
     *                              scanned connection is added to or removed from.
     * @param connection The <code>DeviceConnection</code> that will
     *                              be scanned.
     * @param scan_timeout          time in milliseconds to wait for a response; must not be negative.
     */
    public DeviceConnectionScanTask(final MMBConnectionManager manager, final DeviceConnection connection, final int scan_timeout) {
        mConnectionManager = manager;
        mConnection = connection;
        mDeviceConnectionInfo = new AtomicReference<>();
        mLock = new ReentrantLock();
        mResponseRX = mLock.newCondition();
        // A timeout of zero is allowed; the wait then gives up almost at once unless a signal is
        // already pending.
        if (scan_timeout < 0) {
            throw new IllegalArgumentException(String.format("Scan timeout was negative value: %s.", scan_timeout));
        }
        this.scan_port_timeout_ms = scan_timeout;

    }


    @Override
    public EventSupplierInfo get() {
        try {
            return this.call();
        } catch (InterruptedException e) {
            LOG.error("Scan interrupted.");
            Thread.currentThread().interrupt();
            return null;
        }
    }

    @Override
    public EventSupplierInfo call() throws InterruptedException{
        LOG.trace("{}, scan task start.", mConnection);
        try {

            // Access is taken before any listener is added and released only after the listener is
            // removed, so the whole exchange is bracketed.
            mConnection.acquireAccess();
            mConnection.addReceiveMessageListener(RHAModuleInfoResponse.class, this);
            mConnection.addReceiveMessageListener(RHAImageBlockRequest.class, this);


            // The lock is held across the send, so a reply that arrives at once blocks in
            // receiveEvent until await releases the lock, and its signal is not lost.
            mLock.lock();
            try {
                // Send a request, and await a response
                mConnection.sendMessage(new RHAModuleInfoRequest());
                // Block until the next received link event.
                boolean received = mResponseRX.await(scan_port_timeout_ms, TimeUnit.MILLISECONDS);
                if (!received) {
                    LOG.error("Scan of connection {} for MMB device timed out", mConnection.getSourceName());
                }
            } catch (InterruptedException ex) {
                // The interrupt flag is restored, but cleanup still runs and whatever result was
                // already stored is used.
                LOG.error(null, ex);
                Thread.currentThread().interrupt();
            } finally {
                mLock.unlock();
            }
            // Runs after the wait whether it ended by reply, timeout or interrupt.
            mConnection.removeReceiveMessageListener(this);
            mConnection.releaseAccess();

            // A null here means neither expected message arrived in time; the manager then drops
            // the connection by its source name.
            EventSupplierInfo result = mDeviceConnectionInfo.get();

            if (result != null) {
                mConnectionManager.addConnection(result);
            } else {
                mConnectionManager.removeConnection(mConnection.getSourceName());
            }
        } catch (EventSupplierException ex) {
            LOG.error("DeviceConnection {} failed to connect.", mConnection.getSourceName());
        }
        return mDeviceConnectionInfo.get();

    }

    @Override
    public void receiveEvent(MMBEventObject obj) {
        LOG.trace("{}, receive event, {}", mConnection, obj);
        // Events of any other type are ignored, and call() keeps waiting.
        if (obj.eventObj instanceof RHAModuleInfoResponse) {
            mLock.lock();
            try {
                RHAModuleInfoResponse response = (RHAModuleInfoResponse) obj.eventObj;
                String eui64 = response.getEUI64().toString().toUpperCase();
                // The three version parts are joined with dots; for example major 2, minor 1 and
                // build 7 give "2.1.7".
                String firmwareVersion = response.getMajorFirmwareVersion().toString() + "."
                        + response.getMinorFirmwareVersion().toString() + "."
                        + response.getBuildFirmwareVersion().toString();
                String hardwareType = response.getHardwareType().getLabel();
                EventSupplierInfo spi = new DeviceConnectionInfo(
                        response,
                        mConnection.getSourceName(), eui64,
                        firmwareVersion, hardwareType, mConnection
                );
                mDeviceConnectionInfo.set(spi);
            } finally {
                // The signal sits in finally so call() wakes even if building the info throws; it
                // comes before unlock because signalling needs the lock held.
                mResponseRX.signal();
                mLock.unlock();
            }
        } else if (obj.eventObj instanceof RHAImageBlockRequest) {
            mLock.lock();
            try {
                // A bootloading device answers with image block requests instead of module info
                DeviceConnectionInfo spi = new DeviceConnectionInfo(mConnection);
                mDeviceConnectionInfo.set(spi);
            } finally {
                mResponseRX.signal();
                mLock.unlock();
            }
        }
    }

}

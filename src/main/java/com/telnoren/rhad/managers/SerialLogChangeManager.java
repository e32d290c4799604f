/*
 * Keeps one serial log pane per device connection and tells a listener which pane to show as the
 * selected connection changes. Selecting a connection moves event access from the previous
 * connection to the new one, creates its pane on first use and reports that pane. Closing all
 * connections closes every pane, releases every connection's access and empties the map, while
 * committing a connection closes and releases all the others. The selection-change and close-all
 * paths lock on this instance.
 */
package com.telnoren.rhad.managers;

import com.telnoren.dialogues.exceptions.EventSupplierException;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.rhad.ui.SerialLogPane;
import com.telnoren.rhad.ui.interfaces.ConnectionChangeListener;
import com.telnoren.rhad.ui.interfaces.SerialLogChangeEventListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SerialLogChangeManager implements ConnectionChangeListener {

    private final Logger LOG = LoggerFactory.getLogger(getClass());
    private final Map<DeviceConnectionInfo, SerialLogPane> mSerialLogMap = new HashMap<>();
    private final SerialLogChangeEventListener mListener;
    /**
     * Connection whose event supplier this manager currently holds access to; null before the
     * first successful selection or after access could not be restored.
     */
    private DeviceConnectionInfo mCurrentSelectedDevice;

    public SerialLogChangeManager(final SerialLogChangeEventListener listener) {
        mListener = listener;
    }

    private boolean doesConnectionExist(final DeviceConnectionInfo connectionInfo) {
        return mSerialLogMap.containsKey(connectionInfo);
    }

    @Override
    public void onConnectionChange(final DeviceConnectionInfo connectionInfo) {
        synchronized (this) {

            // Access is released before the new one is acquired, so reselecting the current
            // connection releases and then reacquires the same supplier.
            if (mCurrentSelectedDevice != null) {
                try {
                    mCurrentSelectedDevice.eventSupplier.releaseAccess();
                } catch (EventSupplierException e) {}
            }
            try {
                connectionInfo.eventSupplier.acquireAccess();
            } catch (EventSupplierException e) {
                final String deviceName = connectionInfo.eventSupplier.getSourceName();
                LOG.error("SerialLogChangeManager could not acquire access to connection: " + deviceName);
                // Give access back to the previous selection, or drop it if that fails too.
                if (mCurrentSelectedDevice != null) {
                    try {
                        mCurrentSelectedDevice.eventSupplier.acquireAccess();
                    } catch (EventSupplierException ex) {
                        mCurrentSelectedDevice = null;
                        mListener.onSerialLogChange(null);
                    }
                }
                return;
            }

            if (!doesConnectionExist(connectionInfo)) {
                // The supplier must be a DeviceConnection; the pane is built around it and kept in
                // the map for later reselection.
                SerialLogPane serialLogPane = new SerialLogPane((DeviceConnection)connectionInfo.eventSupplier);
                mSerialLogMap.put(connectionInfo, serialLogPane);
            } else if (!((DeviceConnection)connectionInfo.eventSupplier).areListenersRegistered()) {
                mSerialLogMap.get(connectionInfo).registerListeners();
            }
            mCurrentSelectedDevice = connectionInfo;
            mListener.onSerialLogChange(mSerialLogMap.get(mCurrentSelectedDevice));
        }
    }

    @Override
    public void closeConnections() {
        synchronized (this) {
            if (mCurrentSelectedDevice != null) {
                final SerialLogPane pane = mSerialLogMap.get(mCurrentSelectedDevice);
                if (pane != null) {
                    pane.close();
                }
            }
            // Each entry's pane is closed, its supplier's access released with failures ignored,
            // and the entry removed, leaving the map empty.
            final Iterator<Map.Entry<DeviceConnectionInfo, SerialLogPane>> iter = mSerialLogMap.entrySet().iterator();
            while (iter.hasNext()) {
                final Map.Entry<DeviceConnectionInfo, SerialLogPane> entry = iter.next();
                entry.getValue().close();

                final DeviceConnectionInfo info = entry.getKey();

                try {
                    info.eventSupplier.releaseAccess();
                } catch (EventSupplierException e) {}

                iter.remove();
            }
        }
    }

    @Override
    public void commitConnection(final DeviceConnectionInfo connection) {
        final Iterator<Map.Entry<DeviceConnectionInfo, SerialLogPane>> iter = mSerialLogMap.entrySet().iterator();
        while (iter.hasNext()) {
            final Map.Entry<DeviceConnectionInfo, SerialLogPane> entry = iter.next();
            final DeviceConnectionInfo info = entry.getKey();

            // Only an entry with the same EUI64 and the very same supplier instance, compared by
            // reference, is skipped; every other pane is closed and its access released, though
            // those entries stay in the map.
            if (info.eui64.equals(connection.eui64)) {
                if (info.eventSupplier == connection.eventSupplier) {
                    continue;
                }
            }

            entry.getValue().close();
            try {
                info.eventSupplier.releaseAccess();
            } catch (EventSupplierException e) {}
        }
        // If no connection is selected, the HashMap lookup of null yields null and the listener is
        // told there is no pane.
        mListener.onSerialLogChange(mSerialLogMap.get(mCurrentSelectedDevice));
    }
}

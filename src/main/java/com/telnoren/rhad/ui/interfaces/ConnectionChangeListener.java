/*
 * Callback contract for a connection that changes, for committing a connection, and for closing
 * connections.
 */
package com.telnoren.rhad.ui.interfaces;

import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;

public interface ConnectionChangeListener {
    void onConnectionChange(DeviceConnectionInfo info);

    void commitConnection(DeviceConnectionInfo info);

    void closeConnections();
}

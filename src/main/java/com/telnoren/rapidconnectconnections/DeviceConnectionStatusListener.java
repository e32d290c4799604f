/*
 * Callback interface whose single method reports a boolean connected flag.
 */
package com.telnoren.rapidconnectconnections;

public interface DeviceConnectionStatusListener {

    void connectionStatusCallback(final boolean isConnected);
}

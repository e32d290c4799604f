/*
 * Callback interface with a single method that receives a byte array.
 */
package com.telnoren.rapidconnectconnections;

public interface RhaSerialByteListener {
    void receiveBytes(final byte[] bytes);
}

/*
 * Callback interface whose one method takes no arguments, so it only signals that something
 * happened.
 */
package com.telnoren.rapidconnectconnections;

public interface RhaSerialSendErrorListener {
    void serialSendErrorCallback();
}

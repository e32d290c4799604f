/*
 * Holds one set of serial port parameters and a frame timeout as public final fields, fixed at
 * construction without any check on the values given.
 */
package com.telnoren.rapidconnectconnections.serial;

/**
 * Basic container class to hold serial parameters.
 */
public class SerialSettings {

    public final int baudRate;
    public final int dataBits;
    public final int stopBits;
    public final int parity;
    public final int frameTimeout;

    public SerialSettings(int baudRate, int dataBits, int stopBits, int parity, int frameTimeout) {
        this.baudRate = baudRate;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity = parity;
        this.frameTimeout = frameTimeout;
    }

}

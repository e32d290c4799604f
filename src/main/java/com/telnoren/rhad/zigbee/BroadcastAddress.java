package com.telnoren.rhad.zigbee;

import com.telnoren.rapidconnectconnections.SerialUtil;

/**
 * Codes are signed bytes: (byte) -1 is 0xFF, -3 is 0xFD and -4 is 0xFC.
 */
public enum BroadcastAddress {
    /**
     * Enumeration type representing a broadcast to all devices.
     */
    ALL_DEVICES((byte) -1),
    /**
     * Enumeration type representing a broadcast to all non-sleepy devices.
     */
    ALL_NON_SLEEPY_DEVICES((byte) -3),
    /**
     * Enumeration type representing a broadcast to all router and coordinator devices.
     */
    ALL_ROUTERS_AND_COORDINATOR((byte) -4);

    private final byte code;

    BroadcastAddress(byte code) {
        this.code = code;
    }

    /**
     * Get the byte code representation of this broadcast address.
     *
     * @return the byte code representation of this broadcast address
     */
    public byte getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        String name = this.name().replace("_", " ");
        // Underscores become spaces and whitespace is stripped from the hex text, so the single
        // code byte follows "0x" with no gaps.
        name += " (0x" + SerialUtil.toHexString(new byte[]{getCode()}).replaceAll("\\s+", "") + ")";
        return name;
    }
}

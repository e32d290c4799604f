package com.telnoren.serial.types;

import java.util.Arrays;

/**
 * Shared rules of the fixed-width byte types (addresses, ids and keys): all ones is invalid, the
 * wire holds the least significant byte first and the text shows the most significant first.
 */
final class FixedBytes {

    private FixedBytes() {
    }

    static byte[] invalid(int length) {
        byte[] ba = new byte[length];
        Arrays.fill(ba, (byte) 0xFF);
        return ba;
    }

    static byte[] checked(String type, byte[] v, int length) {
        if (null == v || length != v.length) {
            throw new IllegalArgumentException(type + " must be " + length + " bytes");
        }
        return v.clone();
    }

    static String hex(byte[] value) {
        StringBuilder sb = new StringBuilder();
        for (int i = value.length - 1; i >= 0; i--) {
            sb.append(String.format("%02X", value[i] & 0xFF));
        }
        return sb.toString();
    }
}

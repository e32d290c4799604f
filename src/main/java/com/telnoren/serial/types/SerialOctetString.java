package com.telnoren.serial.types;

/**
 * Raw octets with no length prefix: as the last field of a frame it takes every byte to the end
 * of the payload. A new instance holds no octets.
 */
public class SerialOctetString extends ASerialType {

    public SerialOctetString() {
        setBytes(new byte[0]);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (byte b : value) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    @Override
    public int getMinLength() {
        return 0;
    }

    @Override
    public int getTypeLength(byte[] bytes, int offset) {
        return bytes.length - offset;
    }
}

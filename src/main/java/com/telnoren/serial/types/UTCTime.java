package com.telnoren.serial.types;

import java.util.Date;

/**
 * ZCL UTC time: seconds since 2000-01-01 00:00 UTC in four bytes, least significant byte first.
 * A new instance holds 0xFFFFFFFF, the invalid value.
 */
public class UTCTime extends AZigBeeType {

    /** 2000-01-01 00:00 UTC in milliseconds since 1970. */
    private static final long EPOCH_2000_MILLIS = 946684800000L;
    private static final int LENGTH = 4;

    public UTCTime() {
        setBytes(FixedBytes.invalid(LENGTH));
    }

    public UTCTime(Date date) {
        setValue(date);
    }

    /**
     * @return the time as a date, or null for the invalid value.
     */
    public Date getValue() {
        long seconds = getSeconds();
        return 0xFFFFFFFFL == seconds ? null : new Date(EPOCH_2000_MILLIS + seconds * 1000L);
    }

    public void setValue(Date date) {
        long seconds = (date.getTime() - EPOCH_2000_MILLIS) / 1000L;
        byte[] ba = new byte[LENGTH];
        for (int i = 0; i < LENGTH; i++) {
            ba[i] = (byte) (seconds >> (8 * i));
        }
        setBytes(ba);
    }

    /**
     * @return the seconds since 2000-01-01 00:00 UTC as they stand on the wire.
     */
    public long getSeconds() {
        long v = 0;
        for (int i = 0; i < LENGTH; i++) {
            v |= (long) (value[i] & 0xFF) << (8 * i);
        }
        return v;
    }

    @Override
    public byte getZigBeeTypeId() {
        return (byte) 0xE2;
    }

    @Override
    public String toString() {
        Date date = getValue();
        return null == date ? "Invalid" : date.toString();
    }

    @Override
    public int getMinLength() {
        return LENGTH;
    }

    @Override
    public int getTypeLength(byte[] bytes, int offset) {
        return LENGTH;
    }
}

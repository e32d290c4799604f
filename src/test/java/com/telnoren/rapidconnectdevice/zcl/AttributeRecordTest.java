package com.telnoren.rapidconnectdevice.zcl;

import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.UTCTime;

import java.util.Date;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AttributeRecordTest {

    /** A type id from 0x80 up (UTC time is 0xE2) keeps its value when set to its own type. */
    @Test
    void settingTheSameHighDataTypeKeepsTheValue() {
        AnyType time = new AnyType(new UTCTime(new Date(1700000000000L)));
        AttributeRecord record = new AttributeRecord(null, new AttributeID(0x0000), time);
        ZCLDataType utc = record.getZCLDataType().orElseThrow();
        assertEquals(AttributeRecord.NO_CHANGE, record.setZCLDataType(utc));
        assertSame(time, record.attribute);
    }
}

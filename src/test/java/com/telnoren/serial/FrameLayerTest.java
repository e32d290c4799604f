package com.telnoren.serial;

import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.AttributeResponseRecord;
import com.telnoren.serial.types.Bitmap16;
import com.telnoren.serial.types.CharacterString;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.LSBBinaryTypeTwoBytes;
import com.telnoren.serial.types.SerialList;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.ZigBeeArray;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class FrameLayerTest {

    @Test
    void lengthPrefixesCountBytesAndStopBelowTheInvalidMarker() {
        CharacterString s = new CharacterString("\u00e9t\u00e9");
        assertEquals(s.getBytes().length - 1, s.getBytes()[0]);
        assertEquals("\u00e9t\u00e9", s.getValue());
        assertThrows(IllegalArgumentException.class, () -> new LSBBinaryTypeTwoBytes().setValue(new byte[255]));
        assertEquals(255, new LSBBinaryTypeTwoBytes().getTypeLength(new byte[] {(byte) 254}, 0));
    }

    @Test
    void anyTypeGivesItsValueByTypeId() {
        AnyType any = new AnyType(new ClusterID(0x0006));
        assertArrayEquals(new byte[] {(byte) 0xE8, 0x06, 0x00}, any.getBytes());
        assertEquals(new ClusterID(6), any.getValue());

        AnyType read = new AnyType();
        byte[] wire = {0x42, 2, 'h', 'i', 0x77};
        read.setBytes(Arrays.copyOf(wire, read.getTypeLength(wire, 0)));
        assertEquals("hi", read.toString());

        read.setBytes(new byte[] {(byte) 0x99, 1});
        assertNull(read.getValue());
        assertNull(new AnyType().getValue());

        Bitmap16 bits = new Bitmap16();
        bits.setBit(9);
        assertTrue(new AnyType(bits).getValue() instanceof Bitmap16);
        assertEquals(0x02, bits.getBytes()[1]);
    }

    @Test
    void listsCarryTheirCountThenElementsAndRejectShortInput() {
        ZigBeeArray<ClusterID> array = new ZigBeeArray<>(ClusterID.class, 1, List.of(new ClusterID(6), new ClusterID(8)));
        assertArrayEquals(new byte[] {2, 6, 0, 8, 0}, array.getBytes());

        SerialList<AttributeID> parsed = new SerialList<>(AttributeID.class, 1, new byte[] {2, 1, 0, 2, 0});
        assertEquals(List.of(new AttributeID(1), new AttributeID(2)), parsed.getValue());
        assertThrows(IllegalArgumentException.class, () -> new SerialList<>(UInt16.class, 1, new byte[] {3, 1, 0}));

        byte[] records = {0, 0, 0, 0x20, 7, 1, 0, (byte) 0x86};
        byte[] counted = new byte[records.length + 1];
        counted[0] = 2;
        System.arraycopy(records, 0, counted, 1, records.length);
        SerialList<AttributeResponseRecord> reads = new SerialList<>(AttributeResponseRecord.class, 1, counted);
        assertEquals("7", reads.getValue().get(0).getAttribute().toString());
        assertEquals((byte) 0x86, reads.getValue().get(1).getZclstatus().getCode());
    }
}

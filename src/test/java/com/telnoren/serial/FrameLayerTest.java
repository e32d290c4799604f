/*
 * Tests the serial frame layer: MMBParser turning raw bytes into typed frames, frames writing
 * themselves out, and value types reading and writing their wire form. The value types cover
 * length-prefixed strings, addresses, AnyType, counted lists and attribute records. Frames are
 * built by hand as five leading bytes (three header bytes, sequence, payload length), the payload,
 * then a two-byte checksum. They are fed to a parser whose delegate collects frames and failures
 * in lists, which are checked right after receiveBytes returns.
 */
package com.telnoren.serial;

import com.telnoren.rapidconnectdevice.zcl.ZCLDataType;
import com.telnoren.serial.rha.undefined.RHAUndefined;
import com.telnoren.serial.rha.utility.RHAModuleInfoResponse;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.ApplicationInformationEnum;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.AttributeResponseRecord;
import com.telnoren.serial.types.AttributeWriteRecord;
import com.telnoren.serial.types.Bitmap16;
import com.telnoren.serial.types.CharacterString;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.LSBBinaryTypeTwoBytes;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.SerialList;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZigBeeArray;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class FrameLayerTest {

    /**
     * Address bytes in the order they are held and sent; toString shows them reversed, as
     * 0102030405060708.
     */
    private static final byte[] EUI64 = {0x08, 0x07, 0x06, 0x05, 0x04, 0x03, 0x02, 0x01};

    @Test
    void moduleInfoResponseBytesParseIntoItsFields() {
        byte[] payload = {3, 1, 7, 3, 0, 8, 7, 6, 5, 4, 3, 2, 1, 4, 1};
        // Seven bytes beyond the payload: five before it and two checksum bytes after.
        byte[] frame = new byte[payload.length + 7];
        frame[0] = (byte) 0xF1;
        frame[1] = 0x55;
        frame[2] = 0x03;
        frame[3] = 0x2A;
        frame[4] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 5, payload.length);
        // The checksum sums every byte after the first through the end of the payload; here 0x55 +
        // 0x03 + 0x2A + 15 + 55 (the payload's total) = 200, so the checksum bytes are 0xC8 then
        // 0x00, low byte first.
        int sum = 0;
        for (int i = 1; i < frame.length - 2; i++) {
            sum += frame[i] & 0xFF;
        }
        frame[frame.length - 2] = (byte) sum;
        frame[frame.length - 1] = (byte) (sum >> 8);

        List<IFrame> received = new ArrayList<>();
        new MMBParser(new ISerialDelegate() {
            public void receiveMessage(IFrame m) {
                received.add(m);
            }

            public void onParseFailure(byte[] erroneousBytes, ParserResult failureReason) {
                fail("parse failure " + failureReason);
            }
        }).receiveBytes(frame);

        // Exactly one frame; a failure callback would already have failed the test.
        assertEquals(1, received.size());
        RHAModuleInfoResponse info = (RHAModuleInfoResponse) received.get(0);
        assertEquals(3, info.getMajorFirmwareVersion().getValue());
        assertEquals(1, info.getMinorFirmwareVersion().getValue());
        assertEquals(7, info.getBuildFirmwareVersion().getValue());
        assertEquals(ApplicationInformationEnum.ConcreteApplicationInformationEnum.ZIGBEE.getCode(),
                info.getApplicationInformation().getCode());
        assertEquals("0102030405060708", info.getEUI64().toString());
        // The byte placed at offset 3 comes back as the frame's sequence.
        assertEquals((byte) 0x2A, info.getFrameSequence().byteValue());
    }

    @Test
    void strayBytesAreReportedOnceAndARejectedPayloadArrivesUndefined() {
        List<IFrame> received = new ArrayList<>();
        List<byte[]> stray = new ArrayList<>();
        // The input is two stray bytes, then a frame with an empty payload whose checksum 0x55 +
        // 0x03 = 0x58 is valid; the frame itself is not a failure but arrives as RHAUndefined.
        new MMBParser(new ISerialDelegate() {
            public void receiveMessage(IFrame m) {
                received.add(m);
            }

            public void onParseFailure(byte[] erroneousBytes, ParserResult failureReason) {
                assertEquals(ParserResult.NO_START_OF_FRAME, failureReason);
                stray.add(erroneousBytes);
            }
        }).receiveBytes(new byte[] {7, 8, (byte) 0xF1, 0x55, 0x03, 0, 0, 0x58, 0});

        assertEquals(1, stray.size());
        // Both stray bytes come in one failure report, not one report per byte.
        assertArrayEquals(new byte[] {7, 8}, stray.get(0));
        assertEquals(1, received.size());
        assertTrue(received.get(0) instanceof RHAUndefined);
    }

    @Test
    void frameBuiltWithSettersHasHeaderSequenceLengthPayloadAndChecksum() {
        RHAModuleInfoResponse info = new RHAModuleInfoResponse();
        info.setMajorFirmwareVersion(new UInt8((short) 3));
        info.setEUI64(new IEEEAddress(EUI64));
        info.setFrameSequence((byte) 5);

        byte[] bytes = info.getBytes();

        // All 15 payload bytes of the layout are written although only the major version and EUI64
        // were set; unset fields still take their place.
        assertEquals(15 + 7, bytes.length);
        assertArrayEquals(new byte[] {(byte) 0xF1, 0x55, 0x03, 5, 15, 3}, Arrays.copyOf(bytes, 6));
        // The EUI64 starts at payload offset 5, which is frame offset 10, and is written in the
        // order given.
        assertArrayEquals(EUI64, Arrays.copyOfRange(bytes, 10, 18));
        int sum = 0;
        for (int i = 1; i < bytes.length - 2; i++) {
            sum += bytes[i] & 0xFF;
        }
        // The same checksum as in parsing, low byte then high byte.
        assertEquals((byte) sum, bytes[bytes.length - 2]);
        assertEquals((byte) (sum >> 8), bytes[bytes.length - 1]);
    }

    @Test
    void lengthPrefixesCountBytesAndStopBelowTheInvalidMarker() {
        CharacterString s = new CharacterString("\u00e9t\u00e9");
        // The prefix equals the encoded length of the text that follows it.
        assertEquals(s.getBytes().length - 1, s.getBytes()[0]);
        assertEquals("\u00e9t\u00e9", s.getValue());
        // A 255-byte value is refused, so the length stays below the invalid-marker value.
        assertThrows(IllegalArgumentException.class, () -> new LSBBinaryTypeTwoBytes().setValue(new byte[255]));
        // A prefix of 254 gives a total of 255: 254 content bytes plus the one prefix byte read
        // here.
        assertEquals(255, new LSBBinaryTypeTwoBytes().getTypeLength(new byte[] {(byte) 254}, 0));
    }

    @Test
    void newValuesHoldTheirInvalidDefaults() {
        // New values start out as all 0xFF bytes.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xFF}, new NodeId().getBytes());
        assertEquals("FFFFFFFFFFFFFFFF", new IEEEAddress().toString());
        // An IEEE address must be exactly eight bytes; seven are refused.
        assertThrows(IllegalArgumentException.class, () -> new IEEEAddress().setValue(new byte[7]));
        assertEquals(new NodeId(new byte[] {1, 2}), new NodeId(new byte[] {1, 2}));
        // The same number in two types is not equal, so equality takes the type into account.
        assertNotEquals(new UInt16(5), new AttributeID(5));
    }

    @Test
    void anyTypeGivesItsValueByTypeId() {
        // Wrapping a cluster id gives the type id 0xE8 followed by the value little-endian, 0x0006
        // as 06 00.
        AnyType any = new AnyType(new ClusterID(0x0006));
        assertArrayEquals(new byte[] {(byte) 0xE8, 0x06, 0x00}, any.getBytes());
        assertEquals(new ClusterID(6), any.getValue());

        AnyType read = new AnyType();
        byte[] wire = {0x42, 2, 'h', 'i', 0x77};
        // getTypeLength reads type 0x42 and count 2 and returns 4, so the trailing 0x77 is cut off
        // before setBytes.
        read.setBytes(Arrays.copyOf(wire, read.getTypeLength(wire, 0)));
        assertEquals("hi", read.toString());

        read.setBytes(new byte[] {(byte) 0x99, 1});
        // An unknown type id gives a null value instead of an exception, and so does an AnyType
        // never set.
        assertNull(read.getValue());
        assertNull(new AnyType().getValue());

        Bitmap16 bits = new Bitmap16();
        bits.setBit(9);
        assertTrue(new AnyType(bits).getValue() instanceof Bitmap16);
        // Bit 9 lands in the second byte as bit 1, 0x02, so the bitmap is written low byte first.
        assertEquals(0x02, bits.getBytes()[1]);

        assertEquals(5, ZCLDataType.DATE.getInstance(new byte[] {1, 2, 3, 4}).getBytes().length);
        assertThrows(IllegalArgumentException.class, () -> ZCLDataType.CHARACTER_STRING.getInstance(new byte[255]));
        // The count 2 heads two write records: attribute 1 of type 0xE1 with four value bytes,
        // then attribute 2 of type 0x20 with value 9, which the second record must show.
        SerialList<AttributeWriteRecord> writes = new SerialList<>(AttributeWriteRecord.class, 1,
                new byte[] {2, 1, 0, (byte) 0xE1, 1, 2, 3, 4, 2, 0, 0x20, 9});
        assertEquals("9", writes.getValue().get(1).getAttribute().toString());
    }

    @Test
    void listsCarryTheirCountThenElementsAndRejectShortInput() {
        ZigBeeArray<ClusterID> array = new ZigBeeArray<>(ClusterID.class, 1, List.of(new ClusterID(6), new ClusterID(8)));
        // The count byte comes first, then each id little-endian.
        assertArrayEquals(new byte[] {2, 6, 0, 8, 0}, array.getBytes());

        SerialList<AttributeID> parsed = new SerialList<>(AttributeID.class, 1, new byte[] {2, 1, 0, 2, 0});
        assertEquals(List.of(new AttributeID(1), new AttributeID(2)), parsed.getValue());
        // A count of 3 with bytes for only one element is refused.
        assertThrows(IllegalArgumentException.class, () -> new SerialList<>(UInt16.class, 1, new byte[] {3, 1, 0}));

        // Two read records: attribute 0 with status 0, type 0x20 and value 7, then attribute 1
        // with status 0x86 and no type or value, so a failed record ends after its status.
        byte[] records = {0, 0, 0, 0x20, 7, 1, 0, (byte) 0x86};
        byte[] counted = new byte[records.length + 1];
        counted[0] = 2;
        System.arraycopy(records, 0, counted, 1, records.length);
        SerialList<AttributeResponseRecord> reads = new SerialList<>(AttributeResponseRecord.class, 1, counted);
        assertEquals("7", reads.getValue().get(0).getAttribute().toString());
        assertEquals((byte) 0x86, reads.getValue().get(1).getZclstatus().getCode());

        // The first record's string has the length byte 0xFF and reads as no text; the second
        // record still parses, so that marker took up only its one byte.
        SerialList<AttributeResponseRecord> marked = new SerialList<>(AttributeResponseRecord.class, 1,
                new byte[] {2, 5, 0, 0, 0x42, (byte) 0xFF, 6, 0, 0, 0x20, 9});
        assertNull(marked.getValue().get(0).getAttribute().toString());
        assertEquals("9", marked.getValue().get(1).getAttribute().toString());
    }
}

package com.telnoren.rapidconnectdevice.zcl.cluster;

import com.telnoren.serial.types.AttributeID;

/**
 * Time cluster (0x000A)
 */
public class Time {

    /**
     * Attribute ID Descriptions.
     *
     * UTCTime - Time - 0x0000
     * bitmap8 - TimeStatus - 0x0001
     * int32 - TimeZone - 0x0002
     * uint32 - DstStart - 0x0003
     * uint32 - DstEnd - 0x0004
     * int32 - DstShift - 0x0005
     * uint32 - StandardTime - 0x0006
     * uint32 - LocalTime - 0x0007
     * UTCTime - LastSetTime - 0x0008
     * UTCTime - ValidUntilTime - 0x0009
     */
    public enum Attribute {
        TIME(0x0000),
        TIME_STATUS(0x0001),
        TIME_ZONE(0x0002),
        DST_START(0x0003),
        DST_END(0x0004),
        DST_SHIFT(0x0005),
        STANDARD_TIME(0x0006),
        LOCAL_TIME(0x0007),
        LAST_SET_TIME(0x0008),
        VALID_UNTIL_TIME(0x0009);

        private final int id;

        Attribute(int id) {
            this.id = id;
        }

        public AttributeID getAttributeID() {
            return new AttributeID(id);
        }
    }
}

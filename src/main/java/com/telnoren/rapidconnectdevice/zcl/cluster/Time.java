package com.telnoren.rapidconnectdevice.zcl.cluster;

import com.telnoren.serial.types.AttributeID;

/**
 * Time cluster (0x000A)
 */
public class Time {
    public static final int ID = 0x000A;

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
        TIME("time", 0x0000),
        TIME_STATUS("timeStatus", 0x0001),
        TIME_ZONE("timeZone", 0x0002),
        DST_START("dstStart", 0x0003),
        DST_END("dstEnd", 0x0004),
        DST_SHIFT("dstShift", 0x0005),
        STANDARD_TIME("standardTime", 0x0006),
        LOCAL_TIME("localTime", 0x0007),
        LAST_SET_TIME("lastSetTime", 0x0008),
        VALID_UNTIL_TIME("validUntilTime", 0x0009);

        private final String label;
        private final int id;

        Attribute(String label, int id) {
            this.label = label;
            this.id = id;
        }

        public AttributeID getAttributeID() {
            return new AttributeID(id);
        }

        @Override
        public String toString() {
            return label;
        }
    }
}

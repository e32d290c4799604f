/*
 * Describes fan control cluster 0x0202: its two attribute IDs and the byte values of its fan mode
 * and mode sequence enumerations, each paired with a camel-case label returned by toString.
 * Callers translate in both directions: entries yield raw IDs, AttributeID objects and byte
 * values, while static lookups turn a raw int, AttributeID, byte or label string back into an
 * Optional entry. The cluster ID object is built once when the class loads and shared by all
 * users. Attribute lookup alone validates its input, throwing for IDs outside 0 to 0xFFFE instead
 * of returning empty.
 */
package com.telnoren.rapidconnectdevice.zcl.cluster;

import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.ClusterID;

import java.util.Optional;
import java.util.stream.Stream;

/**
 * Fan Control cluster (0x0202)
 */

public class FanControl {
    public static final int ID = 0x0202;
    /**
     * Created once during class initialization, so every caller gets the same ClusterID instance.
     */
    public static final ClusterID CLUSTER_ID = new ClusterID(ID);

    /**
     * enum8 - FanMode - 0x0000
     * enum8 - FanModeSequence - 0x0001
     */
    public enum Attribute {
        FAN_MODE("FanMode", 0x0000),
        FAN_MODE_SEQUENCE("FanModeSequence", 0x0001);

        private final String label;
        private final int id;

        Attribute(String label, int id) {
            this.label = label;
            this.id = id;
        }

        public int getID() {
            return id;
        }

        public AttributeID getAttributeID() {
            // Masking keeps the low 16 bits; both declared ids are already in range, so
            // FAN_MODE_SEQUENCE yields 1.
            return new AttributeID(getID() & 0xFFFF);
        }

        public static Optional<Attribute> getAttribute(int id) {
            // Accepts 0 through 0xFFFE inclusive; 0xFFFF or any negative value reaches the throw
            // below instead of yielding an empty Optional, while an in-range unknown id such as
            // 0x0005 yields empty.
            if (0x0000 <= id && 0xFFFE >= id) {
                // The declared ids are distinct, so at most one entry can pass the filter and
                // findAny has only one possible result.
                return Stream.of(FanControl.Attribute.values())
                        .filter(attr -> attr.getID() == id)
                        .findAny();
            }
            throw new IllegalArgumentException("Attribute Must Be Within 0 and 65534");
        }

        public static Optional<Attribute> getAttribute(AttributeID attributeID) {
            // An out-of-range value carried by the AttributeID surfaces as the
            // IllegalArgumentException from the int overload.
            return getAttribute(attributeID.getValue());
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Attribute Value Descriptions
     * Attribute ID	Enumeration	  Datatype
     * 0x0000           FanMode        enum8
     * <p>
     * Attribute Value	  Description
     * 0x00	             Off
     * 0x01           	 Low
     * 0x02           	 Medium
     * 0x03           	 High
     * 0x04           	 On
     * 0x05           	 Auto
     * 0x06           	 Smart
     */
    public enum FanModeEnum {
        OFF("off", (byte) 0x00),
        LOW("low", (byte) 0x01),
        MEDIUM("medium", (byte) 0x02),
        HIGH("high", (byte) 0x03),
        ON("on", (byte) 0x04),
        AUTO("auto", (byte) 0x05),
        SMART("smart", (byte) 0x06);

        public static final String TYPE_NAME = "fanModeEnum";

        private final String label;
        private final byte value;

        FanModeEnum(String label, byte value) {
            this.label = label;
            this.value = value;
        }

        public byte getValue() {
            return this.value;
        }

        /**
         * Compares signed bytes directly; the declared values are 0 to 6, so any other byte,
         * including a negative one, yields empty.
         */
        public static Optional<FanModeEnum> getFanMode(byte value) {
            for (FanModeEnum fanMode : FanModeEnum.values()) {
                if (fanMode.getValue() == value) {
                    return Optional.of(fanMode);
                }
            }

            return Optional.empty();
        }

        /**
         * Matches the label returned by toString ignoring case, so "MEDIUM" finds MEDIUM; a null
         * name matches nothing, since equalsIgnoreCase returns false for null, and yields empty.
         */
        public static Optional<FanModeEnum> getFanMode(String name) {
            for (FanModeEnum fanModeEnum : FanModeEnum.values()) {
                if (fanModeEnum.toString().equalsIgnoreCase(name)) {
                    return Optional.of(fanModeEnum);
                }
            }

            return Optional.empty();
        }

        @Override
        public String toString() {
            return this.label;
        }

    }

    /**
     * Attribute Values for FanModeSequence
     * Attribute ID         Enumeration 	        Datatype
     * 0x0001             FanModeSequence          enum8
     * <p>
     * Attribute Value	                           Description
     * <p>
     * 0x00             Low/Med/High
     * 0x01             Low/High
     * 0x02             Low/Med/High/Auto
     * 0x03             Low/High/Auto
     * 0x04             On/Auto
     */
    public enum FanModeSequenceEnum {
        LOW_MED_HIGH("lowMedHigh", (byte) 0x00),
        LOW_HIGH("lowHigh", (byte) 0x01),
        LOW_MED_HIGH_AUTO("lowMedHighAuto", (byte) 0x02),
        LOW_HIGH_AUTO("lowHighAuto", (byte) 0x03),
        ON_AUTO("onAuto", (byte) 0x04);

        private final String label;
        private final byte value;

        FanModeSequenceEnum(String label, byte value) {
            this.label = label;
            this.value = value;
        }

        public byte getValue() {
            return this.value;
        }

        /**
         * Linear scan over the five declared values 0 to 4; for example byte 0x03 returns
         * LOW_HIGH_AUTO and 0x05 returns empty.
         */
        public static Optional<FanModeSequenceEnum> getFanModeSequence(byte value) {
            for (FanModeSequenceEnum fanModeSequence : FanModeSequenceEnum.values()) {
                if (fanModeSequence.getValue() == value) {
                    return Optional.of(fanModeSequence);
                }
            }

            return Optional.empty();
        }

        /**
         * Label match is case-insensitive against the camel-case labels, so "lowhighauto" finds
         * LOW_HIGH_AUTO.
         */
        public static Optional<FanModeSequenceEnum> getFanModeSequence(String name) {
            for (FanModeSequenceEnum fanModeSequenceEnum : FanModeSequenceEnum.values()) {
                if (fanModeSequenceEnum.toString().equalsIgnoreCase(name)) {
                    return Optional.of(fanModeSequenceEnum);
                }
            }

            return Optional.empty();
        }

        @Override
        public String toString() {
            return this.label;
        }
    }
}

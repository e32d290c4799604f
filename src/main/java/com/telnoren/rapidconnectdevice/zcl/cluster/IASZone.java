/*
 * Describes IAS zone cluster 0x0500: attribute IDs, the command IDs the cluster receives and
 * generates, and the value sets for zone state, zone type, enroll response codes and the zone
 * status bitmap. Each enum pairs a label, returned by toString, with its numeric code, and static
 * lookups scan the declared entries in order, returning an empty Optional when nothing matches.
 * Command enums wrap their byte in a UInt8 built from the unsigned value. ZoneStatus links the
 * bitmap attribute to named flags: each entry records a bit number and the text for its set and
 * clear states, and a Bitmap16 is decoded into the list of entries whose bits are set.
 */
package com.telnoren.rapidconnectdevice.zcl.cluster;

import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.Bitmap16;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.UInt8;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * IAS Zone cluster (0x0500)
 */

public class IASZone {
    public static final int ID = 0x0500;

    public static ClusterID getClusterID() {
        // Builds a new ClusterID on every call rather than sharing one instance.
        return new ClusterID(ID);
    }

    /**
     * ZoneState - 0x0000
     * ZoneType - 0x0001
     * ZoneStatus - 0x0002
     * IasCieAddress - 0x0010
     * ZoneId - 0x0011
     * NumZoneSensitivityLevelsSupported - 0x0012
     * CurrentZoneSensitivityLevel - 0x0013
     */

    public enum Attribute {
        ZONE_STATE("ZoneState", 0x0000),
        ZONE_TYPE("ZoneType", 0x0001),
        ZONE_STATUS("ZoneStatus", 0x0002),
        IAS_CIE_ADDRESS("IasCieAddress", 0x0010),
        ZONE_ID("ZoneId", 0x0011),
        NUMBER_OF_ZONE_SENSITIVITY_LEVELS_SUPPORTED("NumZoneSensitivityLevelsSupported", 0x0012),
        CURRENT_ZONE_SENSITIVITY_LEVEL("CurrentZoneSensitivityLevel", 0x0013);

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
            // Passes the id unmasked; all declared ids fit in 16 bits, the largest being 0x0013.
            return new AttributeID(id);
        }

        /**
         * Ids are not contiguous: 0x0003 through 0x000F match nothing and yield empty, while
         * 0x0010 finds IAS_CIE_ADDRESS.
         */
        public static Optional<Attribute> getAttribute(int id) {
            for (Attribute attr : Attribute.values()) {
                if (attr.getID() == id) {
                    return Optional.of(attr);
                }
            }
            return Optional.empty();
        }

        public static Optional<Attribute> getAttribute(AttributeID attributeID) {
            return getAttribute(attributeID.getValue());
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public enum CommandReceived {
        ZONE_ENROLL_RESPONSE("zoneEnrollResponse", (byte) 0x00),
        INITIATE_NORMAL_OPERATION_MODE("initNormalOperatioMode", (byte) 0x01),
        INITIATE_TEST_MODE("initTestMode", (byte) 0x02);

        private final String label;
        private final byte commandID;

        CommandReceived(String label, byte commandID) {
            this.label = label;
            this.commandID = commandID;
        }

        public byte getCommandID() {
            return commandID;
        }

        public UInt8 toUInt8() {
            // Masking with 0xFF turns the signed byte into its unsigned value 0 to 255 before
            // narrowing to short, so 0x02 becomes 2 and a byte such as 0xFE would become 254
            // rather than -2.
            return new UInt8((short) (commandID&0xFF));
        }

        @Override
        public String toString() {
            return label;
        }

    }

    public enum CommandGenerated {
        ZONE_STATUS_CHANGE_NOTIFICATION("zoneStatusChangeNotification", (byte) 0x00),
        ZONE_ENROLL_REQUEST("zoneEnrollRequest", (byte) 0x01);

        private final String label;
        private final byte commandID;

        CommandGenerated(String label, byte commandID) {
            this.label = label;
            this.commandID = commandID;
        }

        public byte getCommandID() {
            return commandID;
        }

        public UInt8 toUInt8() {
            // Same unsigned conversion as in CommandReceived; ZONE_ENROLL_REQUEST becomes 1.
            return new UInt8((short) (commandID&0xFF));
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public enum ZoneState {
        NOT_ENROLLED("notEnrolled", (byte) 0x00),
        ENROLLED("enrolled", (byte) 0x01);

        private final String label;
        private final byte value;

        ZoneState(String label, byte value) {
            this.label = label;
            this.value = value;
        }

        public byte getValue() {
            return value;
        }

        /**
         * Only bytes 0 and 1 map to entries; any other byte yields empty.
         */
        public static Optional<ZoneState> getZoneState(byte value) {
            for (ZoneState zoneState : ZoneState.values()) {
                if (zoneState.getValue() == value) {
                    return Optional.of(zoneState);
                }
            }
            return Optional.empty();
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Each zone type carries a 16-bit value and up to two alarm descriptions; the shorter
     * constructors default a missing description to an empty string.
     */
    public enum ZoneType {
        STANDARD_CIE("standardCie", 0x0000, "System Alarm"),
        MOTION_SENSOR("motionSensor", 0x000D, "Intrusion Indication", "Presence Indication"),
        CONTACT_SWITCH("contactSwitch", 0x0015, "1st Portal Open-Close", "2nd Portal Open-Close"),
        FIRE_SENSOR("fireSensor", 0x0028, "Fire Indication"),
        WATER_SENSOR("waterSensor", 0x002A, "Water Overflow Indication"),
        CARBON_MONOXIDE_SENSOR("carbonMonoxideSensor", 0x002B, "CO Indication", "Cooking Indication"),
        PERSONAL_EMERGENCY_DEVICE("personalEmergencyDevice", 0x002C, "Fall/Concussion", "Emergency Button"),
        VIBRATION_MOVEMENT_SENSOR("vibrationMotionSensor", 0x002D, "Movement Indication"),
        REMOTE_CONTROL("remoteControl", 0x010F, "Panic", "Emergency"),
        KEY_FOB("keyFob", 0x0115, "Panic", "Emergency"),
        KEY_PAD("keyPad", 0x021D, "Panic", "Emergency"),
        STANDARD_WARNING_DEVICE("standardWarningDevice", 0x0225),
        GLASS_BREAK_SENSOR("glassBreakSensor", 0x0226, "Glass Breakage Detected"),
        SECURITY_REPEATER("securityRepeater", 0x0229),
        INVALID_ZONE_TYPE("invalidZoneType", 0xFFFF);

        private final String label;
        private final int value;
        private final String alarm1;
        private final String alarm2;

        /**
         * Chains to the four-argument constructor with both alarm descriptions empty, as used by
         * STANDARD_WARNING_DEVICE, SECURITY_REPEATER and INVALID_ZONE_TYPE.
         */
        ZoneType(String label, int value) {
            this(label, value, "", "");
        }

        ZoneType(String label, int value, String alarm1) {
            this(label, value, alarm1, "");
        }

        ZoneType(String label, int value, String alarm1, String alarm2) {
            this.label = label;
            // Keeps only the low 16 bits; the declared values all fit, so 0xFFFF is stored as
            // 65535.
            this.value = value&0xFFFF;
            this.alarm1 = alarm1;
            this.alarm2 = alarm2;
        }

        public int getValue() {
            return value;
        }

        /**
         * Compares against the stored 16-bit value, so 0xFFFF finds INVALID_ZONE_TYPE while -1
         * yields empty, because -1 is not 65535 as an int.
         */
        public static Optional<ZoneType> getZoneType(int value) {
            for (ZoneType zoneType : ZoneType.values()) {
                if (zoneType.getValue() == value) {
                    return Optional.of(zoneType);
                }
            }
            return Optional.empty();
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public enum EnrollResponseCode {
        SUCCESS("success", (byte) 0x00),
        NOT_SUPPORTED("notSupported", (byte) 0x01),
        NO_ENROLL_PERMIT("noEnrollPermit", (byte) 0x02),
        TOO_MANY_ZONES("tooManyZones", (byte) 0x03);

        private final String label;
        private byte code;

        EnrollResponseCode(String label, byte code) {
            this.label = label;
            this.code = code;
        }

        public byte getCode() {
            return code;
        }

        /**
         * Scans the four codes 0 to 3; for example byte 0x02 gives NO_ENROLL_PERMIT and 0x04
         * yields empty.
         */
        public static Optional<EnrollResponseCode> getEnrollResponseCode(byte code) {
            for (EnrollResponseCode enrollResponseCode : EnrollResponseCode.values()){
                if(enrollResponseCode.getCode() == code) {
                    return Optional.of(enrollResponseCode);
                }
            }
            return Optional.empty();
        }

        @Override
        public String toString() {
            return label;
        }
    }


    /**
     * Each entry names one bit position of the zone status attribute, positions 0 through 9, with
     * the text to show when that bit is set and when it is clear.
     */
    public enum ZoneStatus {
        ALARM1("alarm1", 0x0000, "Opened", "Closed"),
        ALARM2("alarm2", 0x0001, "Opened", "Closed"),
        TAMPER("tamper", 0x0002, "Tampered", "Not Tampered"),
        BATTERY("battery", 0x0003, "Low", "Ok"),
        SUPERVISION_REPORTS("supervisionReports", 0x0004, "Reports", "Does Not Report"),
        RESTORE_REPORTS("restoreReports", 0x0005, "Reports Restore", "Does Not Report Restore"),
        TROUBLE("trouble", 0x0006, "Failure", "Ok"),
        AC_MAINS("acMains", 0x0007, "Fault", "Ok"),
        TEST("test", 0x0008, "Test Mode", "Operation Mode"),
        BATTERY_DEFECT("batteryDefect", 0x0009, "Defect Detected", "No Defect");

        private final String label;
        private final int bitNumber;
        private final String triggeredValue;
        private final String notTriggeredValue;

        ZoneStatus(String label, int bitNumber, String triggeredValue, String notTriggeredValue) {
            this.label = label;
            this.bitNumber = bitNumber;
            this.triggeredValue = triggeredValue;
            this.notTriggeredValue = notTriggeredValue;
        }

        public int getBitNumber() {
            return bitNumber;
        }

        public String getTriggeredValue() {
            return triggeredValue;
        }

        public String getNotTriggeredValue() {
            return notTriggeredValue;
        }

        /**
         * Looks up by bit position rather than by mask value: 3 returns BATTERY, while 8 returns
         * TEST, not BATTERY, and positions above 9 yield empty.
         */
        public static Optional<ZoneStatus> getZoneStatus(int bitNumber) {
            for (ZoneStatus zoneStatus : ZoneStatus.values()){
                if(zoneStatus.getBitNumber() == bitNumber) {
                    return Optional.of(zoneStatus);
                }
            }
            return Optional.empty();
        }

        public static List<ZoneStatus> getZoneStatuses() {
            // Returns a fresh list of all ten entries in declaration order, which is bit order 0
            // to 9.
            return Stream.of(ZoneStatus.values()).collect(Collectors.toList());
        }

        /**
         * Keeps the entries for which isBitSet returns true on their bit number, in bit order; if
         * that holds only for positions 0 and 3 the result is ALARM1 then BATTERY, and if it holds
         * for none the list is empty. A null bitmap throws NullPointerException on the first entry
         * tested.
         */
        public static List<ZoneStatus> getZoneStatuses(Bitmap16 zoneStatusAttribute) {
            return getZoneStatuses().stream()
                        .filter(status -> {
                            return zoneStatusAttribute.isBitSet(status.getBitNumber());
                        })
                        .collect(Collectors.toList());
        }

        @Override
        public String toString() {
            return label;
        }
    }
}

/*
 * Declares the command IDs, enumerations and beacon record for the WWAH cluster. Each enum stores
 * one byte code and converts it into the serial UInt8 or Enum8 type. All but
 * IASZoneEnrollmentModeEnum also offer a linear reverse lookup that returns Optional.empty() when
 * no constant has the code. SurveyBeacon reads fixed 4-byte records (two bytes of short address,
 * one signed RSSI byte, one classification mask byte) and writes them back out in the same order.
 */
package com.telnoren.rhad.zigbee;

import com.telnoren.serial.types.Enum8;
import com.telnoren.serial.types.Int8;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.slf4j.LoggerFactory;

/**
 * Holds only nested types and no state of its own.
 */
public final class WWAHCluster {
    // ************************
    // * ENUMS & SUBCLASSES   *
    // ************************
    public static enum CommandReceivedEnum {
        /**
         * Codes run from 0x00 through 0x1F with no gaps.
         */
        ENABLE_APS_LINK_KEY_AUTHORIZATION((byte) 0x00),
        DISABLE_APS_LINK_KEY_AUTHORIZATION((byte) 0x01),
        APS_LINK_KEY_AUTHORIZATION_QUERY((byte) 0x02),
        REQUEST_NEW_APS_LINK_KEY((byte) 0x03),
        ENABLE_WWAH_APP_EVENT_RETRY_ALGORITHM((byte) 0x04),
        DISABLE_WWAH_APP_EVENT_RETRY_ALGORITHM((byte) 0x05),
        REQUEST_TIME((byte) 0x06),
        ENABLE_WWAH_REJOIN_ALGORITHM((byte) 0x07),
        DISABLE_WWAH_REJOIN_ALGORITHM((byte) 0x08),
        SET_IAS_ZONE_ENROLLMENT_METHOD((byte) 0x09),
        CLEAR_BINDING_TABLE((byte) 0x0A),
        ENABLE_PERIODIC_ROUTER_CHECK_INS((byte) 0x0B),
        DISABLE_PERIODIC_ROUTER_CHECK_INS((byte) 0x0C),
        SET_MAC_POLL_CCA_WAIT_TIME((byte) 0x0D),
        SET_PENDING_NETWORK_UPDATE((byte) 0x0E),
        REQUIRE_APS_ACKS_ON_UNICAST((byte) 0x0F),
        REMOVE_APS_ACKS_ON_UNICAST_REQUIREMENT((byte) 0x10),
        APS_ACK_REQUIREMENT_QUERY((byte) 0x11),
        DEBUG_REPORT_QUERY((byte) 0x12),
        SURVEY_BEACONS((byte) 0x13),
        DISABLE_OTA_DOWNGRADES((byte) 0x14),
        DISABLE_MGMT_LEAVE_WITHOUT_REJOIN((byte) 0x15),
        DISABLE_TOUCHLINK_INTERPAN_MESSAGE_SUPPORT((byte) 0x16),
        ENABLE_WWAH_PARENT_CLASSIFICATION((byte) 0x17),
        DISABLE_WWAH_PARENT_CLASSIFICATION((byte) 0x18),
        ENABLE_TC_SECURITY_ON_NETWORK_KEY_ROTATION((byte) 0x19),
        ENABLE_WWAH_BAD_PARENT_RECOVERY((byte) 0x1A),
        DISABLE_WWAH_BAD_PARENT_RECOVERY((byte) 0x1B),
        ENABLE_CONFIGURATION_MODE((byte) 0x1C),
        DISABLE_CONFIGURATION_MODE((byte) 0x1D),
        USE_TRUST_CENTER_FOR_CLUSTER_SERVER((byte) 0x1E),
        TRUST_CENTER_FOR_CLUSTER_SERVER_QUERY((byte) 0x1F);

        private final byte commandID;

        CommandReceivedEnum(byte commandID) {
            this.commandID = commandID;
        }

        public byte getCommandID() {
            return commandID;
        }

        /**
         * Masking with 0xFF keeps the result in 0 to 255; for these codes the value is unchanged,
         * e.g. 0x1F stays 31.
         */
        public UInt8 toUInt8() {
            return new UInt8((short) (getCommandID() & 0xFF));
        }

        /**
         * Scans values() in declaration order; e.g. 0x0A returns CLEAR_BINDING_TABLE, while 0x20
         * or any higher code returns empty.
         */
        public static Optional<CommandReceivedEnum> getCommandReceivedEnum(byte commandID) {
            for (CommandReceivedEnum commandReceivedEnum : CommandReceivedEnum.values()) {
                if (commandReceivedEnum.getCommandID() == commandID) {
                    return Optional.of(commandReceivedEnum);
                }
            }
            return Optional.empty();
        }

        @Override
        public String toString() {
            // e.g. REQUEST_TIME prints as "REQUEST_TIME (0x06)".
            return name() + String.format(" (0x%02X)", getCommandID());
        }
    }

    public static enum CommandsGeneratedEnum {
        /**
         * Codes run from 0x00 through 0x09; this enum has no custom toString, so it prints as the
         * bare constant name.
         */
        APS_LINK_KEY_AUTHORIZATION_QUERY_RESPONSE((byte) 0x00),
        POWERING_OFF_NOTIFICATION((byte) 0x01),
        POWERING_ON_NOTIFICATION((byte) 0x02),
        SHORT_ADDRESS_CHANGE((byte) 0x03),
        APS_ACK_ENABLEMENT_QUERY_RESPONSE((byte) 0x04),
        POWER_DESCRIPTOR_CHANGE((byte) 0x05),
        NEW_DEBUG_REPORT_NOTIFICATION((byte) 0x06),
        DEBUG_REPORT_QUERY_RESPONSE((byte) 0x07),
        TRUST_CENTER_FOR_CLUSTER_SERVER_QUERY_RESPONSE((byte) 0x08),
        SURVEY_BEACON_RESPONSE((byte) 0x09);

        private final byte commandID;

        CommandsGeneratedEnum(byte commandID) {
            this.commandID = commandID;
        }

        public byte getCommandID() {
            return commandID;
        }

        public UInt8 commandIDToUInt8() {
            return new UInt8((short) (getCommandID() & 0xFF));
        }

        /**
         * e.g. 0x09 returns SURVEY_BEACON_RESPONSE, and 0x0A or above returns empty.
         */
        public static Optional<CommandsGeneratedEnum> getCommandsGenerated(byte commandID) {
            for (CommandsGeneratedEnum commands : values()) {
                if (commandID == commands.getCommandID()) {
                    return Optional.of(commands);
                }
            }

            return Optional.empty();
        }
    }

    public static enum PowerNotificationReason {
        /**
         * Reason codes run from 0x00 through 0x0B.
         */
        UNKNOWN((byte) 0x00),
        BATTERY((byte) 0x01),
        BROWNOUT((byte) 0x02),
        WATCHDOG((byte) 0x03),
        RESET_PIN((byte) 0x04),
        MEMORY_HW_FAULT((byte) 0x05),
        SOFTWARE_EXCEPTION((byte) 0x06),
        OTA_BOOTLOAD_SUCCESS((byte) 0x07),
        SOFTWARE_RESET((byte) 0x08),
        POWER_BUTTON((byte) 0x09),
        TEMPERATURE((byte) 0x0A),
        BOOTLOAD_FAILURE((byte) 0x0B);

        private final byte value;

        PowerNotificationReason(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }

        public Enum8 toEnum8() {
            return new Enum8(getValue());
        }

        /**
         * Linear match on the stored byte; e.g. 0x07 returns OTA_BOOTLOAD_SUCCESS and 0x0C returns
         * empty.
         */
        public static Optional<PowerNotificationReason> getReason(byte value) {
            for (PowerNotificationReason reason : values()) {
                if (reason.getValue() == value) {
                    return Optional.of(reason);
                }
            }

            return Optional.empty();
        }
    }

    /**
     * The Enum8 for Enrollment Mode.
     */
    public static enum IASZoneEnrollmentModeEnum {
        /**
         * This enum has no reverse lookup; codes leave it only through getValue or toEnum8.
         */
        TRIP_TO_PAIR((byte) 0x00),
        AUTO_ENROLL_RESPONSE((byte) 0x01),
        AUTO_ENROLL_REQUEST((byte) 0x02);

        private final byte value;

        IASZoneEnrollmentModeEnum(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }

        public Enum8 toEnum8() {
            return new Enum8(getValue());
        }

        @Override
        public String toString() {
            // Plain constant name with no hex code appended, unlike CommandReceivedEnum.
            return name();
        }
    }

    /**
     * All three fields are final and set only in the constructor.
     */
    public static class SurveyBeacon {
        private final UInt16 deviceShort;
        private final Int8 rssi;
        private final UInt8 classificationMask;

        public SurveyBeacon(UInt16 deviceShort, Int8 rssi, UInt8 classificationMask) {
            this.deviceShort = deviceShort;
            this.rssi = rssi;
            this.classificationMask = classificationMask;
        }

        public UInt16 getDeviceShort() {
            return deviceShort;
        }

        public Int8 getRSSI() {
            return rssi;
        }

        public UInt8 getClassificationMask() {
            return classificationMask;
        }

        /**
         * Compares the whole mask byte with single constants, so only exactly 0x01 or 0x02
         * matches; 0x03, with both bits set, returns empty.
         */
        public Optional<ClassificationMaskEnum> getClassificationMaskEnum() {
            return ClassificationMaskEnum.getClassificationMask((byte) (getClassificationMask().getValue() & 0xFF));
        }

        /**
         * Accepts exactly 4 bytes and returns empty for any other length. Bytes 0 and 1 go to
         * UInt16.setBytes in payload order, byte 2 is the signed RSSI, and byte 3 is the mask
         * widened to 0 to 255.
         */
        public static Optional<SurveyBeacon> parseSurveyBeacon(byte[] payload) {
            if (payload.length == 4) {
                UInt16 deviceShort = new UInt16();
                Int8 rssi = new Int8();

                // Grab the device short out.
                deviceShort.setBytes(new byte[]{payload[0], payload[1]});

                // Grab the rssi byte out of the payload.
                rssi.setBytes(new byte[]{payload[2]});

                // Grab the classification mask out and return the new object.
                UInt8 classificationMask = new UInt8((short) (payload[3] & 0xFF));

                return Optional.of(new SurveyBeacon(deviceShort, rssi, classificationMask));
            }

            return Optional.empty();
        }

        /**
         * The length must be a multiple of 4, otherwise the whole payload is rejected with an
         * empty, unmodifiable list. An empty payload passes the check and yields an empty
         * ArrayList. Example: 8 bytes give two beacons, from bytes 0 to 3 and 4 to 7.
         */
        public static List<SurveyBeacon> parseSurveyBeacons(byte[] payload) {
            if (payload.length % 4 == 0) {
                List<SurveyBeacon> surveyBeaconsList = new ArrayList<>(payload.length / 4);
                // Walk the array in steps of 4 bytes.
                int index = 0;
                while (index < payload.length) {
                    // Grab the buffer that is 4 bytes long.
                    byte[] ba = new byte[4];
                    System.arraycopy(payload, index, ba, 0, ba.length);
                    // Each chunk is exactly 4 bytes, so the parseSurveyBeacon call below always
                    // returns a beacon.
                    index += ba.length;

                    // Create the new SurveyBeacon and add it to the list.
                    parseSurveyBeacon(ba).ifPresent(surveyBeaconsList::add);
                }

                return surveyBeaconsList;
            }

            return Collections.emptyList();
        }

        /**
         * Writes the fields in the order parseSurveyBeacon reads them.
         * ByteArrayOutputStream.write(byte[]) inherits a checked IOException declaration, hence
         * the catch; after a logged failure, whatever bytes were already written are still
         * returned.
         */
        public byte[] getBytes() {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            try {
                bos.write(deviceShort.getBytes());
                bos.write(rssi.getBytes());
                // write(int) keeps only the low 8 bits of the mask value.
                bos.write(classificationMask.getValue());
            } catch (IOException ex) {
                LoggerFactory.getLogger(SurveyBeacon.class).error("", ex);
            }

            return bos.toByteArray();
        }
    }

    public static enum ClassificationMaskEnum {
        /**
         * Each constant is a single bit, 0x01 and 0x02.
         */
        TC_CONNECTIVITY((byte) 0x01),
        LONG_UPTIME((byte) 0x02);

        private final byte value;

        ClassificationMaskEnum(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }

        public UInt8 toUInt8() {
            return new UInt8((short) (getValue() & 0xFF));
        }

        /**
         * Exact equality rather than a bit test, so a combined mask finds no constant.
         */
        public static Optional<ClassificationMaskEnum> getClassificationMask(byte value) {
            for (ClassificationMaskEnum classificationMask : values()) {
                if (classificationMask.getValue() == value) {
                    return Optional.of(classificationMask);
                }
            }

            return Optional.empty();
        }
    }
}

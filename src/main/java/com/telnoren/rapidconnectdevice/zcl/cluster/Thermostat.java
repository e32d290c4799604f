/*
 * Maps the raw SystemMode byte of the Thermostat cluster to named modes with display labels, and
 * back through getValue.
 */
package com.telnoren.rapidconnectdevice.zcl.cluster;

import java.util.Optional;

/**
 * Thermostat cluster (0x0201)
 */
public class Thermostat {

    /**
     * Values of the SystemMode attribute (0x001C).
     */
    public enum SystemModeEnum {
        OFF("Off", (byte) 0x00),
        AUTO("Auto", (byte) 0x01),
        /**
         * No constant uses 0x02, so getSystemMode((byte) 0x02) returns empty.
         */
        COOL("Cool", (byte) 0x03),
        HEAT("Heat", (byte) 0x04),
        EMERGENCY_HEATING("Emergency Heating", (byte) 0x05),
        PRECOOLING("Precooling", (byte) 0x06),
        FAN_ONLY("Fan Only", (byte) 0x07),
        DRY("Dry", (byte) 0x08),
        SLEEP("Sleep", (byte) 0x09);

        private final String label;
        private final byte value;

        SystemModeEnum(String label, byte value) {
            this.label = label;
            this.value = value;
        }

        public byte getValue() {
            return value;
        }

        /**
         * Unknown values yield empty.
         */
        public static Optional<SystemModeEnum> getSystemMode(byte value) {
            // Linear search over the nine constants; at most one can match, since each value
            // appears only once.
            for (SystemModeEnum mode : SystemModeEnum.values()) {
                if (mode.value == value) {
                    return Optional.of(mode);
                }
            }
            return Optional.empty();
        }

        @Override
        public String toString() {
            // The display label, such as "Fan Only" for FAN_ONLY, rather than the constant name.
            return label;
        }
    }
}

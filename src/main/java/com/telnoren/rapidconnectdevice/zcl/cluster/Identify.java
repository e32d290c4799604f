/*
 * Describes the identify cluster, ID 3: its single attribute, the commands it receives and
 * generates, and the effect codes used with trigger effect. Entries pair a label, returned by
 * toString, with a numeric code, and static lookups scan the declared entries, returning empty
 * when no code matches. Command enums convert their signed byte code to its unsigned value before
 * wrapping it in a UInt8.
 */
package com.telnoren.rapidconnectdevice.zcl.cluster;

import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.UInt8;

import java.util.Objects;
import java.util.Optional;

public class Identify {
    public static final int ID = 0x03;

    public static ClusterID getClusterID() {
        return new ClusterID(ID);
    }

    public enum Attribute {
        IDENTIFY_TIME("identifyTime", 0x0000);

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
            // Passes the id without masking; IDENTIFY_TIME's id is 0.
            return new AttributeID(id);
        }

        public static Optional<Attribute> getAttribute(int id) {
            for (Attribute attr : Attribute.values()) {
                if (attr.getID() == id) {
                    return Optional.of(attr);
                }
            }
            return Optional.empty();
        }

        public static Optional<Attribute> getAttribute(AttributeID attributeID) {
            // Rejects a null argument with NullPointerException before it is unwrapped.
            Objects.requireNonNull(attributeID);
            return getAttribute(attributeID.getValue());
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public enum CommandReceived {
        IDENTIFY("identify", (byte) 0x00),
        IDENTIFY_QUERY("identifyQuery", (byte) 0x01),
        TRIGGER_EFFECT("triggerEffect", (byte) 0x40);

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
            // Masking yields the unsigned value, so TRIGGER_EFFECT's 0x40 becomes 64 and any byte
            // above 0x7F would stay positive instead of turning negative.
            return new UInt8((short) (getCommandID() & 0xFF));
        }

        /**
         * Compares signed bytes; the declared codes 0x00, 0x01 and 0x40 are the only matches, so
         * 0x02 yields empty.
         */
        public static Optional<CommandReceived> getCommandReceived(byte commandID) {
            for (CommandReceived commandReceived : CommandReceived.values()) {
                if (commandReceived.getCommandID() == commandID) {
                    return Optional.of(commandReceived);
                }
            }
            return Optional.empty();
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public enum CommandGenerated {
        IDENTIFY_QUERY_RESPONSE("identifyQueryResponse", (byte) 0x00);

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
            // Same unsigned conversion as CommandReceived.toUInt8; the single code 0 stays 0.
            return new UInt8((short) (getCommandID()&0xFF));
        }

        /**
         * Only byte 0 matches, returning IDENTIFY_QUERY_RESPONSE; every other byte yields empty.
         */
        public static Optional<CommandGenerated> getCommandGenerated(byte commandID) {

            for(CommandGenerated commandGenerated : CommandGenerated.values()) {
                if (commandGenerated.commandID == commandID) {
                    return Optional.of(commandGenerated);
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
     * Codes above 0x7F are stored as negative bytes after the cast: FINISH_EFFECT holds -2 and
     * STOP_EFFECT holds -1.
     */
    public enum TriggerEffect {
        BLINK("blink", (byte) 0x00),
        BREATHE("breathe",(byte) 0x01),
        OKAY("okay",(byte) 0x02),
        CHANNEL_CHANGE("channelChange",(byte) 0x0B),
        FINISH_EFFECT("finishEffect",(byte) 0xFE),
        STOP_EFFECT("stopEffect",(byte) 0xFF);

        private final String label;
        private final byte value;
        TriggerEffect(String label, byte value) {
            this.label = label;
            this.value = value;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}

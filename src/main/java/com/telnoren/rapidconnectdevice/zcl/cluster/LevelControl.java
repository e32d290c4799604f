/*
 * Describes level control cluster 0x0008: seven attribute IDs and seven command IDs, each paired
 * with a camel-case label returned by toString. Attribute entries convert to raw ints or
 * AttributeID objects, and static lookups map an int or AttributeID back to an Optional entry by
 * scanning the declared attributes in order. Command entries expose their byte code raw or wrapped
 * in a UInt8.
 */
package com.telnoren.rapidconnectdevice.zcl.cluster;

import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.UInt8;

import java.util.Optional;

/**
 * Level Control cluster (0x0008)
 */

public class LevelControl {
    public static final int ID = 0x0008;

    public static ClusterID getClusterID() {
        return new ClusterID(ID);
    }

    /**
     * Attribute ID Descriptions.
     *
     * uint8 - CurrentLevel - 0x0000
     * uint16 - RemainingTime - 0x0001
     * uint16 - OnOffTransitionTime - 0x0010
     * uint8 - OnLevel - 0x0011
     * uint16 - OnTransitionTime - 0x0012
     * uint16 - OffTransitionTime - 0x0013
     * uint8 - DefaultMoveRate - 0x0014
     */
    public enum Attribute {
        CURRENT_LEVEL("currentLevel",        0x0000),
        REMAINING_TIME("remainingTime",         0x0001),
        ON_OFF_TRANSITION_TIME("onOffTransitionTime", 0x0010),
        ON_LEVEL("onLevel",     0x0011),
        ON_TRANSITION_TIME("onTransitionTime", 0x0012),
        OFF_TRANSITION_TIME("offTransitionTime", 0x0013),
        DEFAULT_MOVE_RATE("defaultMoveRate",         0x0014);
        private final String label;
        private final int id;

        Attribute(String label, int id) {
            this.label = label;
            this.id = id;
        }

        public int getID() {return id;}
        /**
         * Masks to 16 bits; ids run from 0x0000 to 0x0014 and are unchanged by it, so
         * DEFAULT_MOVE_RATE yields 20.
         */
        public AttributeID getAttributeID() {return new AttributeID(id & 0xFFFF);}

        /**
         * Attribute ids skip 0x0002 through 0x000F, so those values yield empty, as does any id
         * above 0x0014 or below 0.
         */
        public static Optional<Attribute> getAttribute(int id) {
            for(Attribute attr : Attribute.values()) {
                if(attr.getID()==id) {
                    return Optional.of(attr);
                }
            }
            return Optional.empty();
        }

        public static Optional<Attribute> getAttribute(AttributeID attributeID) {
            // A null AttributeID throws NullPointerException when unwrapped.
            return getAttribute(attributeID.getValue());
        }

        @Override
        public String toString() {return label;}
    }

    /**
     * Level Control cluster commands
     * MoveToLevel - 0x00
     * Move - 0x01
     * Step - 0x02
     * Stop - 0x03
     * MoveToLevelWithOnOff - 0x04
     * MoveWithOnOff - 0x05
     * StepWithOnOff - 0x06
     */

    public enum Command {
        MOVE_TO_LEVEL("moveToLevel", (byte) 0x00),
        MOVE("move", (byte) 0x01),
        STEP("step", (byte) 0x02),
        STOP("stop", (byte) 0x03),
        MOVE_TO_LEVEL_WITH_ON_OFF("moveToLevelWithOnOff", (byte) 0x04),
        MOVE_WITH_ON_OFF("moveWithOnOff", (byte) 0x05),
        STEP_WITH_ON_OFF("stepWithOnOff", (byte) 0x06);

        private final String label;
        private final byte commandID;
        Command(String label, byte commandID) {
            this.label = label;
            this.commandID = commandID;
        }

        public byte getCommandID() {
            return commandID;
        }

        public UInt8 toUInt8() {
            // The byte is passed as is; the declared codes 0 to 6 are all non-negative, so their
            // signed and unsigned readings agree.
            return new UInt8(commandID);
        }

        @Override
        public String toString() {
            return label;
        }

    }
}

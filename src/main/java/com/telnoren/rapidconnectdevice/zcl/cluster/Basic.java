/*
 * Maps the cluster with ID 0 to typed identifiers: a cluster ID built on request, an enum of five
 * attributes, and a one-entry command enum. Attributes convert to raw ints or AttributeID objects.
 * Lookups go from an AttributeID through its int value to a scan of the declared entries,
 * returning an empty Optional when nothing matches.
 */
package com.telnoren.rapidconnectdevice.zcl.cluster;

import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.UInt8;

import java.util.Optional;

public class Basic {
    public static final int ID = 0x0000;
    public static ClusterID getClusterID() {
        return new ClusterID(ID);
    }

    public enum Attribute {
        ZCL_VERSION("zCLVersion",0x0000),
        APPLICATION_VERSION("applicationVersion",0x0001),
        STACK_VERSION("stackVersion",0x0002),
        HW_VERSION("hardwareVersion",0x0003),
        MFG_NAME("manufacturerName",0x0004);

        private final String label;
        private final int id;

        Attribute(String label, int id) {
            this.label = label;
            this.id = id;
        }

        public int getID() {return id;}
        /**
         * Masks to the low 16 bits before wrapping; every declared id already fits, so MFG_NAME's
         * 0x0004 stays 4.
         */
        public AttributeID getAttributeID() {return new AttributeID(id & 0xFFFF);}

        public static Optional<Attribute> getAttribute(int id) {
            for(Attribute attr : Attribute.values()) {
                if(attr.getID()==id) {
                    return Optional.of(attr);
                }
            }
            return Optional.empty();
        }

        public static Optional<Attribute> getAttribute(AttributeID attributeID) {
            // Unwraps to an int and delegates, so a null argument throws NullPointerException.
            return getAttribute(attributeID.getValue());
        }

        @Override
        public String toString() {return label;}
    }

    public enum Command {
        TBD("NA",(byte) 0x00);

        private final String label;
        private final byte commandID;
        Command(String label, byte commandID) {
            this.label = label;
            this.commandID = commandID;
        }
        public byte getCommandID() {return commandID;}
        public UInt8 toUInt8() {return new UInt8(commandID);}

        @Override
        public String toString() {return label;}
    }
}

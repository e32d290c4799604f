package com.telnoren.rhad.zigbee;

import com.telnoren.serial.types.UInt16;

/**
 * ZigBee thread constants.
 *
 */
public final class ZigBeeThread {

    /**
     * ZigBee thread configuration parameter values.
     *
     */
    public static enum ConfigParameters {

        /**
         * IDs run from 0 to 7 and must stay unique, because getInstance returns the first constant
         * whose ID matches.
         */
        Channel((short)0),
        PAN_ID((short)1),
        Extended_PAN_ID((short)2),
        Network_Name((short)3),
        Master_Key((short)4),
        Commissioning_Method((short)5),
        Commissioning_Credential((short)6),
        Joining_Device_Credential((short)7);

        /**
         * Construct a ZigBee thread configuration parameter instance.
         *
         * @param configID zigBee thread configuration parameter identification.
         */
        ConfigParameters(short configID) {
            this.configID = configID;
        }

        /**
         * Linear scan over all constants. An ID with no matching constant returns null, so callers
         * must check before use.
         */
        public static ConfigParameters getInstance(short configID) {

            ConfigParameters[] list = ZigBeeThread.ConfigParameters.values();

            for (ConfigParameters c : list) {

                if (configID == c.getConfigID()) {
                    return c;
                }
            }

            return null;
        }

        /**
         * Get the configuration ID.
         *
         * @return configuration ID.
         */
        public short getConfigID() {
            return this.configID;
        }

        /**
        * Get the enumeration instance in a UINT16 type.
         *
         * @return the enumeration instance in a UINT16 type.
        */
        public UInt16 getParameterID() {
            // Builds a new UInt16 on each call, holding the same ID as getConfigID.
            return new UInt16(this.configID);
        }

        /* (non-Javadoc)
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            // Display text only: Extended_PAN_ID shows as "Extended PAN ID", while name() and
            // valueOf still use the underscored form.
            return super.toString().replace('_', ' ');
        }

        /** Configuration ID. */
        private final short configID;
    };

    public static enum DeviceRole {

        /**
         * Role IDs run from 0 to 5; getInstance returns null for any other value.
         */
        Disconnected((short)0),     // Bit/Device role not associated .
        Sleepy_End_Device((short)1), // Bit/Device is a sleepy end device.
        End_Device((short)2),       // Bit/Device is end device.
        REED((short)3),             // Bit/Device is a REED.
        Router((short)4),           // Bit/Device is a router.
        Leader((short)5);           // Device is Thread leader.
       
        /**
         * Construct a device role instance.
         *
         * @param deviceRoleID the device role identifier.
         */
        DeviceRole(short deviceRoleID) {
            this.mDeviceRoleID = deviceRoleID;
        }

        public static DeviceRole getInstance(short deviceRoleID) {

            DeviceRole[] list = ZigBeeThread.DeviceRole.values();

            for (DeviceRole d : list) {

                if(deviceRoleID == d.getDeviceRoleValue()) {
                    return d;
                }
            }

            return null;
        }

        /**
         * Get the device role enumeration value.
         *
         * @return device role enumeration value.
         */
        public short getDeviceRoleValue() {
            return mDeviceRoleID;
        }

        /* (non-Javadoc)
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            // Sleepy_End_Device prints as "Sleepy End Device"; name() keeps the underscores.
            return super.toString().replace('_', ' ');
        }

        /** Device role ID. */
        private final short mDeviceRoleID;
    };
}

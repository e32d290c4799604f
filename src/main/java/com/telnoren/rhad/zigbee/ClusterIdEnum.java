/*
 * Maps Zigbee cluster names to their 16-bit cluster identifiers, which are stored as signed
 * shorts. getInstance goes from a raw short back to its constant, getClusterID widens the short to
 * an unsigned value, and toString shows the names with spaces.
 */
package com.telnoren.rhad.zigbee;

import com.telnoren.serial.types.ClusterID;

public enum ClusterIdEnum {
    Basic((short) 0),
    Power_Configuration((short) 1),
    Device_Temperature_Configuration((short) 2),
    Identify((short) 3),
    Groups((short) 4),
    Scenes((short) 5),
    On_Off((short) 6),
    On_Off_Switch_Configuration((short) 7),
    Level_Control((short) 8),
    Alarm((short) 9),
    Time((short) 10),
    RSSI_Location((short) 11),
    Analog_Input((short) 12),
    Analog_Output((short) 13),
    Analog_Value((short) 14),
    Binary_Input((short) 15),
    Binary_Output((short) 16),
    Binary_Value((short) 17),
    Multistate_Input((short) 18),
    Multistate_Output((short) 19),
    Multistate_Value((short) 20),
    Partition((short) 22),
    OTA_Upgrade((short) 25),
    Power_Profile((short) 26),
    Poll_Control((short) 32),
    Shade_Configuration((short) 256),
    Door_Lock((short) 257),
    Window_Covering((short) 258),
    Pump_Configuration_And_Control((short) 512),
    Thermostat((short) 513),
    Fan_Control((short) 514),
    Dehumidifcation_Control((short) 515),
    Thermostat_UI_Config((short) 516),
    Color_Control((short) 768),
    Ballast_Configuration((short) 769),
    Illuminance_Measurement((short) 1024),
    Illuminance_Level_Sensing((short) 1025),
    Temperature_Measurement((short) 1026),
    Pressure_Measurement((short) 1027),
    Occupancy_Sensing((short) 1030),
    Relative_Temperature_Measurement((short) 1029),
    IAS_Zone((short) 1280),
    IAS_ACE((short) 1281),
    IAS_WD((short) 1282),
    Price((short) 1792),
    Simple_Metering((short) 1794),
    Meter_Identification((short) 2817),
    Electrical_Measurement((short) 2820),
    Diagnostics((short) 2821),
    /**
     * The identifier is above Short.MAX_VALUE, so it is held as a negative short; getClusterID
     * masks it back to 49151.
     */
    Reserved((short) -16385);


    private final short clusterID;

    ClusterIdEnum(short clusterID) {
        this.clusterID = clusterID;
    }

    /**
     * Scans values() in declaration order and returns null when no constant has this code, so
     * callers must check for null; the codes are all distinct, so any match is the only one.
     */
    public static ClusterIdEnum getInstance(short clusterID) {
        ClusterIdEnum[] list = values();

        for (int i = 0; i < list.length; i++) {
            if (clusterID == list[i].clusterID) {
                return list[i];
            }
        }
        return null;
    }

    public ClusterID getClusterID() {
        // The 0xFFFF mask keeps negative shorts from sign-extending, so the int passed to
        // ClusterID is always 0 to 65535.
        return new ClusterID(this.clusterID & 0xFFFF);
    }

    /**
     * Returns the raw signed short, so Reserved yields -16385, not its unsigned form.
     */
    public short getValue() {
        return clusterID;
    }

    /**
     * On_Off prints as "On Off"; valueOf on that text would fail, because name() keeps the
     * underscores.
     */
    @Override
    public String toString() {
        // Replace '_' with a ' '
        return super.toString().replace('_', ' ');
    }
}

package com.telnoren.rapidconnectdevice.zcl;

import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

/**
 * Numbers of the ZigBee specifications that the program uses: cluster and attribute ids, the bits
 * of a ZCL frame control and of the module's response options, ZDP and send status codes, and the
 * Home Automation device ids.
 */
public final class ZigBee {

    private ZigBee() {
    }

    public static final ClusterID IDENTIFY_CID = new ClusterID(0x0003);
    public static final ClusterID ONOFF_CID = new ClusterID(0x0006);
    public static final ClusterID LEVELCONTROL_CID = new ClusterID(0x0008);
    public static final ClusterID DOORLOCK_CID = new ClusterID(0x0101);
    public static final ClusterID THERMOSTAT_CID = new ClusterID(0x0201);
    /** Works With All Hubs, a manufacturer-specific cluster. */
    public static final ClusterID WWAHU_CID = new ClusterID(0xFC57);
    /** The manufacturer code that the WWAH cluster's commands carry. */
    public static final UInt16 WWAHU_MANUFACTURER_CODE = new UInt16(0x1217);

    /** Thermostat attributes. */
    public static final AttributeID LOCAL_TEMP = ThermostatCluster.LocalTemperature.getAttributeID();
    public static final AttributeID COOLING_SP = ThermostatCluster.OccupiedCoolingSetpoint.getAttributeID();
    public static final AttributeID HEATING_SP = ThermostatCluster.OccupiedHeatingSetpoint.getAttributeID();
    public static final AttributeID SYS_MODE = ThermostatCluster.SystemMode.getAttributeID();

    /**
     * Bit positions and values of a ZCL frame and of the module's send options.
     */
    public enum FrameConstants {
        /** Frame control: set for a cluster-specific command, clear for a general one. */
        FRAME_CONTROL_BIT_POS_CLUSTER_COMMAND(0),
        FRAME_CONTROL_BIT_POS_MANUFACTURER_COMMAND(2),
        FRAME_CONTROL_BIT_POS_SERVER_TO_CLIENT(3),
        /** A cluster-specific command from client to server. */
        FRAME_CONTROL_CLIENT_TO_SERVER_CLUSTER_CMD(0x01),
        /** Response options: report the APS acknowledgement, and the ZCL response. */
        RESPONSE_OPTIONS_BIT_POS_APS_ACK(1),
        RESPONSE_OPTIONS_BIT_POS_ZCL_RESPONSE(2),
        /** Response options that ask for the APS acknowledgement only. */
        RESPONSE_OPTIONS_APS_RESPONSE(0x02),
        ENCRYPTION_LEVEL_NETWORK_ONLY(0x00),
        DEFAULT_MANUFACTURER_ID(0x0000),
        DEFAULT_TRANSACTION_NUM(0x00);

        private final int value;

        FrameConstants(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }

        public UInt8 toUInt8() {
            return new UInt8((short) value);
        }

        public UInt16 toUInt16() {
            return new UInt16(value);
        }

        public Bitmap8 toBitmap8() {
            return new Bitmap8(new byte[] {(byte) value});
        }
    }

    /**
     * Bits of the response options of a ZCL or ZDO send.
     */
    public enum ResponseOption {
        CUSTOM_SEQUENCE_NUMBER_BIT_POS(0),
        APS_ACK_STATUS_MESSAGE_BIT_POS(1),
        RESPONSE_RECEIVED_BIT_POS(2);

        private final int bitPosition;

        ResponseOption(int bitPosition) {
            this.bitPosition = bitPosition;
        }

        public int getBitPosition() {
            return bitPosition;
        }
    }

    /**
     * ZigBee Device Profile status codes.
     */
    public enum ZDPEnumerations {
        SUCCESS(0x00),
        INV_REQUESTTYPE(0x80),
        DEVICE_NOT_FOUND(0x81),
        INVALID_EP(0x82),
        NOT_ACTIVE(0x83),
        NOT_SUPPORTED(0x84),
        TIMEOUT(0x85),
        NO_MATCH(0x86),
        NO_ENTRY(0x88),
        NO_DESCRIPTOR(0x89),
        INSUFFICIENT_SPACE(0x8A),
        NOT_PERMITTED(0x8B),
        TABLE_FULL(0x8C),
        NOT_AUTHORIZED(0x8D);

        private final short value;

        ZDPEnumerations(int value) {
            this.value = (short) value;
        }

        public short getValue() {
            return value;
        }

        /**
         * @return the status with this code, or null when there is none.
         */
        public static ZDPEnumerations getInstance(short value) {
            for (ZDPEnumerations status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return null;
        }
    }

    /**
     * Status of a ZCL send.
     */
    public enum ZCLSendStatusEnum {
        Success(0x00);

        private final short status;

        ZCLSendStatusEnum(int status) {
            this.status = (short) status;
        }

        public short getStatus() {
            return status;
        }
    }

    /**
     * Home Automation device ids. The display name is the constant's name with spaces.
     */
    public enum DeviceID {
        On_Off_Switch(0x0000),
        Level_Control_Switch(0x0001),
        On_Off_Output(0x0002),
        Level_Controllable_Output(0x0003),
        Scene_Selector(0x0004),
        Configuration_Tool(0x0005),
        Remote_Control(0x0006),
        Combined_Interface(0x0007),
        Range_Extender(0x0008),
        Mains_Power_Outlet(0x0009),
        Door_Lock(0x000A),
        Door_Lock_Controller(0x000B),
        Simple_Sensor(0x000C),
        Consumption_Awareness_Device(0x000D),
        Home_Gateway(0x0050),
        Smart_Plug(0x0051),
        White_Goods(0x0052),
        Meter_Interface(0x0053),
        On_Off_Light(0x0100),
        Dimmable_Light(0x0101),
        Color_Dimmable_Light(0x0102),
        On_Off_Light_Switch(0x0103),
        Dimmer_Switch(0x0104),
        Color_Dimmer_Switch(0x0105),
        Light_Sensor(0x0106),
        Occupancy_Sensor(0x0107),
        Shade(0x0200),
        Shade_Controller(0x0201),
        Window_Covering_Device(0x0202),
        Window_Covering_Controller(0x0203),
        Heating_Cooling_Unit(0x0300),
        Thermostat(0x0301),
        Temperature_Sensor(0x0302),
        Pump(0x0303),
        Pump_Controller(0x0304),
        Pressure_Sensor(0x0305),
        Flow_Sensor(0x0306),
        Mini_Split_AC(0x0307),
        IAS_Control_And_Indicating_Equipment(0x0400),
        IAS_Ancillary_Control_Equipment(0x0401),
        IAS_Zone(0x0402),
        IAS_Warning_Device(0x0403);

        private final short id;

        DeviceID(int id) {
            this.id = (short) id;
        }

        /**
         * @return the device with this id, or null when it is not known.
         */
        public static DeviceID getInstance(short id) {
            for (DeviceID device : values()) {
                if (device.id == id) {
                    return device;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return name().replace('_', ' ');
        }
    }

    /**
     * Thermostat cluster attributes.
     */
    public enum ThermostatCluster {
        LocalTemperature(0x0000),
        OccupiedCoolingSetpoint(0x0011),
        OccupiedHeatingSetpoint(0x0012),
        ControlSequenceOfOperation(0x001B),
        SystemMode(0x001C);

        private final int id;

        ThermostatCluster(int id) {
            this.id = id;
        }

        public AttributeID getAttributeID() {
            return new AttributeID(id);
        }
    }
}

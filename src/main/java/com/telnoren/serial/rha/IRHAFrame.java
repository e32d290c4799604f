/*
 * Holds the fixed byte codes used to build and read RHA serial frames: one start byte, a table of
 * primary header codes that each pick a command group, and one nested class per group holding that
 * group's secondary header codes. A frame is read in this order: the start byte, then the primary
 * code, then a secondary code looked up in the nested class that matches the primary code, then
 * the two length bytes with the high byte first, then the payload. Nothing here holds state or
 * declares methods. Every value is a compile-time byte constant, so these tables can be used as
 * case labels in a switch over a frame's header bytes.
 */
package com.telnoren.serial.rha;

import com.telnoren.serial.IFrame;

/**
 * RHA Frame Definition
 *
 *RHA Frame
 *
 *Frame Start
 *Primary Header
 *Secondary Header
 *Frame Length High
 *Frame Length Low
 *Payload ……
 *
 *Frame Start
 *(8) 11110001
 *Primary Header
 *(8) Function class
 *Secondary Header
 *(8) Command{class}
 *Frame Length High (&0xFF00) >> 8
 *(8)
 *Frame Length Low &0x00FF
 *(8)
 *Payload
 *Variable Length
 */
public interface IRHAFrame extends IFrame {
    /**
     * Fixed to 0xF1, the 11110001 pattern in the layout above. Cast to byte it holds -15. A byte
     * read from a stream as an int in 0..255 must therefore be cast to byte, or this constant
     * masked with 0xFF, before comparing, since 241 == -15 is false. Fields in an interface are
     * implicitly public static final whether or not they say so.
     */
    final static byte START_OF_FRAME = (byte)0xF1;

    //Group Commands
    final class PrimaryHeader {
        /**
         * Values for the primary header byte, which follows the start byte. Each one selects the
         * nested class below that decodes the secondary byte. For example, 0x05 means the next
         * byte is read against ZCLMessages.
         */
        public final static byte NETWORK_COMISSIONING = (byte)0x01;
        public final static byte SECURITY_CONFIG = (byte)0x02;
        public final static byte ZIGBEE_SUPPORT_CONFIG = (byte)0x03;
        public final static byte ZDO_MESSAGES = (byte)0x04;
        public final static byte ZCL_MESSAGES = (byte)0x05;

        /**
         * BOOTLOAD 0x0B and OTA_BOOTLOAD 0xB0 are separate primary codes. Their tables, Bootload
         * and OTABootload, reuse the same secondary values 0x01 to 0x07, so the primary byte must
         * be checked before the secondary one is interpreted.
         */
        public final static byte BOOTLOAD = (byte)0x0B;
        public final static byte GENERAL_CLUSTERS = (byte)0x11;
        public final static byte HA_CLUSTERS = (byte)0x12;
        public final static byte UTILITY = (byte)0x55;
        /**
         * Values of 0x80 and above do not fit a signed byte, so the cast wraps them. OTA_BOOTLOAD
         * is stored as -80, DIAGNOSTICS as -47 and MANUFACTURING as -33.
         */
        public final static byte OTA_BOOTLOAD = (byte)0xB0;
        public final static byte DIAGNOSTICS = (byte)0xD1;
        public final static byte MANUFACTURING = (byte)0xDF;
    }

    //Secondary Headers for NETWORK_COMISSIONING
    final class NetworkComissioning {
        /**
         * Secondary codes that are valid only when the primary header is NETWORK_COMISSIONING. The
         * same byte means something else under another primary code. For example, 0x00 is
         * JOIN_NETWORK here but DEVICE_TYPE_WRITE under ZigBeeSupportConfig.
         */
        public final static byte JOIN_NETWORK = (byte)0x00;                   //0x00
        public final static byte FORM_NETWORK = (byte)0x01;                 //0x01
        public final static byte PERMIT_JOIN = (byte)0x03;                    //0x03
        public final static byte LEAVE_NETWORK = (byte)0x04;                  //0x04
        public final static byte REJOIN_NETWORK = (byte)0x05;                 //0x05
        /**
         * The status request and its response sit on adjacent values, 0x08 and 0x09, the same
         * request-then-response order used by most pairs in the other tables.
         */
        public final static byte NETWORK_STATUS_REQUEST = (byte)0x08;         //0x08 - Request Network Status
        public final static byte NETWORK_STATUS_RESPONSE = (byte)0x09;        //0x09 - Response Network Status
        public final static byte TRUST_CENTER_DEVICE_UPDATE =  (byte)0x10;    //0x10 - Tell a device to update the TC APP Key for a device
        public final static byte NETWORK_AUTO_JOIN =  (byte)0x11;             //0x11 - parameters include node address
        public final static byte NETWORK_RESET_AUTO_JOIN =  (byte)0x12;       //0x12 - parameters include node address
        public final static byte TRUST_CENTER_REMOVED_DEVICE_NOTIFICATION =  (byte)0x13;//0x13 - Notification that a device received a trust center link key update event
        public final static byte NETWORK_STEERING =  (byte)0x30;              //0x30 - Invoke network steering on the device
        public final static byte NETWORK_FORMATION =  (byte)0x31;             //0x31
    }

    //Secondary Header for SECURITY_CONFIG
    final class SecurityConfig {
        //SECURITY_CONFIG
        public final static byte PRECONFIGURED_KEY_OPTION_WRITE =   (byte)0x0;
        /**
         * Most features in this group use consecutive write, request, response values. The link
         * key uses 0x05, 0x06 and 0x07, and the network key uses 0x08, 0x09 and 0x0a. The install
         * code pair at 0x03 and 0x04 has no write.
         */
        public final static byte PRECONFIGURED_KEY_OPTION_REQUEST =  (byte)0x1;
        public final static byte PRECONFIGURED_KEY_OPTION_RESPONSE =  (byte)0x2;
        public final static byte INSTALL_CODE_REQUEST =  (byte)0x3;
        public final static byte INSTALL_CODE_RESPONSE =  (byte)0x4;
        public final static byte LINK_KEY_WRITE =  (byte)0x05;
        public final static byte LINK_KEY_REQUEST =  (byte)0x06;
        public final static byte LINK_KEY_RESPONSE =  (byte)0x07;
        public final static byte NETWORK_KEY_WRITE =  (byte)0x08;
        public final static byte NETWORK_KEY_REQUEST =  (byte)0x09;
        public final static byte NETWORK_KEY_RESPONSE =  (byte)0x0a;
        public final static byte SECURITY_PROFILE_WRITE =  (byte)0x0b;
        public final static byte SECURITY_PROFILE_REQUEST =  (byte)0x0c;
        public final static byte SECURITY_PROFILE_RESPONSE =  (byte)0x0d;
        /**
         * A second range starts at 0x20, separate from the key codes below 0x0e. A new value added
         * to this table must not fall on one already listed in either range.
         */
        public final static byte ADD_DEVICE_BY_INSTALL_CODE =  (byte)0x20;
        public final static byte CLEAR_TRUST_CENTER_INSTALL_CODES =  (byte)0x23;
        public final static byte INSTALL_CODE_MAX_COUNT_REQUEST =  (byte)0x24;
        public final static byte INSTALL_CODE_MAX_COUNT_RESPONSE =  (byte)0x25;
        /**
         * Here the write, request, response order returns at 0x26 to 0x28, and 0x29 stands on its
         * own as a status update.
         */
        public final static byte TRUST_CENTER_SECURITY_POLICY_WRITE =  (byte)0x26;
        public final static byte TRUST_CENTER_SECURITY_POLICY_REQUEST =  (byte)0x27;
        public final static byte TRUST_CENTER_SECURITY_POLICY_RESPONSE =  (byte)0x28;
        public final static byte TRUST_CENTER_KEY_EXCHANGE_STATUS_UPDATE = (byte)0x29;
    }

    final class ZigBeeSupportConfig {
        /**
         * Secondary codes for primary ZIGBEE_SUPPORT_CONFIG, grouped by high nibble. 0x0_ covers
         * the device type, 0x1_ endpoints, 0x2_ attributes, 0x30 clearing endpoint configuration,
         * and 0x4_ the periodic request period.
         */
        public final static byte DEVICE_TYPE_WRITE = (byte)0x00;                         //Changes the ZigBee stack device type
        public final static byte DEVICE_TYPE_REQUEST = (byte)0x01;
        public final static byte DEVICE_TYPE_RESPONSE = (byte)0x02;
        public final static byte ADD_ENDPOINT = (byte)0x10;
        public final static byte ENDPOINT_LIST_REQUEST = (byte)0x11;
        public final static byte ENDPOINT_LIST_RESPONSE = (byte)0x12;
        public final static byte ENDPOINT_DESCRIPTOR_REQUEST = (byte)0x13;
        public final static byte ENDPOINT_DESCRIPTOR_RESPONSE = (byte)0x14;
        public final static byte ADD_ATTRIBUTES_TO_CLUSTER = (byte)0x20;
        public final static byte ATTRIBUTE_LIST_REQUEST = (byte)0x21;
        public final static byte ATTRIBUTE_LIST_RESPONSE = (byte)0x22;
        public final static byte ATTRIBUTE_REQUEST = (byte)0x23;
        public final static byte ATTRIBUTE_RESPONSE = (byte)0x24;
        public final static byte ATTRIBUTE_WRITE = (byte)0x25;
        public final static byte ATTRIBUTE_REPORT_PASSTHROUGH_CONTROL = (byte)0x26;
        public final static byte CLEAR_ENDPOINT_CONFIG = (byte)0x30;
        public final static byte PERIODIC_MANYTOONEROUTERREQUEST_PERIOD_REQUEST = (byte)0x40;
        public final static byte PERIODIC_MANYTOONEROUTERREQUEST_PERIOD_RESPONSE = (byte)0x41;
        public final static byte PERIODIC_MANYTOONEROUTERREQUEST_PERIOD_WRITE = (byte)0x42;
        /**
         * 0x80 wraps to -128 when cast to byte. Compare it against a signed byte taken from the
         * frame, not against an unmasked int.
         */
        public final static byte REGISTER_COMMANDS_PASSTHRU = (byte)0x80;
    }

    final class ZDOMessages {
        /**
         * Secondary codes for primary ZDO_MESSAGES. The run 0x01 to 0x08 is contiguous and 0x1e
         * stands apart. A value read from the frame outside these nine has no name in this table.
         */
        public final static byte SEND_ZDO_UNICAST = (byte)0x01;
        public final static byte SEND_ZDO_BROADCAST = (byte)0x02;
        public final static byte ZDO_SEND_STATUS = (byte)0x03;
        public final static byte ZDO_APS_ACKNOWLEDGEMENT = (byte)0x04;
        public final static byte ZDO_RESPONSE_RECEIVED = (byte)0x05; 
        public final static byte ZDO_RESPONSE_TIMEOUT = (byte)0x06; 
        public final static byte SETUP_REPORTING_BINDING_REQUEST = (byte)0x07; 
        public final static byte SETUP_REPORTING_BINDING_RESPONSE = (byte)0x08; 
        public final static byte ZDO_DEVICE_ANNOUNCE_RECEIVED = (byte)0x1e;
    }

    final class ZCLMessages {
        /**
         * Secondary codes for primary ZCL_MESSAGES. They are not declared in numeric order: the
         * reporting configuration pair at 0x09 and 0x0a comes last. Check the whole table, not
         * just its tail, before choosing a new value.
         */
        public final static byte SEND_ZCL_UNICAST = (byte)0x00;
        public final static byte SEND_ZCL_MULTICAST = (byte)0x01;
        public final static byte SEND_ZCL_BROADCAST = (byte)0x02;
        public final static byte ZCL_SEND_STATUS = (byte)0x03;
        public final static byte ZCL_APS_ACKNOWLEDGEMENT = (byte)0x10;
        public final static byte ZCL_RESPONSE_RECEIVED = (byte)0x11;
        public final static byte ZCL_RESPONSE_TIMEOUT = (byte)0x12;
        public final static byte RECEIVED_WRITE_ATTRIBUTE = (byte)0x14;
        public final static byte ZCL_PASSTHROUGH_MESSAGE = (byte)0x20;
        public final static byte ZCL_READ_ATTRIBUTE_REQUEST = (byte)0x30;
        public final static byte ZCL_READ_ATTRIBUTE_RESPONSE = (byte)0x31;
        public final static byte ZCL_WRITE_ATTRIBUTE_REQUEST = (byte)0x32;
        public final static byte ZCL_WRITE_ATTRIBUTE_RESPONSE = (byte)0x33;
        public final static byte SEND_RAW_UNICAST = (byte)0x40;
        public final static byte RAW_PASSTHRU_MESSAGE = (byte)0x41;
        public final static byte SEND_RAW_BROADCAST = (byte)0x42;
        /**
         * Written as 0x9 without a leading zero, this is the same byte as 0x09, which sits between
         * ZCL_SEND_STATUS 0x03 and ZCL_APS_ACKNOWLEDGEMENT 0x10.
         */
        public final static byte SETUP_REPORTING_CONFIG_REQUEST_COMMAND = (byte)0x9;
        public final static byte SETUP_REPORTING_CONFIG_RESPONSE_COMMAND = (byte)0x0a;
    }

    final class Bootload {
        /**
         * Secondary codes for primary BOOTLOAD. 0x01 to 0x07 are the same values as in
         * OTABootload, but they are read only under 0x0B.
         */
        public final static byte TRIGGER_BOOTLOADER_REQUEST = (byte)0x01;
        public final static byte QUERY_NEXT_IMAGE_RESPONSE = (byte)0x02;
        public final static byte IMAGE_BLOCK_REQUEST = (byte)0x03;
        public final static byte IMAGE_BLOCK_RESPONSE = (byte)0x05;
        public final static byte UPGRADE_END_REQUEST = (byte)0x06;
        public final static byte UPGRADE_END_RESPONSE = (byte)0x07;
        //OTA config commands
        public final static byte OTA_QUERY_CONFIGURATION_REQUEST = (byte)0x20;
        /**
         * The configuration codes from 0x20 run in request, response, write triples.
         * IMAGE_PROGRESS_NOTIFICATION at 0x23 sits between the first triple and the version triple
         * at 0x24 to 0x26.
         */
        public final static byte OTA_QUERY_CONFIGURATION_RESPONSE = (byte)0x21;
        public final static byte OTA_QUERY_CONFIGURATION_WRITE = (byte)0x22;
        public final static byte IMAGE_PROGRESS_NOTIFICATION = (byte)0x23;
        public final static byte OTA_VERSION_CONFIGURATION_REQUEST = (byte)0x24;
        public final static byte OTA_VERSION_CONFIGURATION_RESPONSE = (byte)0x25;
        public final static byte OTA_VERSION_CONFIGURATION_WRITE = (byte)0x26;
        public final static byte OTA_CLIENT_DOWNLOAD_POLICY_REQUEST = (byte)0x27;
        public final static byte OTA_CLIENT_DOWNLOAD_POLICY_RESPONSE = (byte)0x28;
        public final static byte OTA_CLIENT_DOWNLOAD_POLICY_WRITE = (byte)0x29;
    }

    final class GeneralClusters {
        /**
         * Secondary codes for primary GENERAL_CLUSTERS. Related codes share a high nibble:
         * identify at 0x1_, and time plus sync period at 0x4_.
         */
        public final static byte RECEIVED_FACTORY_DEFAULT_RESET = (byte)0x00;
        public final static byte IDENTIFY_START = (byte)0x10;
        public final static byte IDENTIFY_STOP = (byte)0x11;
        public final static byte TIME_CLIENT_GET_TIME = (byte)0x40;
        public final static byte TIME_CLIENT_GET_TIME_RESPONSE = (byte)0x41;
        public final static byte TIME_CLIENT_TIME_CHANGED = (byte)0x42;
        public final static byte NETWORK_TIME_SYNC_PERIOD_WRITE = (byte)0x43;
        public final static byte NETWORK_TIME_SYNC_PERIOD_REQUEST = (byte)0x44;
        public final static byte NETWORK_TIME_SYNC_PERIOD_RESPONSE = (byte)0x45;
    }

    final class HAClusters {
        /**
         * The declaration order here is no guide to which values are taken. SEND_ONOFF 0x01 comes
         * before ONOFF_STATE_UPDATE 0x00, and SEND_MOVE_TO_LEVEL 0x26 comes before 0x25.
         */
        public final static byte SEND_ONOFF = (byte)0x01;
        public final static byte ONOFF_STATE_UPDATE = (byte)0x00;
        public final static byte POWER_CONFIGURATION_CHECK_BATTERY_VOLTAGE_TO_SEND_ALARM = (byte)0x12;
        /**
         * CHECK_BATTERY_ATTRIBUTE at 0x24 sits inside the level range 0x20 to 0x26, not next to
         * the battery voltage code at 0x12.
         */
        public final static byte CHECK_BATTERY_ATTRIBUTE = (byte)0x24;
        public final static byte LEVEL_SERVER_MOVE_TO_LEVEL = (byte)0x20;
        public final static byte LEVEL_SERVER_MOVE = (byte)0x21;
        public final static byte LEVEL_SERVER_STEP = (byte)0x22;
        public final static byte LEVEL_SERVER_STOP = (byte)0x23;
        public final static byte SEND_MOVE_TO_LEVEL = (byte)0x26;
        public final static byte LEVEL_SERVER_MOVE_TO_LEVEL_WITH_ON_OFF = (byte)0x25;
        /**
         * The lock codes are 0x60, 0x61 and 0x63. No name in this table uses 0x62.
         */
        public final static byte LOCK_DOOR = (byte)0x60;
        public final static byte UNLOCK_DOOR = (byte)0x61;
        public final static byte LOCK_CONFIRM = (byte)0x63;
    }

    final class Utility {
        /**
         * Secondary codes for primary UTILITY, the longest table here. Most features again use
         * adjacent request, response and write values.
         */
        public final static byte RESET = (byte)0x00;
        public final static byte MODULE_INFO_REQUEST = (byte)0x02;
        public final static byte MODULE_INFO_RESPONSE = (byte)0x03;
        public final static byte APPLICATION_VERSION_COUNT_REQUEST = (byte)0x06;
        public final static byte APPLICATION_VERSION_COUNT_RESPONSE = (byte)0x07;
        public final static byte APPLICATION_VERSION_REQUEST = (byte)0x08;
        public final static byte APPLICATION_VERSION_RESPONSE = (byte)0x09;
        public final static byte RESTORE_DEFAULTS = (byte)0x10;
        public final static byte HOST_STARTUP_READY = (byte)0x20;
        public final static byte STARTUP_SYNC_REQUEST = (byte)0x21;
        public final static byte STARTUP_SYNC_COMPLETE = (byte)0x22;
        public final static byte ANTENNAE_CONFIGURATION_REQUEST = (byte)0x23;
        public final static byte ANTENNAE_CONFIGURATION_RESPONSE = (byte)0x24;
        public final static byte ANTENNAE_CONFIGURATION_WRITE = (byte)0x25;
        public final static byte LED_CONFIGURATION_REQUEST = (byte)0x26;
        public final static byte LED_CONFIGURATION_RESPONSE = (byte)0x27;
        public final static byte LED_CONFIGURATION_WRITE = (byte)0x28;
        /**
         * The order of the three values varies by feature. Serial ack uses write, request,
         * response at 0x30 to 0x32, while the outgoing delay uses request, response, write at 0x33
         * to 0x35. Look each code up by name rather than by its position.
         */
        public final static byte SERIAL_ACK_CONFIG_WRITE = (byte)0x30;
        public final static byte SERIAL_ACK_CONFIG_REQUEST = (byte)0x31;
        public final static byte SERIAL_ACK_CONFIG_RESPONSE = (byte)0x32;
        public final static byte SERIAL_FRAME_OUTGOING_DELAY_REQUEST = (byte)0x33;
        public final static byte SERIAL_FRAME_OUTGOING_DELAY_RESPONSE = (byte)0x34;
        public final static byte SERIAL_FRAME_OUTGOING_DELAY_WRITE = (byte)0x35;
        //Retry delay config
        public final static byte SERIAL_FRAME_OUTGOING_RETRY_DELAY_REQUEST = (byte)0x36;
        public final static byte SERIAL_FRAME_OUTGOING_RETRY_DELAY_RESPONSE = (byte)0x37;
        public final static byte SERIAL_FRAME_OUTGOING_RETRY_DELAY_WRITE = (byte)0x38;

        public final static byte MANUFACTURER_ID_REQUEST = (byte)0x40;
        public final static byte MANUFACTURER_ID_RESPONSE = (byte)0x41;
        public final static byte MANUFACTURER_ID_WRITE = (byte)0x42;
        public final static byte SLEEPY_PARAMETERS_REQUEST = (byte)0x50;
        public final static byte SLEEPY_PARAMETERS_RESPONSE = (byte)0x51;
        public final static byte SLEEPY_PARAMETERS_WRITE = (byte)0x52;
        public final static byte SLEEPY_HIBERNATE_DURATION_REQUEST = (byte)0x53;
        public final static byte SLEEPY_HIBERNATE_DURATION_RESPONSE = (byte)0x54;
        public final static byte SLEEPY_HIBERNATE_DURATION_WRITE = (byte)0x55;
        public final static byte HOST_USER_ACTION_START = (byte)0x56;
        public final static byte HOST_USER_ACTION_COMPLETE = (byte)0x57;
        /**
         * The stay-awake trio runs write, read, response, from 0x58 to 0x5a.
         */
        public final static byte SLEEP_CONTROL_STAY_AWAKE_DURATION_WRITE = (byte)0x58;
        public final static byte SLEEP_CONTROL_STAY_AWAKE_DURATION_READ = (byte)0x59;
        public final static byte SLEEP_CONTROL_STAY_AWAKE_DURATION_RESPONSE = (byte)0x5a;
        /**
         * STATUS_RESPONSE 0x80, SLEEP_CONTROL_WAKEUP 0xa0 and ERROR 0xe0 wrap to -128, -96 and -32
         * as bytes.
         */
        public final static byte STATUS_RESPONSE = (byte)0x80;
        public final static byte SLEEP_CONTROL_WAKEUP = (byte)0xa0;
        /**
         * These two are declared after 0xa0 although their values, 0x60 and 0x61, fall between the
         * sleep codes at 0x5a and STATUS_RESPONSE at 0x80.
         */
        public final static byte ENABLE_FILTER_LAYER = (byte)0x60;
        public final static byte DISABLE_FILTER_LAYER = (byte)0x61;
        public final static byte ERROR = (byte)0xe0;
    }

    final class OTABootload{
        /**
         * Secondary codes for primary OTA_BOOTLOAD 0xB0. They run 0x00 to 0x07 and skip 0x04, the
         * same gap as in Bootload.
         */
        public final static byte OTA_IMAGE_NOTIFICATION = (byte)0x0;
        public final static byte OTA_QUERY_NEXT_IMAGE_REQUEST = (byte)0x01;
        public final static byte OTA_QUERY_NEXT_IMAGE_RESPONSE = (byte)0x02;
        public final static byte OTA_IMAGE_BLOCK_REQUEST = (byte)0x03;
        public final static byte OTA_IMAGE_BLOCK_RESPONSE = (byte)0x05;
        public final static byte OTA_UPGRADE_END_REQUEST = (byte)0x06;
        public final static byte OTA_UPGRADE_END_RESPONSE = (byte)0x07;
    }

    final class Diagnostics{
        /**
         * Secondary codes for primary DIAGNOSTICS. There are three scan codes at 0x00 to 0x02 and
         * a latency request and response pair at 0x10 and 0x11.
         */
        public final static byte NETWORK_SCAN_REQUEST = (byte)0x00;
        public final static byte NETWORK_SCAN_RESPONSE = (byte)0x01;
        public final static byte NETWORK_SCAN_COMPLETE = (byte)0x02;
        public final static byte LATENCY_REQUEST = (byte)0x10;
        public final static byte LATENCY_RESPONSE = (byte)0x11;
    }

    final class Manufacturing {
        /**
         * Secondary codes for primary MANUFACTURING. All of them fall in 0x80 to 0x9c, so every
         * one is negative as a byte: 0x80 is -128 and 0x9c is -100. A switch on a frame byte needs
         * that byte kept signed for these labels to match.
         */
        public final static byte MANUFACTURING_LIBRARY_START = (byte)0x80;
        public final static byte MANUFACTURING_LIBRARY_STOP = (byte)0x81;
        public final static byte MANUFACTURING_LIBRARY_TONE_CONTROL = (byte)0x82;
        public final static byte MANUFACTURING_LIBRARY_STREAM_CONTROL = (byte)0x83;
        public final static byte MANUFACTURING_LIBRARY_TX_PACKET = (byte)0x84;
        public final static byte MANUFACTURING_LIBRARY_RX_PACKET = (byte)0x85;
        public final static byte MANUFACTURING_LIBRARY_SET_CHANNEL = (byte)0x86;
        public final static byte MANUFACTURING_LIBRARY_GET_CHANNEL_REQUEST = (byte)0x87;
        public final static byte MANUFACTURING_LIBRARY_GET_CHANNEL_RESPONSE = (byte)0x88;
        public final static byte MANUFACTURING_LIBRARY_SET_POWER = (byte)0x89;
        public final static byte MANUFACTURING_LIBRARY_GET_POWER_REQUEST = (byte)0x8a;
        public final static byte MANUFACTURING_LIBRARY_GET_POWER_RESPONSE = (byte)0x8b;
        public final static byte MANUFACTURING_LIBRARY_SET_TX_DELAY = (byte)0x8c;
        /**
         * Unlike the other getters in this table, MANUFACTURING_LIBRARY_GET_TX_DELAY has no
         * REQUEST suffix. Its reply is 0x8e.
         */
        public final static byte MANUFACTURING_LIBRARY_GET_TX_DELAY = (byte)0x8d;
        public final static byte MANUFACTURING_LIBRARY_GET_TX_DELAY_RESPONSE = (byte)0x8e;
        public final static byte MANUFACTURING_LIBRARY_TX_RANDOM_PACKET = (byte)0x8f;
        /**
         * The values jump from 0x8f to 0x94 here and from 0x96 to 0x9a below.
         */
        public final static byte MANUFACTURING_LIBRARY_GET_RX_PACKET_ENABLE_REQUEST = (byte)0x94;
        public final static byte MANUFACTURING_LIBRARY_GET_RX_PACKET_ENABLE_RESPONSE = (byte)0x95;
        public final static byte MANUFACTURING_LIBRARY_SET_RX_PACKET_ENABLE = (byte)0x96;
        /**
         * The threshold codes 0x9a to 0x9c follow a set, get, response order. They lack the
         * MANUFACTURING_LIBRARY prefix but are still read only under primary 0xDF.
         */
        public final static byte SET_CCA_THRESHOLD = (byte)0x9a;
        public final static byte GET_CCA_THRESHOLD = (byte)0x9b;
        public final static byte GET_CCA_THRESHOLD_RESPONSE = (byte)0x9c;        
    }

}

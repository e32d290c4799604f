/*
 * Describes the over-the-air upgrade cluster, ID 0x0019: eleven attribute IDs and ten command IDs,
 * each labeled for display through toString. Attribute ids are masked to 16 bits whenever read,
 * and that masked value feeds both getAttributeID and the reverse lookup from an int or
 * AttributeID. Commands expose their code as a raw byte through getID and wrapped in a UInt8
 * through getCommandID.
 */
package com.telnoren.rapidconnectdevice.zcl.cluster;

import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.UInt8;

import java.util.Optional;

public class OTA {
    public static final int ID = 0x0019;
    public static ClusterID getClusterID() {
        return new ClusterID(ID);
    }

    public enum Attribute {
        UPGRADE_SERVER_ID("upgradeServerId",0x00),
        FILE_OFFSET("fileOffset",0x01),
        CURRENT_FILE_VERSION("currentFileVersion",0x02),
        CURRENT_ZIGBEE_STACK_VERSION("currentZigbeeStackVersion",0x03),
        DOWNLOADED_FILE_VERSION("downloadedFileVersion",0x04),
        DOWNLOADED_ZIGBEE_STACK_VERSION("downloadedZigbeeStackVersion",0x05),
        IMAGE_UPGRADE_STATUS("imageUpgradeStatus",0x06),
        MANUFACTURER_ID("manufacturerId",0x07),
        IMAGE_TYPE_ID("imageTypeId",0x08),
        MINIMUM_BLOCK_PERIOD("minimumBlockPeriod",0x09),
        IMAGE_STAMP("imageStamp",0x0a);

        private final String label;
        private final int id;

        Attribute(String label, int id) {
            this.label = label;
            this.id = id;
        }

        public int getID() {
            // Every read is masked to the low 16 bits; the declared ids 0x00 to 0x0a are unchanged
            // by it, so IMAGE_STAMP yields 10.
            return id & 0xFFFF;
        }

        public AttributeID getAttributeID() {
            return new AttributeID(getID());
        }

        /**
         * Compares the caller's id with the masked value, so negative ids, ids above 0xFFFF and
         * anything above 0x0a yield empty.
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

    public enum Command {
        IMAGE_NOTIFY("imageNotify",(byte)0x00),
        QUERY_NEXT_IMAGE_REQUEST("queryNextImageReq",(byte)0x01),
        QUERY_NEXT_IMAGE_RESPONSE("queryNextImageResp",(byte)0x02),
        IMAGE_BLOCK_REQUEST("imageBlockReq",(byte)0x03),
        IMAGE_PAGE_REQUEST("imagePageReq",(byte)0x04),
        IMAGE_BLOCK_RESPONSE("imageBlockResp",(byte)0x05),
        UPGRADE_END_REQUEST("upgradeEndReq",(byte)0x06),
        UPGRADE_END_RESPONSE("upgradeEndResp",(byte)0x07),
        QUERY_DEVICE_SPECIFIC_FILE_REQUEST("queryDeviceSpecificFileReq",(byte)0x08),
        QUERY_DEVICE_SPECIFIC_FILE_RESPONSE("queryDeviceSpecificFileResp",(byte)0x09);

        private final String label;
        private final byte commandID;

        Command(String label, byte commandID) {
            this.label = label;
            this.commandID = commandID;
        }

        public byte getID() {
            return commandID;
        }

        public UInt8 getCommandID() {
            // Masks the byte and narrows it back to byte, so the UInt8 receives the same eight
            // bits getID returns, for example 9 for QUERY_DEVICE_SPECIFIC_FILE_RESPONSE.
            return new UInt8(((byte)(getID() & 0xFF)));
        }

        @Override
        public String toString() {
            return label;
        }
    }
}

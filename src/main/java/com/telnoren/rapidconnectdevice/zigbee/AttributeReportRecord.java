package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.UInt8;

import java.io.ByteArrayOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains a direction and attributeID.
 */
public class AttributeReportRecord {

    private final Logger LOG = LoggerFactory.getLogger(this.getClass());
    private final UInt8 direction;
    private final AttributeID attributeID;

    /**
     * @param direction (UInt8) Specifies the direction of the reported attribute.
     * @param attributeID (AttributeID) ID of the reported attribute.
     */
    public AttributeReportRecord(UInt8 direction, AttributeID attributeID){
        this.direction = direction;
        this.attributeID = attributeID;
    }

    /**
     * @return Returns (UInt8) specifying the direction of the reported attribute.
     */
    public UInt8 getDirection(){
        return direction;
    }

    /**
     * @return Returns (AttributeID) specifying the ID of the reported attribute.
     */
    public AttributeID getAttributeID(){
        return attributeID;
    }

    /**
     * @return Returns the direction followed by the attributeID as a byte array.
     */
    public byte[] getBytes(){
        // Sized for a three-byte record; the stream grows if direction and attribute ID need more.
        ByteArrayOutputStream output = new ByteArrayOutputStream(3);
        try {
            output.write(direction.getBytes());
            output.write(attributeID.getBytes());
        } catch (Exception ex) {
            LOG.error(ex.getLocalizedMessage());
        }
        return output.toByteArray();
    }
}

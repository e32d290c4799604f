package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.UInt8;

/**
 * Holds a status, direction and attributeID.
 */
public class AttributeStatus {
    
    /**
     * Immutable once built: all fields are final and there are no setters.
     */
    private final UInt8 status;
    private final UInt8 direction;
    private final AttributeID attributeID;
    
    /**
     * No null checks are made, so a null passed here is returned as null by its getter.
     */
    public AttributeStatus(UInt8 status, UInt8 direction, AttributeID attributeID) {
        this.status = status;
        this.direction = direction;
        this.attributeID = attributeID;
    }

    /**
     * @return Returns the ZCL Status Code (UInt8)
     */
    public UInt8 getStatus() {
        return this.status;
    }
    
    /**
     * @return Returns the direction (UInt8)
     */
    public UInt8 getDirection() {
        return this.direction;
    }
    
    /**
     * @return Returns the attributeID (AttributeID)
     */
    public AttributeID getAttributeID() {
        return this.attributeID;
    }
    
}

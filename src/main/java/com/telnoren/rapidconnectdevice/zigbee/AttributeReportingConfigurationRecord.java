package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.rapidconnectdevice.zcl.ZCLDataType;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.AZigBeeType;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.LinkedList;
import java.util.List;

/**
 * Contains a direction, attributeID, attributeDataType, min and max reporting intervals, a reportableChange, and a
 * timeoutPeriod.
 */
public class AttributeReportingConfigurationRecord {

    private final UInt8 status;
    private final UInt8 direction;
    private final AttributeID attributeID;
    private final UInt8 attributeDataType;
    private final UInt16 minReportingInterval;
    private final UInt16 maxReportingInterval;
    private final AnyType reportableChange;
    private final UInt16 timeoutPeriod;

    /**
     * Holds the fields in wire order. getBytes serializes exactly this list, so the order of the
     * add calls defines the byte layout. Fields that are not added stay null.
     */
    List<ASerialType> parameters;

    /**
     * Used for Requests
     */
    public AttributeReportingConfigurationRecord(UInt8 direction,
                                                 AttributeID attributeID,
                                                 UInt8 attributeDataType,
                                                 UInt16 minReportInterval,
                                                 UInt16 maxReportInterval,
                                                 AnyType reportableChange,
                                                 UInt16 timeoutPeriod) {
        // Request records carry no status, so getStatus returns null for them.
        status = null;
        parameters = new LinkedList<>();
        this.direction = direction;
        this.attributeID = attributeID;
        parameters.add(this.direction);
        parameters.add(this.attributeID);

        // Direction 0x00 carries the data type, the min and max intervals and, for analog types
        // only, a reportable change. Any other direction carries only the timeout period. Getters
        // for the other branch's fields return null.
        if (direction.getValue() == 0x00) {
            this.attributeDataType = attributeDataType;
            this.minReportingInterval = minReportInterval;
            this.maxReportingInterval = maxReportInterval;
            parameters.add(this.attributeDataType);
            parameters.add(this.minReportingInterval);
            parameters.add(this.maxReportingInterval);
            // An unknown data type code gives null here and is treated as non-analog, so no
            // reportable change is written.
            ZCLDataType type = ZCLDataType.getInstance(attributeDataType.getValue());
            if (type != null && type.isAnalog()) {
                this.reportableChange = reportableChange;
                // The AnyType wrapper itself must be non-null for analog types. Only an empty
                // wrapped value is turned into IllegalArgumentException.
                AZigBeeType aZigBeeType = this.reportableChange.getValue();
                if (aZigBeeType == null) {
                    throw new IllegalArgumentException("Cannot Have Null Reportable Change For Analog Types");
                }
                // The unwrapped value is added rather than the AnyType wrapper, so only the
                // value's own bytes are serialized.
                parameters.add(this.reportableChange.getValue());
            } else {
                this.reportableChange = null;
            }
            this.timeoutPeriod = null;
        } else {
            this.timeoutPeriod = timeoutPeriod;
            parameters.add(this.timeoutPeriod);
            this.attributeDataType = null;
            this.minReportingInterval = null;
            this.maxReportingInterval = null;
            this.reportableChange = null;
        }
    }

    /**
     * Used for responses to Configure Reporting Requests
     */
    public AttributeReportingConfigurationRecord(UInt8 status,
                                                 UInt8 direction,
                                                 AttributeID attributeID,
                                                 UInt8 attributeDataType,
                                                 UInt16 minReportInterval,
                                                 UInt16 maxReportInterval,
                                                 AnyType reportableChange,
                                                 UInt16 timeoutPeriod) {
        parameters = new LinkedList<>();
        this.status = status;
        this.direction = direction;
        this.attributeID = attributeID;
        parameters.add(this.status);
        parameters.add(this.direction);
        parameters.add(this.attributeID);
        // Only status 0 carries the remaining fields. Any other status serializes just status,
        // direction and attribute ID. In the success branch direction 0x00 serializes the data
        // type, the intervals and a non-null reportable change; other directions the timeout period.
        if (status.getValue() == 0) {
            this.attributeDataType = attributeDataType;
            this.minReportingInterval = minReportInterval;
            this.maxReportingInterval = maxReportInterval;
            this.reportableChange = reportableChange;
            this.timeoutPeriod = timeoutPeriod;
            if (direction.getValue() == 0x00) {
                parameters.add(this.attributeDataType);
                parameters.add(this.minReportingInterval);
                parameters.add(this.maxReportingInterval);
                if (this.reportableChange != null && this.reportableChange.getValue() != null) {
                    parameters.add(this.reportableChange.getValue());
                }
            } else {
                parameters.add(this.timeoutPeriod);
            }
        } else {
            this.attributeDataType = null;
            this.minReportingInterval = null;
            this.maxReportingInterval = null;
            this.reportableChange = null;
            this.timeoutPeriod = null;
        }
    }

    /**
     * @return (byte[]) Returns the reportingConfiguration as a byte array.
     */
    public byte[] getBytes() {
        // The first pass sums getLength to size the array, and the second pass copies bytes. For
        // example, lengths 1, 2 and 1 give a 4-byte array with the parts at offsets 0, 1 and 3.
        int byteLength = 0;
        int byteIndex = 0;
        for(ASerialType a : parameters){
            byteLength += a.getLength();
        }
        byte[] bytes = new byte[byteLength];
        for(ASerialType a : parameters){
            byte[] parameterBytes = a.getBytes();
            int i = 0;
            for(;i < parameterBytes.length; i++){
                bytes[byteIndex + i] = parameterBytes[i];
            }
            // Each parameter's getLength must equal its getBytes length, or the copy runs past or
            // falls short of the array.
            byteIndex += i;
        }
        return bytes;
    }

    /**
     * Used to get the minimum reporting interval.
     * @return Returns the minReportingInterval.
     */
    public UInt16 getMinReportingInterval() {
        // Null unless this is a direction 0x00 request or a successful response.
        return minReportingInterval;
    }

    /**
     * Used to get the maximum reporting interval.
     * @return Returns the maxReportingInterval.
     */
    public UInt16 getMaxReportingInterval() {
        return maxReportingInterval;
    }

    /**
     * Used to get the status code
     * @return Returns the status code
     */
    public UInt8 getStatus() {
        // Always null for records built with the request constructor.
        return status;
    }

    /**
     * Used to get the direction
     * @return Returns the direction.
     */
    public UInt8 getDirection(){
        return direction;
    }

    /**
     * Used to get the attributeID
     * @return Returns the attributeID.
     */
    public AttributeID getAttributeID(){
        return attributeID;
    }

    /**
     * Returns the reportable change
     * @return Returns Reportable Change (AnyType) in Value attribute
     */
    public AnyType getReportableChange(){
        // Null for non-analog requests, for directions other than 0x00, and for responses whose
        // status is not success.
        return reportableChange;
    }
    
    /**
    * @return Returns Timeout Period (UInt16)
    */
    public UInt16 getTimeoutPeriod() {
        // Set only for requests with a non-zero direction and for successful responses; null
        // otherwise.
        return this.timeoutPeriod;
    }

}

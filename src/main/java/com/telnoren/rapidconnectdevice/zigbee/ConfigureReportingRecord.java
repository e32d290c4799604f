/*
 * Dialogue record for a configure-reporting exchange. Its ZCL status stays empty until
 * setZCLStatus wraps a raw byte code. Callers fill the public per-attribute status collection
 * directly.
 */
package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;

public class ConfigureReportingRecord extends DefaultRecord<ConfigureReportingRecord>{

    private ZCLStatusEnum zclStatus;

    public Collection<AttributeStatus> attributeStatusRecords = new ArrayList<>();

    public ConfigureReportingRecord(String id, DefaultRecordCallback<ConfigureReportingRecord> callBack, PropertyChangeListener propertyChangeListener){
        super(id, callBack, propertyChangeListener);
    }

    /**
     * Each call replaces any earlier status with a new wrapper around the given byte.
     */
    public void setZCLStatus(byte code){
        zclStatus = new ZCLStatusEnum(code);
    }

    public Optional<ZCLStatusEnum> getZCLStatus(){
        return Optional.ofNullable(zclStatus);
    }
}

/*
 * Tracks one bind request as a dialogue record. It holds the binding entry being requested and two
 * outcomes that setters fill in later: a ZDO status and a send status. Both getters wrap their
 * field in Optional, so a caller sees empty until the matching setter has run.
 */
package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.dialogues.Dialogue;
import com.telnoren.rapidconnectdevice.zcl.BindingEntry;
import com.telnoren.rapidconnectdevice.zcl.ZigBee;
import com.telnoren.serial.types.UInt8;

import java.beans.PropertyChangeListener;
import java.util.Optional;

public class BindRequestRecord extends DefaultRecord<BindRequestRecord> {

    private ZigBee.ZDPEnumerations zdoStatus;
    private UInt8 sendStatus;
    private final BindingEntry bindingEntry;

    public BindRequestRecord(Dialogue dialogue, PropertyChangeListener propertyChangeListener,
                             BindingEntry bindingEntry, DefaultRecordCallback<BindRequestRecord> callback) {
        // The record's id is the dialogue's name field; the dialogue itself is not kept.
        super(dialogue.name, callback, propertyChangeListener);
        this.bindingEntry = bindingEntry;
    }

    public void setZDOStatus(ZigBee.ZDPEnumerations status){
        zdoStatus = status;
    }

    public Optional<ZigBee.ZDPEnumerations> getZDOStatus(){
        return Optional.ofNullable(zdoStatus);
    }

    public void setSendStatus(UInt8 sendStatus){
        this.sendStatus = sendStatus;
    }
    
    public Optional<UInt8> sendStatus(){
        return Optional.ofNullable(sendStatus);
    }

    public BindingEntry getBindingEntry() {
        return bindingEntry;
    }
}

/*
 * Tracks one unbind request: the binding entry to remove and, once set, the ZDO status. The record
 * takes its name from the dialogue passed in.
 */
package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.dialogues.Dialogue;
import com.telnoren.rapidconnectdevice.zcl.BindingEntry;
import com.telnoren.rapidconnectdevice.zcl.ZigBee;

import java.beans.PropertyChangeListener;
import java.util.Optional;

public class UnbindRequestRecord extends DefaultRecord {
    private ZigBee.ZDPEnumerations zdoStatus;
    private final BindingEntry removedEntry;

    public UnbindRequestRecord(Dialogue dialogue, PropertyChangeListener propertyChangeListener,
                               BindingEntry removedEntry, DefaultRecordCallback<UnbindRequestRecord> callback) {
        super(dialogue.name, callback, propertyChangeListener);
        this.removedEntry = removedEntry;
    }

    public void setZDOStatus(ZigBee.ZDPEnumerations zdoStatus) {
        this.zdoStatus = zdoStatus;
    }

    /**
     * Stays empty until setZDOStatus receives a non-null value, so callers can tell a status never
     * set from one that was.
     */
    public Optional<ZigBee.ZDPEnumerations> getZDOStatus() {
        return Optional.ofNullable(zdoStatus);
    }

    /**
     * Returns the same entry given at construction.
     */
    public BindingEntry getRemovedBindingEntry() {
        return removedEntry;
    }
}

/*
 * A discovery-specific record base. Its type parameter T, bounded by DiscoveryRecord, is passed on
 * to DefaultRecord and to the callback type. Each of the three constructors only forwards its
 * arguments (id, callback, and optionally a verdict and property-change listener) to
 * DefaultRecord.
 */
package com.telnoren.rapidconnectdevice;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.dialogues.DialogueVerdict;

import java.beans.PropertyChangeListener;

public class DiscoveryRecord<T extends DiscoveryRecord> extends DefaultRecord<T>{
    
    
    public DiscoveryRecord(String id, DefaultRecordCallback<T> callback) {
        super(id, callback);
    }
    
    public DiscoveryRecord(String id, DefaultRecordCallback<T> callback, PropertyChangeListener propChangeListener) {
        super(id, callback, propChangeListener);
    }
    
    public DiscoveryRecord(String id, DefaultRecordCallback<T> callback, DialogueVerdict verdict, PropertyChangeListener propChangeListener) {
        super(id, callback, verdict, propChangeListener);
    }
}

/*
 * Types a DefaultRecord for writing a configuration document to a module. It adds no fields of its
 * own, so its name, callback and progress listener all go to DefaultRecord.
 */
package com.telnoren.dialoguefactory;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DefaultRecordCallback;

import java.beans.PropertyChangeListener;

/**
 * Record of writing a configuration document to a module.
 */
public class ConfigurationRecord extends DefaultRecord<ConfigurationRecord> {

    public ConfigurationRecord(String name, DefaultRecordCallback<ConfigurationRecord> callback,
                               PropertyChangeListener propertyChangeListener) {
        super(name, callback, propertyChangeListener);
    }
}

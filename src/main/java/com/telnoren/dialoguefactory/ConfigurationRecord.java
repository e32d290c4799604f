package com.telnoren.dialoguefactory;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DefaultRecordCallback;

import java.beans.PropertyChangeListener;

import org.w3c.dom.Document;

/**
 * Record of writing a configuration document to a module.
 */
public class ConfigurationRecord extends DefaultRecord<ConfigurationRecord> {

    /**
     * The document that is written.
     */
    public Document configDoc;

    public ConfigurationRecord(String name, Document configDoc, DefaultRecordCallback<ConfigurationRecord> callback,
                               PropertyChangeListener propertyChangeListener) {
        super(name, callback, propertyChangeListener);
        this.configDoc = configDoc;
    }
}

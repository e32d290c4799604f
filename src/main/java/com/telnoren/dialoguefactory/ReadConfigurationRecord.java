package com.telnoren.dialoguefactory;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DefaultRecordCallback;

import java.beans.PropertyChangeListener;

import org.w3c.dom.Document;

/**
 * Record of reading a module's configuration. configDoc is filled while the responses come in, so
 * it is complete only once the record has succeeded.
 */
public class ReadConfigurationRecord extends DefaultRecord<ReadConfigurationRecord> {

    /**
     * The deviceConfig document read from the module.
     */
    public Document configDoc;

    public ReadConfigurationRecord(String name, Document configDoc, DefaultRecordCallback<ReadConfigurationRecord> callback,
                                   PropertyChangeListener propertyChangeListener) {
        super(name, callback, propertyChangeListener);
        this.configDoc = configDoc;
    }
}

/*
 * A named record that holds a list of attribute reporting configuration records, built with a
 * failure verdict and a property change listener.
 */
package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DialogueVerdict;

import java.beans.PropertyChangeListener;
import java.util.List;

public class ReadReportConfigurationRecord extends DefaultRecord {
    /**
     * Stays null until something assigns it.
     */
    public List<AttributeReportingConfigurationRecord> attributeReportingConfigurationRecords;

    public ReadReportConfigurationRecord(String name,
                                         DialogueVerdict onFailure,
                                         PropertyChangeListener propertyChangeListener) {
        // Null goes in the second position of the four-argument base constructor.
        super(name, null, onFailure, propertyChangeListener);
    }
}

/*
 * Creates a named record that already holds a default LatencyInfo keyed by itself and
 * LATENCY_INFO, so reads made before any response still get a value.
 */
package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DefaultRecordCallback;

public class LatencyRecord extends DefaultRecord<LatencyRecord> {

    public LatencyRecord(String name, DefaultRecordCallback<LatencyRecord> callback) {
        super(name, callback);
        storeProperty(new LatencyInfo(), this, LatencyInfo.LATENCY_INFO);
    }
}

/*
 * Splits one binding-table request into a MgmtBindingTableReqRecord per node and runs this
 * record's own callback once they have reported. requestCount holds the number of outstanding
 * per-node records: each record created raises it, and each per-node callback lowers it. add files
 * entries by source address, translated to a NodeId through the map that addAddress fills, so
 * addAddress must come first.
 */
package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.rapidconnectdevice.zcl.BindingEntry;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;

import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultipleMgmtBindingTableReqRecord extends DefaultRecord {
    public final Map<NodeId, MgmtBindingTableReqRecord> recordMap = new HashMap<>();
    public final Map<IEEEAddress, NodeId> addressToNodeMap = new HashMap<>();
    private final DefaultRecordCallback<MgmtBindingTableReqRecord> eachCallback;
    private int requestCount = 0;
    public MultipleMgmtBindingTableReqRecord(String name, DefaultRecordCallback<MultipleMgmtBindingTableReqRecord> callback, PropertyChangeListener
            propertyChangeListener, List<NodeId> source) {
        super(name, callback, propertyChangeListener);
        // With three source nodes the count starts at 3, and the shared callback fires after the
        // third per-node completion; it fires again on any later completion while the count stays
        // at or below zero.
        eachCallback = rec -> {
            requestCount--;
            if (requestCount <= 0) {
                getRecordCallback().apply(this);
            }
        };
        source.forEach(srcAddr -> {
            requestCount++;
            recordMap.put(srcAddr, new MgmtBindingTableReqRecord(name, eachCallback, srcAddr));
        });
    }

    public void add(List<BindingEntry> entries){
        entries.forEach(entry -> {
            // An address never passed to addAddress yields a null NodeId, so its entry lands in a
            // record keyed by null.
            if (recordMap.containsKey(addressToNodeMap.get(entry.srcAddr))){
                recordMap.get(addressToNodeMap.get(entry.srcAddr)).bindingEntries.add(entry);
            }else{
                // A new per-node record adds one more completion to wait for before the shared
                // callback fires.
                requestCount++;
                MgmtBindingTableReqRecord record = new MgmtBindingTableReqRecord(id, eachCallback, addressToNodeMap.get(entry.srcAddr));
                record.bindingEntries.add(entry);
                recordMap.put(record.srcAddr, record);
            }
        });
    }

    public void addAddress(NodeId nodeId, IEEEAddress address){
        addressToNodeMap.put(address, nodeId);
    }
}

/*
 * Collects the binding table entries for one source node, along with a ZDP status and public
 * counters for paging through the table.
 */
package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.rapidconnectdevice.zcl.BindingEntry;
import com.telnoren.rapidconnectdevice.zcl.ZigBee;
import com.telnoren.serial.types.NodeId;

import java.util.ArrayList;
import java.util.List;

public class MgmtBindingTableReqRecord extends DefaultRecord {
    public final NodeId srcAddr;
    public ZigBee.ZDPEnumerations zdpStatus;
    /**
     * Entries are appended in place; the list reference itself never changes.
     */
    public final List<BindingEntry> bindingEntries = new ArrayList<>();

    public int totalEntries = 0;
    /**
     * Both paging counters start at -1, while totalEntries starts at 0.
     */
    public int currentIndex = -1;
    public int currentListCount = -1;

    public MgmtBindingTableReqRecord(String name, DefaultRecordCallback<MgmtBindingTableReqRecord> callback, NodeId srcAddr) {
        super(name, callback);
        this.srcAddr = srcAddr;
    }
}

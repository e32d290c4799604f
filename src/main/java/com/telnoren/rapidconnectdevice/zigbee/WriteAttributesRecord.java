/*
 * Describes one attribute write to a cluster on a remote node: the destination node, endpoint,
 * clusterServerClient value and cluster ID, the attribute values to write, and a collection for
 * failed writes. All fields are final.
 */
package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.serial.types.AttributeWriteFailedRecord;
import com.telnoren.serial.types.AttributeWriteRecord;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt8;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class WriteAttributesRecord extends DefaultRecord<WriteAttributesRecord> {
    public final NodeId destNodeId;
    public final UInt8 destEndpoint;
    public final UInt8 clusterServerClient;
    public final ClusterID clusterId;

    public final List<AttributeWriteRecord> writeRecords;
    public final Collection<AttributeWriteFailedRecord> failedRecords;

    public WriteAttributesRecord(String name, NodeId destNodeId, UInt8 destEndpoint, UInt8 clusterServerClient, ClusterID clusterId,
                                 List<AttributeWriteRecord> writeRecords,
                                 DefaultRecordCallback<WriteAttributesRecord> callback) {
        super(name, callback);
        this.destNodeId = destNodeId;
        this.destEndpoint = destEndpoint;
        this.clusterServerClient = clusterServerClient;
        this.clusterId = clusterId;
        // The caller's list is kept as is, not copied, so later changes to it show through this
        // record.
        this.writeRecords = writeRecords;
        // Starts empty and, since the field is final, can only be filled in place.
        this.failedRecords = new LinkedList<>();
    }
}

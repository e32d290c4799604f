/*
 * Holds one endpoint's simple-descriptor data for its enclosing NodeDescriptor: profile, device ID
 * and version, clusters and binding entries. Clusters sit in two concurrent maps chosen by cluster
 * side (0 or 1) and keyed by cluster ID. getClusterDescriptor creates missing entries lazily, and
 * both it and updateClusterDescriptor notify the registered ClusterDataUpdate listeners. Binding
 * entries are kept in a list without duplicates, and each call that changes the list reports back
 * through nodeDescriptor.updateSimpleDescriptor(this). toJsonString renders the node and endpoint
 * identity as a flat JSON object of hex strings.
 */
package com.telnoren.rapidconnectdevice.zcl;

import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.NodeDescriptor;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  SimpleDescriptor:
 * <p>Hold usage information for an EndPoint instance on a node.  Collects clusters.  Indexes from an endpointID.</p>
 */
public class SimpleDescriptor {

    //Data from simple descriptor response.
    public NodeDescriptor nodeDescriptor;
    public UInt8 endpointId;
    public UInt16 application_profile_id;
    public UInt16 application_device_id;
    public UInt8 application_device_version;
    private final Logger LOG;
    
    /**
     * contains and remove on this list rely on BindingEntry.equals. Callers only ever receive
     * copies of it, through getBindingEntries.
     */
    private final List<BindingEntry> bindingEntryList = new ArrayList<>();

    //Cluster maps keyed by cluster ID, one per cluster side (index 0 and index 1).
    private final ArrayList<ConcurrentHashMap<Integer, ClusterDescriptor>> clusterMaps;
    /**
     * Listeners are notified when a cluster is created or replaced. The concurrent queue lets
     * listeners be added or removed while a notification loop is iterating it.
     */
    private final ConcurrentLinkedQueue<ClusterDataUpdate> clusterUpdateActions;

    //Scope to the enclosing NodeDescriptor
    public SimpleDescriptor(NodeDescriptor nD, UInt8 endpointId) {
        LOG = LoggerFactory.getLogger(this.getClass());
        this.nodeDescriptor = nD;
        this.endpointId = endpointId;
        this.application_profile_id = new UInt16();
        this.application_device_id = new UInt16();
        this.application_device_version =  new UInt8();
        // Both maps are added up front, so sides 0 and 1 are the only valid indices. Any other
        // side value makes clusterMaps.get throw IndexOutOfBoundsException.
        this.clusterMaps = new ArrayList<>(2);
        clusterMaps.add(0, new ConcurrentHashMap<Integer, ClusterDescriptor>());
        clusterMaps.add(1, new ConcurrentHashMap<Integer, ClusterDescriptor>());
        clusterUpdateActions = new ConcurrentLinkedQueue<>();
    }

    //Does this descriptor match the endpointId
    public boolean match(SimpleDescriptor sD) {
        if(sD == null) return false; //never match against a null simple descriptor
        // Only endpoint IDs are compared; profile, device, clusters and the owning node are not.
        // Two descriptors on different nodes with the same endpoint therefore match.
        return this.endpointId.equals(sD.endpointId);
    }

    /**
     * Replaces any descriptor with the same side and cluster ID, then notifies every listener,
     * even when the same object was already stored.
     */
    public void updateClusterDescriptor(ClusterDescriptor clusterDescriptor) {
        Integer clusterSide = (int) clusterDescriptor.clientOrServer;
        Integer key = clusterDescriptor.clusterId.getValue();
        clusterMaps.get(clusterSide).put(key, clusterDescriptor);

        for(ClusterDataUpdate consumer : clusterUpdateActions) {
            consumer.clusterDataUpdate(clusterDescriptor);
        }
    }

    //General cluster descriptor requester
    public ClusterDescriptor getClusterDescriptor(int clusterSide, int clusterId) {
        ConcurrentHashMap<Integer, ClusterDescriptor> map = clusterMaps.get(clusterSide);
        if(map.containsKey(clusterId)) {
            return map.get(clusterId);
        }

        //Create entry if not already existant
        ClusterDescriptor cD = new ClusterDescriptor(this, (byte)clusterSide, new ClusterID(clusterId));
        // putIfAbsent settles a race between two callers creating the same cluster. The loser
        // returns the winner's descriptor, and only the caller whose entry was inserted notifies
        // listeners, so each creation is announced once.
        ClusterDescriptor existing = map.putIfAbsent(clusterId, cD);
        if(existing != null) {
            return existing;
        }
        for(ClusterDataUpdate consumer : clusterUpdateActions) {
            consumer.clusterDataUpdate(cD);
        }
        return cD;
    }

    public boolean containsClusterDescriptor(int clusterSide, int clusterId) {
        ConcurrentHashMap<Integer, ClusterDescriptor> map = clusterMaps.get(clusterSide);
        return map.containsKey(clusterId);
    }

    public Collection<ClusterDescriptor> getClusterDescriptors(Integer clusterSide) {
        // Returns the map's live values view: later additions and replacements show through it,
        // and removals made through it alter the map.
        return clusterMaps.get(clusterSide).values();
    }

    public void addClusterUpdateListener(ClusterDataUpdate listener) {
        // Duplicates are judged by the listener's equals. A rejected duplicate is only logged, not
        // thrown.
        if(clusterUpdateActions.contains(listener)) {
            LOG.error("Duplicate listener rejected.");
        }
        else clusterUpdateActions.add(listener);
    }

    public boolean removeClusterUpdateListener(ClusterDataUpdate listener) {
        return clusterUpdateActions.remove(listener);
    }

    public interface ClusterDataUpdate {
        void clusterDataUpdate(ClusterDescriptor clusterUpdated);
    }

    public void addBindingEntry(BindingEntry entry) {
        if(entry == null) {
            throw new IllegalArgumentException("Adding Null Binding Entry Is Invalid");
        }

        // The entry's source address must equal this node's IEEE address, and when the node has
        // none it is compared with null. A mismatch throws IllegalArgumentException before the
        // list changes.
        if(!entry.srcAddr.equals(nodeDescriptor.getID(IEEEAddress.class).orElse(null))) {
            throw new IllegalArgumentException("Attempt To Add Binding Entry With Source Address " + entry.srcAddr.toString() + " to Node " + nodeDescriptor.getID(IEEEAddress.class).orElse(null));
        }

        // The contains check drops duplicates, so the node is told of a change only when the entry
        // is new.
        if(!bindingEntryList.contains(entry) && bindingEntryList.add(entry)) {
            nodeDescriptor.updateSimpleDescriptor(this);
        }
    }

    /**
     * Adds every entry not already present and calls updateSimpleDescriptor once for the whole
     * batch. It makes no call at all if the list given is empty or every entry was already
     * present.
     */
    public void addBindingEntries(List<BindingEntry> entriesToAdd) {
        boolean updated = false;
        for(BindingEntry entry : entriesToAdd)
            if(!bindingEntryList.contains(entry) && bindingEntryList.add(entry)) {
                updated = true;
            }
        if(updated) {
            nodeDescriptor.updateSimpleDescriptor(this);
        }
    }

    public void removeBindingEntry(BindingEntry entry) {
        if(bindingEntryList.remove(entry)) {
            nodeDescriptor.updateSimpleDescriptor(this);
        }
    }

    public void removeBindingEntries(List<BindingEntry> entriesToRemove) {
        // removeAll drops every occurrence of each given entry, and the node is updated only if at
        // least one was removed.
        if(bindingEntryList.removeAll(entriesToRemove)) {
            nodeDescriptor.updateSimpleDescriptor(this);
        }
    }

    public boolean containsBindingEntry(BindingEntry entry) {
        return bindingEntryList.contains(entry);
    }

    public List<BindingEntry> getBindingEntries() {
        return new ArrayList<>(bindingEntryList);
    }

    @Override
    public String toString() {
        return String.format("SimpleDescriptor-%s", this.endpointId.toString());
    }

    public String toJsonString() {
        StringBuilder sb = new StringBuilder();

        Optional<IEEEAddress> optEui = nodeDescriptor.getID(IEEEAddress.class);

        // Each value is a hex string with a 0x prefix. eui is an empty string when the node has no
        // IEEE address, and protocol is always zigbee.
        sb.append("{")
            .append("\"nodeId\":\"").append("0x" + nodeDescriptor.getName()).append("\"")
            .append(",\"manufacturerCode\":\"").append("0x" + SerialUtil.toHexString(nodeDescriptor.getManufacturerCode().getBytes(), false, true)).append("\"")
            .append(",\"endpointId\":\"").append("0x" + SerialUtil.toHexString(endpointId.getBytes(), false, false)).append("\"")
            .append(",\"appProfileId\":\"").append("0x" + SerialUtil.toHexString(application_profile_id.getBytes(), false, true)).append("\"")
            .append(",\"appDeviceId\":\"").append("0x" + SerialUtil.toHexString(application_device_id.getBytes(), false, true)).append("\"")
            .append(",\"appDeviceVersion\":\"").append("0x" + SerialUtil.toHexString(application_device_version.getBytes(), false, true)).append("\"")
            .append(",\"eui\":\"").append(optEui.isPresent() ? "0x" + optEui.get().toString() : "").append("\"")
            .append(",\"protocol\":\"zigbee\"")
        .append("}");

        return sb.toString();
    }
}

package com.telnoren.rapidconnectdevice;

import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.serial.types.NodeId;

import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.List;

public class DiscoverNodesRecord extends DiscoveryRecord<DiscoverNodesRecord> {
	
	/**
	 * The nodeIdList that was found as a result of the operation (dynamic property)
	 * If no results are yielded from the command, the nodeIdList is empty.
	 */
	public final static String NODEIDLIST_FIELD = "nodeIdlist";
	private final List<NodeId> nodeIdList = new LinkedList<>();

	/**
	 * ProcessRecord Constructor for Neighbor Discovery (All Nodes)
	 * @param name Human-Readable ProcessRecord name
	 * @param callBack Callback to receive discovery response
	 * @param propertyChangeListener Listener that listens for changes to the NODEIDLIST_FIELD of a change
	 */
	public DiscoverNodesRecord(final String name, final DefaultRecordCallback<DiscoverNodesRecord> callBack, final PropertyChangeListener propertyChangeListener) {
		super(name, callBack, propertyChangeListener);
		// Registers nodeIdList as a property under NODEIDLIST_FIELD. The accessors read the list
		// back through this property instead of the field.
		storeProperty(nodeIdList, this, NODEIDLIST_FIELD);
	}
	
	public void addToNodeIdList(NodeId nodeId) {
		// The unchecked cast and get() both rely on the constructor having stored a List<NodeId>
		// under NODEIDLIST_FIELD.
		List<NodeId> nodeList = (List<NodeId>) getProperty(this, NODEIDLIST_FIELD).get();
		nodeList.add(nodeId);
	}
	
	/**
	 * 
	 * @return Returns all previously added nodeIds (as of a poll or dialogue switch)
	 */
	public List<NodeId> getNodeIdList(){
		// Returns the stored list itself, so later additions show up in it.
		return (List<NodeId>) getProperty(this, NODEIDLIST_FIELD).get();
	}
}

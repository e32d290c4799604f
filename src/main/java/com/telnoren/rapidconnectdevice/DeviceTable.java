package com.telnoren.rapidconnectdevice;

import com.telnoren.dialogues.events.MMBEventListener;
import com.telnoren.rapidconnectdevice.zcl.AttributeRecord;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rapidconnectdevice.zcl.CommandRecord;
import com.telnoren.rapidconnectdevice.zcl.SimpleDescriptor;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeListResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointDescriptorResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointListResponse;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.DeviceTypeEnum;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.UInt8;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Device Table contains the data interchange between a Host and a remotely connected Radio. This is merely the Abstract Class structure for MMB Network Devices
 */
public abstract class DeviceTable implements MMBEventListener {
    /**
     * The logger is per instance and named by getClass(), so log lines carry the concrete
     * subclass's name.
     */
    protected final Logger LOG = LoggerFactory.getLogger(getClass());
	
	/**The local device managed by this Device Table
	 */
	protected final MMBDevice localDevice;
	
	/**The node map is a map of IDs to Node Descriptors - one Node Descriptor may have many IDs (Dynamic and Constant)
	 */
	protected final Map<String, NodeDescriptor> nodeMap = new ConcurrentHashMap<>();
	/**
	 * Maps the exact runtime class of an ID object to the supplier that builds a NodeDescriptor
	 * for it. A new node is built by the supplier for its first ID's class; a class with no entry
	 * makes node creation throw NullPointerException.
	 */
	private final Map<Class, NodeDescriptorSupplier> nodeSupplierMap;

	/**
	 * Data Update Listener Interface included to enable classes external to Device Table to listen for events
	 * that occur during the life cycle of the Device Table
	 */
	public interface DeviceDataUpdateListener {
		/**
		 * Implements the callback that will be invoked by the Device table on updates
		 * @param nodeDescriptor Node Descriptor of the updated Node
		 * @param update mnemonic describing the type of the update
		 */
		void deviceDataUpdate(NodeDescriptor nodeDescriptor, DeviceDataUpdateEnum update);
	}

	/**
	 * Listener Interface for listening to ZCL Command completions
	 */
	public interface CommandListener {
		/**
		 * Callback when command is complete
		 * @param commandRecord Command Record object that was sent on the network
		 */
		void onCommand(CommandRecord commandRecord);
	}

	/**
	 * eNUM USED TO SIGNAL THE UPDATE TYPE TO HOSTS, VIA THE CALLBACK
	 */
	public enum DeviceDataUpdateEnum {
		/**Listener will be called with this if the Device Table has added a node to the table
		 */
		NODE_ADD,
		/**Listener will be called with this if the Device Table has removed a node from the table
		 */
		NODE_REMOVE,
		/**Listener will be called with this if the Device Table has updated a node in the table
		 */
		NODE_UPDATE};

	/**
	 * Returns the node descriptor if it exists
	 * @param idObj id of the node you desire
	 * @return Optional will contain a NodeDescriptor object if one was found, or be empty if no NodeDescriptor exists that matches the provided id
	 */
    public final Optional<NodeDescriptor> getNodeDescriptorIfExists(Object idObj) {
        // Table keys are the IDs' toString() values, so any two ID objects that print the same
        // find the same node. A null idObj throws.
        String id = idObj.toString();
        if(nodeMap.containsKey(id)) {
            return Optional.of(nodeMap.get(id));
        }
        return Optional.empty();
    }
	
	/**
	 * Returns the nodes
	 * @return All of the node descriptors
	 */
	public final Collection<NodeDescriptor> getNodes() {
	    // This is a live view of the map's values. A node registered under several IDs appears
	    // once per ID.
	    return nodeMap.values();
	}
	
	/**
	 * List of active listeners to respond to CallBacks invoked by Device Table
	 */
	private final ConcurrentLinkedQueue<DeviceDataUpdateListener> listeners;
	private final Collection<CommandListener> commandListeners;

	/**
	 * Adds listener to list of active listeners if not already present
	 * @param l {@link DeviceDataUpdateListener} to be called when something of interest happens to a node in the table
	 */
	public final boolean addListener(DeviceDataUpdateListener l) {
		boolean added = false;
		// Duplicates are refused, so each listener is called at most once per update. Returns
		// false if the listener was already registered.
		if(!listeners.contains(l)) {
			added = listeners.add(l);
		}
		return added;
	}

	/**
	 * Removes Listener from list of active listeners
	 * @param l {@link DeviceDataUpdateListener} to remove
	 */
	public final boolean removeListener(DeviceDataUpdateListener l) {
		return listeners.remove(l);
	}
	
	/**
	 * The number of active listeners
	 * @return The number of listeners
	 */
	public final int getNumListeners() {
		return listeners.size();
	}
	
	public final void addCommandListener(final CommandListener commandListener) {
		// Unlike update listeners, command listeners are not checked for duplicates. A listener
		// added twice receives each command twice.
		if (! commandListeners.add(commandListener)) {
			LOG.warn("Failed To Add Command Listener '{}'", commandListener.getClass().getSimpleName());
		}
	}
	
	public final void removeCommandListener(final CommandListener commandListener) {
		if (! commandListeners.remove(commandListener)) {
			LOG.warn("Failed To Remove Command Listener '{}'", commandListener.getClass().getSimpleName());
		}
	}
	
	protected DeviceTable(final MMBDevice local, Map<Class, NodeDescriptorSupplier> supplierMap) {
	    this.nodeSupplierMap = supplierMap;
	    this.localDevice = local;
		// Concurrent queues let listeners be added or removed while a notification loop is
		// iterating them, without ConcurrentModificationException.
		this.listeners = new ConcurrentLinkedQueue<>();
		this.commandListeners = new ConcurrentLinkedQueue<>();
	}
	
	protected abstract void initialize(MMBDevice local, DeviceDataUpdateListener discoveryListener);
	
	/**Returns the NodeDescriptor associated with the ID provided.  If the node does not exist, this will create an entry for it in the table.  
	 * This invokes the Device Update listener, with the "NODE_ADD" parameter.
	 * @param idObj id of the {@link NodeDescriptor}
	 * @return the {@link NodeDescriptor}
	 */
	protected final NodeDescriptor getNodeDescriptor(Object idObj) {
	    // A node created here carries only this one ID and no device type or RxOnWhenIdle.
	    // NODE_ADD fires before the descriptor is returned.
	    String id = idObj.toString();
		if(nodeMap.containsKey(id)) {
			return nodeMap.get(id);
		} else {
		    List<Object> idList = new LinkedList<>();
		    idList.add(idObj);
		    return _createNewNodeDescriptor(idList, Optional.empty(), Optional.empty());
		}
	}
	
	/**Returns the SimpleDescriptor associated with the ID, and EndPointID provided.  If the ID does not exist, this will create an entry for it in the table.
	 * This invokes the Device Update listener, with the "NODE_ADD" parameter.
	 * @param nodeIdObj id of the node containing the {@link SimpleDescriptor}
	 * @param endpointId ID of the end point in the node that corresponds to the {@link SimpleDescriptor}
	 * @return the {@link SimpleDescriptor}
	 */
	protected final SimpleDescriptor getSimpleDescriptor(Object nodeIdObj, UInt8 endpointId) {
		NodeDescriptor nD = getNodeDescriptor(nodeIdObj);
		Short key = endpointId.getValue();
		return nD.getSimpleDescriptor(key);
	}
	
	/**
	 * Unlike the getters, this never creates a node. Returns null if no node has this ID.
	 */
	protected final SimpleDescriptor removeSimpleDescriptor(final Object idObj, UInt8 endpointId) {
		final NodeDescriptor nD = nodeMap.get(idObj.toString());
		if (nD != null) {
			return nD.removeSimpleDescriptor(endpointId.getValue());
		}
		return null;
	}
	
	/**Returns the {@link ClusterDescriptor} associated with the provided ID, EndpointID, cluster side and ClusterID.  If the ID does not exist or the
	 * EndPointID / Cluster side / ClusterID combination does not exist, this will create an entry for it in the table.
	 * This causes the Device Update listener to be notified on creation.
	 * @param idObj ID corresponding to the Node 
	 * @param endpointId The ID of the end point that the provided request is associated with
	 * @param clientOrServer If 0, Client, Else Server
	 * @param clusterId Cluster ID to search for
	 * @return An existing, or newly created, ClusterDescriptor for the provided combination
	 */
	protected final ClusterDescriptor getClusterDescriptor(Object idObj, UInt8 endpointId, byte clientOrServer, ClusterID clusterId) {
		// A clientOrServer of 0 selects the client side and any other value the server side. The
		// node, endpoint and cluster are each created if missing.
		SimpleDescriptor sD = getSimpleDescriptor(idObj, endpointId);
		Integer key = clusterId.getValue();
		return sD.getClusterDescriptor(clientOrServer, key);
	}
	
	/**
	 * Returns the {@link AttributeRecord} associated with the provided ID, EndpointID, cluster side, ClusterId, and AttributeId combination.
	 * This be created if the combination provided does not exist, and will cause the Device Update listener to be notified.
	 * @param idObject ID for the node of interest
	 * @param endpointId ID of the endpoint to be evaluated
	 * @param clientOrServer If 0, Client, Else Server
	 * @param clusterId ID of the cluster
	 * @param attributeId ID of the attribute
	 * @return An existing or newly created {@link AttributeRecord} containing the combination
	 */
	protected final AttributeRecord getAttributeRecord(Object idObject, UInt8 endpointId, byte clientOrServer, ClusterID clusterId, AttributeID attributeId) {
		ClusterDescriptor cD = getClusterDescriptor(idObject, endpointId, clientOrServer, clusterId);
		Integer key = attributeId.getValue();
		return cD.getAttributeRecord(key);
	}
	
	/**
	 * Allows the Device Table to update the ID maps associated with changes in the connectivity state of the provided constant and dynamic NodeDescriptors.
	 * @param constantIDObj newly active, or known NodeDescriptor's Constant ID
	 * @param dynamicIDObj newly active, or known NodeDescriptor's Dynamic ID
	 * @param deviceType discovered DeviceTypeEnum 
	 * @param rxOnWhenIdle discovered RxOnWhenIdle value
	 * @return {@link NodeDescriptor} for the node that appears in the Device Table
	 */
	protected final NodeDescriptor updateMaps(Object constantIDObj, Object dynamicIDObj, Optional<DeviceTypeEnum> deviceType, Optional<NodeDescriptor.RxOnWhenIdle> rxOnWhenIdle) {
	    // Reconciles a node's constant and dynamic IDs. If the constant ID is known, the dynamic
	    // ID is added to that node or rebound to it. If only the dynamic ID is known, the constant
	    // ID is added to that node. If neither is known, a new node is created with both IDs. For
	    // example, if node "A" reports a new dynamic ID "B", then B is added and mapped, and the
	    // node's earlier dynamic ID of the same class is removed from the map.
	    boolean primaryIDBoolean = nodeMap.containsKey(constantIDObj.toString());
	    boolean secondaryIDBoolean = nodeMap.containsKey(dynamicIDObj.toString());
	    NodeDescriptor nD;
	    if(primaryIDBoolean) {
	        nD = nodeMap.get(constantIDObj.toString());
	        if(secondaryIDBoolean) {
	            if(nD != nodeMap.get(dynamicIDObj.toString())) {
	                // The dynamic ID pointed at another descriptor, so it is detached here and
	                // then mapped to the constant-ID node. The other descriptor keeps any other
	                // keys it had.
	                nodeMap.remove(dynamicIDObj.toString());
	                nD.setID(dynamicIDObj);
	            }
	        } else {
	            for(Object oldID : nD.idList) {
	                if(oldID.getClass() == dynamicIDObj.getClass()) {
	                    nodeMap.remove(oldID.toString(), nD);
	                }
	            }
	            nD.setID(dynamicIDObj);
	        }
	        nodeMap.put(dynamicIDObj.toString(), nD);
	        updateNodeProperties(nD, deviceType, rxOnWhenIdle);
	        // Existing nodes get NODE_UPDATE; only the create path fires NODE_ADD.
	        _triggerListeners(nD, DeviceDataUpdateEnum.NODE_UPDATE);
	    } else if(secondaryIDBoolean) { 
	        nD = nodeMap.get(dynamicIDObj.toString());
	        nD.setID(constantIDObj);
            nodeMap.put(constantIDObj.toString(), nD);
            updateNodeProperties(nD, deviceType, rxOnWhenIdle);
            _triggerListeners(nD, DeviceDataUpdateEnum.NODE_UPDATE);
	    } else {
	        List<Object> idList = new LinkedList<>();
	        // The constant ID goes first, so the supplier is chosen by its class.
	        idList.add(constantIDObj);
	        idList.add(dynamicIDObj);
	        nD = _createNewNodeDescriptor(idList, deviceType, rxOnWhenIdle);
	    }
        return nD;
	}

    private final void updateNodeProperties(final NodeDescriptor nodeDescriptor, final Optional<DeviceTypeEnum> deviceType,
            final Optional<NodeDescriptor.RxOnWhenIdle> rxOnWhenIdle) {
        deviceType.ifPresent(dt -> {
            // Compared by code, so any value whose code equals UNKNOWN's is ignored. An unknown
            // report never overwrites a known type, and an empty Optional leaves the field
            // unchanged.
            if (dt.getCode() != DeviceTypeEnum.ConcreteDeviceTypeEnum.UNKNOWN.getCode()) {
                nodeDescriptor.setDeviceType(dt);
            }
        });
        rxOnWhenIdle.ifPresent(rx -> {
            if (rx != NodeDescriptor.RxOnWhenIdle.RX_UNKNOWN) {
                nodeDescriptor.setRxOnWhileIdle(rx);
            }
        });
    }
	
	/**
	 * This implements the notification mechanism to all registered listeners.
	 * @param nD Node Descriptor corresponding to the ID the discovery event of interest
	 * @param update DeviceDataUpdateEnum value corresponding to the change
	 */
	protected final void _triggerListeners(NodeDescriptor nD, DeviceDataUpdateEnum update) {
	    // Listeners run synchronously on the caller's thread in registration order. An exception
	    // from one skips the rest and reaches the caller.
	    for(DeviceDataUpdateListener listener : listeners) {
	        listener.deviceDataUpdate(nD, update);
	    }
	}

	protected final void _triggerCommandListeners(final CommandRecord commandRecord) {
		for (final CommandListener commandListener : commandListeners) {
			commandListener.onCommand(commandRecord);
		}
	}
	
	/**
	 * Updates passed in ClusterDescriptor with provided AttributeID's values (bitmask & attribute) 
	 * @param cD {@link ClusterDescriptor} to be updated
	 * @param aID AttributeID to update
	 * @param properties New AttributeProperty Bitmask
	 * @param attribute New attribute value
	 */
	protected final void _updateAttributeRecord(ClusterDescriptor cD, AttributeID aID, Bitmap8 properties, AnyType attribute) {
		// A null properties or attribute argument keeps the record's current value. The result is
		// stored only through updateAttributeRecord.
		AttributeRecord aR = cD.getAttributeRecord(aID.getValue()).getCopy();
		if (properties != null) {
			aR.attributePropertyBitmask = properties;
		}
		if (attribute != null) {
			aR.attribute = attribute;
		}
		cD.updateAttributeRecord(aR);
	}
	
	/**Ensures a SimpleDescriptor exists on the local node for every endpoint listed in the response
	 * @param rhaEndpointListResponse message to process
	 */
	protected final void _updateFromEndpointListResponse(final RHAEndpointListResponse rhaEndpointListResponse) {
		// Only adds descriptors; endpoints absent from the list are not removed.
		for(UInt8 endpointId: rhaEndpointListResponse.getEndpointIDList().getValue()) {
			getSimpleDescriptor(localDevice.nodeDescriptor.getID(), endpointId);
		}
	}
	
	protected final void _updateFromEndpointDescriptorResponse(final RHAEndpointDescriptorResponse rhaEndpointDescriptorResponse) {
		LOG.debug("EndpointDescriptorResponse Handler entered");
		SimpleDescriptor sD = getSimpleDescriptor(localDevice.nodeDescriptor.getID(), rhaEndpointDescriptorResponse.getEndpointID());
		sD.application_profile_id = rhaEndpointDescriptorResponse.getProfileID();
		sD.application_device_id = rhaEndpointDescriptorResponse.getDeviceID();
		sD.application_device_version = rhaEndpointDescriptorResponse.getDeviceVersion();
		// Server clusters use side 1 and client clusters side 0, matching getClusterDescriptor's
		// convention. Clusters are only added here, never removed.
		for(ClusterID cid : rhaEndpointDescriptorResponse.getServerClusterList().getValue()) {
			getClusterDescriptor(localDevice.nodeDescriptor.getID(), rhaEndpointDescriptorResponse.getEndpointID(), (byte)1, cid);
		}
		for(ClusterID cid : rhaEndpointDescriptorResponse.getClientClusterList().getValue()) {
			getClusterDescriptor(localDevice.nodeDescriptor.getID(), rhaEndpointDescriptorResponse.getEndpointID(), (byte)0, cid);
		}
	}
	
    protected final void _updateFromAttributeListResponse(final RHAAttributeListResponse rhaAttributeListResponse) {
		UInt8 eid = rhaAttributeListResponse.getEndpointID();
		ClusterID cid = rhaAttributeListResponse.getClusterID();
		UInt8 serverOrClient = rhaAttributeListResponse.getClusterServerClient();
		// The local node is addressed by its IEEEAddress here. If it has none, the response is
		// dropped without logging.
		Optional<IEEEAddress> eui64 = localDevice.nodeDescriptor.getID(IEEEAddress.class);
        eui64.ifPresent(eUI64 -> {
            for (AttributeID aid : rhaAttributeListResponse.getAttributeList().getValue()) {
                getAttributeRecord(eUI64, eid, (byte) serverOrClient.getValue(), cid, aid);
            }
        });
	}

	protected final void _updateFromAttributeResponse(final RHAAttributeResponse rhaAttributeResponse) {
		// Unlike the attribute list handler, this calls get() on the local IEEEAddress and throws
		// NoSuchElementException if it is absent.
		final ClusterDescriptor cD = getClusterDescriptor(localDevice.nodeDescriptor.getID(IEEEAddress.class).get(), rhaAttributeResponse.getEndpointID(), (byte) rhaAttributeResponse.getClusterServerClient().getValue(), rhaAttributeResponse.getClusterID());
		final AttributeID aid = rhaAttributeResponse.getAttributeID();
		final AttributeRecord oldRecord = cD.getAttributeRecord(aid.getValue());
		final AttributeRecord newRecord = new AttributeRecord(cD, aid);
		// The response replaces both the bitmask and the value. The record is stored only when it
		// differs from the existing one, so an unchanged response causes no update.
		newRecord.attributePropertyBitmask = rhaAttributeResponse.getAttributePropertyBitmask();
		newRecord.attribute = rhaAttributeResponse.getAttribute();
		if (! oldRecord.match(newRecord)) {
			cD.updateAttributeRecord(newRecord);
		}
	}
	    
	    private NodeDescriptor _createNewNodeDescriptor(List<Object> idObjectList, Optional<DeviceTypeEnum> deviceType, Optional<NodeDescriptor.RxOnWhenIdle> rxOnWhenIdle) {
	        // An empty list returns null without notifying listeners.
	        if(idObjectList.isEmpty()) {
	            LOG.error("Empty object list used to create NodeDescriptor.");
	            return null;
	        }
	        Iterator<Object> iter = idObjectList.iterator();
	        Object idObject = iter.next();
	        // getClass() gives an exact-class lookup, so a subclass of a supported ID type needs
	        // its own supplier entry.
	        NodeDescriptor nD = nodeSupplierMap.get(idObject.getClass()).createNodeDescriptor(idObject);
	        updateNodeProperties(nD, deviceType, rxOnWhenIdle);
	        // Every ID is mapped before NODE_ADD fires, so listeners can look the node up by any
	        // of them.
	        nodeMap.put(idObject.toString(), nD);
	        while(iter.hasNext()) {
	            idObject = iter.next();
	            nD.setID(idObject);
	            nodeMap.put(idObject.toString(), nD);
	        }
	        _triggerListeners(nD, DeviceDataUpdateEnum.NODE_ADD);
	        return nD;
	    }
}

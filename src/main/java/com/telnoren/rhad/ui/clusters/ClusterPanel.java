/*
 * Base for panels that show and drive one ZigBee cluster on one endpoint, either on the locally
 * attached device or on a remote node. The constructor fixes the cluster, connection, endpoint and
 * discovery builders and builds the attribute table; a subclass factory must then call
 * initCluster, which subscribes the panel and its table to attribute changes and to incoming ZCL
 * frames before running the subclass's own setup. Incoming frames that match this cluster,
 * endpoint and direction go to handleZCLCommand on the Swing thread, and attribute changes go to
 * handleAttributeUpdate. Outgoing reads, writes and commands become direct attribute messages for
 * a local cluster or ZCL unicasts for a remote one. A shared flag drops writes raised while the
 * panel itself is applying an update.
 */
package com.telnoren.rhad.ui.clusters;

import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.events.MMBEventListener;
import com.telnoren.dialogues.events.MMBEventObject;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectdevice.DiscoverAttributeListRecord;
import com.telnoren.rapidconnectdevice.DiscoverAttributeValuesRecord;
import com.telnoren.rapidconnectdevice.DiscoveryBuilder;
import com.telnoren.rapidconnectdevice.LocalDiscoveryBuilder;
import com.telnoren.rapidconnectdevice.zcl.AttributeRecord;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rapidconnectdevice.zcl.ZigBee;
import com.telnoren.rhad.zigbee.RapidHASpecInformation;
import com.telnoren.rhad.zigbee.ZCLCommand;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;
import com.telnoren.serial.rha.zclmessages.RHAZCLPassthroughMessage;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeWrite;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterSideEnum;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ClusterPanel
	extends JPanel
	implements MMBEventListener, ClusterDescriptor.AttributeDataUpdate{
	/**
	 * Named after the concrete subclass, so log lines show which cluster panel wrote them.
	 */
	protected final Logger LOG = LoggerFactory.getLogger(getClass());
	public final ClusterDescriptor mClusterDescriptor;
	protected final DeviceConnection mConnection;
	protected final DialogueManager mDialogueManager;
	protected final DiscoveryBuilder discoveryBuilder;
	protected final LocalDiscoveryBuilder localDiscoveryBuilder;
	protected final boolean mIsLocalDevice;
	protected final boolean mIsThread;
	protected final boolean mIsManufacturerSpecific;
	protected final UInt8 mLocalEndpoint;

	/**
	 * ZCL general command identifiers: discover attributes, its response, and read attributes
	 * response.
	 */
	protected final short DISCOVER_ATTRIBUTE_COMMAND_ID = 0x0c;
	protected final short DISCOVER_ATTRIBUTE_RESPONSE_COMMAND_ID = 0x0d;
	protected final short READ_ATTRIBUTE_RESPONSE_COMMAND = 1;

	/**
	 * Bit positions in the ZCL frame control byte: bit 0 marks a cluster-specific command, bit 3
	 * the server-to-client direction.
	 */
	protected final int COMMAND_TYPE_FRAME_CONTROL_POSITION = 0;
	private final int SERVER_TO_CLIENT_FRAME_CONTROL_POSITION = 3;


	protected AttributeTable mAttributeTable;

	/**
	 * Cleared while handleAttributeUpdate runs and by turnOnWriteProtection; attributeWrite drops
	 * every write while it is false, so widgets refreshed from incoming values do not write those
	 * values back. Volatile so a change made on one thread is seen on others.
	 */
	private volatile boolean userInitiatedAttributeUpdate = true;

	public ClusterPanel(ClusterDescriptor clusterDescriptor,
      DeviceConnection serialIO, boolean isLocal, UInt8 localEndpoint,
      DiscoveryBuilder discoveryBuilder,
            LocalDiscoveryBuilder localZigBeeDiscoveryBuilder,
            DialogueManager dialogueManager) {
		this.mClusterDescriptor = clusterDescriptor;
		this.mConnection = serialIO;
		this.discoveryBuilder = discoveryBuilder;
		this.localDiscoveryBuilder = localZigBeeDiscoveryBuilder;
		this.mDialogueManager = dialogueManager;
      mIsLocalDevice = isLocal;
      // A local cluster is addressed from its own endpoint; for a remote one the caller supplies
      // the local endpoint that unicasts are sent from.
      if(mIsLocalDevice)
      {
         mLocalEndpoint = mClusterDescriptor.simpleDescriptor.endpointId;
      }
      else
      {
         mLocalEndpoint = localEndpoint;
      }
      mIsThread = clusterDescriptor.simpleDescriptor.nodeDescriptor.isThread();
      // Cluster IDs from 0xFC00 upwards are manufacturer specific
      mIsManufacturerSpecific = clusterDescriptor.clusterId.getValue() >= 0xFC00;

      // The table is given the local builder for a local cluster and the remote one otherwise, the
      // same split readAllAttributes uses.
      mAttributeTable = new AttributeTable(this, mClusterDescriptor,
			isLocal,
			isLocal ? localZigBeeDiscoveryBuilder : discoveryBuilder,
			dialogueManager);
	}

	/**
	 * Called by subclass factories after construction, so the listeners added here only see a
	 * fully built subclass; initClusterSpecific runs last, when messages may already be arriving.
	 */
	protected final void initCluster() {
		mClusterDescriptor.addAttributeUpdateListener(this);
		mClusterDescriptor.addAttributeUpdateListener(mAttributeTable);
		mConnection.addReceiveMessageListener(RHAZCLPassthroughMessage.class, this);
		mConnection.addReceiveMessageListener(RHAZCLResponseReceived.class, this);
		this.initClusterSpecific();
	}

	protected abstract void initClusterSpecific();

	@Override
	public void attributeDataUpdate(AttributeRecord oldRecord, AttributeRecord newRecord) {
		// Runs on the Swing thread. The flag is cleared for the whole of handleAttributeUpdate and
		// restored in finally even if that throws, so any attributeWrite set off by the resulting
		// widget changes is dropped.
		SwingUtilities.invokeLater(() ->
		{
			try {
				userInitiatedAttributeUpdate = false;
				String name = getAttributeName(newRecord.attributeId);
				if (newRecord.attribute.getValue() == null) {
					name = String.format("%s, value not discovered",
							name);
				}

				handleAttributeUpdate(oldRecord, newRecord);
			} finally {
				userInitiatedAttributeUpdate = true;
			}
		});
	}

	@Override
	public final void receiveEvent(MMBEventObject obj)
	{
		// Only the two frame classes registered in initCluster are delivered here.
		IFrame frame = (IFrame) obj.eventObj;
		if(frame instanceof RHAZCLResponseReceived)
		{
			RHAZCLResponseReceived zrr = (RHAZCLResponseReceived)frame;
			// A response is taken when cluster and endpoint match and its direction bit agrees
			// with the cluster side: with clientOrServer 1 the bit must be clear, with 0 (or any
			// other value) it must be set.
			if(zrr.getClusterID().equals(mClusterDescriptor.clusterId)
					&& zrr.getLocalEndpoint().equals(mClusterDescriptor.simpleDescriptor.endpointId)
					&& (zrr.getFrameControl().isBitSet(SERVER_TO_CLIENT_FRAME_CONTROL_POSITION)
							== (mClusterDescriptor.clientOrServer != 1)))
			{
				// Posted so that subclass command handlers run on the Swing thread.
				SwingUtilities.invokeLater(() ->
						handleZCLCommand(new ZCLCommand(zrr)));
			}
		}
		else if(frame instanceof RHAZCLPassthroughMessage)
		{
			// Same cluster, endpoint and direction filter as for responses.
			RHAZCLPassthroughMessage zpsm = (RHAZCLPassthroughMessage)frame;
			if(zpsm.getClusterID().equals(mClusterDescriptor.clusterId)
					&& zpsm.getLocalEndpoint().equals(mClusterDescriptor.simpleDescriptor.endpointId)
					&& (zpsm.getFrameControl().isBitSet(SERVER_TO_CLIENT_FRAME_CONTROL_POSITION)
							== (mClusterDescriptor.clientOrServer != 1)))
			{
				SwingUtilities.invokeLater(() ->
						handleZCLCommand(new ZCLCommand(zpsm)));
			}
		}

		// Every delivered frame reaches receiveClusterMessage, whether it passed the filter or
		// not, and on the calling thread rather than the Swing thread.
		receiveClusterMessage(frame);
	}

	protected abstract void handleZCLCommand(ZCLCommand zclCommand);

	protected abstract void handleAttributeUpdate(AttributeRecord oldRecord,
			AttributeRecord newRecord);

	protected abstract void receiveClusterMessage(IFrame frame);

	/**
	 * A local cluster is read with a direct attribute request naming the endpoint, cluster, side
	 * and attribute; a remote one gets a ZCL read over unicast, APS-encrypted only for the WWAHU
	 * cluster.
	 */
	protected final void attributeRequest(AttributeID attributeId) {
		if (mIsLocalDevice) {
			RHAAttributeRequest attributeRequest = new RHAAttributeRequest();
			attributeRequest.setEndpointID(mClusterDescriptor.simpleDescriptor.endpointId);
			attributeRequest.setClusterID(mClusterDescriptor.clusterId);
			attributeRequest.setClusterServerClient(new UInt8((short) mClusterDescriptor.clientOrServer));
			attributeRequest.setAttributeID(attributeId);
			mConnection.sendMessage(attributeRequest);
		} else {
         boolean turnOnAPSEncryption = mClusterDescriptor.clusterId.equals(ZigBee.WWAHU_CID);
			sendUnicast(mIsManufacturerSpecific, turnOnAPSEncryption,
					true, attributeId, null);
		}
	}

	protected final void attributeWrite(AttributeID attributeId, AnyType value) {
		// Writes are dropped while write protection is on, including while handleAttributeUpdate
		// is running.
		if (!userInitiatedAttributeUpdate) {
			return;
		}
		if (mIsLocalDevice) {
			localAttributeWrite(attributeId, value);
		} else {
         boolean turnOnAPSEncryption = mClusterDescriptor.clusterId.equals(ZigBee.WWAHU_CID);
			sendUnicast(mIsManufacturerSpecific, turnOnAPSEncryption,
					false, attributeId, value);
		}
	}

	private void sendUnicast(boolean manufacturerSpecific, boolean turnOnAPSEncryption,
			boolean isReadRequest, AttributeID attributeID, AnyType value) {
		// Destination node and endpoint both come from the descriptor; the local endpoint is the
		// one chosen in the constructor.
		NodeId destinationNodeID = (NodeId)mClusterDescriptor.simpleDescriptor.nodeDescriptor.getID();
		UInt8 destinationEndpointID = mClusterDescriptor.simpleDescriptor.endpointId;
		UInt16 manufacturerCode = null;
		// The WWAHU cluster always carries its fixed manufacturer code; every other cluster uses
		// the node's own code.
		if (ZigBee.WWAHU_CID.equals(mClusterDescriptor.clusterId)) {
			manufacturerCode = ZigBee.WWAHU_MANUFACTURER_CODE;
		} else {
			manufacturerCode = mClusterDescriptor.simpleDescriptor.nodeDescriptor.getManufacturerCode();
		}

		RHASendZCLUnicast unicast = new RHASendZCLUnicast();

		unicast.setDestinationNodeID(destinationNodeID);
		unicast.setDestinationEndpoint(destinationEndpointID);
		unicast.setLocalEndpoint(mLocalEndpoint);
		unicast.setClusterID(mClusterDescriptor.clusterId);
		final Bitmap8 options = new Bitmap8();
		// Option bit 2 asks for an acknowledgement, as in the command senders below.
		options.setBit(2);
		unicast.setOptions(options);
		unicast.setManufacturerCode(manufacturerCode);
		// Encryption level 1 when APS encryption is asked for, 0 otherwise.
		UInt8 encryptionLevel = new UInt8((short) 0);
		if (turnOnAPSEncryption) {
			encryptionLevel.setValue((short) 1);
		}
		unicast.setEncryptionLevel(encryptionLevel);

		Bitmap8 frameControl = new Bitmap8();
		// Frame control gets bit 3 (direction) for clientOrServer 0, bit 2 when manufacturer
		// specific, and bit 4 to disable the default response; a manufacturer-specific write to a
		// cluster with clientOrServer 0 thus gets bits 2, 3 and 4.
		if (mClusterDescriptor.clientOrServer == 0) {
			frameControl.setBit(3);
		}
		if (manufacturerSpecific) {
			frameControl.setBit(2);
		}
		frameControl.setBit(4);
		unicast.setFrameControl(frameControl);

		OctetString os = new OctetString();
		// ZCL command 0 (read attributes) carries only the attribute ID; command 2 (write
		// attributes) carries the ID followed by the value's bytes.
		if (isReadRequest) {
			unicast.setCommandID(new UInt8((short) 0));
			os.setValue(attributeID.getBytes());
		} else {
			unicast.setCommandID(new UInt8((short) 2));
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bos.write(attributeID.getBytes());
				bos.write(value.getBytes());
				os.setValue(bos.toByteArray());
			} catch (IOException ex) {
				// On failure the error is logged and no message is sent.
				LOG.error("Failed To Send Write Attribute Request", ex);
				return;
			}
		}
		unicast.setPayload(os);
		mConnection.sendMessage(unicast);
	}


	/**
	 * Writes straight into a local cluster's attribute; unlike attributeWrite it does not check
	 * write protection.
	 */
	protected final void localAttributeWrite(AttributeID attributeId, AnyType value) {
		RHAAttributeWrite attributeWrite = new RHAAttributeWrite();
		attributeWrite.setClusterID(mClusterDescriptor.clusterId);
		attributeWrite.setClusterServerClient(new UInt8((short) mClusterDescriptor.clientOrServer));
		attributeWrite.setEndpointID(mClusterDescriptor.simpleDescriptor.endpointId);
		attributeWrite.setAttributeID(attributeId);
		attributeWrite.setAttribute(value);
		mConnection.sendMessage(attributeWrite);
	}


	/**
	 * Sends a profile-wide command, so bit 0 of the frame control stays clear. The direction bit
	 * is set only for a remote cluster with clientOrServer 0, an acknowledgement is asked for when
	 * request is true, and a null payload is sent as an empty one.
	 */
	protected final void sendZCLGeneralCommand(short commandId, byte[] payload, boolean request) {
		RHASendZCLUnicast unicast = new RHASendZCLUnicast();
		Bitmap8 frameControl = new Bitmap8();
		//Disable default response
		frameControl.setBit(4);
		//Set Command Direction
		if(mClusterDescriptor.clientOrServer == 0 && !mIsLocalDevice)
		{
			frameControl.setBit(3);
		}

		Bitmap8 sendOptions = new Bitmap8();
		if(request)
		{
			//ACK request
			sendOptions.setBit(2);
		}


		//Set the payload
		OctetString payloadOctetString = new OctetString();
		payloadOctetString.setValue(payload == null ? new byte[0] : payload);


		unicast.setDestinationNodeID((NodeId)mClusterDescriptor.simpleDescriptor.nodeDescriptor.getID());
		unicast.setDestinationEndpoint(mClusterDescriptor.simpleDescriptor.endpointId);
		unicast.setClusterID(mClusterDescriptor.clusterId);
		unicast.setLocalEndpoint(mLocalEndpoint);
		unicast.setFrameControl(frameControl);
		unicast.setCommandID(new UInt8(commandId));
		unicast.setEncryptionLevel(new UInt8((short) 0));
		unicast.setOptions(sendOptions);
		unicast.setManufacturerCode(new UInt16());
		unicast.setTransactionSequenceNumber(new UInt8((short) 0));
		unicast.setPayload(payloadOctetString);

		mConnection.sendMessage(unicast);
	}

	/**
	 * Shorthand for a command with no payload and no acknowledgement.
	 */
	protected final void sendClusterSpecificCommand(short commandId)
	{
		sendClusterSpecificCommand(commandId, (byte[])null);
	}

	/**
	 * Shorthand for a command with a payload but no acknowledgement.
	 */
	protected final void sendClusterSpecificCommand(short commandId, byte[] payload)
	{
		sendClusterSpecificCommand(commandId, payload, false);
	}

	/**
	 * Unlike the general sender, bit 0 marks the command as cluster specific. The direction bit is
	 * cleared for a remote clientOrServer 1, set for a remote 0, and left at its default for a
	 * local cluster.
	 */
	protected final void sendClusterSpecificCommand(short commandId, byte[] payload, final boolean requiresResponse)
	{
		RHASendZCLUnicast unicast = new RHASendZCLUnicast();
		Bitmap8 frameControl = new Bitmap8();
		//Cluster specific
		frameControl.setBit(COMMAND_TYPE_FRAME_CONTROL_POSITION);
		//Set Command Direction
		if (mClusterDescriptor.clientOrServer == 1 && !mIsLocalDevice) {
			frameControl.clearBit(SERVER_TO_CLIENT_FRAME_CONTROL_POSITION);
		} else if (mClusterDescriptor.clientOrServer == 0 && !mIsLocalDevice) {
			frameControl.setBit(SERVER_TO_CLIENT_FRAME_CONTROL_POSITION);
		}

		//Disable default response
		frameControl.setBit(4);

		Bitmap8 sendOptions = new Bitmap8();
		if(requiresResponse)
		{
			//ACK request
			sendOptions.setBit(2);
		}


		//Set the payload
		OctetString payloadOctetString = new OctetString();
		payloadOctetString.setValue(payload == null ? new byte[0] : payload);


		unicast.setDestinationNodeID((NodeId)mClusterDescriptor.simpleDescriptor.nodeDescriptor.getID());
		unicast.setDestinationEndpoint(mClusterDescriptor.simpleDescriptor.endpointId);
		unicast.setClusterID(mClusterDescriptor.clusterId);
		unicast.setLocalEndpoint(mLocalEndpoint);
		unicast.setFrameControl(frameControl);
		unicast.setCommandID(new UInt8(commandId));
		unicast.setEncryptionLevel(new UInt8((short) 0));
		unicast.setOptions(sendOptions);
		unicast.setManufacturerCode(new UInt16(0));
		unicast.setTransactionSequenceNumber(new UInt8((short) 0));
		unicast.setPayload(payloadOctetString);

		mConnection.sendMessage(unicast);
	}

	/**
	 * Looks up the spec's define name for this cluster, side and attribute, and returns UNKNOWN
	 * when the spec has no entry.
	 */
	protected final String getAttributeName(AttributeID attributeID) {
		Optional<RapidHASpecInformation.AttributeInformation> attributeOptional =
				RapidHASpecInformation.getInstance().
						getAttributeInformation(mClusterDescriptor.clusterId, attributeID, mClusterDescriptor.clientOrServer);
		if (attributeOptional.isPresent()) {
			return attributeOptional.get().getDefineName();

		}
		return "UNKNOWN";
	}

	/**
	 * A table model with the given columns and no rows, whose cells the user cannot edit.
	 */
	protected static DefaultTableModel createTableModel(Object... columns) {
		return new DefaultTableModel(columns, 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
	}

	/**
	 * Reads values in one or two rounds. If the descriptor holds no attribute records yet, the
	 * attribute list is discovered first and its callback then reads the values; otherwise the
	 * known records are read directly. Each request is submitted to the dialogue manager; local
	 * discovery passes no manufacturer code, remote discovery passes the node's code.
	 */
	protected final void readAllAttributes() {
		Collection<AttributeRecord> records = mClusterDescriptor.getAttributeRecords();
		if (mIsLocalDevice) {
			if (records.isEmpty()) {
				mDialogueManager.submit(localDiscoveryBuilder.discoverAttributeList(
						mClusterDescriptor.simpleDescriptor.nodeDescriptor.getID(),
						mClusterDescriptor.simpleDescriptor.endpointId,
						new ClusterSideEnum(mClusterDescriptor.clientOrServer),
						mClusterDescriptor.clusterId,
						null,
                  false,
                  this::readLocalAttributeListCallback));
			} else {
				mDialogueManager.submit(localDiscoveryBuilder.discoverAttributeValues(
						records,
                  false,
                  this::readAllLocalAttributesCallback));
			}
		} else {
			if (records.isEmpty()) {
				ClusterSideEnum clusterSide = new ClusterSideEnum(
						mClusterDescriptor.clientOrServer);
				mDialogueManager.submit(discoveryBuilder.discoverAttributeList(
						mClusterDescriptor.simpleDescriptor.nodeDescriptor.getID(),
						mClusterDescriptor.simpleDescriptor.endpointId,
						clusterSide,
						mClusterDescriptor.clusterId,
						mClusterDescriptor.simpleDescriptor.nodeDescriptor.getManufacturerCode(),
                  false,
                  this::readRemoteAttributeListCallback));
			} else {
				mDialogueManager.submit(discoveryBuilder.discoverAttributeValues(
						mClusterDescriptor.getAttributeRecords(),
                  false,
                  this::readAllRemoteAttributesCallback));
			}
		}
	}

	/**
	 * Second round of readAllAttributes for a remote cluster whose attribute list was empty.
	 */
	protected final void readRemoteAttributeListCallback(DiscoverAttributeListRecord record) {
		readAttributeValues(record, discoveryBuilder, this::readAllRemoteAttributesCallback);
	}

	protected final void readLocalAttributeListCallback(
			DiscoverAttributeListRecord record) {
		readAttributeValues(record, localDiscoveryBuilder, this::readAllLocalAttributesCallback);
	}

	/**
	 * An empty discovered list is only logged, and no value request is submitted.
	 */
	private void readAttributeValues(DiscoverAttributeListRecord record, DiscoveryBuilder builder,
			DefaultRecordCallback<DiscoverAttributeValuesRecord> callback) {
		int size = record.attributeIDList.size();
		LOG.info("Cluster found {} attributes.",
				size);

		if (size > 0) {
			ArrayList<AttributeRecord> recordList = new ArrayList<>();

			for (AttributeID id : record.attributeIDList) {
				recordList.add(new AttributeRecord(record.clusterDescriptor, id));
			}

			// Each discovered ID becomes a new record, and their values are then read with the
			// builder that discovered them.
			mDialogueManager.submit(builder.discoverAttributeValues(
               recordList,
               false,
               callback));
		}
	}

	protected final void readAllRemoteAttributesCallback(
			DiscoverAttributeValuesRecord record)
	{
	}

	protected final void readAllLocalAttributesCallback(
			DiscoverAttributeValuesRecord discoverAttributeValuesRecord) {
		return;
	}

	/**
	 * Lets attributeWrite send again; the end of each attributeDataUpdate also switches it back
	 * on.
	 */
	protected void turnOffWriteProtection() {
		userInitiatedAttributeUpdate = true;
	}

	/**
	 * Makes attributeWrite drop every write until turnOffWriteProtection is called or the next
	 * attributeDataUpdate finishes.
	 */
	protected void turnOnWriteProtection() {
		userInitiatedAttributeUpdate = false;
	}
}

/*
 * Builds unicast ZCL commands for one cluster on a remote or local device, and turns a request
 * into a three-step dialogue. Step one is an active send of the unicast. Step two waits for the
 * send status and ends the dialogue early on failure. Step three waits for the matching response
 * and has the record parse it. The steps are linked by verdict chains that forward the frame
 * sequence and the ZCL transaction sequence numbers, so each later entry only matches messages
 * belonging to this request. The cluster descriptor, local flag and local endpoint set at
 * construction decide the addressing and the direction bit of every command built.
 */
package com.telnoren.rhad.managers;

import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.dialogues.DialogueBuilder;
import com.telnoren.dialogues.DialogueEntry;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.dialogues.DialogueVerdict;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.DialogueUtils;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rapidconnectdevice.zcl.ZigBee;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.rha.zclmessages.RHAZCLSendStatus;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.beans.PropertyChangeListener;

public abstract class ClusterDialogueBuilder extends DialogueBuilder {

   /**
    * The target of every command: the cluster id, destination node and endpoint, and the
    * client/server side used to choose the direction bit.
    */
   protected final ClusterDescriptor mClusterDescriptor;
   /**
    * When true, the direction bit of frame control is never set by either command builder.
    */
   protected final boolean mIsLocalDevice;
   protected final UInt8 mLocalEndpoint;
   protected final DeviceConnection mDeviceConnection;

   /**
    * Frame-control bit for the server-to-client direction; a response is only accepted if it has
    * this bit set.
    */
   protected final int SERVER_TO_CLIENT_FRAME_CONTROL_POSITION = 3;

   public ClusterDialogueBuilder(String name,
                                 DeviceConnection deviceConnection,
                                 ClusterDescriptor cD,
                                 boolean isLocal,
                                 UInt8 localEndpoint) {
      mDeviceConnection = deviceConnection;
      mClusterDescriptor = cD;
      mIsLocalDevice = isLocal;
      mLocalEndpoint = localEndpoint;
   }

   /**
    * The record comes from builder, so subclasses choose the concrete type and its payload parser.
    * The request is always built with requiresResponse true. The returned record holds the whole
    * chain of entries. Its status becomes FAILED on a bad send status or a parse error, and
    * SUCCESS after a matching response parses.
    */
   public <T extends ClusterDialogueRecord> T buildClusterSpecificDialogue(String id, DefaultRecordCallback<T> callback,
       PropertyChangeListener propertyChangeListener,
                                                                           byte requestCommandID, byte responseCommandID, byte[] payload,
                                                                           ClusterDialogueRecordBuilder<T> builder) {
      // Dialogue record
      T record = builder.createClusterDialogueRecord(id, callback, propertyChangeListener);
      // create im verdict chain
      DialogueVerdict frameSequenceVerdict = DialogueUtils.createForwardFrameSequence();
      // create first entry in the dialogue with send parameters
      RHASendZCLUnicast unicast = buildClusterSpecificCommand((short) requestCommandID, payload, true);
      // The only active entry: it sends the unicast after the default serial setup. Its
      // frame-sequence verdict hands that sequence to the next entry.
      DialogueEntry firstEntry = record.createActiveEntryAtStart(mDeviceConnection, unicast);
      firstEntry.setupActions.add(DialogueUtils.defaultRhaSerialSetup);
      firstEntry.verdictList.add(frameSequenceVerdict);
      RHAZCLSendStatus sendStatus = new RHAZCLSendStatus();
      // A passive wait for RHAZCLSendStatus with timeout 2000, linked after the first entry.
      DialogueEntry entry = record.createNextPassiveEntry(firstEntry, mDeviceConnection, 2000, sendStatus);
      // The send status answers the request's frame sequence, which the first entry forwards.
      frameSequenceVerdict.next.add(entry);
      entry.matchActions.add(DialogueUtils.matchFrameSequence);
      // Create RHASendStatus verdict
      DialogueVerdict statusVerdict = new DialogueVerdict();
      // Only a successful event with a non-Success send status acts here. It marks the record
      // FAILED, finishes the dialogue and calls the callback directly, so the response step is
      // never reached. A Success status does nothing, and the chain goes on.
      statusVerdict.verdictAction = (eventObjectEventInfo, dialogueVerdict, verdictList1) -> {
        if (eventObjectEventInfo.success) {
          RHAZCLSendStatus serialNodeID = (RHAZCLSendStatus) eventObjectEventInfo.resultEventObject.eventObj;
          if (serialNodeID.getStatus().getValue() != ZigBee.ZCLSendStatusEnum.Success.getStatus()) {
            record.status = DialogueRecord.DialogueStatusEnum.FAILED;
            eventObjectEventInfo.record.dialogue.finish();
            callback.apply(record);
          }
        }
      };
      // Create transaction in the IM verdict chain
      DialogueVerdict transactionSequenceVerdict = DialogueUtils.createForwardZCLTransactionSequenceNumber();
      // Add entry and verdicts to first step in dialogue
      entry.verdictList.add(transactionSequenceVerdict);
      // Both verdicts sit on the send-status entry: one forwards the transaction sequence number,
      // the other checks the send status.
      entry.verdictList.add(statusVerdict);
      // create second entry in the dialogue that processes the response
      RHAZCLResponseReceived responseReceived = new RHAZCLResponseReceived();
      // The third entry, a passive wait for RHAZCLResponseReceived with timeout 15000, replaces
      // entry from here on.
      entry = record.createNextPassiveEntry(entry, mDeviceConnection, 15000, responseReceived);
      // add a verdict to the transaction verdict chain
      transactionSequenceVerdict.next.add(entry);
      // Create RHAZCLResponseReceived verdict
      DialogueVerdict responseVerdict = new DialogueVerdict();
      // All five checks must pass: same cluster, same source node and endpoint as the descriptor,
      // the server-to-client bit set, and the same command id. The id is compared as unsigned, so
      // a byte of 0x80 (-128) becomes 128. A response that fails any check leaves the status
      // unchanged.
      responseVerdict.verdictAction = (eventObjectEventInfo, dialogueVerdict, verdictList1) -> {
        if (eventObjectEventInfo.success) {
          RHAZCLResponseReceived serialNodeID = (RHAZCLResponseReceived) eventObjectEventInfo.resultEventObject.eventObj;
          if (serialNodeID.getClusterID().equals(mClusterDescriptor.clusterId) &&
              serialNodeID.getSourceNodeID().equals(mClusterDescriptor.simpleDescriptor.nodeDescriptor.getID(NodeId.class).get()) &&
              serialNodeID.getSourceEndpoint().equals(mClusterDescriptor.simpleDescriptor.endpointId) &&
              serialNodeID.getFrameControl().isBitSet(SERVER_TO_CLIENT_FRAME_CONTROL_POSITION) &&
              serialNodeID.getCommandID().getValue() == (short) (responseCommandID & 0xFF)) {
            try {
              // Only IllegalArgumentException is caught and turned into FAILED. A parser that just
              // logs and returns still leads to SUCCESS, and other exceptions from the parser are
              // not caught here.
              record.parseZCLClusterSpecificPayload(serialNodeID.getPayload());
              record.status = DialogueRecord.DialogueStatusEnum.SUCCESS;
            } catch (IllegalArgumentException ex) {
              LOG.warn(ex.getMessage());
              record.status = DialogueRecord.DialogueStatusEnum.FAILED;
            }
          }
        }
      };
      // Add entry and verdicts to second step in dialogue
      entry.matchActions.add(DialogueUtils.matchZCLTransactionSequence);
      entry.verdictList.add(responseVerdict);
      // The ending verdict is added after responseVerdict on the final entry.
      entry.verdictList.add(record.useEndingVerdict());
      return record;
   }

   //------------------------------------------------------------
   // Methods to assist with the creation of serial messages
   //------------------------------------------------------------
   protected RHASendZCLUnicast buildZCLGeneralCommand(short commandId, byte[] payload, boolean request) {
      // Builds a general (not cluster-specific) command: bit 0 of frame control stays clear,
      // unlike in buildClusterSpecificCommand.
      RHASendZCLUnicast unicast = new RHASendZCLUnicast();
      // frame control field
      Bitmap8 frameControl = new Bitmap8();
      frameControl.setBit(4); // Disable default Response
      // Server to client direction
      if (mClusterDescriptor.clientOrServer == 0 && !mIsLocalDevice) {
         // The server-to-client bit is set only for a remote device whose descriptor has
         // clientOrServer 0.
         frameControl.setBit(3);
      }
      // send options
      Bitmap8 sendOptions = new Bitmap8();
      if (request) {
         // Send-option bit 2 is set only for requests.
         sendOptions.setBit(2);
      }
      // Payload
      OctetString payloadOctetString = new OctetString();
      // A null payload is sent as an empty octet string, so callers may pass null for commands
      // without data.
      payloadOctetString.setValue((payload == null) ? new byte[0] : payload);
      // The cast throws ClassCastException if the descriptor's node id is not a NodeId.
      unicast.setDestinationNodeID((NodeId) mClusterDescriptor.simpleDescriptor.nodeDescriptor.getID());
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
      return unicast;
   }

   /**
    * Sends no payload and does not set the response-required option.
    */
   protected RHASendZCLUnicast buildClusterSpecificCommand(short commandId) {
      return buildClusterSpecificCommand(commandId, null);
   }

   /**
    * Leaves requiresResponse false; buildClusterSpecificDialogue uses the three-argument form with
    * true.
    */
   protected RHASendZCLUnicast buildClusterSpecificCommand(short commandId, byte[] payload) {
      return buildClusterSpecificCommand(commandId, payload, false);
   }

   protected RHASendZCLUnicast buildClusterSpecificCommand(short commandId, byte[] payload, boolean requiresResponse) {
      RHASendZCLUnicast unicast = new RHASendZCLUnicast();
      // frame control field
      Bitmap8 frameControl = new Bitmap8();
      // Bit 0 marks the frame as cluster-specific.
      frameControl.setBit(0); // Cluster specific
      // Direction depends on the descriptor side for remote devices only. clientOrServer 1 ends
      // with bit 3 clear and 0 with bit 3 set. For a local device, or any other value, bit 3 keeps
      // its initial state.
      if (mClusterDescriptor.clientOrServer == 1 && !mIsLocalDevice) {
         frameControl.clearBit(3);
      } else if (mClusterDescriptor.clientOrServer == 0 && !mIsLocalDevice) {
         frameControl.setBit(3);
      }
      frameControl.setBit(4); // Disable default Response
      // send options
      Bitmap8 sendOptions = new Bitmap8();
      // Send-option bit 2 is set when a response is required, as in buildZCLGeneralCommand.
      if (requiresResponse) {
         sendOptions.setBit(2);
      }
      // Payload
      OctetString payloadOctetString = new OctetString();
      // A null payload becomes an empty byte array, for example for the one-argument overload.
      payloadOctetString.setValue((payload == null) ? new byte[0] : payload);
      unicast.setDestinationNodeID((NodeId) mClusterDescriptor.simpleDescriptor.nodeDescriptor.getID());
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
      return unicast;
   }

}

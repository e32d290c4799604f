package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.dialogues.DialogueBuilder;
import com.telnoren.dialogues.DialogueEntry;
import com.telnoren.dialogues.DialogueEntrySetup;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.dialogues.DialogueVerdict;
import com.telnoren.dialogues.events.MMBEventSupplier;
import com.telnoren.rapidconnectconnections.DialogueUtils;
import com.telnoren.rapidconnectdevice.MMBDevice;
import com.telnoren.rapidconnectdevice.zcl.ZigBee;
import com.telnoren.rapidconnectdevice.zcl.cluster.LevelControl;
import com.telnoren.serial.rha.utility.RHAStatusResponse;
import com.telnoren.serial.rha.zclmessages.RHASendZCLBroadcast;
import com.telnoren.serial.rha.zclmessages.RHASendZCLMulticast;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;
import com.telnoren.serial.rha.zclmessages.RHAZCLAPSAcknowledgement;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseTimeout;
import com.telnoren.serial.rha.zclmessages.RHAZCLSendStatus;
import com.telnoren.serial.rha.zclmessages.RHAZCLWriteAttributeRequest;
import com.telnoren.serial.rha.zclmessages.RHAZCLWriteAttributeResponse;
import com.telnoren.serial.rha.zdomessages.RHASendZDOBroadcast;
import com.telnoren.serial.rha.zdomessages.RHASendZDOUnicast;
import com.telnoren.serial.rha.zdomessages.RHAZDOAPSAcknowledgement;
import com.telnoren.serial.rha.zdomessages.RHAZDOResponseReceived;
import com.telnoren.serial.rha.zdomessages.RHAZDOResponseTimeout;
import com.telnoren.serial.rha.zdomessages.RHAZDOSendStatus;
import com.telnoren.serial.types.AttributeWriteRecord;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.Enum8;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.SerialList;
import com.telnoren.serial.types.StatusEnum;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.util.List;
import java.util.Objects;
import java.util.Queue;

/**
 * This class is designed to create a Dialogue to handle Zigbee Commands.
 *
 */
public class ZigbeeCommandBuilder extends DialogueBuilder
{
    public static final int DEFAULT_STATUS_RESP_TIMEOUT_MS = 4000;
    public static final int DEFAULT_ZCL_RESP_TIMEOUT_MS = (20 * 1000);
    public static final int DEFAULT_ZDO_RESP_TIMEOUT_MS = (20 * 1000);

    private final MMBDevice mLocalDevice;
    private final int statusResponseTimeoutMs;
    private final int zclResponseTimeoutMs;
    private final int zdoResponseTimeoutMs;

    public ZigbeeCommandBuilder(MMBDevice localDevice)
    {
        this(localDevice, DEFAULT_STATUS_RESP_TIMEOUT_MS, DEFAULT_ZCL_RESP_TIMEOUT_MS, DEFAULT_ZDO_RESP_TIMEOUT_MS);
    }

    protected ZigbeeCommandBuilder(MMBDevice localDevice, int statusRespTimeoutMs, int zclRespTimeoutMs, int zdoRespTimeoutMs)
    {
        this.mLocalDevice = localDevice;
        this.statusResponseTimeoutMs = statusRespTimeoutMs;
        this.zclResponseTimeoutMs = zclRespTimeoutMs;
        this.zdoResponseTimeoutMs = zdoRespTimeoutMs;
    }

    /**
     * This will create the Dialogue required to send a ZCL Write Attributes Command to the Stack.
     *
     * @param destNodeId      Destination Node ID
     * @param destEndpoint    Destination Endpoint
     * @param clusterServerClient Cluster Server (0) or Cluster Client (1)
     * @param clusterId       Cluster ID for the attributes being written to
     * @param writeRecords    The Attributes being written to Specify Bit Width and Data
     * @param callback        (Optional) Callback which will occur at the end of the Dialogue
     * @return The Record (Dialogue), which may be stored to a Device, and is callable.
     */
    public WriteAttributesRecord writeAttributes(NodeId destNodeId, UInt8 destEndpoint, UInt8 clusterServerClient, ClusterID clusterId, List<AttributeWriteRecord> writeRecords, DefaultRecordCallback<WriteAttributesRecord> callback)
    {
        // Builds the attribute part of the record id. Every pass puts a comma in front of the next
        // id, the first one included, so records whose ids print as A and B give ",A,B". An empty
        // list leaves the string as "".
        String attrIds = "";

        for (AttributeWriteRecord awr : writeRecords)
        {
            attrIds = String.format("%s,%s", attrIds, awr.getAttributeId().toString());
        }

        // The id takes in the node, endpoint, server/client side, cluster and attribute ids.
        // Writes to different attributes get different records, and a repeat of the same write
        // gets the same id.
        String id = this.getId("WRITE_ATTRIBUTES", destNodeId, destEndpoint, clusterServerClient, clusterId, attrIds);

        //Record to be filled out and returned
        WriteAttributesRecord record = new WriteAttributesRecord(id, destNodeId, destEndpoint, clusterServerClient, clusterId, writeRecords, callback);

        //Convert the write records to RHA equivelents
        SerialList<AttributeWriteRecord> attributeWriteList = new SerialList<>(AttributeWriteRecord.class, 1, writeRecords);

        RHAZCLWriteAttributeRequest writeAttributeRequest = new RHAZCLWriteAttributeRequest();
        writeAttributeRequest.setDestinationNodeID(destNodeId);
        writeAttributeRequest.setDestinationEndpoint(destEndpoint);
        writeAttributeRequest.setClusterID(clusterId);
        writeAttributeRequest.setClusterServerClient(clusterServerClient);
        writeAttributeRequest.setAttributeWriteRecordList(attributeWriteList);

        // *******  Step 0 *******
        // Send the ZCL Packet
        DialogueEntry entry = record.createActiveEntryAtStart(this.mLocalDevice.connection, writeAttributeRequest);

        // ******* Step 0.5 *******
        // Verify that the Frame Sequence remains the same
        final DialogueVerdict forwardFrameSequence = DialogueUtils.createForwardFrameSequence();
        // The frame sequence verdict sits on the sending entry, and the status wait is added to
        // its next list, which ties that wait to the frame just sent.
        entry.verdictList.add(forwardFrameSequence);
        RHAStatusResponse rSR = new RHAStatusResponse();

        // ******* Step 1 *******
        // Wait for the Status Response
        entry = record.createNextPassiveEntryWithFailureHandler(entry, this.mLocalDevice.connection, this.statusResponseTimeoutMs, rSR);
        forwardFrameSequence.next.add(entry);
        // With matchFrameSequence the wait accepts only a status response that carries this
        // frame's sequence, not one meant for another frame that is still outstanding.
        entry.matchActions.add(DialogueUtils.matchFrameSequence);

        // Add the Status Response Event to the Record
        final DialogueVerdict statusResponseVerdict = ZigbeeCommandBuilder.createStatusResponseHandler();
        // On a status other than SUCCESS this handler marks the record FAILED and takes alt. When
        // no status response arrives it takes alt without changing the record status.
        entry.verdictList.add(statusResponseVerdict);

        // ******* Step 2 *******
        // Status Response Successfully Received, await for write attributes response
        RHAZCLWriteAttributeResponse writeResponse = new RHAZCLWriteAttributeResponse();
        // The write response wait is created off the status verdict, so it starts only after the
        // status response succeeds.
        DialogueEntry writeResponseEntry = record.createNextPassiveEntryWithFailureHandler(statusResponseVerdict, this.mLocalDevice.connection, this.zclResponseTimeoutMs, writeResponse);

        // Create a response handler for Write Attribute Response
        final DialogueVerdict writeResponseVerdict = ZigbeeCommandBuilder.createWriteResponseHandler();
        // An overall SUCCESS goes to next, and any other status marks the record FAILED and goes
        // to alt. Failed attribute records are collected in both cases.
        writeResponseEntry.verdictList.add(writeResponseVerdict);

        // Every path ends at this NOP. The success path reaches it through writeResponseEntry, and
        // the two failure paths reach it through the alt lists below.
        entry = record.createNextNOP(writeResponseEntry, "End of WriteAttributes");

        statusResponseVerdict.alt.add(entry); // Failure of Status Response will go to NOP
        writeResponseVerdict.alt.add(entry); // Failure of Write Response will go to NOP

        // The ending verdict is attached only to the final NOP, so it runs once whichever path led
        // there.
        entry.verdictList.add(record.useEndingVerdict()); // The last dialogue performs gathering and process dumping

        return record;
    }

    /**
     * This Method is used to send a ZCL command as a Unicast and handle returning any responses.
     * This should be used by most ZigBee applications.
     *
     * @param destNode                 the ID of the Destination Node.
     * @param destEndpoint             the Endpoint to send this ZCL Command to.
     * @param localEndpoint            the Endpoint on which this node will listen for responses or does listening
     * @param clusterId                the Cluster ID
     * @param options                  the Response options. Provided if timeout will be used.
     * @param encryptionLevel          the Level of Security to use: Network Security or Link Key Security
     * @param frameControl             the Frame Control Header provided. Remain backwards compatible with older
     *                                 firmware.
     * @param manufacturerCode         the Manufacturer ID, Specifies which vendors' extended ZCL Commands to use.
     *                                 Provide null if only using common commands.
     * @param transactionSequenceNumber the packets transaction sequence so we can correlate responses.
     * @param commandId                the Command ID within the given Cluster
     * @param payload                  the Payload, which is dependent upon the Command ID.  If Command ID does not
     *                                 require a payload provide null.
     * @param callback                 Callback handler for when this Record completes.
     * @return ZCLCommandRecord created by a successful send Zcl command, which is required to complete most of the
     * ZigBeed Cluster Command
     */
    public ZCLCommandRecord sendZclUnicast(NodeId destNode, UInt8 destEndpoint, UInt8 localEndpoint, ClusterID clusterId,
                                           Bitmap8 options, UInt8 encryptionLevel, Bitmap8 frameControl,
                                           UInt16 manufacturerCode, UInt8 transactionSequenceNumber, UInt8 commandId,
                                           OctetString payload, String id, DefaultRecordCallback<ZCLCommandRecord> callback)
    {
        // constructSendZclUnicast adds no ending verdict. This method attaches one to the last
        // entry it returns, so the record finishes there and the shared chain stays open for other
        // callers.
        ZCLCommandRecord record = new ZCLCommandRecord(id, commandId.getValue(), callback);

        //@formatter:off
        DialogueEntry entry = constructSendZclUnicast(record, record.getStartingVerdict(), this.mLocalDevice.connection, destNode,
                                                      destEndpoint, localEndpoint, clusterId, options, encryptionLevel,
                                                      frameControl, manufacturerCode, transactionSequenceNumber,
                                                      commandId, payload, this.statusResponseTimeoutMs, this.zclResponseTimeoutMs)
                                                      .getEntry();
        //@formatter:on
        entry.verdictList.add(record.useEndingVerdict());

        return record;
    }

    /**
     * Constructs Zcl Unicast Sequence
     *
     * @param record (Required)
     * @param startingVerdict
     * @param connection
     * @param destNode
     * @param destEndpoint
     * @param localEndpoint
     * @param clusterId
     * @param options
     * @param encryptionLevel
     * @param frameControl
     * @param manufacturerCode
     * @param transactionSequenceNumber
     * @param commandId
     * @param payload
     * @param statusResponseTimeoutMs
     * @param zclResponseTimeoutMs (Required) if requires a Response this must be provided
     * @return ZCLUnicastEntryInformation which houses the last created {@link DialogueEntry} under the
     * {@link ZCLUnicastEntryInformation#getEntry()} property.
     */
    public static ZCLUnicastEntryInformation constructSendZclUnicast(DefaultRecord record, DialogueVerdict startingVerdict, MMBEventSupplier connection, NodeId destNode,
                                                                     UInt8 destEndpoint, UInt8 localEndpoint, ClusterID clusterId, Bitmap8 options, UInt8 encryptionLevel,
                                                                     Bitmap8 frameControl, UInt16 manufacturerCode, UInt8 transactionSequenceNumber, UInt8 commandId,
                                                                     OctetString payload, int statusResponseTimeoutMs, int zclResponseTimeoutMs)
    {
        // Only record, starting verdict and connection are checked here. options must also be
        // non-null, because its bits are read further down.
        Objects.requireNonNull(record);
        Objects.requireNonNull(startingVerdict);
        Objects.requireNonNull(connection);

        // Negative timeouts are refused and zero is let through. The constructor does not check
        // its timeouts, so this is the only range check on them.
        if (statusResponseTimeoutMs < 0)
        {
            throw new IllegalArgumentException("Invalid Status Response Timeout of " + statusResponseTimeoutMs + ". " + "Value must not be negative.");
        }

        if (zclResponseTimeoutMs < 0)
        {
            throw new IllegalArgumentException("Invalid ZCL Status Response Timeout of " + zclResponseTimeoutMs + ". " + "Value must not be ne");
        }

        // All fields go into the parameter object. payload may be null and is passed on as it is.
        ZCLUnicastParameter.Builder builder = new ZCLUnicastParameter.Builder();
        builder.setDestinationNodeID(destNode).setDestinationEndpointID(destEndpoint).setLocalEndpointID(localEndpoint).setClusterID(clusterId).setResponseOptions(options).setEncryptionLevel(encryptionLevel).setFrameControl(frameControl).setManufacturerCode(manufacturerCode).setTransactionSequenceNumber(transactionSequenceNumber).setCommandID(commandId).setPayload(payload);

        ZCLUnicastParameter zclUnicastParameter = builder.create();
        // entryInfo carries the parameters, later the last entry of the chain, and any ZCL
        // response stored on the way.
        ZCLUnicastEntryInformation entryInfo = new ZCLUnicastEntryInformation(record, connection, zclUnicastParameter);

        // This is the entry which results in the ZCL Unicast being sent
        RHASendZCLUnicast frame = new RHASendZCLUnicast();

        // ******** STEP 0 ********
        // Send the ZCL Unicast Frame.
        DialogueEntry firstEntry = record.createNextActiveEntry(startingVerdict, connection, frame);
        // The default RHA serial setup is listed before the value copy below.
        firstEntry.setupActions.add(DialogueUtils.defaultRhaSerialSetup);

        // Configure the Values of the Send Frame
        firstEntry.setupActions.add((DialogueEntrySetup) lambdaEntry -> {
            ZCLUnicastParameter parameter = entryInfo.getParameters().orElse(zclUnicastParameter);
            // The operand is the RHASendZCLUnicast created above for this entry.
            RHASendZCLUnicast rhaUnicast = (RHASendZCLUnicast) lambdaEntry.operand;

            rhaUnicast.setDestinationNodeID(parameter.getDestinationNodeID());
            rhaUnicast.setDestinationEndpoint(parameter.getDestinationEndpointID());
            rhaUnicast.setLocalEndpoint(parameter.getLocalEndpointID());
            rhaUnicast.setClusterID(parameter.getClusterID());
            rhaUnicast.setOptions(parameter.getResponseOptions());
            rhaUnicast.setEncryptionLevel(parameter.getEncryptionLevel());
            rhaUnicast.setFrameControl(parameter.getFrameControl());
            rhaUnicast.setManufacturerCode(parameter.getManufacturerCode());
            rhaUnicast.setTransactionSequenceNumber(parameter.getTransactionSequenceNumber());
            rhaUnicast.setCommandID(parameter.getCommandID());
            rhaUnicast.setPayload(parameter.getPayload());
        });

        // The optional status wait and the send status wait are both added to this verdict's next
        // list. They run side by side after the send, and each matches on the frame sequence.
        final DialogueVerdict frameSequenceVerdict = DialogueUtils.createForwardFrameSequence();
        firstEntry.verdictList.add(frameSequenceVerdict);

        // ******** Step N - 1 ********
        // RHAStatus Optional
        RHAStatusResponse optionalStatusResponse = new RHAStatusResponse();
        // This waits for a status response that may never come. Its timeout must not end the
        // dialogue; the handler below makes sure of that.
        DialogueEntry entry = record.createContinuePassiveEntry(firstEntry, statusResponseTimeoutMs, optionalStatusResponse);
        frameSequenceVerdict.next.add(entry);
        entry.matchActions.add(DialogueUtils.matchFrameSequence);

        // This handler acts only when a status response arrives with a status other than SUCCESS:
        // it marks the record FAILED and goes to alt. A missing response is ignored, so the send
        // status path carries on alone.
        final DialogueVerdict optionalStatusVerdict = createOptionalStatusResponseHandler();
        entry.verdictList.add(optionalStatusVerdict);

        // ******* Step 1 ********
        // ZCL Send Status
        RHAZCLSendStatus sendStatus = new RHAZCLSendStatus();
        entry = record.createContinuePassiveEntry(firstEntry, statusResponseTimeoutMs, sendStatus);
        frameSequenceVerdict.next.add(entry);
        // The send status wait must carry the same frame sequence as the frame that was sent.
        entry.matchActions.add(DialogueUtils.matchFrameSequence);

        // Add a verdict to update the Command Record for ZigBee
        entry.verdictList.add(createUpdateRecordFromZclSendStatusResponse());

        // Store the SendStatus as a predefined Property with Predefined Identifier
        entry.verdictList.add(new DialogueVerdict("Store transaction status", (prev, next, alt) -> {
            // When the send status is missing, the value of a fresh UInt8 is stored instead.
            // "zclsendstatus" is therefore written for destNode on both outcomes.
            DefaultRecord rec = (DefaultRecord) prev.record;
            final Integer statusResult;

            if (prev.success) {
                final RHAZCLSendStatus rZSS = (RHAZCLSendStatus) prev.resultEventObject.eventObj;
                statusResult = (int) rZSS.getStatus().getValue();
            } else {
                statusResult = (int) new UInt8().getValue();
            }

            // This copy is stored against the connection and destNode. The record-level copy under
            // the same name comes from createUpdateRecordFromZclSendStatusResponse.
            rec.storeProperty(statusResult, prev.connection, destNode, "zclsendstatus");
        }));

        // Create a response handler for this Status Response
        DialogueVerdict statusResponseVerdict = DialogueUtils.createZCLSendStatusResponseHandler();
        // The record updates are listed before this handler, which picks between next and alt.
        entry.verdictList.add(statusResponseVerdict);

        // Three cases. The APS ack bit without the ZCL response bit waits for an APS ack. The ZCL
        // response bit waits for a ZCL response, whether the APS ack bit is set or not. With
        // neither bit the chain ends after the send status.
        if (options.isBitSet(ZigBee.FrameConstants.RESPONSE_OPTIONS_BIT_POS_APS_ACK.toInt())
            && !options.isBitSet(ZigBee.FrameConstants.RESPONSE_OPTIONS_BIT_POS_ZCL_RESPONSE.toInt()))
        {
            // ******* Step N *******
            DialogueVerdict transactionSequenceVerdict = DialogueUtils.createForwardZCLTransactionSequenceNumber();
            // Forwards the ZCL transaction sequence number, so the ack wait on this verdict's next
            // path can match against it.
            entry.verdictList.add(transactionSequenceVerdict);

            // ******* Step N + 1 *******
            // Wait for the APS Ack
            RHAZCLAPSAcknowledgement apsAck = new RHAZCLAPSAcknowledgement();
            // The ack wait hangs off the send status verdict, so it starts only after a successful
            // send status.
            entry = record.createNextPassiveEntry(statusResponseVerdict, connection, zclResponseTimeoutMs, apsAck);
            transactionSequenceVerdict.next.add(entry);
            entry.matchActions.add(DialogueUtils.matchZCLAPSAcknowledgement);

            DialogueVerdict apsAckVerdict = ZigbeeCommandBuilder.createApsAckHandler();
            entry.verdictList.add(apsAckVerdict);

            // One NOP is shared by the success path and every failure path of this case.
            entry = record.createNextNOP(apsAckVerdict, "End of Ack ZCLUnicast");

            // If either the sendStatus or the APS Ack fail we will just go straight to the NOP
            optionalStatusVerdict.alt.add(entry);
            // A failed send status skips the ack wait.
            statusResponseVerdict.alt.add(entry);
            apsAckVerdict.alt.add(entry);
        } else if (options.isBitSet(ZigBee.FrameConstants.RESPONSE_OPTIONS_BIT_POS_ZCL_RESPONSE.toInt()))
        {
            // ******* Step N *******
            DialogueVerdict transactionSequenceVerdict = DialogueUtils.createForwardZCLTransactionSequenceNumber();
            entry.verdictList.add(transactionSequenceVerdict);

            // ******* Step N + 1 *******
            // Wait for the RHAZCLResponseReceived
            RHAZCLResponseReceived zclResponse = new RHAZCLResponseReceived();
            // Created off the send status verdict. The response is matched by ZCL transaction
            // sequence, not by frame sequence.
            entry = record.createNextPassiveEntry(statusResponseVerdict, connection, zclResponseTimeoutMs, zclResponse);
            transactionSequenceVerdict.next.add(entry);
            entry.matchActions.add(DialogueUtils.matchZCLTransactionSequence);

            // Update the Command Record as required
            entry.verdictList.add(createUpdateRecordFromZclResponse());

            // On a response this goes to next; on a timeout it marks the record FAILED and goes to
            // alt.
            DialogueVerdict defaultZclResponseHandler = ZigbeeCommandBuilder.createZclResponseHandler();
            entry.verdictList.add(defaultZclResponseHandler);
            // Listed after the handler. It keeps a response on entryInfo only when one was
            // received; a timeout stores nothing.
            entry.verdictList.add(ZigbeeCommandBuilder.createStoreResponseVerdict(entryInfo));

            entry = record.createNextNOP(defaultZclResponseHandler, "End of Response ZCLUnicast");

            // If either the sendStatus or the ZCL Response fail we will just go straight to the NOP
            optionalStatusVerdict.alt.add(entry);
            statusResponseVerdict.alt.add(entry);
            defaultZclResponseHandler.alt.add(entry);
        } else
        {
            // No reply is expected, so the chain ends once the send status is handled.
            entry = record.createNextNOP(statusResponseVerdict, "End of No Wait ZCLUnicast");

            // If the sendStatus fails we will just go straight to the NOP
            optionalStatusVerdict.alt.add(entry);
            statusResponseVerdict.alt.add(entry);
        }

        // getEntry() returns this NOP, the last entry on every case. Callers hang further steps or
        // the ending verdict on it.
        entryInfo.setEntry(entry);

        return entryInfo;
    }

    /**
     * Stores only when the entry succeeded and its event is an RHAZCLResponseReceived. A null
     * result or any other event leaves entryInfo unchanged.
     */
    private static DialogueVerdict createStoreResponseVerdict(ZCLUnicastEntryInformation entryInfo)
    {
        return new DialogueVerdict("Store Response Verdict", (prev, next, alt) -> {
            if (prev.success && prev.resultEventObject != null && prev.resultEventObject.eventObj instanceof RHAZCLResponseReceived) {
                RHAZCLResponseReceived responseReceived = (RHAZCLResponseReceived) prev.resultEventObject.eventObj;
                entryInfo.storeResponse(responseReceived);
            }
        });
    }

    /**
     * Use this method to send a ZCL Multicast.
     *
     * @param groupID                   the Group ID to send this Multicast to.
     * @param localEndpointID           specify the endpoint on which this node will transmit and listen for replies.
     * @param clusterID                 the Cluster ID specific to the ZCL Command.
     * @param radius                    the radius is used to determine the devices that can receive the multicast.
     * @param nonMemberRadius           the Non Member Radius, which is the number of hops which nodes that are not part
     *                                  of this Group ID are allowed to relay.
     * @param responseOptions           the Response Options, bitmapped byte providing what type of reply is expected.
     * @param frameControl              the Frame Control Header provided.
     * @param manufacturerCode          the Manufacturer ID, Specifies which vendors' extended ZCL Commands to use.
     * @param transactionSequenceNumber the packets transaction sequence so we can correlate responses.
     * @param commandID                 the Command ID within the given Cluster
     * @param payload                   the Payload, which is dependent upon the Command ID.  If Command ID does not
     *                                  require a payload provide null.
     * @param id                        a unique identifier to prevent the duplication of Records on the Device.
     * @param callback                  called with the record for each response received and when complete.
     * @return ZCLCommandRecord created by a successful send zcl Multicast, which is required to complete most of the
     * ZigeeD Cluster Command
     */
    public ZCLCommandRecord sendZclMulticast(UInt16 groupID, UInt8 localEndpointID, ClusterID clusterID, UInt8 radius, UInt8 nonMemberRadius,
                                             Bitmap8 responseOptions, Bitmap8 frameControl, UInt16 manufacturerCode, UInt8 transactionSequenceNumber,
                                             UInt8 commandID, OctetString payload, String id, DefaultRecordCallback<ZCLCommandRecord> callback)
    {
        // Every argument except payload must be non-null. A null argument fails here, before any
        // record is created.
        Objects.requireNonNull(groupID);
        Objects.requireNonNull(localEndpointID);
        Objects.requireNonNull(clusterID);
        Objects.requireNonNull(radius);
        Objects.requireNonNull(nonMemberRadius);
        Objects.requireNonNull(responseOptions);
        Objects.requireNonNull(frameControl);
        Objects.requireNonNull(manufacturerCode);
        Objects.requireNonNull(transactionSequenceNumber);
        Objects.requireNonNull(commandID);
        Objects.requireNonNull(id);
        Objects.requireNonNull(callback);

        RHASendZCLMulticast multicast = new RHASendZCLMulticast();
        multicast.setGroupID(groupID);
        multicast.setLocalEndpoint(localEndpointID);
        multicast.setClusterID(clusterID);
        multicast.setRadius(radius);
        multicast.setNonMemberRadius(nonMemberRadius);
        multicast.setOptions(responseOptions);
        multicast.setFrameControl(frameControl);
        multicast.setManufacturerCode(manufacturerCode);
        multicast.setTransactionSequenceNumber(transactionSequenceNumber);
        multicast.setCommandID(commandID);

        // A null payload leaves the frame's payload as the frame sets it by default.
        if (payload != null)
        {
            multicast.setPayload(payload);
        }

        ZCLCommandRecord record = new ZCLCommandRecord(id, commandID.getValue(), callback);

        // ******** STEP 0 ********
        // Send Frame is our initial Dialogue
        DialogueEntry firstEntry = record.createActiveEntryAtStart(mLocalDevice.connection, multicast);

        // ******* Step 0.5 *******
        final DialogueVerdict frameSequenceVerdict = DialogueUtils.createForwardFrameSequence();
        firstEntry.verdictList.add(frameSequenceVerdict);

        // ******** Step N - 1 ********
        // RHAStatus Optional
        RHAStatusResponse optionalStatusResponse = new RHAStatusResponse();
        // The same pair of parallel waits as in the unicast: an optional status response and the
        // send status, both matched on the frame sequence.
        DialogueEntry entry = record.createNextPassiveEntry(firstEntry, mLocalDevice.connection, statusResponseTimeoutMs, optionalStatusResponse);
        frameSequenceVerdict.next.add(entry);
        entry.matchActions.add(DialogueUtils.matchFrameSequence);

        final DialogueVerdict optionalStatusVerdict = ZigbeeCommandBuilder.createOptionalStatusResponseHandler();
        entry.verdictList.add(optionalStatusVerdict);

        // ******* Step 1 ********
        // ZCL Send Status
        RHAZCLSendStatus sendStatus = new RHAZCLSendStatus();
        entry = record.createNextPassiveEntry(firstEntry, mLocalDevice.connection, statusResponseTimeoutMs, sendStatus);
        frameSequenceVerdict.next.add(entry);
        entry.matchActions.add(DialogueUtils.matchFrameSequence);

        // Add a verdict to update the Command Record for ZigBee
        entry.verdictList.add(createUpdateRecordFromZclSendStatusResponse());

        // Create a response handler for this Status Response
        DialogueVerdict statusResponseVerdict = DialogueUtils.createZCLSendStatusResponseHandler(true);
        entry.verdictList.add(statusResponseVerdict);

        // Only the response-received bit counts. A multicast never waits for an APS ack.
        int responseReceivedBit = ZigBee.ResponseOption.RESPONSE_RECEIVED_BIT_POS.getBitPosition();

        // When the bit is set, responses are collected until a response timeout message arrives
        // for this transaction sequence.
        if (responseOptions.isBitSet(responseReceivedBit))
        {
            // ******* Step 2 *******
            DialogueVerdict transactionSequenceVerdict = DialogueUtils.createForwardZCLTransactionSequenceNumber();
            entry.verdictList.add(transactionSequenceVerdict);

            // ******* Step 3 *******
            // Wait for the RHAZCLResponseReceived
            RHAZCLResponseReceived responseReceived = new RHAZCLResponseReceived();
            // The response wait and the timeout wait both hang off the transaction sequence
            // verdict, so they run side by side.
            entry = record.createNextPassiveEntry(statusResponseVerdict, mLocalDevice.connection, zclResponseTimeoutMs, responseReceived);
            transactionSequenceVerdict.next.add(entry);
            entry.matchActions.add(DialogueUtils.matchZCLTransactionSequence);

            // Update the Command Record as required
            entry.verdictList.add(createUpdateRecordFromZclResponse());

            // Report each response and keep waiting for further ones
            DialogueVerdict responseVerdict = createMultipleResponseHandler(entry, record, callback);
            // Every successful response hands the record to the callback and re-arms this entry.
            // It adds nothing to next or alt, so this loop never reaches the NOP on its own.
            entry.verdictList.add(responseVerdict);

            // ******* Step 4 *******
            // Wait for ZCL Response Timeout Messages.  This will allow for this Dialogue to be terminated.
            RHAZCLResponseTimeout timeout = new RHAZCLResponseTimeout();
            // This timeout message wait is the only way out of the response loop. When an
            // RHAZCLResponseTimeout with the matching transaction sequence arrives, the NOP
            // follows.
            entry = record.createNextPassiveEntry(statusResponseVerdict, mLocalDevice.connection, zclResponseTimeoutMs, timeout);
            transactionSequenceVerdict.next.add(entry);
            entry.matchActions.add(DialogueUtils.matchZCLTimeoutTransactionSequence);

            // ******* Step 5 ******
            entry = record.createNextNOP(entry, "End of ZCLResponnse");

            // If the sendStatus fails we will just go straight to the NOP
            optionalStatusVerdict.alt.add(entry);
            statusResponseVerdict.alt.add(entry);
            // Success, timeout message and failed send status all end here, so the ending verdict
            // runs once.
            entry.verdictList.add(record.useEndingVerdict());
        } else
        {
            // NO RESPONSE to the ZCL Multicast
            entry = record.createNextNOP(statusResponseVerdict, "End of No response");

            // If the sendStatus fails we will just go straight to the NOP
            optionalStatusVerdict.alt.add(entry);
            statusResponseVerdict.alt.add(entry);
            // Without the response bit the record ends right after the send status.
            entry.verdictList.add(record.useEndingVerdict());
        }

        return record;
    }

    /**
     * Use this method to send a ZCL Broadcast.
     *
     * @param broadcastAddress          specifies the broadcast address's Node ID.
     * @param destinationEndpointID     specifies the destination endpoint ID.
     * @param localEndpointID           the Endpoint the device is going to be sending this from.
     * @param clusterID                 the Cluster ID specific to the ZCL Command.
     * @param radius                    specifies the radius, number of hops the packet will make before it is ignored
     *                                  by the receiving node.
     * @param responseOptions           the Response Options, bitmapped byte providing what type of reply is expected.
     * @param frameControl              the Frame Control Header provided.
     * @param manufacturerCode          the Manufacturer ID, Specifies which vendors' extended ZCL Commands to use.
     * @param transactionSequenceNumber the packets transaction sequence so we can correlate responses.
     * @param commandID                 the Command ID within the given Cluster
     * @param payload                   the Payload, which is dependent upon the Command ID.  If Command ID does not
     *                                  require a payload provide null.
     * @param id                        a unique identifier to prevent the duplication of Records on the Device.
     * @param callback                  called with the record for each response received and when complete.
     * @return ZCLCommandRecord created by a successful send zcl Broadcast, which is required to complete most of the
     * ZigeeD Cluster Command
     */
    public ZCLCommandRecord sendZclBroadcast(NodeId broadcastAddress, UInt8 destinationEndpointID, UInt8 localEndpointID, ClusterID clusterID,
                                             UInt8 radius, Bitmap8 responseOptions, Bitmap8 frameControl, UInt16 manufacturerCode,
                                             UInt8 transactionSequenceNumber, UInt8 commandID, OctetString payload, String id,
                                             DefaultRecordCallback<ZCLCommandRecord> callback)
    {
        // Every argument except payload and transactionSequenceNumber is checked before the record
        // is built.
        Objects.requireNonNull(broadcastAddress);
        Objects.requireNonNull(destinationEndpointID);
        Objects.requireNonNull(localEndpointID);
        Objects.requireNonNull(clusterID);
        Objects.requireNonNull(radius);
        Objects.requireNonNull(responseOptions);
        Objects.requireNonNull(frameControl);
        Objects.requireNonNull(manufacturerCode);
        Objects.requireNonNull(commandID);
        Objects.requireNonNull(id);
        Objects.requireNonNull(callback);

        ZCLCommandRecord record = new ZCLCommandRecord(id, commandID.getValue(), callback);

        RHASendZCLBroadcast broadcast = new RHASendZCLBroadcast();
        broadcast.setBroadcastAddress(broadcastAddress);
        broadcast.setDestinationEndpoint(destinationEndpointID);
        broadcast.setLocalEndpoint(localEndpointID);
        broadcast.setClusterID(clusterID);
        broadcast.setRadius(radius);
        broadcast.setOptions(responseOptions);
        broadcast.setFrameControl(frameControl);
        broadcast.setManufacturerCode(manufacturerCode);
        broadcast.setTransactionSequenceNumber(transactionSequenceNumber);
        broadcast.setCommandID(commandID);

        // A null payload leaves the frame's payload as the frame sets it by default.
        if (payload != null)
        {
            broadcast.setPayload(payload);
        }

        // ******** STEP 0 ********
        // Send Frame is our initial Dialogue
        DialogueEntry firstEntry = record.createActiveEntryAtStart(mLocalDevice.connection, broadcast);

        // ******* Step 0.5 *******
        final DialogueVerdict frameSequenceVerdict = DialogueUtils.createForwardFrameSequence();
        
        // Add this to the same entry as the activeEntryAtStart above
        firstEntry.verdictList.add(frameSequenceVerdict);

        // ******** Step N - 1 ********
        // RHAStatus Optional
        RHAStatusResponse optionalStatusResponse = new RHAStatusResponse();
        // Status response and send status are awaited side by side, each matched on the frame
        // sequence.
        DialogueEntry entry = record.createNextPassiveEntry(firstEntry, mLocalDevice.connection, this.statusResponseTimeoutMs, optionalStatusResponse);
        frameSequenceVerdict.next.add(entry);
        entry.matchActions.add(DialogueUtils.matchFrameSequence);

        final DialogueVerdict optionalStatusVerdict = ZigbeeCommandBuilder.createOptionalStatusResponseHandler();
        entry.verdictList.add(optionalStatusVerdict);

        // ******* Step 1 ********
        // ZCL Send Status
        RHAZCLSendStatus sendStatus = new RHAZCLSendStatus();
        entry = record.createNextPassiveEntry(firstEntry, mLocalDevice.connection, this.statusResponseTimeoutMs, sendStatus);
        frameSequenceVerdict.next.add(entry);
        entry.matchActions.add(DialogueUtils.matchFrameSequence);

        // Add a verdict to update the Command Record for ZigBee
        entry.verdictList.add(createUpdateRecordFromZclSendStatusResponse());

        // Create a response handler for this Status Response
        DialogueVerdict statusResponseVerdict = DialogueUtils.createZCLSendStatusResponseHandler(true);
        entry.verdictList.add(statusResponseVerdict);

        // As with the multicast, only the response-received bit decides whether replies are
        // collected.
        int responseReceivedBit = ZigBee.ResponseOption.RESPONSE_RECEIVED_BIT_POS.getBitPosition();

        if (responseOptions.isBitSet(responseReceivedBit))
        {
            // ******* Step 2 *******
            DialogueVerdict transactionSequenceVerdict = DialogueUtils.createForwardZCLTransactionSequenceNumber();
            entry.verdictList.add(transactionSequenceVerdict);

            // ******* Step 3 *******
            // Wait for the RHAZCLResponseReceived
            RHAZCLResponseReceived responseReceived = new RHAZCLResponseReceived();
            entry = record.createNextPassiveEntry(statusResponseVerdict, mLocalDevice.connection, zclResponseTimeoutMs, responseReceived);
            transactionSequenceVerdict.next.add(entry);
            entry.matchActions.add(DialogueUtils.matchZCLTransactionSequence);
            
            // Update the Command Record as required
            entry.verdictList.add(createUpdateRecordFromZclResponse());

            // The callback runs once for each response from the broadcast, and the entry is
            // re-armed each time.
            DialogueVerdict responseVerdict = createMultipleResponseHandler(entry, record, callback);
            entry.verdictList.add(responseVerdict);

            // ******* Step 4 *******
            // Wait for ZCL Response Timeout Messages.  This will allow for this Dialogue to be terminated.
            RHAZCLResponseTimeout timeout = new RHAZCLResponseTimeout();
            // Ends the response loop when a timeout message for this transaction sequence arrives.
            entry = record.createNextPassiveEntry(statusResponseVerdict, mLocalDevice.connection, zclResponseTimeoutMs, timeout);
            transactionSequenceVerdict.next.add(entry);
            entry.matchActions.add(DialogueUtils.matchZCLTimeoutTransactionSequence);

            // ******* Step 5 ******
            entry = record.createNextNOP(entry, "End of ZCLResponse");

            // If the sendStatus fails we will just go straight to the NOP
            optionalStatusVerdict.alt.add(entry);
            statusResponseVerdict.alt.add(entry);
            // The ending verdict sits on the one NOP that every path of this case reaches.
            entry.verdictList.add(record.useEndingVerdict());
        }
        else
        {
            // NO RESPONSE to the ZCL Broadcast
            entry = record.createNextNOP(statusResponseVerdict, "End of No response");

            // If the sendStatus fails we will just go straight to the NOP
            optionalStatusVerdict.alt.add(entry);
            statusResponseVerdict.alt.add(entry);
            entry.verdictList.add(record.useEndingVerdict());
        }

        return record;
    }

    /**
     * Allows for the simple case of sending a cluster specific command in which only the Transaction Sequence Number
     * and the payload matter for specifying the response.
     *
     * @param destNode                      the Destination node.
     * @param destEndpoint                  the Destination Endpoint.
     * @param localEndpoint                 the Local Endpoint.
     * @param clusterId                     the Cluster ID for this command.
     * @param commandId                     the Command ID within the specified Cluster.
     * @param payload                       the Payload, dependent upon Command ID. Provide null if the Command has no
     *                                      Payload.
     * @param id                            a unique identifier with the purpose of not duplicating Records on the
     *                                      Device.
     * @param callback                      when complete will handle an update to the records and send them to the
     *                                      callback.
     * @return ZCLCommandRecord created by a successful send Cluster specific command, which is required to complete
     * most of the ZigeeD Cluster Commands.
     */
    public ZCLCommandRecord sendClusterSpecificZclUnicastNoZclResponseWithApsAck(NodeId destNode, UInt8 destEndpoint, UInt8 localEndpoint, ClusterID clusterId, UInt8 commandId, OctetString payload, String id, DefaultRecordCallback<ZCLCommandRecord> callback)
    {
        // Sends with fixed settings: APS_RESPONSE response options, network-only encryption, a
        // client-to-server cluster command frame control, the default manufacturer id and the
        // default transaction number. Which wait follows depends on the bits of those response
        // options, as decided in constructSendZclUnicast.
        return sendZclUnicast(destNode, destEndpoint, localEndpoint, clusterId, ZigBee.FrameConstants.RESPONSE_OPTIONS_APS_RESPONSE.toBitmap8(), ZigBee.FrameConstants.ENCRYPTION_LEVEL_NETWORK_ONLY.toUInt8(), ZigBee.FrameConstants.FRAME_CONTROL_CLIENT_TO_SERVER_CLUSTER_CMD.toBitmap8(), ZigBee.FrameConstants.DEFAULT_MANUFACTURER_ID.toUInt16(), ZigBee.FrameConstants.DEFAULT_TRANSACTION_NUM.toUInt8(), commandId, payload, id, callback);
    }

    /**
     * This Method sends the On/Off command to the specified {@link NodeId} with the specified {@link UInt8} values of
     * {@code destEndpoint}, {@code localEndpoint}, and {@code commandId}. Send by this device.
     *
     * @param destNode     the specified Destination Node ID.
     * @param destEndpoint the specified Destination Endpoint.
     * @param localEndpoint the specified Local Endpoint.
     * @param commandId    the Command ID to use for the ON/OFF Cluster.
     * @return {@link ZCLCommandRecord} The resulting information or failure of the OnOff Cluster Command
     */
    public ZCLCommandRecord sendOnOffUnicast(NodeId destNode, UInt8 destEndpoint, UInt8 localEndpoint, UInt8 commandId, DefaultRecordCallback<ZCLCommandRecord> callback)
    {
        // For the Command Record ID, otherwise the return result may get messed up if there are parallel commands with different values.
        final String id = this.getId("onOffUnicast", commandId, destNode, destEndpoint, localEndpoint);

        // Call the unicast's NoResp method to send this record.
        return sendClusterSpecificZclUnicastNoZclResponseWithApsAck(destNode, destEndpoint, localEndpoint, ZigBee.ONOFF_CID, commandId, null, id, callback);
    }

    /**
     * This method is used to send a Unicast Level Control Move To Level command.
     *
     * @param destNode      the intended Destinations Node ID
     * @param destEndpoint  the intended Destinations Endpoint
     * @param localEndpoint the intended Local Endpoint to listen and transmit on.
     * @param level         the level to set the ZigBee device to. ~[0 ff]
     * @param transitionTime the time delay for moving to the specified level, in ZigBee the measurements are in tenths of
     *                      seconds.
     * @param withOnOff     if set to true, then then perform this command as Move To Level With On Off, otherwise
     *                      perform standard Move To Level.
     * @return {@link ZCLCommandRecord} the result, or failure, of sending this command is in the ZCLCommandRecord.
     */
    public ZCLCommandRecord sendLevelControlMoveToLevelUnicast(NodeId destNode, UInt8 destEndpoint, UInt8 localEndpoint,
                                                               UInt8 level, UInt16 transitionTime, boolean withOnOff, DefaultRecordCallback<ZCLCommandRecord> callback)
    {
        // For the Command Record ID, otherwise the return result may get messed up if there are parallel commands with
        // different values.
        final String id = this.getId("moveToLevelUnicast", destNode, destEndpoint, localEndpoint, level, transitionTime, withOnOff);
        // Three bytes: the level, then the two bytes of the transition time. For level 0x80 and a
        // transition of 10 tenths (1 s), the payload is 0x80 followed by the two bytes
        // UInt16.getBytes gives for 10.
        final short PAYLOAD_LENGTH = 3;
        byte[] payloadBytes = new byte[PAYLOAD_LENGTH];

        //Get the byte Arrays for the UInt8 Level and the UInt16 Transition Time.
        byte[] levelBytes = level.getBytes();
        byte[] transitionBytes = transitionTime.getBytes();

        // Only byte 0 of the level is used. The transition bytes are copied in the order getBytes
        // returns them, with no reordering here.
        payloadBytes[0] = levelBytes[0];
        payloadBytes[1] = transitionBytes[0];
        payloadBytes[2] = transitionBytes[1];

        OctetString payload = new OctetString();
        payload.setValue(payloadBytes);

        // Determine the command ID needed for the Unicast.
        UInt8 commandId = withOnOff
                ? LevelControl.Command.MOVE_TO_LEVEL_WITH_ON_OFF.toUInt8()
                : LevelControl.Command.MOVE_TO_LEVEL.toUInt8();

        // Call the unicast's NoResp method to send this record.
        return sendClusterSpecificZclUnicastNoZclResponseWithApsAck(destNode, destEndpoint, localEndpoint, ZigBee.LEVELCONTROL_CID, commandId, payload, id, callback);
    }

    /**
     * This method is used to send a Unicast Level Control Move command.
     *
     * @param destNode      the intended Destinations Node ID
     * @param destEndpoint  the intended Destinations Endpoint.
     * @param localEndpoint the Local Endpoint to transmit and listen on.
     * @param moveMode      {@link Enum8} Determines the Movement, i.e. up or down, to use in this command according a
     *                      particular count.
     * @param rate          the Rate at which to move to the particular level, in increments per second.
     * @param withOnOff     if set to true, then then perform this command as {@code Move} With On Off, otherwise
     *                      perform standard {@code Move}.
     * @return {@link ZCLCommandRecord} the result, or failure, of sending this command is in the {@code
     * ZCLCommandRecord}.
     */
    public ZCLCommandRecord sendLevelControlMoveUnicast(NodeId destNode, UInt8 destEndpoint, UInt8 localEndpoint,
                                                        Enum8 moveMode, UInt8 rate, boolean withOnOff, DefaultRecordCallback<ZCLCommandRecord> callback)
    {
        // For the Command Record ID, otherwise the return result may get messed up if there are parallel commands with
        // different values.
        final String id = this.getId("moveUnicast", destNode, destEndpoint, localEndpoint, moveMode, rate, withOnOff);
        // Two bytes: the move mode, then the rate, taking byte 0 of each.
        final short PAYLOAD_LENGTH = 2;
        byte[] payloadBytes = new byte[PAYLOAD_LENGTH];

        //Get the byte Arrays for the Enum8 Move Mode and the UInt8 Rate.
        byte[] moveModeBytes = moveMode.getBytes();
        byte[] rateBytes = rate.getBytes();

        payloadBytes[0] = moveModeBytes[0];
        payloadBytes[1] = rateBytes[0];

        OctetString payload = new OctetString();
        payload.setValue(payloadBytes);

        // Determine the command ID needed for the Unicast.
        UInt8 commandId = withOnOff
                ? LevelControl.Command.MOVE_WITH_ON_OFF.toUInt8()
                : LevelControl.Command.MOVE.toUInt8();

        // Call the unicast's NoResp method to send this record.
        return sendClusterSpecificZclUnicastNoZclResponseWithApsAck(destNode, destEndpoint, localEndpoint, ZigBee.LEVELCONTROL_CID, commandId, payload, id, callback);
    }

    /**
     * This method is used to send a Unicast Level Control Step command.
     *
     * @param destNode      the intended Destinations Node ID.
     * @param destEndpoint  the intended Destinations Endpoint.
     * @param localEndpoint the Local Endpoint to transmit and listen on.
     * @param stepMode      {@link Enum8} Determines the Movement, i.e. up or down, to use in this command according a
     *                      particular count.
     * @param stepSize      the Level Step Size.
     * @param transitionTime the time delay for moving to the specified level, in ZigBee the measurements are in tenths
     *                      of seconds.
     * @param withOnOff     if set to true, then then perform this command as {@code Step With On Off}, otherwise
     *                      perform standard {@code Step}.
     * @return {@link ZCLCommandRecord} the result, or failure, of sending this command is in the ZCLCommandRecord.
     */
    public ZCLCommandRecord sendLevelControlStepUnicast(NodeId destNode, UInt8 destEndpoint, UInt8 localEndpoint, Enum8 stepMode,
                                                        UInt8 stepSize, UInt16 transitionTime, boolean withOnOff, DefaultRecordCallback<ZCLCommandRecord> callback)
    {
        // For the Command Record ID, otherwise the return result may get messed up if there are parallel commands with
        // different values.
        final String id = this.getId("stepUnicast", destNode, destEndpoint, localEndpoint, stepMode, stepSize, transitionTime, withOnOff);
        // Four bytes: step mode, step size, then the two transition time bytes in getBytes order.
        final short PAYLOAD_LENGTH = 4;
        byte[] payloadBytes = new byte[PAYLOAD_LENGTH];

        //Get the byte Arrays for the Enum8 Step Mode, the UInt8 Step Size and the UInt16 Transition Time.
        byte[] stepModeBytes = stepMode.getBytes();
        byte[] stepSizeBytes = stepSize.getBytes();
        byte[] transitionTimeBytes = transitionTime.getBytes();

        payloadBytes[0] = stepModeBytes[0];
        payloadBytes[1] = stepSizeBytes[0];
        payloadBytes[2] = transitionTimeBytes[0];
        payloadBytes[3] = transitionTimeBytes[1];

        OctetString payload = new OctetString();
        payload.setValue(payloadBytes);

        // Determine the command ID needed for the Unicast.
        UInt8 commandId = withOnOff
                ? LevelControl.Command.STEP_WITH_ON_OFF.toUInt8()
                : LevelControl.Command.STEP.toUInt8();

        // Call the unicast's NoResp method to send this record.
        return sendClusterSpecificZclUnicastNoZclResponseWithApsAck(destNode, destEndpoint, localEndpoint, ZigBee.LEVELCONTROL_CID, commandId, payload, id, callback);
    }

    /**
     * This method is used to send a Unicast Level Control Stop command.
     *
     * @param destNode      the intended Destinations Node ID.
     * @param destEndpoint  the intended Destinations Endpoint.
     * @param localEndpoint the local Endpoint to transmit and listen on.
     * @return {@link ZCLCommandRecord} the result, or failure, of sending this command is in the ZCLCommandRecord.
     */
    public ZCLCommandRecord sendLevelControlStopUnicast(NodeId destNode, UInt8 destEndpoint, UInt8 localEndpoint, DefaultRecordCallback<ZCLCommandRecord> callback)
    {
        // For the Command Record ID, otherwise the return result may get messed up if there are parallel commands with
        // different values.
        final String id = this.getId("stopUnicast", destNode, destEndpoint, localEndpoint);

        // Call the unicast's NoResp method to send this record.
        return sendClusterSpecificZclUnicastNoZclResponseWithApsAck(destNode, destEndpoint, localEndpoint, ZigBee.LEVELCONTROL_CID, LevelControl.Command.STOP.toUInt8(), null, id, callback);
    }

    /**
     * This will construct the Dialogue for a ZDO Unicast as well as adding any others required entries to handle responses
     *
     * @param destNodeID                Destination Node ID, this is the two byte network address of the node
     * @param zdoCommandID              Cluster Id of the ZDO
     * @param options                   Response options, this specifies if and how to respond to this command
     * @param transactionSequenceNumber An 8bit sequence number
     * @param payload                   Data to be transmitted
     * @param callback                  (Optional) A Callback which will be run upon the completion of the command
     * @return A record with the Dialogue Generated for a ZDO Unicast command
     */
    public ZDOCommandRecord sendZDOUnicast(NodeId destNodeID, UInt16 zdoCommandID, Bitmap8 options, UInt8 transactionSequenceNumber, OctetString payload, String id, DefaultRecordCallback<ZDOCommandRecord> callback)
    {
        // No null checks here. options must be non-null because its bits are read below, and a
        // null payload is left unset.
        ZDOCommandRecord record = new ZDOCommandRecord(id, zdoCommandID.getValue(), callback);

        RHASendZDOUnicast unicast = new RHASendZDOUnicast();
        unicast.setDestinationNodeID(destNodeID);
        unicast.setZDOCommandID(zdoCommandID);
        unicast.setOptions(options);
        unicast.setTransactionSequenceNumber(transactionSequenceNumber);
        if (payload != null) {
            unicast.setPayload(payload);
        }

        // ******** STEP 0 ********
        // Send Frame is our initial Dialogue
        DialogueEntry firstEntry = record.createActiveEntryAtStart(mLocalDevice.connection, unicast);

        // ******* Step 0.5 *******
        final DialogueVerdict frameSequenceVerdict = DialogueUtils.createForwardFrameSequence();
        firstEntry.verdictList.add(frameSequenceVerdict);

        // ******** Step N - 1 ********
        // RHAStatus Optional
        RHAStatusResponse optionalStatusResponse = new RHAStatusResponse();
        // Status response and ZDO send status are awaited side by side after the send, each
        // matched on the frame sequence.
        DialogueEntry entry = record.createNextPassiveEntry(firstEntry, mLocalDevice.connection, this.statusResponseTimeoutMs, optionalStatusResponse);
        frameSequenceVerdict.next.add(entry);
        entry.matchActions.add(DialogueUtils.matchFrameSequence);

        final DialogueVerdict optionalStatusVerdict = ZigbeeCommandBuilder.createOptionalStatusResponseHandler();
        entry.verdictList.add(optionalStatusVerdict);

        // ******* Step 1 ********
        // ZDO Send Status
        RHAZDOSendStatus sendStatus = new RHAZDOSendStatus();
        entry = record.createNextPassiveEntry(firstEntry, mLocalDevice.connection, this.statusResponseTimeoutMs, sendStatus);
        frameSequenceVerdict.next.add(entry);
        entry.matchActions.add(DialogueUtils.matchFrameSequence);

        // Add a verdict to update the Command Record for ZigBee
        entry.verdictList.add(ZigbeeCommandBuilder.createUpdateRecordFromZDOSendStatusResponse());

        // Create a response handler for this Status Response
        DialogueVerdict statusResponseVerdict = DialogueUtils.createZDOSendStatusResponseHandler();
        entry.verdictList.add(statusResponseVerdict);

        // These bit positions come from ZigBee.ResponseOption, while the ZCL unicast uses
        // ZigBee.FrameConstants.
        int apsACKBit = ZigBee.ResponseOption.APS_ACK_STATUS_MESSAGE_BIT_POS.getBitPosition();
        int responseReceivedBit = ZigBee.ResponseOption.RESPONSE_RECEIVED_BIT_POS.getBitPosition();
        
        // Same three cases as the ZCL unicast. The APS ack bit alone waits for an ack, the
        // response bit waits for a ZDO response, and with neither bit the chain ends after the
        // send status.
        if (options.isBitSet(apsACKBit) && !options.isBitSet(responseReceivedBit)) {
            // ******* Step 2 *******
            DialogueVerdict transactionSequenceVerdict = DialogueUtils.createForwardZDOTransactionSequenceNumber();
            entry.verdictList.add(transactionSequenceVerdict);

            // ******* Step 3 *******
            RHAZDOAPSAcknowledgement apsACK = new RHAZDOAPSAcknowledgement();
            // The ZDO waits use zdoResponseTimeoutMs, not the ZCL timeout.
            entry = record.createNextPassiveEntry(statusResponseVerdict, this.mLocalDevice.connection, this.zdoResponseTimeoutMs, apsACK);
            transactionSequenceVerdict.next.add(entry);
            entry.matchActions.add(DialogueUtils.matchZDOAPSAcknowledgement);

            DialogueVerdict apsACKVerdict = createZDOAPSACKHandler();
            entry.verdictList.add(apsACKVerdict);

            // Every outcome of this case meets at this NOP, which carries the ending verdict.
            entry = record.createNextNOP(apsACKVerdict, "End of ZDO APS Ack");

            // If either the sendStatus or the APS Ack fail we will just go straight to the NOP
            optionalStatusVerdict.alt.add(entry);
            statusResponseVerdict.alt.add(entry);
            apsACKVerdict.alt.add(entry);
            entry.verdictList.add(record.useEndingVerdict());
        } else if (options.isBitSet(responseReceivedBit)) {
            // ******* Step 2 *******
            DialogueVerdict transactionSequenceVerdict = DialogueUtils.createForwardZDOTransactionSequenceNumber();
            entry.verdictList.add(transactionSequenceVerdict);

            // ******* Step 3 *******
            // Wait for the RHAZDOResponseReceived
            RHAZDOResponseReceived responseReceived = new RHAZDOResponseReceived();
            entry = record.createNextPassiveEntry(statusResponseVerdict, this.mLocalDevice.connection, this.zdoResponseTimeoutMs, responseReceived);
            transactionSequenceVerdict.next.add(entry);
            entry.matchActions.add(DialogueUtils.matchZDOTransactionSequence);

            // Update the Command Record as required
            entry.verdictList.add(createUpdateRecordFromZDOResponse());

            // On a response this goes to next; on a timeout it marks the record FAILED and goes to
            // alt.
            DialogueVerdict defaultZDOResponseHandler = createZDOResponseHandler();
            entry.verdictList.add(defaultZDOResponseHandler);

            entry = record.createNextNOP(defaultZDOResponseHandler, "End of ZDO Response");

            // If either the sendStatus or the ZDO Response fail we will just go straight to the NOP
            optionalStatusVerdict.alt.add(entry);
            statusResponseVerdict.alt.add(entry);
            defaultZDOResponseHandler.alt.add(entry);
            entry.verdictList.add(record.useEndingVerdict());
        } else {
            // NO RESPONSE to the ZDO Unicast
            entry = record.createNextNOP(statusResponseVerdict, "End of No response");

            // If the sendStatus fails we will just go straight to the NOP
            optionalStatusVerdict.alt.add(entry);
            statusResponseVerdict.alt.add(entry);
            entry.verdictList.add(record.useEndingVerdict());
        }
        return record;
    }

    /**
     * This will construct the Dialogue for a ZDO Broadcast as well as adding any others required entries to handle responses
     *
     * @param broadcastAddress The Broadcast Address which references a Group of Nodes
     * @param radius           The number of hops a message is allowed to traverse before it is ignored
     * @param commandID        Cluster ID of the ZDO
     * @param responseOptions  Response options, this specifies if and how to respond to this command
     * @param transactionSequenceNumber   An 8bit sequence number
     * @param payload          Data to be transmitted
     * @param id               String, this is a unique identifier used to prevent duplication of Records on the Device
     * @param callback         A Callback which will be run for each response received and upon the completion of the command
     * @return A record with the Dialogue Generated for a ZDO Broadcast command
     */
    public ZDOCommandRecord sendZDOBroadcast(UInt8 broadcastAddress, UInt8 radius, UInt16 commandID, Bitmap8 responseOptions, UInt8 transactionSequenceNumber, OctetString payload, String id, DefaultRecordCallback<ZDOCommandRecord> callback)
    {
        // Every argument except payload must be non-null.
        Objects.requireNonNull(broadcastAddress);
        Objects.requireNonNull(radius);
        Objects.requireNonNull(commandID);
        Objects.requireNonNull(responseOptions);
        Objects.requireNonNull(transactionSequenceNumber);
        Objects.requireNonNull(id);
        Objects.requireNonNull(callback);

        ZDOCommandRecord record = new ZDOCommandRecord(id, commandID.getValue(), callback);

        RHASendZDOBroadcast broadcast = new RHASendZDOBroadcast();
        broadcast.setBroadcastAddress(broadcastAddress);
        broadcast.setRadius(radius);
        broadcast.setZDOCommandID(commandID);
        broadcast.setOptions(responseOptions);
        broadcast.setTransactionSequenceNumber(transactionSequenceNumber);

        if (payload != null) {
            broadcast.setPayload(payload);
        }

        // ******** STEP 0 ********
        // Send Frame is our initial Dialogue
        DialogueEntry firstEntry = record.createActiveEntryAtStart(this.mLocalDevice.connection, broadcast);

        // ******* Step 0.5 *******
        final DialogueVerdict frameSequenceVerdict = DialogueUtils.createForwardFrameSequence();
        firstEntry.verdictList.add(frameSequenceVerdict);

        // ******** Step N - 1 ********
        // RHAStatus Optional
        RHAStatusResponse optionalStatusResponse = new RHAStatusResponse();
        DialogueEntry entry = record.createNextPassiveEntry(firstEntry, this.mLocalDevice.connection,
                this.statusResponseTimeoutMs, optionalStatusResponse);
        frameSequenceVerdict.next.add(entry);
        entry.matchActions.add(DialogueUtils.matchFrameSequence);

        final DialogueVerdict optionalStatusVerdict = ZigbeeCommandBuilder.createOptionalStatusResponseHandler();
        entry.verdictList.add(optionalStatusVerdict);

        // ******* Step 1 ********
        // ZDO Send Status
        RHAZDOSendStatus sendStatus = new RHAZDOSendStatus();
        entry = record.createNextPassiveEntry(firstEntry, this.mLocalDevice.connection,
                this.statusResponseTimeoutMs, sendStatus);
        frameSequenceVerdict.next.add(entry);
        entry.matchActions.add(DialogueUtils.matchFrameSequence);

        // Add a verdict to update the Command Record for ZigBee
        entry.verdictList.add(ZigbeeCommandBuilder.createUpdateRecordFromZDOSendStatusResponse());

        // Create a response handler for this Status Response
        DialogueVerdict statusResponseVerdict = DialogueUtils.createZDOSendStatusResponseHandler(true);
        entry.verdictList.add(statusResponseVerdict);

        int responseReceivedBit = ZigBee.ResponseOption.RESPONSE_RECEIVED_BIT_POS.getBitPosition();

        if (responseOptions.isBitSet(responseReceivedBit)) {
            // ******* Step 2 *******
            DialogueVerdict transactionSequenceVerdict = DialogueUtils.createForwardZDOTransactionSequenceNumber();
            entry.verdictList.add(transactionSequenceVerdict);

            // ******* Step 3 *******
            // Wait for the RHAZDOResponseReceived
            RHAZDOResponseReceived responseReceived = new RHAZDOResponseReceived();
            entry = record.createNextPassiveEntry(statusResponseVerdict, this.mLocalDevice.connection,
                    this.zdoResponseTimeoutMs, responseReceived);
            transactionSequenceVerdict.next.add(entry);
            entry.matchActions.add(DialogueUtils.matchZDOTransactionSequence);
            
            // Update the Command Record as required
            entry.verdictList.add(ZigbeeCommandBuilder.createUpdateRecordFromZDOResponse());

            // Every ZDO response runs the callback and re-arms the response entry. The loop ends
            // only through the timeout message wait below.
            DialogueVerdict responseVerdict = createMultipleResponseHandler(entry, record, callback);
            entry.verdictList.add(responseVerdict);

            // ******* Step 4 *******
            // Wait for ZDO Response Timeout Messages.  This will allow for this Dialogue to be terminated.
            RHAZDOResponseTimeout timeout = new RHAZDOResponseTimeout();
            // Matches an RHAZDOResponseTimeout for this transaction sequence, which leads to the
            // closing NOP.
            entry = record.createNextPassiveEntry(statusResponseVerdict, this.mLocalDevice.connection,
                    this.zdoResponseTimeoutMs, timeout);
            transactionSequenceVerdict.next.add(entry);
            entry.matchActions.add(DialogueUtils.matchZDOTimeoutTransactionSequence);

            // ******* Step 5 ******
            entry = record.createNextNOP(entry, "End of ZDO Response");

            // If the sendStatus fails we will just go straight to the NOP
            optionalStatusVerdict.alt.add(entry);
            statusResponseVerdict.alt.add(entry);
            entry.verdictList.add(record.useEndingVerdict());
        }
        else {
            // NO RESPONSE to the ZDO Broadcast
            entry = record.createNextNOP(statusResponseVerdict, "End of No Response");

            // If the sendStatus fails we will just go straight to the NOP
            optionalStatusVerdict.alt.add(entry);
            statusResponseVerdict.alt.add(entry);
            entry.verdictList.add(record.useEndingVerdict());
        }
        return record;
    }

    /**
     * This {@link DialogueVerdict} wraps a callback so it can be reused multiple time
     *
     * @param <T>
     * @param entry    The entry to reset
     * @param record   The record to pass to the callback
     * @param callback The Callback to be run for each received response
     * @return a {@link DialogueVerdict}
     */
    private <T extends DefaultRecord> DialogueVerdict createMultipleResponseHandler(DialogueEntry entry, T record, DefaultRecordCallback<T> callback)
    {
        DialogueVerdict verdict = new DialogueVerdict("multipleResponseHandler");

        // Only a successful result re-arms the entry. A response entry that times out does nothing
        // here.
        verdict.verdictAction = (prev, next, alt) -> {
            if (prev.success) {
                // By this point the response update verdict, listed earlier on the entry, has
                // added the response to the record, so the callback sees every response received
                // so far.
                callback.apply(record);
                // Reset before the entry is activated again, so it can match a new response
                // instead of holding on to the last result.
                entry.reset();
                // Restart this Dialogue
                prev.record.dialogue.addToActive(entry);
            }
        };
        return verdict;
    }

    private static final DialogueVerdict createOptionalStatusResponseHandler()
    {
        return new DialogueVerdict("optionalStatusResponseHandler", ZigbeeCommandBuilder::optionalStatusResponseHandler);
    }

    private static final void optionalStatusResponseHandler(DialogueEntry prev, Queue<DialogueEntry> next, Queue<DialogueEntry> alt)
    {
        DialogueRecord record = prev.record;

        // A timeout is ignored here on purpose, because the status response is optional.
        if (prev.success) {
            RHAStatusResponse rSR = (RHAStatusResponse) prev.resultEventObject.eventObj;
            StatusEnum status = rSR.getStatus();

            // Any status other than SUCCESS fails the record and jumps to alt, which ends the
            // dialogue at the NOP.
            if (status.getValue() != StatusEnum.ConcreteStatusEnum.SUCCESS.getCode()) {
                record.status = DialogueRecord.DialogueStatusEnum.FAILED;
                record.LOG.error("Optional Status Response Status {}", status.toString());
                record.dialogue.addToActive(alt);
            }
        }
    }

    private static final DialogueVerdict createUpdateRecordFromZclSendStatusResponse()
    {
        return new DialogueVerdict("updateRecordFromZclSendStatusResponse", ZigbeeCommandBuilder::updateRecordFromZclSendStatusResponseAction);
    }

    /**
     * Runs only when a send status was received. It stores the status as an int under
     * "zclsendstatus" and a message under "statusmessage". A missing send status stores nothing
     * here.
     */
    private static final void updateRecordFromZclSendStatusResponseAction(DialogueEntry prev, Queue<DialogueEntry> next, Queue<DialogueEntry> alt)
    {
        if (prev.success) {
            RHAZCLSendStatus sendStatus = (RHAZCLSendStatus) prev.resultEventObject.eventObj;
            short status = sendStatus.getStatus().getValue();
            DefaultRecord record = (DefaultRecord) prev.record;

            record.storeProperty((int) sendStatus.getStatus().getValue(), record, "zclsendstatus");

            // The comparison uses the StatusEnum SUCCESS code, not the ZCL status enum.
            if (status == StatusEnum.ConcreteStatusEnum.SUCCESS.getCode()) {
                record.storeProperty(CommandRecordMessages.SENT_MSG.getMessage(), record, "statusmessage");
            }

            else {
                record.storeProperty(CommandRecordMessages.ERROR_SENDING.getMessage(), record, "statusmessage");
            }
        }
    }

    private static final DialogueVerdict createUpdateRecordFromZDOSendStatusResponse()
    {
        return new DialogueVerdict("updateRecordFromZDOSendStatus", ZigbeeCommandBuilder::updateRecordFromZDOSendStatus);
    }

    private static final void updateRecordFromZDOSendStatus(DialogueEntry prev, Queue<DialogueEntry> next, Queue<DialogueEntry> alt)
    {
        if (prev.success) {
            // Records that are not a ZDOCommandRecord are left as they are.
            if (prev.record instanceof ZDOCommandRecord) {
                RHAZDOSendStatus sendStatus = (RHAZDOSendStatus) prev.resultEventObject.eventObj;
                ZDOCommandRecord record = (ZDOCommandRecord) prev.record;

                record.setZDOSendStatus(sendStatus.getSendStatus());

                // ZDO send status is compared with the ZDP SUCCESS value.
                if (sendStatus.getSendStatus().getValue() == ZigBee.ZDPEnumerations.SUCCESS.getValue()) {
                    record.setStatusMessage(CommandRecordMessages.SENT_MSG);
                }

                else {
                    record.setStatusMessage(CommandRecordMessages.ERROR_SENDING);
                }
            }
        }
    }

    /**
     * Create a DialogueVerdict to handle the APS Ack, or its absence.
     *
     * @return DialogueVerdict
     */
    private static final DialogueVerdict createApsAckHandler()
    {
        return new DialogueVerdict("apsAck", ZigbeeCommandBuilder::apsAckHandler);
    }

    /**
     * A SUCCESS ack goes to next. Any other status, or no ack at all, marks the record FAILED and
     * goes to alt. On success the record status is not changed here.
     */
    private static final void apsAckHandler(DialogueEntry prev, Queue<DialogueEntry> next, Queue<DialogueEntry> alt)
    {
        DialogueRecord record = prev.record;

        if (prev.success) {
            RHAZCLAPSAcknowledgement apsAck = (RHAZCLAPSAcknowledgement) prev.resultEventObject.eventObj;
            short status = apsAck.getStatus().getValue();
            if (status == ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode()) {
                record.LOG.debug("APS ACK SUCCESS");
                record.dialogue.addToActive(next);
            } else {
                record.status = DialogueRecord.DialogueStatusEnum.FAILED;
                record.LOG.error("APS ACK Status: {}", status);
                record.dialogue.addToActive(alt);
            }
        } else {
            record.status = DialogueRecord.DialogueStatusEnum.FAILED;
            record.LOG.error("APS ACK TIMEOUT");
            record.dialogue.addToActive(alt);
        }
    }

    private static final DialogueVerdict createZDOAPSACKHandler()
    {
        return new DialogueVerdict("ZDOAPSACKHandler", ZigbeeCommandBuilder::zdoAPSACKHandler);
    }

    private static final void zdoAPSACKHandler(DialogueEntry prev, Queue<DialogueEntry> next, Queue<DialogueEntry> alt)
    {
        DialogueRecord record = prev.record;

        if (prev.success) {
            RHAZDOAPSAcknowledgement apsACK = (RHAZDOAPSAcknowledgement) prev.resultEventObject.eventObj;
            short status = apsACK.getStatus().getValue();

            // Only a status of 0x00 counts as success. Unlike the ZCL ack handler, this one also
            // sets the record status to SUCCESS.
            if (status == 0x00) {
                record.status = DialogueRecord.DialogueStatusEnum.SUCCESS;
                record.LOG.debug("APS ACK Success");
                record.dialogue.addToActive(next);
            }

            else {
                record.status = DialogueRecord.DialogueStatusEnum.FAILED;
                record.LOG.error("APS ACK Status {}", status);
                record.dialogue.addToActive(alt);
            }
        }

        else {
            record.status = DialogueRecord.DialogueStatusEnum.FAILED;
            record.LOG.error("APS ACK Timeout");
            record.dialogue.addToActive(alt);
        }

    }

    /**
     * This method creates a {@link DialogueVerdict} which adds the received ZCL Response to the
     * {@link ZCLCommandRecord} and updates its status message.
     *
     * @return a created {@link DialogueVerdict}
     */
    private static final DialogueVerdict createUpdateRecordFromZclResponse()
    {
        return new DialogueVerdict("updateRecordFromZclResponse", ZigbeeCommandBuilder::updateRecordFromZclResponseAction);
    }

    private static final void updateRecordFromZclResponseAction(DialogueEntry prev, Queue<DialogueEntry> next, Queue<DialogueEntry> alt)
    {
        if (prev.success) {
            // Both the event and the record must have the expected types; on any mismatch nothing
            // is recorded.
            if ((prev.resultEventObject.eventObj instanceof RHAZCLResponseReceived) && (prev.record instanceof ZCLCommandRecord)) {
                RHAZCLResponseReceived zclResponse = (RHAZCLResponseReceived) prev.resultEventObject.eventObj;
                ZCLCommandRecord zclCommandRecord = (ZCLCommandRecord) prev.record;

                zclCommandRecord.addResponse(zclResponse);
                zclCommandRecord.setStatusMessage(CommandRecordMessages.RECEIVED_MSG);
            }
        }

        else {
            // When no response arrived, a ZCLCommandRecord gets the timeout message.
            if (prev.record instanceof ZCLCommandRecord) {
                ZCLCommandRecord zclCommandRecord = (ZCLCommandRecord) prev.record;
                zclCommandRecord.setStatusMessage(CommandRecordMessages.TIMEOUT_MSG);
            }
        }
    }

    private static final DialogueVerdict createUpdateRecordFromZDOResponse()
    {
        return new DialogueVerdict("updateFromZDOResponse", ZigbeeCommandBuilder::updateRecordFromZDOResponseAction);
    }

    private static final void updateRecordFromZDOResponseAction(DialogueEntry prev, Queue<DialogueEntry> next, Queue<DialogueEntry> alt)
    {
        if (prev.success) {
            // Both the event and the record must have the expected types; on any mismatch nothing
            // is recorded.
            if (prev.resultEventObject.eventObj instanceof RHAZDOResponseReceived && prev.record instanceof ZDOCommandRecord) {
                RHAZDOResponseReceived response = (RHAZDOResponseReceived) prev.resultEventObject.eventObj;

                ZDOCommandRecord record = (ZDOCommandRecord) prev.record;

                record.addResponseReceived(response);
                record.setStatusMessage(CommandRecordMessages.RECEIVED_MSG);
            }
        }

        else {
            // When no response arrived, a ZDOCommandRecord gets the timeout message.
            if (prev.record instanceof ZDOCommandRecord) {
                ZDOCommandRecord record = (ZDOCommandRecord) prev.record;
                record.setStatusMessage(CommandRecordMessages.TIMEOUT_MSG);
            }
        }
    }

    private DialogueVerdict createZDOResponseHandler()
    {
        return new DialogueVerdict("ZDO Response Handler", ZigbeeCommandBuilder::zdoResponseAction);
    }

    /**
     * A received response goes to next. A timeout marks the record FAILED and goes to alt.
     */
    public static final void zdoResponseAction(DialogueEntry prev, Queue<DialogueEntry> next, Queue<DialogueEntry> alt)
    {
        DialogueRecord record = prev.record;
        if (prev.success) {
            record.LOG.debug("ZDO Response Received");
            record.dialogue.addToActive(next);
        } else {
            record.status = DialogueRecord.DialogueStatusEnum.FAILED;
            record.LOG.error("ZDO Response Timeout");
            record.dialogue.addToActive(alt);
        }
    }

    private static final DialogueVerdict createZclResponseHandler()
    {
        return new DialogueVerdict("zclResponseHandler", ZigbeeCommandBuilder::zclResponseAction);
    }

    private static final void zclResponseAction(DialogueEntry prev, Queue<DialogueEntry> next, Queue<DialogueEntry> alt)
    {
        DialogueRecord record = prev.record;

        // A received response goes to next. A timeout marks the record FAILED and goes to alt.
        if (prev.success) {
            record.LOG.debug("ZCL RESPONSE RECEIVED");
            record.dialogue.addToActive(next);
        }

        else {
            record.status = DialogueRecord.DialogueStatusEnum.FAILED;
            record.LOG.error("ZCL RESPONSE TIMEOUT");
            record.dialogue.addToActive(alt);
        }
    }

    private static final DialogueVerdict createStatusResponseHandler()
    {
        return new DialogueVerdict("statusResponse", ZigbeeCommandBuilder::statusResponseHandler);
    }

    private static final void statusResponseHandler(DialogueEntry prev, Queue<DialogueEntry> next, Queue<DialogueEntry> alt)
    {
        DialogueRecord record = prev.record;
        if (prev.success) {
            RHAStatusResponse rSR = (RHAStatusResponse) prev.resultEventObject.eventObj;
            StatusEnum status = rSR.getStatus();

            // Only SUCCESS continues. Any other status marks the record FAILED and goes to alt.
            if (status.getValue() == StatusEnum.ConcreteStatusEnum.SUCCESS.getCode()) {
                record.LOG.debug("Response Status {}", status.toString());
                record.dialogue.addToActive(next);
            }

            else {
                record.status = DialogueRecord.DialogueStatusEnum.FAILED;
                record.LOG.error("Response Status {}", status.toString());
                record.dialogue.addToActive(alt);
            }
        } else {
            // A missing status response goes to alt without marking the record FAILED.
            record.dialogue.addToActive(alt);
        }
    }

    private static final DialogueVerdict createWriteResponseHandler()
    {
        return new DialogueVerdict("handleWriteResponse", ZigbeeCommandBuilder::writeResponseHandler);
    }

    private static final void writeResponseHandler(DialogueEntry prev, Queue<DialogueEntry> next, Queue<DialogueEntry> alt)
    {
        if (prev.success) {
            WriteAttributesRecord record = (WriteAttributesRecord) prev.record;
            RHAZCLWriteAttributeResponse response = (RHAZCLWriteAttributeResponse) prev.resultEventObject.eventObj;
            // The overall status is masked to its low 8 bits and cast to a byte before the lookup.
            // For example, 0x86 becomes byte -122, and that is what getConcreteZCLStatusEnum
            // receives.
            ZCLStatusEnum.ConcreteZCLStatusEnum statusEnum = ZCLStatusEnum.getConcreteZCLStatusEnum((byte) (response.getOverallStatus().getValue() & 0xFF));

            switch (statusEnum) {
                case SUCCESS:
                    record.status = DialogueRecord.DialogueStatusEnum.SUCCESS;
                    record.dialogue.addToActive(next);
                    break;
                default:
                    record.status = DialogueRecord.DialogueStatusEnum.FAILED;
                    record.LOG.error("ZCL Status Response: {}", statusEnum.toString());
                    record.dialogue.addToActive(alt);
                    break;
            }

            // Failed attribute records are added whether the overall status was SUCCESS or not,
            // and they build up on the record's list.
            record.failedRecords.addAll(response.getAttributeWriteFailedRecordList().getValue());
        }
    }
}

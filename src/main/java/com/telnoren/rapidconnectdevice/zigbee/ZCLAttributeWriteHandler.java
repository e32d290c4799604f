/*
 * Tracks outgoing ZCL multicast and broadcast Write Attributes requests. When the matching Write
 * Attributes Response arrives, it applies the written values to the cached cluster descriptors.
 * Requests enter pendingWrites through handleZCLMulticast or handleZClBroadcast.
 * handleZCLSendStatus then binds each queued pair to its send status by frame sequence, which
 * gives the pair the transaction sequence number that handleZCLResponseReceived and
 * handleZCLResponseTimeout match on. A response is resolved by re-parsing the queued request
 * payload, since a fully successful response carries no attribute ids, and then checking each
 * record against the failures the response lists.
 */
package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.zcl.AttributeRecord;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rapidconnectdevice.zcl.ZCLDataType;
import com.telnoren.rapidconnectdevice.zcl.ZigBee;
import com.telnoren.serial.rha.zclmessages.RHASendZCLBroadcast;
import com.telnoren.serial.rha.zclmessages.RHASendZCLMulticast;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseTimeout;
import com.telnoren.serial.rha.zclmessages.RHAZCLSendStatus;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.AttributeWriteFailedRecord;
import com.telnoren.serial.types.AttributeWriteRecord;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.ClusterSideEnum;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZCLAttributeWriteHandler {

    private final Logger LOG = LoggerFactory.getLogger(ZCLAttributeWriteHandler.class);

    /**
     * This is needed to look up the original write request. The write response
     * will not contain attribute ids or values if all of them succeed.
     */
    private Queue<ZCLCommandPair> pendingWrites = new ConcurrentLinkedQueue<>();

    /*
    This is used when updating internal Cluster Records
     */
    private final Function<ClusterDescriptorParameter, Optional<ClusterDescriptor>>
            getClusterDescriptor;

    /**
     * Leaves the cluster descriptor lookup unset.
     */
    protected ZCLAttributeWriteHandler(){
        getClusterDescriptor = null;
    }
    /**
     * The lookup maps a node, endpoint, cluster side and cluster id to a cached descriptor.
     * handleZCLResponseReceived uses it as a gate, and triggerWriteUpdates calls it once per
     * written attribute to get the descriptor it updates.
     */
    public ZCLAttributeWriteHandler(
            Function<ClusterDescriptorParameter,
                    Optional<ClusterDescriptor>>
                    getClusterDescriptor) {
        this.getClusterDescriptor = getClusterDescriptor;
    }

    /**
     * Queues the multicast only when isValidWriteCommand accepts it; a response to any other
     * multicast never finds a pair here.
     */
    public void handleZCLMulticast(RHASendZCLMulticast multicast){
        if(isValidWriteCommand(multicast.getOptions(), multicast.getFrameControl(),
                multicast.getCommandID())){
            ZCLCommandPair pair = new ZCLMulticastPair(multicast);
            pendingWrites.add(pair);
        }
    }

    /**
     * Same filter and queueing as handleZCLMulticast, wrapping the request in a ZCLBroadcastPair.
     */
    public void handleZClBroadcast(RHASendZCLBroadcast broadcast){
        if(isValidWriteCommand(broadcast.getOptions(), broadcast.getFrameControl(),
                broadcast.getCommandID())){
            ZCLCommandPair pair = new ZCLBroadcastPair(broadcast);
            pendingWrites.add(pair);
        }
    }

    /**
     * Accepts only profile-wide frames that asked for a response and carry ZCL command 0x02 (Write
     * Attributes) or 0x03 (Write Attributes Undivided). Without the response bit, no Write
     * Attributes Response would come back to resolve the queued pair.
     */
    private boolean isValidWriteCommand(Bitmap8
                                                options,
                                        Bitmap8 frameControl,
                                        UInt8 commandID){

        // Masking makes the comparison use the unsigned 0..255 value.
        int command = commandID.getValue() & 0xFF;

        return
                //Only handle profile-wide commands
                !frameControl.isBitSet(ZigBee.FrameConstants
                        .FRAME_CONTROL_BIT_POS_CLUSTER_COMMAND
                        .toInt()) &&
                        //Only handle requests where a response was desired.
                        options.isBitSet(ZigBee.FrameConstants
                                .RESPONSE_OPTIONS_BIT_POS_ZCL_RESPONSE.toInt()) &&
                        //Write commands 0x02 and 0x03
                        (command == 0x02 ||
                                command == 0x03);
    }

    /**
     * Binds the send status to the first queued pair with the same frame sequence. The pair stays
     * queued, now holding the transaction sequence number that later responses and timeouts are
     * matched against; a status that matches no pair is dropped.
     */
    public void handleZCLSendStatus(RHAZCLSendStatus sendStatus){
        Iterator<ZCLCommandPair> iter = pendingWrites.iterator();

        while(iter.hasNext()){
            ZCLCommandPair pair = iter.next();

            if(pair.accept(sendStatus)) {
                LOG.trace("ZCL Send Status Sequence Number '0x{}' " +
                                "Matched With Multicast/Broadcast With Transaction Sequence " +
                                "Number '0x{}'",
                        String.format("0x%02x", sendStatus.getFrameSequence()),
                        SerialUtil.toHexString(sendStatus.getTransactionSequenceNumber().getBytes()));
                // Stopping at the first match keeps one send status from binding to several pairs
                // that share a frame sequence.
                return;
            }
        }

    }

    /**
     * Handles only profile-wide Write Attributes Responses (command 0x04), and only from clusters
     * for which the lookup returns a descriptor; every other response returns without touching
     * pendingWrites.
     */
    public void handleZCLResponseReceived(RHAZCLResponseReceived response){
        Bitmap8 frameControl = response.getFrameControl();

        if(frameControl.isBitSet(ZigBee.FrameConstants
                .FRAME_CONTROL_BIT_POS_CLUSTER_COMMAND
                .toInt())){
            return;
        }

        if(response.getCommandID().getValue() != 0x04){
            return;
        }

        // The byte is 1 when the server-to-client bit is set and 0 otherwise. It is wrapped as the
        // cluster side used in the descriptor lookup.
        byte serverOrClient = frameControl.isBitSet(ZigBee.FrameConstants
                        .FRAME_CONTROL_BIT_POS_SERVER_TO_CLIENT
                        .toInt()) ?
                (byte) 1 :
                (byte) 0;

        ClusterSideEnum clusterSide = new ClusterSideEnum(serverOrClient);

        ClusterDescriptorParameter parameter = new ClusterDescriptorParameter(
                response.getSourceNodeID(),
                response.getSourceEndpoint(),
                clusterSide,
                response.getClusterID()
        );

        Optional<ClusterDescriptor> clusterDescriptorOpt =
                getClusterDescriptor.apply(parameter);

        // The descriptor itself is not used here; its presence only gates the update, and the
        // descriptor is looked up again for each attribute later on.
        clusterDescriptorOpt.ifPresent(clusterDescriptor -> {
            updateWriteAttributeResponse(response);
        });

    }

    /**
     * Removes the first pair whose bound send status carries the timeout's transaction sequence
     * number. Pairs still waiting for a send status never match.
     */
    public void handleZCLResponseTimeout(RHAZCLResponseTimeout timeout){
        Iterator<ZCLCommandPair> iter = pendingWrites.iterator();
        while(iter.hasNext()){
            ZCLCommandPair pair = iter.next();
            if(pair.accept(timeout)){
                iter.remove();
                return;
            }
        }
    }

    /**
     * Every queued pair with the response's transaction sequence number is resolved: its request
     * records are parsed, the failures are read from the response, and the outcome is applied to
     * the descriptors. The matched pair stays in pendingWrites.
     */
    private void updateWriteAttributeResponse(RHAZCLResponseReceived responseReceived){
        if(pendingWrites.isEmpty()){
            return;
        }



        Iterator<ZCLCommandPair> iter = pendingWrites.iterator();
        while(iter.hasNext()){
            ZCLCommandPair pair = iter.next();
            if(pair.accept(responseReceived)){

                List<AttributeWriteRecord> attributeWriteRecords =
                        parseWriteAttributeRequestPayload(pair.getWriteRequest());

                // Request records not listed here are treated as successful writes.
                List<AttributeWriteFailedRecord> failedRecordList =
                        parseFailedWriteAttributeResponses(responseReceived.getPayload().getValue());
                // An undivided write that failed for any record wrote none of them.
                if (pair.isUndivided() && !failedRecordList.isEmpty()) {
                    // Example: an undivided request for attributes A and B, with a response
                    // failing only B, yields no records, so neither attribute is touched. For a
                    // plain 0x02 request, A would still be written.
                    attributeWriteRecords = Collections.emptyList();
                }

                //Get the client server enum
                boolean isServer = responseReceived.getFrameControl().isBitSet(
                        ZigBee.FrameConstants
                                .FRAME_CONTROL_BIT_POS_SERVER_TO_CLIENT
                        .toInt());

                // Recomputed from the frame control so that triggerWriteUpdates looks up the same
                // cluster side that handleZCLResponseReceived checked.
                byte serverOrClient = isServer ?
                        (byte) 1 :
                        (byte) 0;

                //Update the attribute if its successful
                //Leave the attribute alone otherwise
                triggerWriteUpdates(
                        responseReceived.getSourceNodeID(),
                        responseReceived.getSourceEndpoint(),
                        responseReceived.getClusterID(),
                        serverOrClient,
                        attributeWriteRecords,
                        failedRecordList);

            }
        }
    }



    /**
     * Splits a Write Attributes request payload into one record per attribute: a two-byte
     * attribute id, a one-byte data type, then the value. Fixed types take getDataTypeSize value
     * bytes; variable types have a little-endian length field of getDataTypeSize bytes followed by
     * that many data bytes. An unknown data type, or a read past the end, stops parsing and
     * returns the records parsed so far.
     */
    private List<AttributeWriteRecord> parseWriteAttributeRequestPayload(byte[] writeRequestPayload){
        List<AttributeWriteRecord> attributeWriteRecords = new ArrayList<>();

        try {
            int index = 0;
            while(index < writeRequestPayload.length){

                //Skip the two attribute id bytes
                int dataTypeOffset =  index  + 2;

                //note, this has to be a short
                short dataType = (short)writeRequestPayload[dataTypeOffset];

                Optional<ZCLDataType> zclDataTypeOpt = ZCLDataType.get(dataType);

                if(!zclDataTypeOpt.isPresent()){
                    LOG.warn("Unknown Data Type '{}' when parsing attribute write request payload",
                            String.format("0x%02X",(byte)(dataType & 0xFF)));
                    return attributeWriteRecords;
                }

                ZCLDataType zclDataType = zclDataTypeOpt.get();
                int dataTypeSize = zclDataType.getDataTypeSize();

                int startIndex = 0;
                int endIndex = 0;

                //If its a variable length type array we
                //dynamically pull the little-endian length field
                if(zclDataType.isVariableType()){
                    int dataLength = 0;

                    for(int i = 0; i < dataTypeSize; i++){
                        // Example: a two-byte length field holding 0x05 0x01 gives dataLength =
                        // 0x05 + (0x01 << 8) = 261.
                        dataLength += (writeRequestPayload[dataTypeOffset + 1 + i] & 0xFF) << (8 * i);
                    }

                    //index + size of the attribute id + the size of the length field +
                    // the length of the data + 1 for the data type byte
                    startIndex = index;
                    // Example: a one-byte length field holding 3 gives a record of 2 + 1 + 3 + 1 =
                    // 7 bytes.
                    endIndex = startIndex +
                            2 +
                            dataTypeSize +
                            dataLength +
                            1; //For the data type byte
                } else {
                    startIndex = index;
                    // Example: a fixed type of size 2 gives a record of 2 + 2 + 1 = 5 bytes, so
                    // the next record starts five bytes on.
                    endIndex = startIndex + 2 + dataTypeSize + 1;

                }

                byte[] wrba = Arrays.copyOfRange(writeRequestPayload, startIndex, endIndex);

                AttributeWriteRecord writeRecord = new AttributeWriteRecord(wrba);

                attributeWriteRecords.add(writeRecord);

                index = endIndex;
            }
        } catch (ArrayIndexOutOfBoundsException ex){
            // Reached when a type or length byte of a truncated payload lies past the end; the
            // records already added are still returned.
            LOG.error("Failed to parse write attribute request payload",ex);
        }
        return attributeWriteRecords;
    }

    /**
     * Splits the response payload into three-byte failure records, each holding a status and an
     * attribute id as read by AttributeWriteFailedRecord. A payload of one byte or less yields an
     * empty list, meaning every write succeeded; a six-byte payload yields two records.
     */
    private List<AttributeWriteFailedRecord> parseFailedWriteAttributeResponses(byte[] writeResponsePayload){
        List<AttributeWriteFailedRecord> list = new ArrayList<>();

        if(writeAttributesFailed(writeResponsePayload)){

            int recordSize = 3;

            for(int index = 0; index < writeResponsePayload.length; index += 3){
                byte[] recordBytes = Arrays.copyOfRange(writeResponsePayload,index,index + recordSize);
                AttributeWriteFailedRecord failedRecord = new AttributeWriteFailedRecord(recordBytes);
                list.add(failedRecord);
            }

        }

        return list;
    }



    /**
     * For each request record, finds its status in the failed list and updates the cached
     * descriptor for the responding node, endpoint, side and cluster. A successful write replaces
     * the record with the written value, an unsupported-attribute failure leaves the descriptor
     * alone, and any other failure stores the existing record again.
     */
    private void triggerWriteUpdates(NodeId destNodeId,
                                     UInt8 destEndpointId,
                                     ClusterID clusterId,
                                     byte clientOrServer,
                                     List<AttributeWriteRecord> originalWriteRequests,
                                     List<AttributeWriteFailedRecord> failedWrites){

        for(AttributeWriteRecord writeRecord : originalWriteRequests){

            WriteStatus status = getWriteRecordStatusFromFailedWrites(writeRecord, failedWrites);

            ClusterSideEnum clusterSide = new ClusterSideEnum(clientOrServer);

            ClusterDescriptorParameter parameter = new ClusterDescriptorParameter(
                    destNodeId,
                    destEndpointId,
                    clusterSide,
                    clusterId
            );

            // Looked up per record; when no descriptor is cached, that record is skipped.
            Optional<ClusterDescriptor>
                    cdOpt = getClusterDescriptor.apply(parameter);


            cdOpt.ifPresent(cD -> {

                AttributeID aid = writeRecord.getAttributeId();

                if(status.isSuccessful()){
                    AttributeRecord oldRecord = cD
                            .getAttributeRecord(aid.getValue());

                    AttributeRecord newRecord = new AttributeRecord(cD, aid);
                    // Only the value changes; the property bitmask is carried over from the record
                    // already held for this attribute id.
                    newRecord.attributePropertyBitmask = oldRecord.attributePropertyBitmask;
                    newRecord.attribute = writeRecord.getAttribute();
                    cD.updateAttributeRecord(newRecord);
                } else {

                    //If we received an unsupported attribute record
                    //do not add it to the cd
                    if(status.isUnsupportedAttribute()){
                        // Do Nothing
                        return;
                    }

                    AttributeRecord oldRecord = cD.getAttributeRecord(aid.getValue());

                    //Re-apply the existing record unchanged
                    cD.updateAttributeRecord(oldRecord);
                }
            });

        }
    }

    /**
     * Returns a failed status carrying the ZCL status of the first failure record with the same
     * attribute id. When none matches, it returns success, since a response lists only the
     * attributes that failed.
     */
    private WriteStatus getWriteRecordStatusFromFailedWrites(AttributeWriteRecord writeRecord,
                                                             List<AttributeWriteFailedRecord> failedRecordList) {
        for(AttributeWriteFailedRecord failedRecord : failedRecordList){
            if(writeRecord.getAttributeId().equals(failedRecord.getAttributeId())){
                return new WriteStatus(false,
                        failedRecord.getZCLStatus());
            }
        }

        return new WriteStatus(true);
    }

    private boolean writeAttributesFailed(byte[] payload){
        //A payload of at most one byte means every
        //attribute write succeeded
        return payload.length > 1;
    }

    /**
     * Outcome of one attribute write: a success flag plus a ZCL status. Outcomes built with the
     * one-argument constructor carry status 0xFF.
     */
    public static class WriteStatus {
        /**
         * Status code telling us the Attribute was not supported.
         */
        private static final short UNSUPPORTED_STATUS =
                (short)(ZCLStatusEnum.ConcreteZCLStatusEnum.UNSUPPORTED_ATTRIBUTE.getCode() & 0xFF);
        private final boolean isSuccessful;
        private final UInt8 status;

        public WriteStatus(boolean isSuccessful) {
            this(isSuccessful, new UInt8((short)0xFF));
        }

        public WriteStatus(boolean isSuccessful, UInt8 status) {
            this.isSuccessful = isSuccessful;
            this.status = status;
        }

        public boolean isSuccessful() {
            return isSuccessful;
        }

        public UInt8 getStatus() {
            return status;
        }

        /**
         * Compares the unsigned status with the UNSUPPORTED_ATTRIBUTE code masked to 0..255.
         * triggerWriteUpdates uses this to leave such attributes out of the descriptor.
         */
        public boolean isUnsupportedAttribute() {
            return getStatus().getValue() == UNSUPPORTED_STATUS;
        }
    }

    /**
     * A queued write request is matched in stages. accept(send status) binds it by frame sequence;
     * then accept(response) and accept(timeout) match by that send status's transaction sequence
     * number. isUndivided reports whether the request was command 0x03.
     */
    public static interface ZCLCommandPair {
        boolean accept(RHAZCLSendStatus zclSendStatus);
        boolean accept(RHAZCLResponseReceived responseReceived);
        byte[] getWriteRequest();
        boolean accept(RHAZCLResponseTimeout timeout);
        boolean isUndivided();
    }

    /**
     * Multicast form of the pair. The send status is null until accept(RHAZCLSendStatus) matches,
     * and until then responses and timeouts are rejected.
     */
    public static class ZCLMulticastPair implements ZCLCommandPair {
        private final LocalDateTime created = LocalDateTime.now();
        private final RHASendZCLMulticast multicast;
        private RHAZCLSendStatus zclSendStatus;

        public ZCLMulticastPair(RHASendZCLMulticast multicast) {
            this.multicast = multicast;
        }

        protected void setZclSendStatus(RHAZCLSendStatus zclSendStatus) {
            this.zclSendStatus = zclSendStatus;
        }

        public Optional<RHAZCLSendStatus> getSendStatus(){
            return Optional.ofNullable(zclSendStatus);
        }

        public RHASendZCLMulticast getMulticast() {
            return multicast;
        }

        @Override
        public boolean accept(RHAZCLSendStatus zclSendStatus) {
            // Only a matching status is stored, so a non-matching one leaves an earlier binding
            // intact.
            boolean success = zclSendStatus.getFrameSequence().equals(multicast.getFrameSequence());
            if(success) {
                setZclSendStatus(zclSendStatus);
            }
            return success;
        }

        @Override
        public boolean accept(RHAZCLResponseReceived responseReceived) {
            if(zclSendStatus != null) {
                return responseReceived.getTransactionSequenceNumber().equals(zclSendStatus.getTransactionSequenceNumber());
            }
            return false;
        }

        @Override
        public byte[] getWriteRequest() {
            return multicast.getPayload().getValue();
        }

        @Override
        public boolean isUndivided() {
            return (multicast.getCommandID().getValue() & 0xFF) == 0x03;
        }

        @Override
        public boolean accept(RHAZCLResponseTimeout timeout) {
            if(zclSendStatus != null) {
                return timeout.getTransactionSequenceNumber().equals(zclSendStatus.getTransactionSequenceNumber());
            }
            return false;
        }
    }

    /**
     * Broadcast counterpart of ZCLMulticastPair with the same matching rules; it reads the frame
     * sequence, payload and command id from the broadcast.
     */
    private static class ZCLBroadcastPair implements ZCLCommandPair {

        private final LocalDateTime created = LocalDateTime.now();
        private final RHASendZCLBroadcast broadcast;
        private RHAZCLSendStatus zclSendStatus;

        public ZCLBroadcastPair(RHASendZCLBroadcast broadcast) {
            this.broadcast = broadcast;
        }

        protected void setZCLSendStatus(RHAZCLSendStatus zclSendStatus) {
            this.zclSendStatus = zclSendStatus;
        }

        public Optional<RHAZCLSendStatus> getSendStatus() {
            return Optional.ofNullable(zclSendStatus);
        }

        public RHASendZCLBroadcast getBroadcast() {
            return broadcast;
        }

        @Override
        public boolean accept(RHAZCLSendStatus zclSendStatus) {
            boolean success = zclSendStatus.getFrameSequence()
                    .equals(broadcast.getFrameSequence());
            if(success) {
                setZCLSendStatus(zclSendStatus);
            }
            return success;
        }

        @Override
        public boolean accept(RHAZCLResponseReceived responseReceived) {
            if(zclSendStatus != null) {
                return responseReceived.getTransactionSequenceNumber()
                        .equals(zclSendStatus.getTransactionSequenceNumber());
            }
            return false;
        }

        @Override
        public byte[] getWriteRequest() {
            return broadcast.getPayload().getValue();
        }

        @Override
        public boolean isUndivided() {
            return (broadcast.getCommandID().getValue() & 0xFF) == 0x03;
        }

        @Override
        public boolean accept(RHAZCLResponseTimeout timeout) {
            if(zclSendStatus != null) {
                return timeout.getTransactionSequenceNumber()
                        .equals(zclSendStatus.getTransactionSequenceNumber());
            }
            return false;
        }


    }
}

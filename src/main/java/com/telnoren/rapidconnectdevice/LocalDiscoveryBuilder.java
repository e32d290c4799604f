/*
 * Builds discovery records for the module on the local serial connection. Some records are filled
 * straight from data the device already holds; the rest are built as dialogue chains. A chain
 * starts with an active entry that sends an RHA request. Its forward-frame-sequence verdict links
 * to a passive entry that waits for the matching response. Handler verdicts on that passive entry
 * copy response data into the record or its node descriptor, and the record's ending verdict
 * closes it. Attribute values chain one request/response pair per attribute, and attribute lists
 * make one passive entry wait again for each further page.
 */
package com.telnoren.rapidconnectdevice;

import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.dialogues.DialogueEntry;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.dialogues.DialogueVerdict;
import com.telnoren.rapidconnectconnections.DialogueUtils;
import com.telnoren.rapidconnectdevice.zcl.AttributeRecord;
import com.telnoren.rapidconnectdevice.zigbee.DiscoverCommandRecord;
import com.telnoren.rapidconnectdevice.zigbee.ZigBeeNodeDescriptor;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeListRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeListResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointDescriptorRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointDescriptorResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointListRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointListResponse;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.ClusterSideEnum;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Queue;

public class LocalDiscoveryBuilder extends DiscoveryBuilder{

    /**
     * Used as the first part of every record id built here, so local records can be told apart
     * from others in logs and lookups.
     */
    public static final String MODULE_NAME = "Local";
    
    public LocalDiscoveryBuilder(MMBDevice device) {
        super(device);
    }
    
    //-------- Discover Nodes Methods ------------------------------------------
    @Override
    public DiscoverNodesRecord discoverNodes(Object id, Integer searchTime, DefaultRecordCallback<DiscoverNodesRecord> callBack) {
        return null;
    }        
    
    //-------- Build Discover Eui64 Methods --------------------------------------
    @Override
    public DiscoverEui64Record buildDiscoverEui64(NodeId id, DefaultRecordCallback<DiscoverEui64Record> callback) {
        
        // The id combines this module name, a label, the local device and the node id.
        String recordID = getId(MODULE_NAME, "Discover Eui64 ", localDevice, id );
        
        DiscoverEui64Record record = new DiscoverEui64Record(recordID,id,callback);
        // No request is sent for the EUI64. It is read from moduleInfo, so moduleInfo must already
        // be set on the device, or this line throws NullPointerException.
        record.setEui64(localDevice.moduleInfo.getEUI64());
        // The result is known before the dialogue runs, so the status is set to SUCCESS up front.
        record.status= DialogueRecord.DialogueStatusEnum.SUCCESS;
        // A single entry that sends nothing. Its only verdict ends the record.
        DialogueEntry only = record.createNOPAtStart(DISCOVER_EUI64);
        only.verdictList.add(record.useEndingVerdict());

        return record;
    }
    
    
    //------- Discover Endpoint List Methods -------------------------------------
    @Override
    public DiscoverEndpointListRecord discoverEndpointList(Object id, DefaultRecordCallback<DiscoverEndpointListRecord> callBack) {
        
        String recordID = getId(MODULE_NAME, "Discover Endpoint List ", localDevice, id);

        DiscoverEndpointListRecord record = new DiscoverEndpointListRecord(this, recordID, id, callBack);
        
        RHAEndpointListRequest rELRst = new RHAEndpointListRequest();
        // The start entry sends the endpoint-list request. The failure handler lets a failed send
        // end the record instead of leaving it waiting.
        DialogueEntry entry = record.createActiveEntryAtStartWithFailureHandler(localDevice.connection, rELRst);
        
        DialogueVerdict frameSequenceVerdict = DialogueUtils.createForwardFrameSequence();
        entry.setupActions.add(DialogueUtils.defaultRhaSerialSetup);
        entry.verdictList.add(frameSequenceVerdict);

        RHAEndpointListResponse rELRse = new RHAEndpointListResponse();
        // This passive entry waits for the endpoint-list response, with 1000 passed as its wait
        // value.
        entry = record.createNextPassiveEntryWithFailureHandler(entry, localDevice.connection, 1000, rELRse);
        frameSequenceVerdict.next.add(entry);
        
        // Matching on frame sequence ties the response to this request, not to some other frame
        // arriving on the same connection.
        entry.matchActions.add(DialogueUtils.matchFrameSequence);
        DialogueVerdict endpointListResponseVerdict= new DialogueVerdict();
        // On success, the handler records each listed endpoint in the record's node descriptor;
        // the ending verdict added after it closes the record.
        endpointListResponseVerdict.verdictAction = LocalDiscoveryBuilder::_endpointListResponseHandler;
        entry.verdictList.add(endpointListResponseVerdict);

        DialogueVerdict endVerdict = record.useEndingVerdict();
        entry.verdictList.add(endVerdict);
        
        return record;
    }
    
    
    //-------- Discover Cluster List Methods --------------------------------
    @Override
    public DiscoverClusterListRecord discoverClusterList(Object nodeId, UInt8 endpointId, DefaultRecordCallback<DiscoverClusterListRecord> callBack) {
        
        String recordID = getId(MODULE_NAME, "Discover Cluster List", localDevice, nodeId, endpointId);
        
        // A fresh node descriptor is made for the given node id, and the response handler fills
        // its simple descriptor.
        DiscoverClusterListRecord record = new DiscoverClusterListRecord(recordID, createNodeDescriptor(nodeId), nodeId, endpointId, callBack);
        
        //Endpoint Descriptor Request code...
        RHAEndpointDescriptorRequest rEDRt = new RHAEndpointDescriptorRequest();
        // Sets which endpoint the descriptor is requested for; the handler later copies the
        // endpoint id back from the response.
        rEDRt.setEndpointID(endpointId);
        
        DialogueEntry entry = record.createActiveEntryAtStartWithFailureHandler(localDevice.connection, rEDRt);
        DialogueVerdict frameSequenceVerdict = DialogueUtils.createForwardFrameSequence();
        entry.setupActions.add(DialogueUtils.defaultRhaSerialSetup);
        entry.verdictList.add(frameSequenceVerdict);

        RHAEndpointDescriptorResponse rEDRe = new RHAEndpointDescriptorResponse();
        entry = record.createNextPassiveEntryWithFailureHandler(entry, localDevice.connection, 1000, rEDRe);
        frameSequenceVerdict.next.add(entry);
        
        entry.matchActions.add(DialogueUtils.matchFrameSequence);        
        DialogueVerdict responseVerdict= new DialogueVerdict();
        responseVerdict.verdictAction = LocalDiscoveryBuilder::_endpointDescriptorResponseHandler;
        entry.verdictList.add(responseVerdict);
        // The ending verdict follows the response handler on the same passive entry, whether or
        // not the response arrived.
        entry.verdictList.add(record.useEndingVerdict());
        
        return record;
    }
    
    //-------- Discover Attribute List Methods ------------------------------
    @Override
    public DiscoverAttributeListRecord discoverAttributeList(Object nodeId,
                                                             UInt8 endpointId, 
                                                             ClusterSideEnum clusterSide,
                                                             ClusterID clusterId,
                                                             UInt16 manufacturerCode,
                                                             boolean turnOnAPSEncryption,
                                                             DefaultRecordCallback<DiscoverAttributeListRecord> callBack){
        
        // This id is built from the endpoint, cluster side and cluster id.
        String id = getId(MODULE_NAME, "Discover Attribute List", localDevice, endpointId, clusterSide, clusterId);
        
        DiscoverAttributeListRecord record = new DiscoverAttributeListRecord(id,
                createNodeDescriptor(nodeId),
                nodeId, 
                endpointId, 
                clusterSide,
                clusterId,
                manufacturerCode,
                turnOnAPSEncryption, 
                callBack);
        
        RHAAttributeListRequest listRequest = new RHAAttributeListRequest();
        listRequest.setEndpointID(endpointId);
        listRequest.setClusterID(clusterId);
        
        // Only the low 8 bits of the side code are sent. For example, a code of 0x0101 would go
        // out as 0x01.
        listRequest.setClusterServerClient(new UInt8((short) (clusterSide.getCode() & 0xff)));
        
        DialogueEntry firstEntry = record.createActiveEntryAtStart(localDevice.connection, listRequest);
        firstEntry.setupActions.add(DialogueUtils.defaultRhaSerialSetup);
        
        DialogueVerdict frameSequenceVerdict = DialogueUtils.createForwardFrameSequence();
        firstEntry.verdictList.add(frameSequenceVerdict);
        
        RHAAttributeListResponse listResponse = new RHAAttributeListResponse();
        // The attribute-list response gets 2000 as its wait value, twice the other passive entries
        // here.
        DialogueEntry entry = record.createNextPassiveEntry(firstEntry, 
                                                            localDevice.connection, 
                                                            2000, 
                                                            listResponse);
        
        frameSequenceVerdict.next.add(entry);
        entry.matchActions.add(DialogueUtils.matchFrameSequence);
        // Runs before the paging verdict below, so each page's ids are added before the code
        // decides whether to wait for another page.
        entry.verdictList.add(createAttributeListResponseHandler(record,callBack));
        // A list longer than a page comes in several responses to the one request. Until the last
        // page (pages count from 0) has come the entry waits again; the last page, or a timeout,
        // ends the record.
        DialogueVerdict endVerdict = record.useEndingVerdict();
        entry.verdictList.add(new DialogueVerdict((prev, next, alt) -> {
            // page is null when the entry did not succeed, so a failure or timeout falls through
            // to the ending verdict.
            RHAAttributeListResponse page = Boolean.TRUE.equals(prev.success) ? (RHAAttributeListResponse) prev.resultEventObject.eventObj : null;
            // Example: page 0 of 3 gives 0 + 1 < 3, so the entry waits again. Page 2 of 3 gives 3
            // < 3, which is false, so the record ends.
            if (page != null && page.getResponsePage().getValue() + 1 < page.getTotalPageCount().getValue()) {
                // The entry is reset and put back on the active list, so the same passive entry
                // catches the next page rather than a new entry being built.
                prev.reset();
                prev.record.dialogue.addToActive(prev);
            } else {
                // The ending verdict is not on this entry's list; its action is called directly
                // with its own next and alt queues.
                endVerdict.verdictAction.action(prev, endVerdict.next, endVerdict.alt);
            }
        }));
    
        return record;
        
    }
    
    /**
     * Returns a verdict that appends each successful page's attribute ids to
     * record.attributeIDList. Across several pages, the ids end up in arrival order.
     */
    public DialogueVerdict createAttributeListResponseHandler(DiscoverAttributeListRecord record,
                                                              DefaultRecordCallback<DiscoverAttributeListRecord> callBack){
    
        DialogueVerdict dv = new DialogueVerdict();
        dv.verdictAction = (prev, next, alt) -> {
            if(prev.success){
                RHAAttributeListResponse listResponse = (RHAAttributeListResponse) prev.resultEventObject.eventObj;
                record.attributeIDList.addAll(listResponse.getAttributeList().getValue());
            }
        };
        
        return dv;
    }
    
    //-------- Discovery Attribute Values Methods -------------------------------
    @Override
    public DiscoverAttributeValuesRecord discoverAttributeValues (Collection<AttributeRecord> attributeRecords,
                                                                        boolean turnOnAPSEncryption, 
                                                                        DefaultRecordCallback<DiscoverAttributeValuesRecord> callback) {
        
        // An empty collection is rejected because the chain needs at least one entry; otherwise
        // entry would still be null when the ending verdict is attached below.
        if(attributeRecords.size() == 0){
            throw new IllegalArgumentException("Attribute List Size Of 0 is invalid."
                    + " Number of Attributes must be greater than 0.");
        }
        
        String id = String.format("%s-Discover Local Attribute Values-%s",MODULE_NAME,localDevice);
        
        // Each attribute id is appended after a comma, so two attributes with ids 0 and 5 give an
        // id ending in ",0,5".
        for(AttributeRecord aR : attributeRecords){id = String.format("%s,%s", id, aR.attributeId);}
        
        DiscoverAttributeValuesRecord record = new DiscoverAttributeValuesRecord(id, attributeRecords, callback);
        
        DialogueEntry entry = null;
        
        // Each attribute adds an active request entry and a passive response entry. Every request
        // after the first is chained after the previous passive entry, so requests go out one at a
        // time, in collection order.
        for(AttributeRecord aR : attributeRecords){
            
            
            RHAAttributeRequest rAR = new RHAAttributeRequest();
            rAR.setEndpointID(aR.clusterDescriptor.simpleDescriptor.endpointId);
            // The client/server value is passed as given, without the masking used in
            // discoverAttributeList.
            rAR.setClusterServerClient(new UInt8((short) (aR.clusterDescriptor.clientOrServer)));
            rAR.setClusterID(aR.clusterDescriptor.clusterId);
            rAR.setAttributeID(aR.attributeId);
            
            // entry is null only on the first pass, so that request starts the dialogue, and later
            // ones chain on.
            if(entry == null){
                entry = record.createActiveEntryAtStartWithFailureHandler(localDevice.connection, rAR);
            }else{
                entry = record.createNextActiveEntryWithFailureHandler(entry, localDevice.connection,rAR);
            }
            
            DialogueVerdict forwardSequence = DialogueUtils.createForwardFrameSequence();
            entry.verdictList.add(forwardSequence);
            entry =  record.createNextPassiveEntryWithFailureHandler(entry, localDevice.connection,1000,new RHAAttributeResponse());
            forwardSequence.next.add(entry);
            
            entry.matchActions.add(DialogueUtils.matchFrameSequence);

            DialogueVerdict responseVerdict = _createHandleAttributeResponse(record,aR);
            entry.verdictList.add(responseVerdict);
        }
        
        // Only the last passive entry gets the ending verdict, so the record closes after the
        // final response or failure.
        entry.verdictList.add(record.useEndingVerdict());
        
        return record;
    }
    
    @Override
    public DiscoverManufacturerCodeRecord discoverManufacturerCode(Object id, DefaultRecordCallback<DiscoverManufacturerCodeRecord> callback) {
        
        // Both arguments are checked for null, although the node id used below comes from the
        // local node descriptor, not from id.
        Objects.requireNonNull(id);
        Objects.requireNonNull(callback);
        
        // Optional.get throws NoSuchElementException if the local node descriptor holds no NodeId.
        NodeId nodeId = localDevice.nodeDescriptor.getID(NodeId.class).get();
        
        String recordID = getId(MODULE_NAME, "Discover Manufacturer Code", localDevice, nodeId );
        
        UInt16 mfgCode = localDevice.nodeDescriptor.getManufacturerCode();
        
        // No dialogue entries are built, because the manufacturer code already held by the node
        // descriptor is used.
        return new DiscoverManufacturerCodeRecord(recordID, nodeId, mfgCode, callback);
    }

    /**
     * The verdict builds a new AttributeRecord that shares the requested record's cluster
     * descriptor, id and bitmask, and adds it to the results with the returned value. Failed
     * responses add nothing, so the results can be shorter than the request list.
     */
    protected DialogueVerdict _createHandleAttributeResponse(DiscoverAttributeValuesRecord record, 
                                                             AttributeRecord attributeRecord){
        
        DialogueVerdict dV = new DialogueVerdict();
        dV.verdictAction = (prev,next,alt) ->{
            
            //On success, copy the requested attribute record and attach the returned attribute value
            if(prev.success){
                RHAAttributeResponse response = (RHAAttributeResponse) prev.resultEventObject.eventObj;
                
                AttributeRecord aR  = new AttributeRecord(attributeRecord.clusterDescriptor,
                        attributeRecord.attributeId, attributeRecord.attributePropertyBitmask);
                
                aR.attribute = response.getAttribute();
                record.resultAttributeRecords.add(aR);
            }
        };
        return dV;
    }
    
    /**
     * For each endpoint id in a successful response, the node descriptor is asked for that
     * endpoint's simple descriptor. Endpoints already known are left as they are, and none are
     * removed.
     */
    private static void _endpointListResponseHandler( DialogueEntry previous,  Queue<DialogueEntry> next,  Queue<DialogueEntry> alt ){
        previous.record.LOG.debug("Executing endpointListResponseHandler");
        if( previous.success ) {
            
            DiscoverEndpointListRecord record = (DiscoverEndpointListRecord)previous.record;
            RHAEndpointListResponse rELRe = (RHAEndpointListResponse) previous.resultEventObject.eventObj;
            List<UInt8> endpointList = rELRe.getEndpointIDList().getValue();
            previous.record.LOG.trace("Found {} endpoints.",endpointList.size());
            for(UInt8 endpointID : endpointList ){
                // creates the descriptor for the endpoint if it is not yet known
                record.nodeDescriptor.getSimpleDescriptor(endpointID.getValue());
            }
        }
        previous.record.LOG.debug("Done endpointListResponseHandler");
    }
    
    /**
     * On success, copies endpoint, profile, device id and device version into the record's simple
     * descriptor. Then it asks for a cluster descriptor for each listed cluster, with side 1 for
     * server clusters and 0 for client clusters; the returned descriptors are not kept.
     */
    private static void _endpointDescriptorResponseHandler(DialogueEntry previous,  Queue<DialogueEntry> next,  Queue<DialogueEntry> alt){
        if( previous.success ) {
            DiscoverClusterListRecord record = (DiscoverClusterListRecord) previous.record;
            RHAEndpointDescriptorResponse rEDRe = (RHAEndpointDescriptorResponse) previous.resultEventObject.eventObj;
            record.simpleDescriptor.endpointId = rEDRe.getEndpointID();
            record.simpleDescriptor.application_profile_id = rEDRe.getProfileID();
            record.simpleDescriptor.application_device_id = rEDRe.getDeviceID();
            record.simpleDescriptor.application_device_version = rEDRe.getDeviceVersion();

            List<ClusterID> clusterList = rEDRe.getServerClusterList().getValue();
            int clusterSide = 1;
            for(ClusterID clusterID : clusterList ){
                record.simpleDescriptor.getClusterDescriptor(clusterSide, clusterID.getValue());
            }
            clusterList = rEDRe.getClientClusterList().getValue();
            clusterSide = 0;
            for(ClusterID clusterID : clusterList ) {
                record.simpleDescriptor.getClusterDescriptor(clusterSide, clusterID.getValue());
            }
        }
    }
    
    @Override
    protected NodeDescriptor createNodeDescriptor(Object nodeId) {
        // Any id that is not a NodeId is cast to IEEEAddress, so other types throw
        // ClassCastException.
        if(nodeId instanceof NodeId){
            return new ZigBeeNodeDescriptor((NodeId) nodeId);
        }else{
            return new ZigBeeNodeDescriptor((IEEEAddress) nodeId);
        }
    }

    @Override
    public DiscoverCommandRecord discoverCommands(Object id, UInt8 endpointID, DiscoverCommandEnum typeOfCommands, ClusterID clusterID, ClusterSideEnum clusterSide, boolean turnOnAPSEncryption, DefaultRecordCallback<DiscoverCommandRecord> callback) {
        // Local devices cannot be asked for command lists; every call throws.
        throw new UnsupportedOperationException("Method Not Supported For Local Devices");
    }
}

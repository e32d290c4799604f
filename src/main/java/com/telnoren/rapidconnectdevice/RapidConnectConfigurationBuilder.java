/*
 * Writes a configuration document to a module over serial frames, and reads a module's
 * configuration back into a new DOM document. configure parses the document into a DeviceConfig,
 * builds every frame up front and links them into one chain of request and status-response
 * entries, where each request starts only from the previous status verdict's next list and every
 * status verdict's alt list leads to one shared end entry. readConfiguration cannot know its
 * requests in advance, so a ConfigurationReader keeps a FIFO queue that the response handlers
 * extend and sends the head of that queue only after the previous response is complete. Elements
 * are appended to the DOM as responses are handled, and each handler writes into an element
 * created when its request was queued.
 */
package com.telnoren.rapidconnectdevice;

import com.telnoren.dialoguefactory.ConfigurationParseException;
import com.telnoren.dialoguefactory.ConfigurationRecord;
import com.telnoren.dialoguefactory.ReadConfigurationRecord;
import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.dialogues.DialogueBuilder;
import com.telnoren.dialogues.DialogueEntry;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.dialogues.DialogueVerdict;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.rapidconnectconnections.DialogueUtils;
import com.telnoren.rapidconnectdevice.configuration.ConfigurationUtil;
import com.telnoren.rapidconnectdevice.configuration.model.Attribute;
import com.telnoren.rapidconnectdevice.configuration.model.Cluster;
import com.telnoren.rapidconnectdevice.configuration.model.DeviceConfig;
import com.telnoren.rapidconnectdevice.configuration.model.Endpoint;
import com.telnoren.rapidconnectdevice.zcl.ZCLDataType;
import com.telnoren.rhad.ui.DialogueProgressBar;
import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.rha.utility.RHAStatusResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAddAttributesToCluster;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAddEndpoint;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeListRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeListResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAClearEndpointConfig;
import com.telnoren.serial.rha.zigbeesupportconfig.RHADeviceTypeRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHADeviceTypeResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHADeviceTypeWrite;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointDescriptorRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointDescriptorResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointListRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointListResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHARegisterCommandsPassThru;
import com.telnoren.serial.types.AttributeDefinition;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.ClusterSideEnum;
import com.telnoren.serial.types.StatusEnum;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the dialogues that write a configuration document to a module and that read a module's
 * configuration back into a document of the same form.
 */
public class RapidConnectConfigurationBuilder extends DialogueBuilder {

    /**
     * The first part of the record id for both the Configure and the Read Configuration dialogues.
     */
    public static final String MODULE_NAME = "Configuration";

    /**
     * Bits of an attribute's property bitmask.
     */
    private static final int READABLE_BIT = 0;
    /**
     * _createAddAttributes and _readAttribute share these positions, so the readable, writeable
     * and reportable flags of a document that is written and then read back come out the same.
     */
    private static final int WRITEABLE_BIT = 1;
    private static final int REPORTABLE_BIT = 2;

    /**
     * One-byte cluster-side codes, sent in the clusterServerClient field of both the
     * add-attributes frames and the attribute read requests.
     */
    private static final byte SERVER = ClusterSideEnum.ConcreteClusterSideEnum.SERVER.getCode();
    private static final byte CLIENT = ClusterSideEnum.ConcreteClusterSideEnum.CLIENT.getCode();

    /**
     * The commands of one cluster that the module passes through to the host instead of handling
     * them itself. With registerAll set, every command is passed through and commandIds is empty.
     */
    public static class RegisterCommandPassthroughInformation {
        public final UInt8 endpointId;
        public final ClusterID clusterId;
        public final ClusterSideEnum clusterSide;
        /**
         * Read only when registerAll is false; otherwise configure sends an empty list in its
         * place.
         */
        public final List<UInt8> commandIds;
        public final boolean registerAll;

        public RegisterCommandPassthroughInformation(UInt8 endpointId, ClusterID clusterId, ClusterSideEnum clusterSide,
                                                     List<UInt8> commandIds, boolean registerAll) {
            this.endpointId = endpointId;
            this.clusterId = clusterId;
            this.clusterSide = clusterSide;
            this.commandIds = commandIds;
            this.registerAll = registerAll;
        }
    }

    //-------- Configure ---------------------------------------------------------

    /**
     * Writes the document to the module: it clears the module's endpoint configuration, writes the
     * device type, adds each endpoint, adds the attributes of each cluster and registers each
     * passthrough. The frames go one after another, each after the SUCCESS status of the one
     * before; any other status, or none, ends the record FAILED.
     */
    public ConfigurationRecord configure(DialogueProgressBar progressBar,
                                         DeviceConnection connection,
                                         Document configDoc,
                                         List<RegisterCommandPassthroughInformation> passthroughList,
                                         DefaultRecordCallback<ConfigurationRecord> callback) throws ConfigurationParseException {

        // A parse failure throws here, before any record exists, so a bad document yields no
        // record and sends no frame.
        DeviceConfig deviceConfig = ConfigurationUtil.getDeviceConfigFromConfigDocument(configDoc);
        ConfigurationRecord record = new ConfigurationRecord(getId(MODULE_NAME, "Configure", connection), callback, progressBar);

        List<ARHAFrame> frames = new ArrayList<>();
        // The clear frame heads the chain, so a module that refuses it receives none of the frames
        // after it.
        frames.add(new RHAClearEndpointConfig());

        // The device function type is 0 for a full and 1 for a reduced function device.
        RHADeviceTypeWrite deviceTypeWrite = new RHADeviceTypeWrite();
        // Boolean.TRUE.equals counts a missing (null) flag as false: no reducedFunctionDevice
        // element gives 0, and "true" gives 1.
        deviceTypeWrite.setDeviceFunctionType(new UInt8((short) (Boolean.TRUE.equals(deviceConfig.getDeviceType().getReducedFunctionDevice()) ? 1 : 0)));
        deviceTypeWrite.setSleepy(new UInt8((short) (Boolean.TRUE.equals(deviceConfig.getDeviceType().getSleepy()) ? 1 : 0)));
        frames.add(deviceTypeWrite);

        // Every endpoint is added before any attribute, since attributes go to a cluster of an
        // endpoint the module already has.
        for (Endpoint endpoint : deviceConfig.getEndpointList()) {
            frames.add(_createAddEndpoint(endpoint));
        }
        for (Endpoint endpoint : deviceConfig.getEndpointList()) {
            for (Cluster cluster : endpoint.getClusters()) {
                // A cluster with no attributes gets no frame, though its id was still sent in the
                // endpoint's cluster list.
                if (!cluster.getAttributes().isEmpty()) {
                    frames.add(_createAddAttributes(endpoint.getID(), cluster));
                }
            }
        }
        for (RegisterCommandPassthroughInformation information : passthroughList) {
            RHARegisterCommandsPassThru passThru = new RHARegisterCommandsPassThru();
            passThru.setEndpointID(information.endpointId);
            passThru.setClusterID(information.clusterId);
            // Masking with 0xff keeps the byte code unsigned when it widens to short, so a code of
            // (byte) 0x80 is sent as 128, not -128.
            passThru.setClusterServerClient(new UInt8((short) (information.clusterSide.getCode() & 0xff)));
            // An empty command list registers every command of the cluster.
            passThru.getCommandIDsList().setValue(information.registerAll ? new ArrayList<>() : information.commandIds);
            frames.add(passThru);
        }

        // Collects every status verdict so that the end entry can be added to each alt list once
        // end exists, after the loop.
        List<DialogueVerdict> statusVerdicts = new ArrayList<>(frames.size());
        // Null marks the first frame, which starts the dialogue; each later frame hangs off the
        // status verdict of the frame before it.
        DialogueVerdict statusVerdict = null;
        for (ARHAFrame frame : frames) {
            DialogueEntry entry = (statusVerdict == null)
                    ? record.createActiveEntryAtStartWithFailureHandler(connection, frame)
                    : record.createNextActiveEntryWithFailureHandler(statusVerdict, connection, frame);
            entry.setupActions.add(DialogueUtils.defaultRhaSerialSetup);
            // The request's sequence verdict leads to a passive entry that waits up to
            // DEFAULT_RX_TIMEOUT for an RHAStatusResponse and matches it to this request's frame
            // sequence.
            DialogueVerdict frameSequenceVerdict = DialogueUtils.createForwardFrameSequence();
            entry.verdictList.add(frameSequenceVerdict);

            entry = record.createNextPassiveEntry(entry, connection, DEFAULT_RX_TIMEOUT, new RHAStatusResponse());
            frameSequenceVerdict.next.add(entry);
            entry.matchActions.add(DialogueUtils.matchFrameSequence);

            // This verdict judges the current frame's status, and on the next pass it is the
            // anchor of the next request.
            statusVerdict = new DialogueVerdict("statusResponse", RapidConnectConfigurationBuilder::_statusResponseHandler);
            entry.verdictList.add(statusVerdict);
            statusVerdicts.add(statusVerdict);
        }

        // Every path ends at this NOP: the last status on success, any status on failure.
        DialogueEntry end = record.createNextNOP(statusVerdict, "End of Configuration");
        // Every alt list, the last one included, leads to end, so a refusal at any step skips all
        // remaining frames.
        statusVerdicts.forEach(verdict -> verdict.alt.add(end));
        // end carries the record's ending verdict and is reached both on success and on failure.
        end.verdictList.add(record.useEndingVerdict());

        return record;
    }

    /**
     * Sends the endpoint's id, profile, device id and version, and only the ids of its server and
     * client clusters; their attributes follow in separate frames.
     */
    private RHAAddEndpoint _createAddEndpoint(Endpoint endpoint) {
        RHAAddEndpoint addEndpoint = new RHAAddEndpoint();
        addEndpoint.setEndpointID(endpoint.getID());
        addEndpoint.setProfileID(endpoint.getProfileID());
        addEndpoint.setDeviceID(endpoint.getDeviceID());
        addEndpoint.setDeviceVersion(new UInt8(endpoint.getDeviceVersion().shortValue()));
        List<ClusterID> serverClusters = new ArrayList<>();
        endpoint.getServerClusters().getClusters().forEach(cluster -> serverClusters.add(cluster.getID()));
        addEndpoint.getServerClusterList().setValue(serverClusters);
        List<ClusterID> clientClusters = new ArrayList<>();
        endpoint.getClientClusters().getClusters().forEach(cluster -> clientClusters.add(cluster.getID()));
        addEndpoint.getClientClusterList().setValue(clientClusters);
        return addEndpoint;
    }

    /**
     * Each attribute is added with its type and the zero value of that type.
     */
    private RHAAddAttributesToCluster _createAddAttributes(UInt8 endpointID, Cluster cluster) {
        RHAAddAttributesToCluster addAttributes = new RHAAddAttributesToCluster();
        addAttributes.setEndpointID(endpointID);
        addAttributes.setClusterID(cluster.getID());
        // Any cluster type other than SERVER is sent as CLIENT.
        addAttributes.setClusterServerClient(new UInt8(cluster.getClusterType() == Cluster.ClusterType.SERVER ? SERVER : CLIENT));
        List<AttributeDefinition> definitions = new ArrayList<>();
        for (Attribute attribute : cluster.getAttributes()) {
            Bitmap8 properties = new Bitmap8();
            // As with the device type, a missing flag leaves its bit unset.
            if (Boolean.TRUE.equals(attribute.getReadable())) {
                properties.setBit(READABLE_BIT);
            }
            if (Boolean.TRUE.equals(attribute.getWriteable())) {
                properties.setBit(WRITEABLE_BIT);
            }
            if (Boolean.TRUE.equals(attribute.getReportable())) {
                properties.setBit(REPORTABLE_BIT);
            }
            // The type text is looked up by constant name, the same name _readAttribute writes, so
            // a document read back can be written again.
            definitions.add(new AttributeDefinition(attribute.getID(), properties, ZCLDataType.valueOf(attribute.getType()).getInstance()));
        }
        addAttributes.getAttributeDefinitionList().setValue(definitions);
        return addAttributes;
    }

    /**
     * Only a SUCCESS status goes on to next. Any other status, or no status before the timeout,
     * marks the record FAILED and goes to alt.
     */
    private static void _statusResponseHandler(DialogueEntry previous, Queue<DialogueEntry> next, Queue<DialogueEntry> alt) {
        DialogueRecord record = previous.record;
        // A false success means no status arrived before the timeout; the && keeps the cast from
        // running on a missing frame.
        if (previous.success && ((RHAStatusResponse) previous.resultEventObject.eventObj).getStatus().getValue()
                == StatusEnum.ConcreteStatusEnum.SUCCESS.getCode()) {
            record.dialogue.addToActive(next);
        } else {
            // The status is set before moving to alt, so the record is already FAILED when the end
            // entry is reached.
            record.status = DialogueRecord.DialogueStatusEnum.FAILED;
            record.LOG.error("Configuration frame refused: {}", previous.resultEventObject.eventObj);
            record.dialogue.addToActive(alt);
        }
    }

    //-------- Read Configuration ------------------------------------------------

    /**
     * Reads the device type and the endpoint list, then the descriptor of each endpoint, the
     * attribute list of each of its clusters and each attribute, into record.configDoc. What is
     * read decides what is asked next, so the requests are queued as the responses come in and go
     * out one at a time.
     */
    public ReadConfigurationRecord readConfiguration(DialogueProgressBar progressBar,
                                                     DeviceConnectionInfo deviceInfo,
                                                     DefaultRecordCallback<ReadConfigurationRecord> callback) throws ParserConfigurationException {

        // The event supplier must be a DeviceConnection, or the cast throws before any record is
        // created.
        DeviceConnection connection = (DeviceConnection) deviceInfo.eventSupplier;
        Document configDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element deviceConfig = configDoc.createElement("deviceConfig");
        // The root element that every read handler below appends to.
        configDoc.appendChild(deviceConfig);

        ReadConfigurationRecord record = new ReadConfigurationRecord(getId(MODULE_NAME, "Read Configuration", deviceInfo.eui64),
                configDoc, callback, progressBar);
        // The reader builds its end entry now, so entries queued later can lead to it.
        ConfigurationReader reader = new ConfigurationReader(record, connection);

        // Queued first, so the device type is read first and deviceType comes before every
        // endpoint element under the root.
        reader.queue(new RHADeviceTypeRequest(), new RHADeviceTypeResponse(), frame -> {
            RHADeviceTypeResponse response = (RHADeviceTypeResponse) frame;
            Element deviceType = configDoc.createElement("deviceType");
            // A value of 1 becomes "true" and any other value "false", the reverse of what
            // configure writes.
            _appendText(deviceType, "reducedFunctionDevice", response.getDeviceFunctionType().getValue() == 1);
            _appendText(deviceType, "sleepy", response.getSleepy().getValue() == 1);
            deviceConfig.appendChild(deviceType);
            return true;
        });

        reader.queue(new RHAEndpointListRequest(), new RHAEndpointListResponse(), frame -> {
            // Each endpoint element is appended at once, in list order, and its descriptor request
            // goes behind everything already queued. With endpoints 1 and 2 the queue becomes
            // descriptor 1, descriptor 2; descriptor 1's handler then adds attribute-list requests
            // behind descriptor 2, so the read proceeds level by level.
            for (UInt8 endpointID : ((RHAEndpointListResponse) frame).getEndpointIDList().getValue()) {
                Element endpoint = configDoc.createElement("endpoint");
                endpoint.setAttribute("id", Integer.toString(endpointID.getValue()));
                deviceConfig.appendChild(endpoint);

                RHAEndpointDescriptorRequest descriptorRequest = new RHAEndpointDescriptorRequest();
                descriptorRequest.setEndpointID(endpointID);
                reader.queue(descriptorRequest, new RHAEndpointDescriptorResponse(),
                        descriptor -> _readEndpointDescriptor(reader, endpoint, (RHAEndpointDescriptorResponse) descriptor));
            }
            return true;
        });

        // Only the device-type request is sent here; every later request is started by the handler
        // of the response before it.
        reader.start();
        return record;
    }

    private boolean _readEndpointDescriptor(ConfigurationReader reader, Element endpoint, RHAEndpointDescriptorResponse descriptor) {
        // Written as four upper-case hex digits, so a profile id of 260 becomes "0x0104".
        endpoint.setAttribute("profileId", String.format("0x%04X", descriptor.getProfileID().getValue()));
        endpoint.setAttribute("deviceId", String.format("0x%04X", descriptor.getDeviceID().getValue()));
        endpoint.setAttribute("deviceVersion", Integer.toString(descriptor.getDeviceVersion().getValue()));
        // Server clusters are handled before client clusters, so their list element comes first
        // and their attribute-list requests are queued first.
        _readClusters(reader, endpoint, "serverClusters", SERVER, descriptor.getEndpointID(), descriptor.getServerClusterList().getValue());
        _readClusters(reader, endpoint, "clientClusters", CLIENT, descriptor.getEndpointID(), descriptor.getClientClusterList().getValue());
        return true;
    }

    private void _readClusters(ConfigurationReader reader, Element endpoint, String listName, byte clusterSide,
                               UInt8 endpointID, List<ClusterID> clusterIDs) {
        Document doc = endpoint.getOwnerDocument();
        Element clusterList = doc.createElement(listName);
        endpoint.appendChild(clusterList);
        // The cluster element is created now and captured by the handlers below, so its attributes
        // land under it even though their responses arrive after other requests.
        for (ClusterID clusterID : clusterIDs) {
            Element cluster = doc.createElement("cluster");
            cluster.setAttribute("id", String.format("0x%04X", clusterID.getValue()));
            clusterList.appendChild(cluster);

            RHAAttributeListRequest listRequest = new RHAAttributeListRequest();
            listRequest.setEndpointID(endpointID);
            listRequest.setClusterID(clusterID);
            listRequest.setClusterServerClient(new UInt8(clusterSide));
            // The handler returns false until the last page arrives, and the reader then waits for
            // the next page on the same entry. Each page queues requests for its own attribute
            // ids. With a total of 2 pages, page 0 gives 0 + 1 >= 2, which is false, and page 1
            // gives 1 + 1 >= 2, which is true.
            reader.queue(listRequest, new RHAAttributeListResponse(), frame -> {
                RHAAttributeListResponse listResponse = (RHAAttributeListResponse) frame;
                for (AttributeID attributeID : listResponse.getAttributeList().getValue()) {
                    RHAAttributeRequest attributeRequest = new RHAAttributeRequest();
                    attributeRequest.setEndpointID(endpointID);
                    attributeRequest.setClusterID(clusterID);
                    attributeRequest.setClusterServerClient(new UInt8(clusterSide));
                    attributeRequest.setAttributeID(attributeID);
                    reader.queue(attributeRequest, new RHAAttributeResponse(),
                            attributeFrame -> _readAttribute(cluster, (RHAAttributeResponse) attributeFrame));
                }
                // Pages count from 0; the list is complete with the last one.
                return listResponse.getResponsePage().getValue() + 1 >= listResponse.getTotalPageCount().getValue();
            });
        }
    }

    private boolean _readAttribute(Element cluster, RHAAttributeResponse response) {
        Element attribute = cluster.getOwnerDocument().createElement("attribute");
        Bitmap8 properties = response.getAttributePropertyBitmask();
        attribute.setAttribute("id", String.format("0x%04X", response.getAttributeID().getValue()));
        // The type is named from its ZigBee type id, and the constant name written here is the one
        // _createAddAttributes reads with valueOf.
        attribute.setAttribute("type", ZCLDataType.getInstance(response.getAttribute().getZigBeeTypeId()).name());
        // The bits are decoded at the same positions _createAddAttributes sets them.
        attribute.setAttribute("readable", Boolean.toString(properties.isBitSet(READABLE_BIT)));
        attribute.setAttribute("writeable", Boolean.toString(properties.isBitSet(WRITEABLE_BIT)));
        attribute.setAttribute("reportable", Boolean.toString(properties.isBitSet(REPORTABLE_BIT)));
        cluster.appendChild(attribute);
        return true;
    }

    /**
     * Adds a child element named name whose text is "true" or "false".
     */
    private static void _appendText(Element parent, String name, boolean value) {
        Element element = parent.getOwnerDocument().createElement(name);
        element.appendChild(parent.getOwnerDocument().createTextNode(Boolean.toString(value)));
        parent.appendChild(element);
    }

    /**
     * Sends the queued requests of a read one at a time. Each waits for its response, which its
     * reader handles; a reader returns false while more responses to the same request follow. A
     * request or response that times out ends the record FAILED through the failure handler; the
     * last response ends it through the ending verdict.
     */
    private static class ConfigurationReader {

        private final ReadConfigurationRecord record;
        private final DeviceConnection connection;
        /**
         * Request entries waiting to be sent, each already linked to its response entry. Only one
         * request is in flight at a time.
         */
        private final Queue<DialogueEntry> requests = new LinkedList<>();
        /**
         * The shared final entry, reached when a response completes with nothing left in the
         * queue.
         */
        private final DialogueEntry end;

        ConfigurationReader(ReadConfigurationRecord record, DeviceConnection connection) {
            this.record = record;
            this.connection = connection;
            this.end = record.createNOP("End of Read Configuration");
            end.verdictList.add(record.useEndingVerdict());
        }

        /**
         * Builds the request and response pair and appends it to the queue without sending
         * anything. It can be called from inside a reader to extend the read.
         */
        void queue(ARHAFrame request, ARHAFrame response, Predicate<ARHAFrame> reader) {
            DialogueEntry entry = record.createActiveEntry(connection, request);
            // The failure verdict is added first on the request entry, so a send that fails ends
            // the record.
            entry.verdictList.add(record.onFailure);
            entry.setupActions.add(DialogueUtils.defaultRhaSerialSetup);
            DialogueVerdict frameSequenceVerdict = DialogueUtils.createForwardFrameSequence();
            entry.verdictList.add(frameSequenceVerdict);

            // The failure handler ends the record when no matching response arrives before
            // DEFAULT_RX_TIMEOUT.
            DialogueEntry responseEntry = record.createNextPassiveEntryWithFailureHandler(entry, connection, DEFAULT_RX_TIMEOUT, response);
            frameSequenceVerdict.next.add(responseEntry);
            responseEntry.matchActions.add(DialogueUtils.matchFrameSequence);
            responseEntry.verdictList.add(new DialogueVerdict("readResponse", (previous, next, alt) -> {
                // A failed response leaves the queue alone; the failure handler ends the record.
                if (!previous.success) {
                    return;
                }
                // The response entry is reset and waits again, rather than the request, so the
                // request is not sent a second time.
                if (!reader.test((ARHAFrame) previous.resultEventObject.eventObj)) {
                    // Another frame answers the same request, with the same sequence.
                    previous.reset();
                    record.addToActive(previous);
                } else if (requests.isEmpty()) {
                    record.addToActive(end);
                } else {
                    record.addToActive(requests.poll());
                }
            }));
            requests.add(entry);
        }

        void start() {
            // This must follow at least one call to queue and be called once; it sends the head of
            // the queue and the response handlers send the rest.
            record.addToStart(requests.poll());
        }
    }
}

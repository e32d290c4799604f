/*
 * Serves over-the-air firmware images to remote devices on a DeviceConnection: it receives
 * query-next-image, image-block and upgrade-end request frames, picks a matching registered
 * OTAFile, streams that file in blocks of at most 50 bytes, and answers the end of each upgrade.
 * Per-device state sits in mUpgradeMap as an UpgradeInformation keyed by EUI64. An entry is
 * created when an answered query finds a file, and removed when the device queries again or sends
 * its upgrade end request. Unless all upgrades are allowed, only devices placed in the addresses
 * set by sendImageNotify get an answer to their query. The isStarted flag is raised by a query and
 * lowered once no unaborted upgrade remains, and block requests arriving while it is down are
 * aborted. Query results, block progress, aborts and completions are pushed synchronously to
 * registered progress consumers.
 */
package com.telnoren.otaupgrade;

import com.telnoren.dialogues.events.MMBEventListener;
import com.telnoren.dialogues.events.MMBEventObject;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.zcl.cluster.OTA;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.otabootload.RHAOTAImageBlockRequest;
import com.telnoren.serial.rha.otabootload.RHAOTAImageBlockResponse;
import com.telnoren.serial.rha.otabootload.RHAOTAQueryNextImageRequest;
import com.telnoren.serial.rha.otabootload.RHAOTAQueryNextImageResponse;
import com.telnoren.serial.rha.otabootload.RHAOTAUpgradeEndRequest;
import com.telnoren.serial.rha.otabootload.RHAOTAUpgradeEndResponse;
import com.telnoren.serial.rha.undefined.RHAUndefined;
import com.telnoren.serial.rha.utility.RHAError;
import com.telnoren.serial.rha.utility.RHAModuleInfoResponse;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.UTCTime;
import com.telnoren.serial.types.ZCLStatusEnum;
import com.telnoren.serial.types.ZCLStatusEnum.ConcreteZCLStatusEnum;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OTAServerHandler implements MMBEventListener {
    /**
     * Created per instance from the runtime class, so a subclass logs under its own name.
     */
    private final Logger LOG = LoggerFactory.getLogger(this.getClass());
    private final DeviceConnection mConnection;
    /**
     * True from the first query until stopEmittingProgress finds no unaborted upgrade left in
     * mUpgradeMap. handleOTAImageBlockRequest uses it to reject block requests that arrive with no
     * query since the last stop.
     */
    private final AtomicBoolean isStarted;
    /**
     * Registered images, read and changed only under this handler's monitor.
     * getCorrectOTAFileForNextImageRequest copies it before filtering. Duplicates are detected
     * with OTAFile.equals. The capacity of 20 only sizes the backing array and is not a limit.
     */
    private final List<OTAFile> mOTAFiles;
    /**
     * Source endpoint placed on every raw ZCL unicast this handler builds, both default responses
     * and wait-for-data block responses.
     */
    private final UInt8 localEndpointID;
    /**
     * A copy-on-write list, so forEach in triggerOTAServerListeners walks a snapshot. A consumer
     * registered or removed during dispatch does not disturb events already being delivered.
     */
    private final Collection<Consumer<OTAUpgradeProgress>> otaZigbeeEventListeners;
    /**
     * At most one UpgradeInformation per device EUI64. An entry can stay after it is aborted; it
     * is only replaced by the device's next query or removed by its upgrade end request.
     */
    private final ConcurrentHashMap<IEEEAddress, UpgradeInformation> mUpgradeMap;

    /**
     * Bit positions within the 8-bit ZCL frame control field, set on the unicasts built by
     * handleImageBlockRequest and createDefaultResponse.
     */
    private static final int CLUSTER_SPECIFIC_BIT = 0;
    private static final int CLUSTER_SIDE_BIT = 3;
    private static final int DEFAULT_RESPONSE_BIT = 4;
    /**
     * Bit positions within an OTA file's header field control value; isCorrectOTAFile tests
     * positions 1 and 2.
     */
    private static final int SECURITY_CREDENTIAL_VERSION_LOCATION = 0;
    private static final int DEVICE_SPECIFIC_FILE_LOCATION = 1;
    private static final int HARDWARE_VERSION_LOCATION = 2;
    private static final int ENABLE_RECEPTION_OF_APS_ACK_BIT = 1;
    
    /**
     * Payload type numbers for an image notify; the switch in sendImageNotify uses the same values
     * 1 to 3 to decide which optional fields follow the query jitter.
     */
    private static final short QUERY_JITTER = 0;
    private static final short QUERY_JITTER_MANUFACTURER_CODE = 1;
    private static final short QUERY_JITTER_MANUFACTURER_CODE_IMAGE_TYPE = 2;
    private static final short QUERY_JITTER_MANUFACTURER_CODE_IMAGE_TYPE_FILE_VERSION = 3;

    /**
     * Single status codes taken from the enum once per instance and wrapped into a new
     * ZCLStatusEnum for each message.
     */
    private final byte ZCL_STATUS_NO_IMAGE_AVAILABLE = ConcreteZCLStatusEnum.NO_IMAGE_AVAILABLE.getCode();
    private final byte ZCL_STATUS_SUCESS = ConcreteZCLStatusEnum.SUCCESS.getCode();

    /**
     * Upper bound on data bytes per image block response, applied even when a device asks for a
     * larger maximum data size.
     */
    private static final short BLOCK_SIZE = 50;

    /**
     * Policy flags guarded by this handler's monitor. mAllowAllUpgrades is not set in the
     * constructor, so it starts false.
     */
    private boolean mAllowUpgrade;
    private boolean mAllowDowngrade;
    private boolean mAllowAllUpgrades;
    
    /**
     * EUI64s of devices sent an image notify. When all upgrades are not allowed, a query is
     * answered only if its EUI64 is in here. Entries leave the set when an exchange with that
     * device ends or aborts, or when the device sends its first block request.
     */
    private CopyOnWriteArraySet<IEEEAddress> addresses;

    /**
     * Simple class for describing how OTA Upgrades are handled by the OTA Server. If we do not want
     * to allow upgrades, we can set he first parameter to false. If we want to allow down grades,
     * we can set the second parameter to true. If we do not want to handle queries from devices
     * other than those that were sent an image notify then set the third parameter to false.
     *
     */
    public static class UpgradePolicy {
        private boolean allowUpgrade;
        private boolean allowDowngrade;
        private boolean allowAllUpgrades;

        /**
         * Private, so a policy can only be built through createUpgradePolicy on a handler
         * instance.
         */
        private UpgradePolicy(boolean allowUpgrade, boolean allowDowngrade, boolean allowAllUpgrades) {
            this.allowUpgrade = allowUpgrade;
            this.allowDowngrade = allowDowngrade;
            this.allowAllUpgrades = allowAllUpgrades;
        }

        public boolean isAllowUpgrade() {
            return allowUpgrade;
        }

        public boolean isAllowDowngrade() {
            return allowDowngrade;
        }

        public boolean isAllowAllUpgrades() {
            return allowAllUpgrades;
        }
    }

    /**
     * Helper method for creating upgrade policies.
     * 
     * @param allowUpgrade
     * @param allowDowngrade
     * @param allowAllUpgrades
     * @return
     */
    public UpgradePolicy createUpgradePolicy(boolean allowUpgrade, boolean allowDowngrade, boolean allowAllUpgrades) {
        // Building a policy changes nothing by itself; it takes effect only once passed to
        // setUpgradePolicy.
        return new UpgradePolicy(allowUpgrade, allowDowngrade, allowAllUpgrades);
    }

    /**
     * Create an instance of the OTA Server Handler. By default upgrades are allowed, downgrades
     * are not, and only devices that were sent an image notify are answered.
     * 
     * @param connection
     * @param localEndpointID
     * @return
     */
    public static OTAServerHandler createOTAServerHandler(DeviceConnection connection, UInt8 localEndpointID) {
        // Listeners are registered by init after the constructor returns, so the connection never
        // receives a reference to a half-built handler.
        OTAServerHandler handler = new OTAServerHandler(connection, localEndpointID);
        handler.init();
        return handler;
    }

    private OTAServerHandler(DeviceConnection connection, UInt8 localEndpointID) {
        this.mConnection = connection;
        this.isStarted = new AtomicBoolean(false);
        this.mOTAFiles = new ArrayList<>(20);
        this.mUpgradeMap = new ConcurrentHashMap<>();
        this.otaZigbeeEventListeners = new CopyOnWriteArrayList<>();
        // Upgrades on and downgrades off; mAllowAllUpgrades keeps its default false.
        this.mAllowUpgrade = true;
        this.mAllowDowngrade = false;
        this.localEndpointID = localEndpointID;
        this.addresses = new CopyOnWriteArraySet<>();
    }

    @SuppressWarnings("unchecked")
    protected void init() {
        // Each request type is registered with this handler as the listener, so all of them arrive
        // through receiveEvent.
        this.mConnection.addReceiveMessageListener(RHAOTAQueryNextImageRequest.class, this);
        this.mConnection.addReceiveMessageListener(RHAOTAImageBlockRequest.class, this);
        this.mConnection.addReceiveMessageListener(RHAOTAUpgradeEndRequest.class, this);
        this.mConnection.addReceiveMessageListener(RHAError.class, this);
        this.mConnection.addReceiveMessageListener(RHAModuleInfoResponse.class, this);
    }

    @Override
    public void receiveEvent(MMBEventObject obj) {
        // The cast assumes every event carries an IFrame. A frame of any type other than the four
        // tested below matches no branch and is not acted on.
        IFrame frame = (IFrame) obj.eventObj;
        
        if (frame instanceof RHAOTAQueryNextImageRequest){
            handleOTAQueryNextImageRequest((RHAOTAQueryNextImageRequest)frame);
        } else if (frame instanceof RHAOTAImageBlockRequest) {
            handleOTAImageBlockRequest((RHAOTAImageBlockRequest)frame);
        } else if (frame instanceof RHAOTAUpgradeEndRequest) {
            handleOTAUpgradeEndRequest((RHAOTAUpgradeEndRequest)frame);
        } else if (frame instanceof RHAError) {
            handleError((RHAError)frame);
        }
    }

    /**
     * Applies all three flags in one hold of the monitor; the setters are synchronized on the same
     * object and simply re-enter it. A null policy throws NullPointerException before any flag
     * changes.
     */
    public synchronized void setUpgradePolicy(UpgradePolicy upgradePolicy) {
        setAllowUpgrade(upgradePolicy.isAllowUpgrade());
        setAllowDowngrade(upgradePolicy.isAllowDowngrade());
        setAllowAllUpgrades(upgradePolicy.isAllowAllUpgrades());
    }

    /**
     * Runs on the thread that delivered the frame. A consumer that throws stops delivery to the
     * consumers after it, and the exception propagates into the handler method that called offer.
     */
    private void triggerOTAServerListeners(OTAUpgradeProgress otaUpgradeProgress) {
        otaZigbeeEventListeners.forEach(listener -> listener.accept(otaUpgradeProgress));
    }

    /**
     * Register for progress upgrades of the ota handler
     * 
     * @param consumer
     *            a consumer to handle the progress information
     */
    public void registerOTAServerProgressHandler(Consumer<OTAUpgradeProgress> consumer) {
        // Membership is tested with equals, so registering a consumer that is already present does
        // not make it receive each event twice.
        if (!otaZigbeeEventListeners.contains(consumer)) {
            otaZigbeeEventListeners.add(consumer);
        }
    }

    /**
     * Deregister a consumer from the ota handler
     * 
     * @param consumer
     *            consumer to deregister
     */
    public void deregisterOTAServerProgressHandler(Consumer<OTAUpgradeProgress> consumer) {
        otaZigbeeEventListeners.remove(consumer);
    }

    /**
     * Entry point for a device's query. Any previous state for the device is dropped, the matching
     * file is looked up, and then the policy gate decides whether handleQueryNextImageRequest
     * answers at all.
     */
    private void handleOTAQueryNextImageRequest(RHAOTAQueryNextImageRequest request) {
        // A query is what legitimises later block requests, so the flag is raised here whether or
        // not an image is found.
        isStarted.compareAndSet(false, true);
        
        // A fresh query restarts the exchange: the old entry is dropped without sending an abort,
        // and any new entry gets a new upgrade ID.
        if (mUpgradeMap.containsKey(request.getEUI64())) {
            mUpgradeMap.remove(request.getEUI64());
        }

        // The file is looked up before the policy gate, so it is chosen even when the device will
        // get no response.
        OTAFile targetOTAFile = getCorrectOTAFileForNextImageRequest(request);
        
        // With all upgrades allowed, every device is answered and the whole notify set is cleared,
        // not just this device's address.
        if (allowAllUpgrades()) {
            handleQueryNextImageRequest(request, targetOTAFile);
            
            addresses.forEach(address -> {
                addresses.remove(address);
            });
        } else {
            // Otherwise the request is answered only when its EUI64 is in the notify set. For
            // example, a device that was never notified gets no response and no progress event.
            // Its old map entry has already been removed above.
            addresses.forEach(address -> {
                if (address.equals(request.getEUI64())) {
                    handleQueryNextImageRequest(request, targetOTAFile);
                }
            });
        }
    }

    /**
     * Builds the query response echoing the requester's node id, EUI64 and endpoint. It reports
     * either no image or the chosen file's identity and size, and notifies progress consumers
     * before sending.
     */
    private void handleQueryNextImageRequest(RHAOTAQueryNextImageRequest request, OTAFile targetOTAFile) {
        RHAOTAQueryNextImageResponse nextImageResponse = new RHAOTAQueryNextImageResponse();
        nextImageResponse.setNodeId(request.getNodeId());
        nextImageResponse.setEUI64(request.getEUI64());
        nextImageResponse.setEndpoint(request.getEndpoint());

        // No matching file: the device leaves the notify set and gets NO_IMAGE_AVAILABLE with
        // every image field zeroed. No map entry exists, so the progress event carries an empty
        // file name and a random UUID and is marked done.
        if (targetOTAFile == null) {
            addresses.removeIf(address -> address.equals(request.getEUI64()));
            
            LOG.info("NO OTA File Available For {}", request.getEUI64().toString());
            ZCLStatusEnum noImageStatus = new ZCLStatusEnum(ConcreteZCLStatusEnum.NO_IMAGE_AVAILABLE.getCode());
            nextImageResponse.setStatus(noImageStatus);
            nextImageResponse.setManufacturerCode(new UInt16(0));
            nextImageResponse.setImageType(new UInt16(0));
            nextImageResponse.setFileVersion(new UInt32(0));
            nextImageResponse.setImageSize(new UInt32(0));
            
            /**
             * If there are no ota files available, report the download as done so that
             * listeners do not keep waiting for an upgrade in progress.
             */
            offer(OTAUpgradeProgress.createOTAUpgradeProgress(request, 
                                           new ZCLStatusEnum(ZCL_STATUS_NO_IMAGE_AVAILABLE),
                                           "", 
                                           UUID.randomUUID(), 
                                           true));
            
            // May lower isStarted if no other device still has an unaborted upgrade.
            stopEmittingProgress();
        } else {
            // The new entry is stored before the response is sent, so a block request that follows
            // the response finds it.
            UpgradeInformation upgradeInformation = new UpgradeInformation(request.getEUI64(),
                    request.getNodeId(), request.getEndpoint(), targetOTAFile);
            mUpgradeMap.put(request.getEUI64(), upgradeInformation);
            nextImageResponse.setStatus(new ZCLStatusEnum(ZCL_STATUS_SUCESS));
            // Manufacturer code, image type, version and total size are copied from the chosen
            // file into new value objects, not from the request.
            nextImageResponse.setManufacturerCode(new UInt16(targetOTAFile.getManufacturerCode().getValue()));
            nextImageResponse.setImageType(new UInt16(targetOTAFile.getImageType().getValue()));
            nextImageResponse.setFileVersion(new UInt32(targetOTAFile.getFileVersion().getValue()));
            nextImageResponse.setImageSize(new UInt32(targetOTAFile.getTotalImageSize().getValue()));
            
            // First progress event of the upgrade, at MIN_PROGRESS and not done, carrying the
            // entry's upgrade ID that all later events for this upgrade share.
            offer(OTAUpgradeProgress.createOTAUpgradeProgress(request,
                                           new ZCLStatusEnum(ZCL_STATUS_SUCESS), 
                                           upgradeInformation.getOTAFile().getFilename(), 
                                           upgradeInformation.getUpgradeID(), 
                                           false));
        }
        
        // Sent after the progress event in both branches, so consumers hear of the outcome before
        // the device does.
        mConnection.sendMessage(nextImageResponse);
    }

    /**
     * Routes a block request to the device's UpgradeInformation only when a query has started the
     * server and the device has an entry; any other block request is answered with an abort.
     */
    private void handleOTAImageBlockRequest(RHAOTAImageBlockRequest request) {

        // If isStarted was false the compareAndSet raises it and the request is aborted. The
        // abort's stopEmittingProgress lowers it again when no live upgrade exists, so this check
        // has no lasting effect.
        if (isStarted.compareAndSet(false, true)) {
            abortOTAUpgrade(request);

        } else if (mUpgradeMap.containsKey(request.getEUI64())) {
            UpgradeInformation upgradeInformation = mUpgradeMap.get(request.getEUI64());
            upgradeInformation.handleImageBlockRequest(request);

        } else {
            // A block request from a device with no entry, for example one that never sent an
            // answered query, is aborted.
            abortOTAUpgrade(request);
        }
    }

    /**
     * Abort an ota upgrade
     * 
     * @param address
     *            the address of the upgrade target
     * @param nodeId
     *            the nwkaddr of the target
     * @param endpoint
     *            the endpoint of the target
     */
    public synchronized void abortUpgrade(IEEEAddress address, NodeId nodeId, UInt8 endpoint) {
        // Aborts only when node id and endpoint both match the stored entry. A null address throws
        // NullPointerException, since ConcurrentHashMap rejects null keys.
        UpgradeInformation upgradeInformation = mUpgradeMap.get(address);
        if (upgradeInformation != null
                && upgradeInformation.getNodeId().equals(nodeId)
                && upgradeInformation.getEndpointID().equals(endpoint)) {
            // The entry stays in the map marked aborted, so every later block request from the
            // device is answered with another abort.
            upgradeInformation.abortProgress();
        } else {
            LOG.warn("Tried to abort device that is not performing OTA Upgrade. Address: {} NodeId: {} Endpoint: {}", address.toString(), nodeId.toString(), endpoint.toString());
        }
    }

    /**
     * Abort an ota upgrade to a specified address
     * 
     * @param address
     *            - The address of the upgrade target that will be stopped
     */
    public synchronized void abortUpgrade(IEEEAddress address) {
        // Same as the overload above but matches on EUI64 alone.
        UpgradeInformation upgradeInformation = mUpgradeMap.get(address);
        if (upgradeInformation != null) {
            upgradeInformation.abortProgress();
        } else {
            LOG.warn("Tried to abort device that is not performing OTA Upgrade. Address: {}", address.toString());
        }
    }

    /**
     * Abort an ota upgrade by id
     * 
     * @param upgradeID
     */
    public synchronized void abortUpgrade(UUID upgradeID) {
        // Linear scan over all entries; the first entry with this upgrade ID is aborted. An
        // unknown ID is ignored without any log.
        Iterator<Map.Entry<IEEEAddress, UpgradeInformation>> it = mUpgradeMap.entrySet().iterator();
        Map.Entry<IEEEAddress, UpgradeInformation> entry;
        UpgradeInformation info;
        while (it.hasNext()) {
            entry = it.next();
            info = entry.getValue();
            if (info.getUpgradeID().equals(upgradeID)) {
                info.abortProgress();
                break;
            }
        }
    }

    /**
     * Clears a pending wait-for-data on the upgrade with this ID, so the device's next block
     * request is served data again. An unknown ID is ignored silently.
     */
    public synchronized void resetWaitForData(UUID upgradeID) {
        Objects.requireNonNull(upgradeID);
        Iterator<Map.Entry<IEEEAddress, UpgradeInformation>> it = mUpgradeMap.entrySet().iterator();
        Map.Entry<IEEEAddress, UpgradeInformation> entry;
        UpgradeInformation info;
        while (it.hasNext()) {
            entry = it.next();
            info = entry.getValue();
            if (info.getUpgradeID().equals(upgradeID)) {
                info.resetWaitForData();
                break;
            }
        }
    }

    /**
     * Makes the next block request of the upgrade with this ID be answered with WAIT_FOR_DATA
     * carrying these times instead of image data. With pause false this happens once; with pause
     * true it repeats until resetWaitForData. A new call replaces any earlier parameter.
     */
    public synchronized void waitForData(UUID upgradeID, UInt32 currrentTime, UInt32 requestTime,
                                         UInt16 minimumBlockPeriod, boolean pause) {
        Objects.requireNonNull(upgradeID);
        Objects.requireNonNull(currrentTime);
        Objects.requireNonNull(requestTime);
        Objects.requireNonNull(minimumBlockPeriod);
        UpgradeInformation information = null;
        Iterator<Map.Entry<IEEEAddress, UpgradeInformation>> it = mUpgradeMap.entrySet().iterator();
        Map.Entry<IEEEAddress, UpgradeInformation> entry;
        UpgradeInformation info;
        while (it.hasNext()) {
            entry = it.next();
            info = entry.getValue();
            if (info.getUpgradeID().equals(upgradeID)) {
                information = info;
                information.setWaitForData(new WaitForDataParameter(currrentTime, requestTime,
                                                                    minimumBlockPeriod, pause));
                break;
            }
        }
        if (information == null) {
            LOG.info("No OTA Upgrade Information For ID: '{}'", upgradeID.toString());
        }
    }

    /**
     * Same as the UUID overload, but the entry is found by scanning for an equal target device
     * rather than by a direct map lookup.
     */
    public synchronized void waitForData(IEEEAddress id, UInt32 currrentTime, UInt32 requestTime,
                                         UInt16 minimumBlockPeriod, boolean pause) {
        Objects.requireNonNull(id);
        Objects.requireNonNull(currrentTime);
        Objects.requireNonNull(requestTime);
        Objects.requireNonNull(minimumBlockPeriod);
        UpgradeInformation information = null;
        Iterator<Map.Entry<IEEEAddress, UpgradeInformation>> it = mUpgradeMap.entrySet().iterator();
        Map.Entry<IEEEAddress, UpgradeInformation> entry;
        UpgradeInformation info;
        while (it.hasNext()) {
            entry = it.next();
            info = entry.getValue();
            if (info.getTargetDevice().equals(id)) {
                information = info;
                information.setWaitForData(new WaitForDataParameter(currrentTime, requestTime,
                                                                    minimumBlockPeriod, pause));
                break;
            }
        }
        if (information == null) {
            LOG.info("No OTA Upgrade Information For ID: '{}'", id.toString());
        }
    }

    /**
     * Sends an image block response with ABORT status, offset 0 and empty data using the given
     * identity fields. It then emits a done progress event. The map entry, if any, is not removed
     * here.
     */
    private void abortOTAUpgrade(IEEEAddress eui64, NodeId nodeID, UInt8 endpointID,
                                 UInt16 manufacturerCode, UInt16 imageType, UInt32 fileVersion) {
        ZCLStatusEnum abortStatus = new ZCLStatusEnum(ConcreteZCLStatusEnum.ABORT.getCode());

        RHAOTAImageBlockResponse imageBlockResponse = new RHAOTAImageBlockResponse();
        imageBlockResponse.setNodeId(nodeID);
        imageBlockResponse.setEUI64(eui64);
        imageBlockResponse.setEndpoint(endpointID);
        imageBlockResponse.setStatus(abortStatus);
        imageBlockResponse.setManufacturerCode(manufacturerCode);
        imageBlockResponse.setImageType(imageType);
        imageBlockResponse.setFileOffset(new UInt32(0));
        imageBlockResponse.setFileVersion(fileVersion);
        OctetString otaData = new OctetString();
        imageBlockResponse.setData(otaData);
        mConnection.sendMessage(imageBlockResponse);

        UpgradeInformation upgradeInformation = mUpgradeMap.get(eui64);
        String targetOTAFileName = null;
        UUID upgradeID = null;
        // If the device has an entry, the event reuses its file name, upgrade ID and last
        // progress, so consumers can tie it to earlier events. Otherwise it gets a new random UUID
        // and progress 0.
        double progressVal;
        if (upgradeInformation != null) {
            targetOTAFileName = upgradeInformation.getOTAFile().getFilename();
            upgradeID = upgradeInformation.getUpgradeID();
            progressVal = upgradeInformation.getProgressVal();
        } else {
            targetOTAFileName = ""; // this state possible for image notify initiated downloads
            upgradeID = UUID.randomUUID();
            progressVal = 0;
        }
        OTAUpgradeProgress progress = new OTAUpgradeProgress(eui64,
                                                             nodeID,
                                                             endpointID,
                                                             manufacturerCode,
                                                             abortStatus,
                                                             progressVal,
                                                             targetOTAFileName,
                                                             upgradeID, true);
        offer(progress);
        
        // Runs after the event; when called from abortProgress the entry is already marked aborted
        // and no longer counts as live.
        stopEmittingProgress();
    }

    /**
     * Aborts using the identity fields from the request itself, then drops the device from the
     * notify set so it must be notified again to be answered.
     */
    private void abortOTAUpgrade(RHAOTAImageBlockRequest request) {
        abortOTAUpgrade(request.getEUI64(),
                        request.getNodeId(),
                        request.getEndpoint(),
                        request.getManufacturerCode(),
                        request.getImageType(),
                        request.getFileVersion());

        addresses.forEach(address -> {
            if(address.equals(request.getEUI64())) {
                addresses.remove(address);
            }
        });
    }

    /**
     * Finishes an exchange. A device with an entry is handled by that entry, which is then
     * removed. A device without one is answered here and gets a done progress event with a random
     * UUID.
     */
    private void handleOTAUpgradeEndRequest(RHAOTAUpgradeEndRequest upgradeEndRequest) {
        UpgradeInformation upgradeInformation = mUpgradeMap.get(upgradeEndRequest.getEUI64());
        if (upgradeInformation != null) {
            upgradeInformation.handleUpgradeEndRequest(upgradeEndRequest);
            mUpgradeMap.remove(upgradeEndRequest.getEUI64());
        }else{
            // Without an entry, a reported INVALID_IMAGE, REQUIRE_MODE_IMAGE or ABORT status gets
            // a ZCL default response; any other status gets an upgrade end response.
            if (shouldSendDefaultResponse(upgradeEndRequest)) {
                RHASendZCLUnicast response = createDefaultResponse(upgradeEndRequest.getNodeId(),
                                                                   upgradeEndRequest.getEndpoint(),
                                                                   localEndpointID,
                                                                   upgradeEndRequest.getManufacturerCode());
                mConnection.sendMessage(response);
            } else {
                RHAOTAUpgradeEndResponse upgradeEndResponse = new RHAOTAUpgradeEndResponse();
                upgradeEndResponse.setNodeId(upgradeEndRequest.getNodeId());
                upgradeEndResponse.setEUI64(upgradeEndRequest.getEUI64());
                upgradeEndResponse.setEndpoint(upgradeEndRequest.getEndpoint());
                upgradeEndResponse.setManufacturerCode(upgradeEndRequest.getManufacturerCode());
                upgradeEndResponse.setImageType(upgradeEndRequest.getImageType());
                upgradeEndResponse.setFileVersion(upgradeEndRequest.getFileVersion());
                // Date holds an instant independent of time zone, so the UTC calendar gives the
                // same value as the current time. Equal current and upgrade times tell the device
                // to upgrade at once.
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                Date now = cal.getTime();
                upgradeEndResponse.setCurrentTime(new UTCTime(now));
                upgradeEndResponse.setUpgradeTime(new UTCTime(now));
                mConnection.sendMessage(upgradeEndResponse);
            }
            
            // The status byte is the low 8 bits of the reported status. The factory used here
            // always sets progress to MAX_PROGRESS, even for a failure status.
            offer(OTAUpgradeProgress.createOTAUpgradeProgress(upgradeEndRequest,
                                           new ZCLStatusEnum((byte)(upgradeEndRequest.getStatus().getValue() & 0xFF)),
                                           "",
                                           UUID.randomUUID(),
                                           true));
        }
        
        // Runs on both paths; after the entry is removed above, an empty map lowers isStarted.
        stopEmittingProgress();
        
        addresses.forEach(address -> {
            if (address.equals(upgradeEndRequest.getEUI64())) {
                addresses.remove(address);
            }
        });
    }

    /**
     * Lowers isStarted only when no entry in mUpgradeMap is still unaborted.
     */
    private void stopEmittingProgress() {
        if (!isStillUpgrading()) {
            isStarted.compareAndSet(true, false);
        }
    }

    /**
     * Returns true exactly when at least one entry is not aborted. For example, two entries with
     * one aborted give true, all aborted give false, and an empty map gives false because
     * isAllAborted stays true.
     */
    private synchronized boolean isStillUpgrading() {
        Iterator<Map.Entry<IEEEAddress, UpgradeInformation>> it = mUpgradeMap.entrySet().iterator();
        boolean isAllAborted = true;
        while (it.hasNext()) {
            Map.Entry<IEEEAddress, UpgradeInformation> entry = it.next();
            if (!entry.getValue().isAborted()) {
                isAllAborted = false;
                break;
            }
        }
        if (!isAllAborted) {
            // When a live entry was found the map cannot be empty, so this returns true on that
            // path.
            return !mUpgradeMap.isEmpty();
        }
        return false;
    }

    private void handleError(RHAError error) {
    }

    /**
     * Uses OTAFile.equals; called from addOTAFile, which holds the lock for the list.
     */
    private boolean isOTAFileExist(OTAFile file) {
        return mOTAFiles.contains(file);
    }

    /**
     * Add an OTAFile to the OTA Server. Files already added are not added again.
     * 
     * @param newFile
     * @return true if the file was added, false if it was already present.
     */
    public synchronized boolean addOTAFile(final OTAFile newFile) {
        // A null file throws NullPointerException with this message before the list is touched.
        Objects.requireNonNull(newFile, "OTAFile must not be null");
        if (!isOTAFileExist(newFile)) {
            return mOTAFiles.add(newFile);
        }
        return false;
    }

    /**
     * Remove an OTAFile from the OTA Server.
     * 
     * @param file
     * @return true if the file was removed, false if it was not.
     */
    public synchronized boolean removeOTAFile(final OTAFile file) {
        Objects.requireNonNull(file, "OTAFile must not be null");

        // Check to see if someone is currently downloading the file being removed
        Iterator<Map.Entry<IEEEAddress, UpgradeInformation>> it = mUpgradeMap.entrySet().iterator();
        Map.Entry<IEEEAddress, UpgradeInformation> entry;
        while (it.hasNext()) {
            entry = it.next();
            if (entry.getValue().getOTAFile() == file) {
                entry.getValue().abortProgress();
            }
        }

        return mOTAFiles.remove(file);
    }

    /**
     * Returns a List of OTAFiles. This List is an unmodifiable list of OTAFiles.
     * 
     * @return
     */
    public synchronized List<OTAFile> getOTAFiles() {

        // A read-only view of the live list, not a copy: later adds and removes show through it,
        // and iterating it is not done under this handler's lock.
        return Collections.unmodifiableList(mOTAFiles);
    }

    /**
     * Decides whether a file may be offered to a query. Checks run in order: the header bit, then
     * manufacturer code and image type, then the hardware range, then version direction against
     * the policy flags.
     */
    private boolean isCorrectOTAFile(OTAFile otaFile, RHAOTAQueryNextImageRequest nextImageRequest) {

        // files with this header field control bit set are never offered
        if (isBitSet(otaFile.getHeaderFieldControl().getValue(),
                     ENABLE_RECEPTION_OF_APS_ACK_BIT)) {
            return false;
        }
        // Match manufacturer code and image type with what the client is asking for
        if (!otaFile.getManufacturerCode().equals(nextImageRequest.getManufacturerCode())) {
            return false;
        }
        if (!otaFile.getImageType().equals(nextImageRequest.getImageType())) {
            return false;
        }

        // Hardware version range, checked only when both request and file carry it
        if (isBitSet(nextImageRequest.getFieldControl().getValue(), 0)
            && isBitSet(otaFile.getHeaderFieldControl().getValue(), HARDWARE_VERSION_LOCATION)) {

            // The range is inclusive. For example, with min 2 and max 5, hardware version 5 passes
            // and 6 is rejected.
            int hardwareVersion = nextImageRequest.getHardwareVersion().getValue();

            if (hardwareVersion > otaFile.getMaxHardwareVersion().getValue()
                || hardwareVersion < otaFile.getMinHardwareVersion().getValue()) {

                return false;
            }
        }

        /**
         * Check that if the otaFile is newer then we allow the upgrade
         */
        long otaFileVersion = otaFile.getFileVersion().getValue();
        long nextImageFileVersion = nextImageRequest.getFileVersion().getValue();
        if (otaFileVersion > nextImageFileVersion && allowUpgrade()) {
            return true;
        }

        /**
         * Check that if the otaFile is older then we allow the downgrade
         */
        if (otaFileVersion < nextImageFileVersion && allowDowngrade()) {
            return true;
        }
        return false;
    }

    /**
     * Delegates to SerialUtil so every bit test here shares one definition.
     */
    private boolean isBitSet(int bitmap, int location) {
        return SerialUtil.isBitSet(bitmap, location);
    }

    /**
     * Copies the list under the lock and filters outside it, so file changes during the search do
     * not affect it.
     */
    private OTAFile getCorrectOTAFileForNextImageRequest(final RHAOTAQueryNextImageRequest request) {
        final List<OTAFile> files;
        synchronized (this) {
            files = new ArrayList<>(mOTAFiles);
        }
        // findFirst on this ordered parallel stream still returns the earliest matching file in
        // list order. For example, if the second and fifth files both match, the second one added
        // wins.
        return files.stream().parallel().filter(file -> isCorrectOTAFile(file, request))
                        .findFirst().orElse(null);
    }

    /**
     * Defaults to true. If set to false, this OTAServerHandler will not allow upgrades.
     * 
     * @param allow
     */
    public synchronized void setAllowUpgrade(boolean allow) {
        this.mAllowUpgrade = allow;
    }

    /**
     * Synchronized reads pair with the synchronized setters, so a change made on another thread is
     * seen by the next query.
     */
    private synchronized boolean allowUpgrade() {
        return mAllowUpgrade;
    }

    /**
     * Defaults to false, If set to true, this OTAServerHandler will allow downgrades.
     * 
     * @param allow
     */
    public synchronized void setAllowDowngrade(boolean allow) {
        this.mAllowDowngrade = allow;
    }

    private synchronized boolean allowDowngrade() {
        return mAllowDowngrade;
    }

    /**
     * Defaults to false. If set to true, OTA Query Next Image Requests from any device are
     * answered; otherwise only devices that were sent an image notify are answered.
     * 
     * @param allow
     */
    public synchronized void setAllowAllUpgrades(boolean allow) {
        this.mAllowAllUpgrades = allow;
    }

    private synchronized boolean allowAllUpgrades() {
        return mAllowAllUpgrades;
    }

    /**
     * Single funnel for progress events; delivery is synchronous on the current thread.
     */
    private void offer(OTAUpgradeProgress progress) {
        triggerOTAServerListeners(progress);
    }

    /**
     * This is a simple representation of the state variables of the OTA upgrade process.
     *
     */
    private class UpgradeInformation {
        private final UUID upgradeID;
        private final IEEEAddress targetDevice;
        private final NodeId nodeId;
        private final UInt8 endpointID;
        private final OTAFile targetOTAFile;
        /**
         * Set by abortProgress and never cleared. Only a new query, which replaces the entry,
         * starts over.
         */
        private boolean isAbortUpgrade = false;
        /**
         * Null means block requests get data; non-null means the next block request gets
         * WAIT_FOR_DATA instead.
         */
        private WaitForDataParameter waitForDataParameter = null;
        /**
         * Percentage from the last block served, or MAX_PROGRESS after a successful end; abort
         * events report it.
         */
        private double progressVal = OTAUpgradeProgress.MIN_PROGRESS;

        public UpgradeInformation(IEEEAddress targetDevice,
                NodeId nodeId,
                UInt8 endpointId,
                OTAFile otaFile) {
            this.targetDevice = targetDevice;
            this.nodeId = nodeId;
            this.endpointID = endpointId;
            this.targetOTAFile = otaFile;
            // A new random ID per entry, so a device that queries again gets a different upgrade
            // ID.
            this.upgradeID = UUID.randomUUID();
        }

        public IEEEAddress getTargetDevice() {
            return targetDevice;
        }

        public NodeId getNodeId() {
            return nodeId;
        }

        public UInt8 getEndpointID() {
            return endpointID;
        }

        public OTAFile getOTAFile() {
            return targetOTAFile;
        }

        /**
         * Get the current progress of this upgrade
         */
        public double getProgressVal() {
            return progressVal;
        }

        public boolean isAborted() {
            return isAbortUpgrade;
        }

        public void setWaitForData(WaitForDataParameter parameter) {
            waitForDataParameter = parameter;
        }

        public void resetWaitForData() {
            waitForDataParameter = null;
        }

        /**
         * The flag is set before the abort message goes out. stopEmittingProgress inside
         * abortOTAUpgrade then already sees this entry as no longer live.
         */
        public void abortProgress() {
            isAbortUpgrade = true;
            abortOTAUpgrade(targetDevice, nodeId, endpointID, targetOTAFile.getManufacturerCode(),
                targetOTAFile.getImageType(), targetOTAFile.getFileVersion());
        }

        /**
         *
         * @return The upgrade id for this upgrade. This id will be associated with the progress
         *         events
         */
        public UUID getUpgradeID() {
            return upgradeID;
        }

        /**
         * Answers one block request in this order: it answers with an abort if the upgrade was
         * aborted, then with WAIT_FOR_DATA if a parameter is set, and otherwise serves the
         * requested slice of the file and emits progress.
         */
        public void handleImageBlockRequest(RHAOTAImageBlockRequest request) {
            
            // The device is dropped from the notify set; the exchange now depends on the map
            // entry.
            addresses.removeIf(address -> address.equals(request.getEUI64()));
            
            if (isAbortUpgrade) {
                abortProgress();
                return;
            }
            // Read once into a local, so a concurrent reset cannot null it while the message is
            // being built.
            final WaitForDataParameter parameter = waitForDataParameter;
            if (parameter != null) {
                // Sent as a raw ZCL unicast because RHAOTAImageBlockResponse is used only for the
                // data and abort cases.
                RHASendZCLUnicast unicast = new RHASendZCLUnicast();
                unicast.setDestinationNodeID(nodeId);
                unicast.setDestinationEndpoint(endpointID);
                unicast.setLocalEndpoint(localEndpointID);
                unicast.setClusterID(OTA.getClusterID());
                Bitmap8 responseOption = new Bitmap8();
                responseOption.setBit(1);
                unicast.setOptions(responseOption);
                unicast.setEncryptionLevel(new UInt8((short)0));
                Bitmap8 frameControl = new Bitmap8();
                /* Set the frame type bit, this is a cluster specific command */
                frameControl.setBit(CLUSTER_SPECIFIC_BIT);
                /* Set the direction bit, this is Server -> Client */
                frameControl.setBit(CLUSTER_SIDE_BIT);
                /* Set the default response bit */
                frameControl.setBit(DEFAULT_RESPONSE_BIT);

                unicast.setFrameControl(frameControl);
                unicast.setCommandID(OTA.Command.IMAGE_BLOCK_RESPONSE.getCommandID());
                // 11 bytes holds one status byte, two 4-byte UInt32 times and a 2-byte UInt16
                // period, written in that order.
                byte[] payload = new byte[11];
                int index = 0;
                payload[index++] = ConcreteZCLStatusEnum.WAIT_FOR_DATA.getCode();
                byte[] ba = parameter.getCurrentTime().getBytes();
                System.arraycopy(ba, 0, payload, index, ba.length);
                index += ba.length;
                ba = parameter.getRequestTime().getBytes();
                System.arraycopy(ba, 0, payload, index, ba.length);
                index += ba.length;
                ba = parameter.getMinimumBlockPeriod().getBytes();
                System.arraycopy(ba, 0, payload, index, ba.length);
                index += ba.length;
                OctetString os = new OctetString();
                os.setValue(payload);
                unicast.setPayload(os);
                mConnection.sendMessage(unicast);
                // Without pause the parameter is used once, so the following block request is
                // served data again.
                if (!parameter.pause) {
                    waitForDataParameter = null;
                }
                return;
            }
            
            // Clamped into 0 to 50. For example, a requested 64 becomes 50 and a negative value
            // becomes 0.
            short size = request.getMaximumDataSize().getValue();
            
            if (size > BLOCK_SIZE) {
                size = BLOCK_SIZE;
            }
            if (size < 0) {
                size = 0;
            }

            UInt32 imageBlockFileOffset = request.getFileOffset();
            byte[] contents = targetOTAFile.getOTAFileContents();
            // The smaller of the header's total size and the loaded bytes. A header that claims
            // more than was loaded therefore cannot drive the copy past the array.
            long imageSize = Math.min(targetOTAFile.getTotalImageSize().getValue(),
                                      (long) contents.length);
            long fileOffset = imageBlockFileOffset.getValue();

            // An offset equal to imageSize is accepted and yields an empty block; anything beyond
            // it, or negative, aborts the upgrade.
            if (fileOffset < 0 || fileOffset > imageSize) {
                abortProgress();
                return;
            }
            
            // Trims the last block. For example, with imageSize 1000, offset 980 and size 50, only
            // 20 bytes are sent.
            if (fileOffset + size > imageSize) {

                size = (short) (imageSize - fileOffset);
            }
            
            byte[] block = new byte[size];
            // The offset fits in an int here because it is at most imageSize, which is at most the
            // array length.
            System.arraycopy(contents,
                             (int) fileOffset, block, 0, size);
            RHAOTAImageBlockResponse imageBlockResponse = new RHAOTAImageBlockResponse();
            imageBlockResponse.setNodeId(request.getNodeId());
            imageBlockResponse.setEUI64(request.getEUI64());
            imageBlockResponse.setEndpoint(request.getEndpoint());
            imageBlockResponse.setStatus(new ZCLStatusEnum(ZCL_STATUS_SUCESS));
            imageBlockResponse.setManufacturerCode(request.getManufacturerCode());
            imageBlockResponse.setImageType(request.getImageType());
            // Offset, version, manufacturer code and image type are echoed from the request, not
            // taken from the file.
            imageBlockResponse.setFileOffset(request.getFileOffset());
            imageBlockResponse.setFileVersion(request.getFileVersion());
            OctetString otaData = new OctetString();
            otaData.setValue(block);
            imageBlockResponse.setData(otaData);
            mConnection.sendMessage(imageBlockResponse);
            // Progress is the end of this block over the total image size, scaled to MAX_PROGRESS.
            // For example, offset 950 plus 50 bytes of a 1000-byte image gives 100.
            double progress = (((double) imageBlockFileOffset.getValue() + (double) size)
                    / (double) targetOTAFile.getTotalImageSize().getValue());
            progress *= OTAUpgradeProgress.MAX_PROGRESS;
            progressVal = progress;
            offer(OTAUpgradeProgress.createOTAUpgradeProgress(request,
                                           new ZCLStatusEnum(ZCL_STATUS_SUCESS),
                                           progress,
                                           targetOTAFile.getFilename(),
                                           upgradeID,
                                           false));
        }

        /**
         * Answers the device's upgrade end request using this entry's state, sending either an
         * upgrade end response or a default response. It emits a done event unless the upgrade was
         * already aborted.
         */
        public void handleUpgradeEndRequest(RHAOTAUpgradeEndRequest upgradeEndRequest) {
            RHAOTAUpgradeEndResponse upgradeEndResponse = new RHAOTAUpgradeEndResponse();
            boolean shouldSendDefaultResponse = false;
            upgradeEndResponse.setNodeId(upgradeEndRequest.getNodeId());
            upgradeEndResponse.setEUI64(upgradeEndRequest.getEUI64());
            upgradeEndResponse.setEndpoint(upgradeEndRequest.getEndpoint());
            upgradeEndResponse.setManufacturerCode(upgradeEndRequest.getManufacturerCode());
            upgradeEndResponse.setImageType(upgradeEndRequest.getImageType());
            upgradeEndResponse.setFileVersion(upgradeEndRequest.getFileVersion());
            // As in the handler above, both times are now, so the device is told to apply the
            // image immediately.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            Date now = cal.getTime();
            upgradeEndResponse.setCurrentTime(new UTCTime(now));
            upgradeEndResponse.setUpgradeTime(new UTCTime(now));
            ZCLStatusEnum status;

            final ZCLStatusEnum successStatus = new ZCLStatusEnum(ConcreteZCLStatusEnum.SUCCESS.getCode());
            // Low 8 bits of the reported status, compared with SUCCESS through
            // ZCLStatusEnum.equals.
            final ZCLStatusEnum requestStatus = new ZCLStatusEnum((byte)(upgradeEndRequest.getStatus().getValue() & 0xFF));
            // An aborted upgrade or a failure report keeps the device's status. Only a clean
            // success moves progressVal to MAX_PROGRESS.
            if (isAbortUpgrade || !requestStatus.equals(successStatus)) {
                /**
                 * Aborted or failed upgrade: certain error statuses are answered with a default
                 * response instead of an upgrade end response.
                 */
                shouldSendDefaultResponse = shouldSendDefaultResponse(upgradeEndRequest);
                status = requestStatus;
            } else {
                status = successStatus;
                progressVal = OTAUpgradeProgress.MAX_PROGRESS;
            }
            if (shouldSendDefaultResponse) {
                // The default response is addressed from the entry's stored node id and endpoint,
                // not from the request's.
                RHASendZCLUnicast unicast = createDefaultResponse(nodeId,
                                                                  endpointID,
                                                                  localEndpointID,
                                                                  upgradeEndRequest.getManufacturerCode());
                mConnection.sendMessage(unicast);
            } else {
                mConnection.sendMessage(upgradeEndResponse);
            }
            // An aborted upgrade already emitted its done event from abortOTAUpgrade, so none is
            // sent here.
            if (!isAbortUpgrade) {
                offer(OTAUpgradeProgress.createOTAUpgradeProgress(upgradeEndRequest,
                                               status,
                                               getOTAFile().getFilename(),
                                               upgradeID,
                                               true));
            }
        }
    }

    /**
     * Builds a server-to-client ZCL default response on the OTA cluster carrying the given
     * manufacturer code. Its two-byte payload names the upgrade end request command as the one
     * being answered, followed by a status byte of 0.
     */
    private RHASendZCLUnicast createDefaultResponse(NodeId destinationNodeID,
            UInt8 destinationEndpointID,
            UInt8 localEndpointID,
            UInt16 manufacturerCode) {
        RHASendZCLUnicast unicast = new RHASendZCLUnicast();
        unicast.setDestinationNodeID(destinationNodeID);
        unicast.setDestinationEndpoint(destinationEndpointID);
        unicast.setLocalEndpoint(localEndpointID);
        unicast.setClusterID(OTA.getClusterID());
        unicast.setEncryptionLevel(new UInt8((short) 0));
        Bitmap8 frameControl = new Bitmap8();
        // Direction Bit is Server -> Client
        frameControl.setBit(CLUSTER_SIDE_BIT);
        // Default response bit
        frameControl.setBit(DEFAULT_RESPONSE_BIT);

        // Bit zero stays clear: the default response is a general command.
        unicast.setFrameControl(frameControl);
        unicast.setManufacturerCode(manufacturerCode);
        unicast.setCommandID(new UInt8((short)11));
        OctetString os = new OctetString();
        os.setValue(new byte[] {OTA.Command.UPGRADE_END_REQUEST.getID(), (byte)0});
        unicast.setPayload(os);
        return unicast;
    }

    /**
     * This class is used to communicate the progress of an OTA upgrade to a remote device. It
     * carries the target's EUI64, node id and endpoint, the manufacturer code, the ZCL status, the
     * progress in percent, the OTA file name, the upgrade id and whether the download is done.
     *
     */
    public static class OTAUpgradeProgress {
        private final IEEEAddress targetEUI64;
        private final NodeId targetNodeID;
        private final UInt8 targetEndpoint;
        private final UInt16 manufacturerCode;
        private final ZCLStatusEnum status;
        /**
         * The only mutable field, changed through setProgress; the constructor stores its value
         * without clamping.
         */
        private double currentProgress;
        private final String otaFileName;
        private final UUID upgradeID;
        private final boolean isDownloadDone;

        public static final double MIN_PROGRESS = 0;
        public static final double MAX_PROGRESS = 100;

        /**
         * Query events always start at MIN_PROGRESS.
         */
        public static OTAUpgradeProgress createOTAUpgradeProgress(RHAOTAQueryNextImageRequest request,
                ZCLStatusEnum status,
                String otaFileName,
                UUID upgradeID,
                boolean isDone) {
            final OTAUpgradeProgress progress = new OTAUpgradeProgress(request.getEUI64(),
                                                                       request.getNodeId(),
                                                                       request.getEndpoint(),
                                                                       request.getManufacturerCode(),
                                                                       status,
                                                                       MIN_PROGRESS,
                                                                       otaFileName,
                                                                       upgradeID,
                                                                       isDone);
            return progress;
        }

        /**
         * Block events carry the progress computed by the caller, unclamped.
         */
        public static OTAUpgradeProgress createOTAUpgradeProgress(RHAOTAImageBlockRequest request,
                ZCLStatusEnum status,
                double progressVal,
                String otaFileName,
                UUID upgradeID,
                boolean isDone) {
            final OTAUpgradeProgress progress = new OTAUpgradeProgress(request.getEUI64(),
                                                                       request.getNodeId(),
                                                                       request.getEndpoint(),
                                                                       request.getManufacturerCode(),
                                                                       status,
                                                                       progressVal,
                                                                       otaFileName,
                                                                       upgradeID,
                                                                       isDone);
            return progress;
        }

        /**
         * End events always report MAX_PROGRESS, whatever the status.
         */
        public static OTAUpgradeProgress createOTAUpgradeProgress(RHAOTAUpgradeEndRequest request,
                                                                  ZCLStatusEnum status,
                                                                  String otaFileName,
                                                                  UUID upgradeId,
                                                                  boolean isDone) {
            final OTAUpgradeProgress progress = new OTAUpgradeProgress(request.getEUI64(),
                                                                       request.getNodeId(),
                                                                       request.getEndpoint(),
                                                                       request.getManufacturerCode(),
                                                                       status,
                                                                       MAX_PROGRESS,
                                                                       otaFileName,
                                                                       upgradeId,
                                                                       isDone);
            return progress;
        }

        public OTAUpgradeProgress createOTAUpgradeProgress(RHAError error) {
            return null;
        }

        /**
         * Stores currentProgress as given; for example, 120 stays 120 here, whereas setProgress
         * would store 100.
         */
        public OTAUpgradeProgress(IEEEAddress targetEUI64,
                NodeId targetNodeID,
                UInt8 targetEndpoint,
                UInt16 manufacturerCode,
                ZCLStatusEnum status,
                double currentProgress,
                String otaFileName,
                UUID upgradeID, boolean isDone) {
            this.targetEUI64 = targetEUI64;
            this.targetNodeID = targetNodeID;
            this.targetEndpoint = targetEndpoint;
            this.manufacturerCode = manufacturerCode;
            this.status = status;
            this.currentProgress = currentProgress;
            this.otaFileName = otaFileName;
            this.upgradeID = upgradeID;
            this.isDownloadDone = isDone;
        }

        public IEEEAddress getEUI64() {
            return targetEUI64;
        }

        public NodeId getNodeId() {
            return targetNodeID;
        }

        public UInt8 getEndpoint() {
            return targetEndpoint;
        }

        public UInt16 getManufacturerCode() {
            return manufacturerCode;
        }

        /**
         * Set the current progress of the download from 0 to 100. Values outside that range are
         * clamped to the min or max progress.
         * 
         * @param progress
         */
        public void setProgress(final double progress) {
            // For example, -5 becomes 0 and 150 becomes 100.
            if (progress < MIN_PROGRESS) {
                currentProgress = MIN_PROGRESS;
            } else if (progress > MAX_PROGRESS) {
                currentProgress = MAX_PROGRESS;
            } else {
                currentProgress = progress;
            }
        }

        public double getProgress() {
            return currentProgress;
        }

        public ZCLStatusEnum getStatus() {
            return status;
        }

        public String getOTAFileName() {
            return otaFileName;
        }

        /**
         *
         * @return the upgrade id associated with this server upgrade. All progress events for a
         *         given upgrade will have the same id.
         */
        public UUID getUpgradeID() {
            return upgradeID;
        }

        /**
         * True for no-image, abort and upgrade-end events, false for the initial query event and
         * for block progress.
         */
        public boolean isDone() {
            return isDownloadDone;
        }
    }

    /**
     * Immutable snapshot of one wait-for-data request. handleImageBlockRequest reads pause
     * directly since it has no getter.
     */
    private static class WaitForDataParameter {
        private final UInt32 currentTime;
        private final UInt32 requestTime;
        private final UInt16 minimumBlockPeriod;
        private final boolean pause;

        public WaitForDataParameter(UInt32 currentTime,
                UInt32 requestTime,
                UInt16 minimumBlockPeriod,
                boolean pause) {
            this.currentTime = currentTime;
            this.requestTime = requestTime;
            this.minimumBlockPeriod = minimumBlockPeriod;
            this.pause = pause;
        }

        public UInt32 getCurrentTime() {
            return currentTime;
        }

        public UInt32 getRequestTime() {
            return requestTime;
        }

        public UInt16 getMinimumBlockPeriod() {
            return minimumBlockPeriod;
        }
    }

    /**
     * Send an image notify message to the given device. The device is then allowed to query for
     * its next image even when not all upgrades are allowed.
     * 
     */
    public void sendImageNotify(NodeId nodeId,
                                IEEEAddress address,
                                UInt8 endpointID,
                                UInt8 payloadType,
                                UInt8 queryJitter,
                                UInt16 manufacturerCode,
                                UInt32 fileVersion) {

        // Added before the message is built, so the device is admitted to the query gate even if
        // sending fails below.
        addresses.add(address);

        // The image type sent is always 0, whatever image the device runs.
        final UInt16 imageType = new UInt16(0);
        try (final ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            bos.write(nodeId.getBytes());
            bos.write(address.getBytes());
            bos.write(endpointID.getBytes());
            bos.write(payloadType.getBytes());
            bos.write(queryJitter.getBytes());
            final short val = payloadType.getValue();
            // Optional fields grow with the payload type. For example, type 2 appends manufacturer
            // code and image type but not fileVersion; type 0 or any unknown type appends nothing
            // after the query jitter.
            switch (val) {
                case 1:
                    bos.write(manufacturerCode.getBytes());
                    break;
                case 2:
                    bos.write(manufacturerCode.getBytes());
                    bos.write(imageType.getBytes());
                    break;
                case 3:
                    bos.write(manufacturerCode.getBytes());
                    bos.write(imageType.getBytes());
                    bos.write(fileVersion.getBytes());
                    break;
                default:
                    break;
            }
            final byte[] payload = bos.toByteArray();
            // Sent as an RHAUndefined frame built from raw bytes, and it consumes the connection's
            // next sequence number.
            final RHAUndefined imageNotify = new RHAUndefined((byte)0xB0, (byte)0, mConnection.getNextSequenceNumber(), payload);
            mConnection.sendMessage(imageNotify);

        } catch (IOException ex) {
            LOG.error("Error While Sending Image Notification", ex);
        }
    }

    private boolean shouldSendDefaultResponse(RHAOTAUpgradeEndRequest request) {
        /*
         * Create a default response for the invalid image, require more image and abort statuses.
         */
        ConcreteZCLStatusEnum requestStatus = ConcreteZCLStatusEnum.get((byte)(request.getStatus().getValue() & 0xFF));
        if(requestStatus == null){
            return false;
        }
        // Only these three statuses get a default response; every other known status gets an
        // upgrade end response.
        switch (requestStatus) {
            case INVALID_IMAGE:
            case REQUIRE_MODE_IMAGE:
            case ABORT:
                return true;
            default:
                return false;
        }
    }
}

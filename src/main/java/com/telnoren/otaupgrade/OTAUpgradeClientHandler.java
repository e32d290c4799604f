/*
 * Tracks over-the-air upgrade progress reported by a connected device, and reads or writes the
 * device's OTA query and version configuration. Incoming frames reach receiveEvent once
 * initHandler has registered the handler on the connection. Each image progress notification
 * becomes an OTAUpgradeProgress that is stored as the baseline and passed to the registered
 * consumers. A later startup sync request or OTA client bootload error, acted on only while the
 * in-progress flag is set, builds a final report from that baseline and clears the flag.
 * Configuration writes are sent as single frames, while configuration reads build a
 * request/response dialogue, submit it to the dialogue manager and block until it completes.
 */
package com.telnoren.otaupgrade;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.dialogues.DialogueBuilder;
import com.telnoren.dialogues.DialogueEntry;
import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.dialogues.DialogueVerdict;
import com.telnoren.dialogues.events.MMBEventListener;
import com.telnoren.dialogues.events.MMBEventObject;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.bootload.RHAImageProgressNotification;
import com.telnoren.serial.rha.bootload.RHAOTAQueryConfigurationRequest;
import com.telnoren.serial.rha.bootload.RHAOTAQueryConfigurationResponse;
import com.telnoren.serial.rha.bootload.RHAOTAQueryConfigurationWrite;
import com.telnoren.serial.rha.bootload.RHAOTAVersionConfigurationRequest;
import com.telnoren.serial.rha.bootload.RHAOTAVersionConfigurationResponse;
import com.telnoren.serial.rha.bootload.RHAOTAVersionConfigurationWrite;
import com.telnoren.serial.rha.utility.RHAError;
import com.telnoren.serial.rha.utility.RHAStartupSyncRequest;
import com.telnoren.serial.types.ErrorConditionEnum;
import com.telnoren.serial.types.ErrorRecord;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.util.Collection;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler for OTA Clusters
 * 1) Listens to OTA image progress notifications and reports them to registered listeners
 * 2) Listens to startup sync requests and OTA errors while an upgrade is in progress, and reports the
 * final progress to registered listeners.
 */

public class OTAUpgradeClientHandler implements MMBEventListener {
    /**
     * Per-instance logger, used only by notReceived to record failed configuration waits.
     */
    private final Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * Runs the dialogues built by mManager; the configuration getters submit to it and wait on the
     * returned future.
     */
    private final DialogueManager mDialogueManager;
    /**
     * Source of the frames routed to receiveEvent, and the channel for configuration writes and
     * dialogue entries.
     */
    private final DeviceConnection mConnection;
    /**
     * Builds the query and version configuration dialogues on the same connection this handler
     * listens on.
     */
    private final OTAUpgradeClientBuilder mManager;
    // whether an OTA upgrade is currently in progress
    private AtomicBoolean isOTAUpgradeStart;
    /**
     * This holds the most recent notification of the current upgrade. It is null until the first
     * notification arrives and is not cleared when an upgrade ends.
     */
    private OTAUpgradeProgress mProgressInformation = null;
    /**
     * Consumers fed by offer. Copy-on-write iteration works on a snapshot, so a consumer that
     * registers or deregisters during delivery causes no ConcurrentModificationException and only
     * affects later reports.
     */
    private final Collection<Consumer<OTAUpgradeProgress>> otaZigbeeEventListeners;

    /**
     * The constructor is private, so this factory is the way to obtain a handler, and it registers
     * the frame listeners before returning one.
     */
    public static OTAUpgradeClientHandler createOTAUpgradeClientHandler(DialogueManager manager, DeviceConnection connection) {
        OTAUpgradeClientHandler otaUpgradeClientHandler = new OTAUpgradeClientHandler(manager, connection);
        otaUpgradeClientHandler.initHandler();
        return otaUpgradeClientHandler;
    }

    /**
     * Starts with no upgrade in progress and no consumers; no frames arrive until initHandler has
     * run.
     */
    private OTAUpgradeClientHandler(final DialogueManager manager, DeviceConnection connection) {
        mDialogueManager = manager;
        mConnection = connection;
        mManager = new OTAUpgradeClientBuilder(manager, connection);
        isOTAUpgradeStart = new AtomicBoolean(false);

        otaZigbeeEventListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * initialize handler, and listen to image progress notifications, sync requests and errors
     */
    public void initHandler() {
        // listen to Image Notification
        mConnection.addReceiveMessageListener(RHAImageProgressNotification.class, this);
        // listen to sync request
        mConnection.addReceiveMessageListener(RHAStartupSyncRequest.class, this);
        // listen to OTA Error
        mConnection.addReceiveMessageListener(RHAError.class, this);
    }

    /**
     * Frames of the three types registered in initHandler go to their handlers and any other frame
     * is ignored; eventObj is cast to IFrame before the type checks.
     */
    @Override
    public void receiveEvent(MMBEventObject p) {
        IFrame frame = (IFrame) p.eventObj;

        if (frame instanceof RHAImageProgressNotification) {
            /** handle image progress notification */
            handleImageProgressNotification((RHAImageProgressNotification) frame);
        } else if (frame instanceof RHAError) {
            /** handle RHA Error */
            handleError((RHAError) frame);
        } else if (frame instanceof RHAStartupSyncRequest) {
            /** handle RHA Sync Request */
            handleStartupSyncRequest((RHAStartupSyncRequest) frame);
        }
    }

    /**
     * Consumers are called in list order on the thread that delivered the frame; an exception from
     * one consumer stops delivery to the rest and propagates out of receiveEvent.
     */
    private void triggerOTAClientListeners(OTAUpgradeProgress otaUpgradeProgress) {
        otaZigbeeEventListeners.forEach(otaZigbeeEventListener -> otaZigbeeEventListener.accept(otaUpgradeProgress));
    }

    /**
     * A consumer already in the list, compared with equals, is not added again, so it is called
     * once per report.
     */
    public void registerOTAClientProgressHandler(Consumer<OTAUpgradeProgress> otaZigbeeEventListener) {
        if (!otaZigbeeEventListeners.contains(otaZigbeeEventListener)) {
            otaZigbeeEventListeners.add(otaZigbeeEventListener);
        }
    }

    /**
     * Removing a consumer that was never registered leaves the list unchanged.
     */
    public void deregisterOTAClientProgressHandler(Consumer<OTAUpgradeProgress> otaZigbeeEventListener) {
        otaZigbeeEventListeners.remove(otaZigbeeEventListener);
    }

    /**
     * A notification always starts or continues an upgrade: it replaces the baseline, sets the
     * flag, and is delivered before the abort check, so listeners also receive the aborting
     * notification itself.
     */
    private void handleImageProgressNotification(RHAImageProgressNotification response) {
        OTAUpgradeProgress otaUpgradeImageNotification = OTAUpgradeProgress.createOTAUpgradeProgress(response);
        // Every notification replaces the baseline, so sync and error reports reuse the most
        // recent notification's fields.
        mProgressInformation = otaUpgradeImageNotification;
        isOTAUpgradeStart.set(true);
        offer(otaUpgradeImageNotification);
        // After an ABORT status the flag is cleared, so sync requests and bootload errors are
        // ignored until the next notification sets it again.
        if (response.getStatus().getCode() == ZCLStatusEnum.ConcreteZCLStatusEnum.ABORT.getCode()) {
            endOTAUpgrade();
        }
    }

    /**
     * A startup sync during an upgrade is reported as completion. mProgressInformation cannot be
     * null here, because the flag is only set after a notification has stored a baseline.
     */
    private void handleStartupSyncRequest(RHAStartupSyncRequest response) {
        if (isOTAUpgradeStart.get()) {
            OTAUpgradeProgress progress = OTAUpgradeProgress.createOTAUpgradeProgress(response, mProgressInformation);
            offer(progress);
            // Clearing the flag means a second sync request produces no further report.
            endOTAUpgrade();
        }
    }

    /**
     * Reports only OTA client bootload errors while an upgrade runs. Other error conditions, or a
     * bootload error with no upgrade running, are dropped without any report.
     */
    private void handleError(RHAError response) {
        ErrorRecord errorRecord = response.getErrorRecord();
        if ((errorRecord.getErrorCondition().getCode() == ErrorConditionEnum.ConcreteErrorConditionEnum.OTA_CLIENT_BOOTLOAD_ERROR.getCode())
                && isOTAUpgradeStart.get()) {
            // The report keeps the baseline's last percentage and carries this frame's error
            // record.
            OTAUpgradeProgress progress = OTAUpgradeProgress.createOTAUpgradeProgress(response, mProgressInformation);
            offer(progress);
            endOTAUpgrade();
        }
    }

    /**
     * compareAndSet from true to false leaves a false flag as it is, so ending an upgrade twice
     * has no further effect.
     */
    private void endOTAUpgrade() {
        isOTAUpgradeStart.compareAndSet(true, false);
    }

    /**
     * Single point through which all three frame handlers deliver their reports.
     */
    private void offer(OTAUpgradeProgress upgradeProgress) {
        triggerOTAClientListeners(upgradeProgress);
    }

    /**
     * Write OTA Query Configuration
     *
     * @param discoveryRetryRate
     * @param firstImageQueryDelay
     * @param imageQueryRate
     * @param blockRequestRate
     */
    public void writeOTAQueryConfiguration(UInt16 discoveryRetryRate, UInt32 firstImageQueryDelay,
                                           UInt32 imageQueryRate, UInt32 blockRequestRate) {
        // A fresh frame is filled and sent without waiting for a reply, so nothing here confirms
        // that the device applied the values.
        RHAOTAQueryConfigurationWrite mRHAOTAQueryConfigurationWrite = new RHAOTAQueryConfigurationWrite();
        mRHAOTAQueryConfigurationWrite.setDiscoveryRetryRate(discoveryRetryRate);
        mRHAOTAQueryConfigurationWrite.setFirstImageQueryDelay(firstImageQueryDelay);
        mRHAOTAQueryConfigurationWrite.setImageQueryRate(imageQueryRate);
        mRHAOTAQueryConfigurationWrite.setBlockRequestRate(blockRequestRate);
        mConnection.sendMessage(mRHAOTAQueryConfigurationWrite);
    }

    /**
     * Write OTA Version Config
     *
     * @param imageType
     * @param firmwareVersion
     * @param hardwareVersion
     * @param signerEUI
     */
    public void writeOTAVersionConfiguration(UInt16 imageType, UInt32 firmwareVersion, UInt16 hardwareVersion, IEEEAddress signerEUI) {
        // As with the query write, the frame is sent with no reply awaited.
        RHAOTAVersionConfigurationWrite mRHAOTAVersionConfigurationWrite = new RHAOTAVersionConfigurationWrite();
        mRHAOTAVersionConfigurationWrite.setImageType(imageType);
        mRHAOTAVersionConfigurationWrite.setFirmwareVersion(firmwareVersion);
        mRHAOTAVersionConfigurationWrite.setHardwareVersion(hardwareVersion);
        mRHAOTAVersionConfigurationWrite.setSignerEUI(signerEUI);
        mConnection.sendMessage(mRHAOTAVersionConfigurationWrite);
    }

    /**
     * Get OTA Query Configuration from Device
     */
    public RHAOTAQueryConfigurationResponse getOTAQueryConfiguration() {
        // Get OTA Query Configuration from device
        OTAQueryConfigRecord oQCRecord = mManager.getQueryConfig((message -> {
            // This callback only reads the response; the value returned to the caller is taken
            // from the record after the wait, not from here.
            if (message.status == DialogueRecord.DialogueStatusEnum.SUCCESS) {
                message.getResponse();
            }
        }));
        try {
            // This blocks the calling thread until the dialogue completes. Any exception,
            // including interruption or execution failure, is logged and rethrown with its cause.
            mDialogueManager.submit(oQCRecord).get();
        } catch (Exception e) {
            // Every failure of the wait becomes a NoSuchElementException, the same type that
            // Optional.get throws at the return below, so callers handle one exception type for
            // both cases.
            throw notReceived("OTA query configuration not received", e);
        }
        // The response is present only if the success verdict stored it; if the dialogue completed
        // without that branch running, Optional.get throws NoSuchElementException.
        return oQCRecord.getResponse().get();
    }

    /**
     * Get OTA Version Configuration from device
     */
    public RHAOTAVersionConfigurationResponse getOTAVersionConfiguration() {
        // Get OTA Version Configuration from device
        OTAVersionConfigRecord oVCRecord = mManager.getVersionConfig((message -> {
            // As with the query dialogue, the callback has no effect on the returned value.
            if (message.status == DialogueRecord.DialogueStatusEnum.SUCCESS) {
                message.getResponse();
            }
        }));
        try {
            // This blocks until the dialogue completes. Exceptions are logged and rethrown with their cause.
            mDialogueManager.submit(oVCRecord).get();
        } catch (Exception e) {
            // Wraps the failure in the same exception type as the query getter does.
            throw notReceived("OTA version configuration not received", e);
        }
        // Throws NoSuchElementException when the success verdict never stored a response.
        return oVCRecord.getResponse().get();
    }

    /**
     * Logs a failed wait for a configuration dialogue, keeps the interrupt status, and gives the
     * NoSuchElementException to throw, with the failure as its cause.
     */
    private NoSuchElementException notReceived(String message, Exception e) {
        // The message is empty; the detail comes from the logged exception and its stack trace.
        LOG.error("", e);
        // Catching InterruptedException clears the thread's interrupt flag, so it is set again
        // here for code further up the stack to see.
        if (e instanceof InterruptedException) {
            Thread.currentThread().interrupt();
        }
        NoSuchElementException failure = new NoSuchElementException(message);
        // The String constructor leaves the cause unset, so initCause can attach the original
        // failure.
        failure.initCause(e);
        return failure;
    }

    /**
     * Stores OTA Upgrade Progress
     */
    public static class OTAUpgradeProgress {
        /**
         * The image fields are nullable and exposed only as Optionals; they are null in
         * createNullProgress and when the baseline lacked the value.
         */
        private final UInt16 manufacturerCode;
        private final UInt32 fileVersion;
        private final UInt16 imageType;
        private final UInt32 fileSize;
        private final ZCLStatusEnum status;
        private final UInt32 fileOffSet;
        /**
         * Assigned only through setProgress, so it stays at most MAX_PROGRESS.
         */
        private int currentProgress;
        public static final int MIN_PROGRESS = 0;
        public static final int MAX_PROGRESS = 100;
        /**
         * Null except in reports built from an RHAError.
         */
        private ErrorRecord error;


        /**
         * Create OTA Upgrade Progress
         *
         * @param response
         */
        public static OTAUpgradeProgress createOTAUpgradeProgress(RHAImageProgressNotification response) {

            // Offset over size, as doubles, times 100, truncated by the int cast: an offset of 512
            // into 2048 gives 25, and 1 into 3 gives 33. A size of 0 gives infinity, cast to
            // Integer.MAX_VALUE and clamped to 100, or NaN when the offset is also 0, which casts
            // to 0.
            int currentProgress = (int) (((double) response.getFileOffset().getValue() / (double) response.getFileSize().getValue()) * 100);
            // Arguments follow the constructor's order, with imageType before fileVersion.
            OTAUpgradeProgress otaUpgradeProgress = new OTAUpgradeProgress(response.getManufacturerCode(),
                    response.getImageType(),
                    response.getFileVersion(),
                    response.getFileSize(),
                    response.getStatus(),
                    response.getFileOffset(),
                    currentProgress);
            return otaUpgradeProgress;
        }

        /**
         * Create OTA Upgrade Progress for Sync Request (Used Recent Progress)
         *
         * @param request
         * @param progress
         */
        public static OTAUpgradeProgress createOTAUpgradeProgress(RHAStartupSyncRequest request, OTAUpgradeProgress progress) {
            // Fields start null, so any field the baseline lacks stays absent in the sync report.
            UInt16 manufacturerCode = null;
            UInt16 imageType = null;
            UInt32 fileVersion = null;
            UInt32 fileSize = null;
            ZCLStatusEnum status = null;
            UInt32 fileOffSet = null;
            // A sync request is treated as completion, so the report says 100 whatever percentage
            // the baseline last reached.
            int currentProgress = MAX_PROGRESS;

            // The other fields are copied from the baseline, which is the latest notification of
            // the upgrade. progress must be non-null.
            if (progress.getManufacturerCode().isPresent()) {
                manufacturerCode = progress.getManufacturerCode().get();
            }

            if (progress.getImageType().isPresent()) {
                imageType = progress.getImageType().get();
            }
            if (progress.getFileVersion().isPresent()) {
                fileVersion = progress.getFileVersion().get();
            }

            if (progress.getFileSize().isPresent()) {
                fileSize = progress.getFileSize().get();
                // The offset is set to the full size to match the 100 percent, and the baseline's
                // own offset is ignored; with no size in the baseline the offset stays null too.
                fileOffSet = fileSize;
            }

            if (progress.getStatus().isPresent()) {
                // The sync report keeps the last notification's ZCL status, not a new one.
                status = progress.getStatus().get();
            }
            OTAUpgradeProgress otaUpgradeProgress = new OTAUpgradeProgress(manufacturerCode,
                    imageType,
                    fileVersion,
                    fileSize,
                    status,
                    fileOffSet,
                    currentProgress);
            return otaUpgradeProgress;

        }

        /**
         * Create OTA Upgrade Progress with error
         *
         * @param response
         * @param progress
         */
        public static OTAUpgradeProgress createOTAUpgradeProgress(RHAError response, OTAUpgradeProgress progress) {
            UInt16 manufacturerCode = null;
            UInt16 imageType = null;
            UInt32 fileVersion = null;
            UInt32 fileSize = null;
            ZCLStatusEnum status = null;
            UInt32 fileOffSet = null;
            // Unlike the sync case, the percentage stays where the upgrade stopped, for example 40
            // if the last notification reported 40.
            int currentProgress = progress.getCurrentProgress();

            if (progress.getManufacturerCode().isPresent()) {
                manufacturerCode = progress.getManufacturerCode().get();
            }

            if (progress.getImageType().isPresent()) {
                imageType = progress.getImageType().get();
            }
            if (progress.getFileVersion().isPresent()) {
                fileVersion = progress.getFileVersion().get();
            }

            if (progress.getFileSize().isPresent()) {
                fileSize = progress.getFileSize().get();
            }

            if (progress.getStatus().isPresent()) {
                status = progress.getStatus().get();
            }

            if (progress.getFileOffset().isPresent()) {
                // The offset is copied unchanged, matching the kept percentage.
                fileOffSet = progress.getFileOffset().get();
            }
            OTAUpgradeProgress otaUpgradeProgress = new OTAUpgradeProgress(manufacturerCode,
                    imageType,
                    fileVersion,
                    fileSize,
                    status,
                    fileOffSet,
                    currentProgress);
            // The error record is attached after construction; setError is the only way a report
            // gets one.
            otaUpgradeProgress.setError(response.getErrorRecord());
            return otaUpgradeProgress;
        }

        /**
         * A report whose Optional getters are all empty and whose progress is 0.
         */
        public static OTAUpgradeProgress createNullProgress() {
            return new OTAUpgradeProgress(null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    0);
        }

        /**
         * Construct OTAUpgrade
         *
         * @param manufacturerCode
         * @param imageType
         * @param fileVersion
         * @param fileSize
         * @param status
         * @param fileOffset
         * @param progress
         */
        public OTAUpgradeProgress(UInt16 manufacturerCode, UInt16 imageType, UInt32 fileVersion, UInt32 fileSize,
                                  ZCLStatusEnum status, UInt32 fileOffset, int progress) {
            this.manufacturerCode = manufacturerCode;
            this.fileVersion = fileVersion;
            this.imageType = imageType;
            this.fileSize = fileSize;
            this.status = status;
            this.fileOffSet = fileOffset;
            // Progress goes through setProgress so that values out of range are adjusted before
            // they are stored.
            setProgress(progress);
        }

        /**
         * Set Progress
         *
         * @param progress
         */
        private void setProgress(int progress) {
            if (progress < MIN_PROGRESS) {
                currentProgress = MAX_PROGRESS;
            } else if (progress > MAX_PROGRESS) {
                // A value above the range, such as 150 from an offset past the file size, is
                // clamped to 100.
                currentProgress = MAX_PROGRESS;
            } else {
                // Values from 0 to 100 inclusive are kept as given.
                this.currentProgress = progress;
            }
        }

        public Optional<UInt16> getImageType() {
            return Optional.ofNullable(imageType);
        }

        public Optional<UInt32> getFileSize() {
            return Optional.ofNullable(fileSize);
        }

        public Optional<ZCLStatusEnum> getStatus() {
            return Optional.ofNullable(status);
        }

        public Optional<UInt32> getFileOffset() {
            return Optional.ofNullable(fileOffSet);
        }

        public int getCurrentProgress() {
            return currentProgress;
        }

        /**
         * Get Manufacturer Code
         */
        public Optional<UInt16> getManufacturerCode() {
            return Optional.ofNullable(manufacturerCode);
        }

        /**
         * Get File Version
         */

        public Optional<UInt32> getFileVersion() {
            return Optional.ofNullable(fileVersion);
        }

        /**
         * Set Error
         */
        protected void setError(ErrorRecord error) {
            this.error = error;
        }

        /**
         * Get Error
         */
        public Optional<ErrorRecord> getError() {
            return Optional.ofNullable(error);
        }

    }

    /**
     * Each dialogue pairs an active entry that sends a request with a passive entry chained after
     * it; the verdict on the passive entry stores the response, marks success, finishes the
     * dialogue and calls the callback.
     */
    private static class OTAUpgradeClientBuilder extends DialogueBuilder {
        /**
         * Combined with a description by getId to name each dialogue.
         */
        private static final String MODULE_NAME = "OTA_CLIENT_HANDLER";
        private final DeviceConnection mDialogueConnection;

        public OTAUpgradeClientBuilder(DialogueManager manager, DeviceConnection mConnection) {
            mDialogueConnection = mConnection;

        }

        /*
         * Get Query Configuration Request and Handle the Response
         */
        public OTAQueryConfigRecord getQueryConfig(DefaultRecordCallback<OTAQueryConfigRecord> cb) {
            // The id names the dialogue record and is built from the module name and this step's
            // description.
            String name = this.getId(MODULE_NAME, "Get OTA Query Config");
            // Create Dialogue
            OTAQueryConfigRecord otaQueryConfigRecord = new OTAQueryConfigRecord(name, cb);

            // Create Entry
            RHAOTAQueryConfigurationRequest request = new RHAOTAQueryConfigurationRequest();
            // The request is the first entry of the dialogue, so it is what runs first when the
            // dialogue is submitted.
            DialogueEntry queryEntry = otaQueryConfigRecord.createActiveEntryAtStart(mDialogueConnection, request);

            RHAOTAQueryConfigurationResponse response = new RHAOTAQueryConfigurationResponse();
            // The passive entry is chained after the request entry and receives the response frame
            // together with the limit 15000 from the dialogue framework.
            DialogueEntry pEntry = otaQueryConfigRecord.createNextPassiveEntry(queryEntry, mDialogueConnection, 15000, response);

            // Handle Response
            DialogueVerdict successHandler = new DialogueVerdict();
            // The response and status are set before finish and the callback, so both see a
            // complete record. When prev.success is false nothing is stored, and the getter's
            // Optional.get later throws.
            successHandler.verdictAction = (prev, next, alt) -> {
                if (prev.success) {
                    // The cast relies on this entry having been built with a query configuration
                    // response frame.
                    RHAOTAQueryConfigurationResponse rhaQueryResponseResponse = (RHAOTAQueryConfigurationResponse) prev.resultEventObject.eventObj;
                    otaQueryConfigRecord.setResponse(rhaQueryResponseResponse);
                    otaQueryConfigRecord.status = DialogueRecord.DialogueStatusEnum.SUCCESS;
                    prev.record.dialogue.finish();
                    cb.apply(otaQueryConfigRecord);
                }
            };
            pEntry.verdictList.add(successHandler);
            return otaQueryConfigRecord;
        }

        /**
         * Get Version Configuration Request and Handle the Response
         */
        public OTAVersionConfigRecord getVersionConfig(DefaultRecordCallback<OTAVersionConfigRecord> cb) {
            // The same structure as the query dialogue, but with version configuration frames.
            String name = this.getId(MODULE_NAME, "Get OTA Version Config");
            // Create Dialogue
            OTAVersionConfigRecord otaVersionConfigRecord = new OTAVersionConfigRecord(name, cb);
            // Create Entry
            RHAOTAVersionConfigurationRequest request = new RHAOTAVersionConfigurationRequest();
            DialogueEntry queryEntry = otaVersionConfigRecord.createActiveEntryAtStart(mDialogueConnection, request);

            RHAOTAVersionConfigurationResponse response = new RHAOTAVersionConfigurationResponse();
            // Chained after the version request, with the same limit as the query dialogue.
            DialogueEntry pEntry = otaVersionConfigRecord.createNextPassiveEntry(queryEntry, mDialogueConnection, 15000, response);

            // Handle Response
            DialogueVerdict successHandler = new DialogueVerdict();
            // If prev.success is false the record stays without a response, and
            // getOTAVersionConfiguration then throws.
            successHandler.verdictAction = (prev, next, alt) -> {
                if (prev.success) {
                    // The cast relies on this entry having been built with a version configuration
                    // response frame.
                    RHAOTAVersionConfigurationResponse rhaVersionResponseResponse = (RHAOTAVersionConfigurationResponse) prev.resultEventObject.eventObj;
                    otaVersionConfigRecord.setResponse(rhaVersionResponseResponse);
                    otaVersionConfigRecord.status = DialogueRecord.DialogueStatusEnum.SUCCESS;
                    prev.record.dialogue.finish();
                    cb.apply(otaVersionConfigRecord);
                }
            };
            pEntry.verdictList.add(successHandler);
            return otaVersionConfigRecord;
        }

    }

    /**
     * Store OTA Query Configuration
     */
    private static class OTAQueryConfigRecord extends DefaultRecord<OTAQueryConfigRecord> {

        /**
         * Null until the success verdict stores the device's reply; getResponse then turns an
         * unanswered dialogue into an empty Optional.
         */
        private RHAOTAQueryConfigurationResponse response = null;

        /**
         * The callback goes to DefaultRecord, and the success verdict also calls it directly
         * through cb.apply.
         */
        public OTAQueryConfigRecord(String id, DefaultRecordCallback<OTAQueryConfigRecord> record) {
            super(id, record);

        }

        public void setResponse(RHAOTAQueryConfigurationResponse response) {
            this.response = response;
        }

        public Optional<RHAOTAQueryConfigurationResponse> getResponse() {
            return Optional.ofNullable(response);
        }
    }

    /**
     * Store OTA Version Configuration
     */
    private static class OTAVersionConfigRecord extends DefaultRecord<OTAVersionConfigRecord> {

        /**
         * Has package access rather than private, but plays the same role as the query record's
         * field and is set only by the success verdict.
         */
        RHAOTAVersionConfigurationResponse response;

        public OTAVersionConfigRecord(String id, DefaultRecordCallback<OTAVersionConfigRecord> record) {
            super(id, record);

        }

        public void setResponse(RHAOTAVersionConfigurationResponse response) {
            this.response = response;
        }

        public Optional<RHAOTAVersionConfigurationResponse> getResponse() {
            // Empty when the version dialogue ended without the success branch storing a reply.
            return Optional.ofNullable(response);
        }
    }
}

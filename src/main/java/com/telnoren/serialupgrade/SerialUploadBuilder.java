/*
 * Builds dialogues that drive a device over a serial RHA link: uploading a firmware image, reading
 * module and application-version information, reading the serial ACK setting, and aborting an
 * upload in progress. Each public method creates a record and chains dialogue entries on it. Some
 * entries send a frame; others wait, with a timeout, for a matching frame. The verdicts attached
 * to each entry decide which entries become active next. The setup lambdas and verdict lambdas
 * share state only through the record's fields, so an entry that reads a field must run after the
 * verdict that writes it, such as the EUI64 from the module-info reply. The upload path loops
 * image block requests and responses until the device sends an upgrade end request.
 */
package com.telnoren.serialupgrade;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.dialogues.DialogueBuilder;
import com.telnoren.dialogues.DialogueEntry;
import com.telnoren.dialogues.DialogueEntrySetup;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.dialogues.DialogueVerdict;
import com.telnoren.dialogues.events.MMBEventSupplier;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.DialogueUtils;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.rha.bootload.RHAImageBlockRequest;
import com.telnoren.serial.rha.bootload.RHAImageBlockResponse;
import com.telnoren.serial.rha.bootload.RHAQueryNextImageResponse;
import com.telnoren.serial.rha.bootload.RHAUpgradeEndRequest;
import com.telnoren.serial.rha.bootload.RHAUpgradeEndResponse;
import com.telnoren.serial.rha.utility.RHAApplicationVersionCountRequest;
import com.telnoren.serial.rha.utility.RHAApplicationVersionCountResponse;
import com.telnoren.serial.rha.utility.RHAApplicationVersionRequest;
import com.telnoren.serial.rha.utility.RHAApplicationVersionResponse;
import com.telnoren.serial.rha.utility.RHAError;
import com.telnoren.serial.rha.utility.RHAModuleInfoRequest;
import com.telnoren.serial.rha.utility.RHAModuleInfoResponse;
import com.telnoren.serial.rha.utility.RHAReset;
import com.telnoren.serial.rha.utility.RHASerialACKConfigRequest;
import com.telnoren.serial.rha.utility.RHASerialACKConfigResponse;
import com.telnoren.serial.rha.utility.RHASerialACKConfigWrite;
import com.telnoren.serial.rha.utility.RHAStartupSyncRequest;
import com.telnoren.serial.types.ApplicationInformationEnum;
import com.telnoren.serial.types.BootloaderTypeEnum;
import com.telnoren.serial.types.ErrorConditionEnum;
import com.telnoren.serial.types.ErrorRecord;
import com.telnoren.serial.types.HardwareTypeEnum;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.SerialAckConfigEnum;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.UTCTime;
import com.telnoren.serial.types.VersionType;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.Queue;
import java.util.TimeZone;

/**
 * Stateless apart from its final frame-field constants, so one builder can create any number of
 * independent records. All per-dialogue state lives in the returned record objects.
 */
public class SerialUploadBuilder extends DialogueBuilder
{

    /**
     * Timeout in milliseconds for short request/response exchanges; readInfo doubles it for the
     * module-info reply.
     */
    private static final int DEFAULT_TIMEOUT = 2000;
    /**
     * Wait for each image block request, and the timeout the loop-back restores on the request
     * entry when the file is fully sent.
     */
    private static final int DEFAULT_IMAGE_BLOCK_REQUEST_TIMEOUT_MS = 30000;
    private static final int RHA_UPLOAD_PROCESS_DEFAULT_TIMEOUT = 30000;
    /**
     * Bounds the wait for the upgrade end request over the whole transfer; the parallel RHAError
     * watcher waits one millisecond longer.
     */
    private static final int MAX_UPLOAD_TIME = 1000*60*10; // 10 mins
    /**
     * Wait after the upgrade end request for either a startup sync or a new block request, when
     * the caller asks for it.
     */
    private static final int RESET_DURATION_TIMEOUT = 1000*60; // 60 secs
    /**
     * Added to maxProgressSteps so that file transmission contributes exactly 100 percentage
     * points of progress.
     */
    private static final int FILE_TRANSMISSION_END_PROGRESS = 100;
    /**
     * Upper bound on bytes per block response, applied even when the device asks for more.
     */
    private static final int MAX_BLOCK_SIZE = 128;
    
    /**
     * Mutable state shared by the upload entries: the block-request verdict writes the offset and
     * size, the block-response setup reads them to cut the next chunk, and both feed the progress
     * calculation.
     */
    public class UploadRecord extends SerialUploadRecord<UploadRecord> {

        /**
         * Filled from the module-info reply, or zero-filled when that reply fails, and copied into
         * outgoing frames at send time.
         */
        public IEEEAddress eui64;
        /**
         * Replaced on every block request with the device's maximum data size; the response setup
         * still caps it at MAX_BLOCK_SIZE.
         */
        public int maxBlockSize = MAX_BLOCK_SIZE;
        /**
         * Percentage of the image covered by the previous block; its difference with fileProgress
         * is the amount added to the record's progress.
         */
        public int oldFileProgress = 0;
        public int fileProgress = 0;
        /**
         * Byte offset from the latest block request, truncated from the frame's 32-bit value to an
         * int.
         */
        public int requestedFileOffset = 0;
        
        /**
         * The whole image, read in upload before any entry runs; its length is the image size
         * advertised to the device.
         */
        public byte[] dataBuffer;
        
        /**
         * Status placed in each in-range block response; starts as SUCCESS, and only out-of-range
         * offsets override it per frame.
         */
        public ZCLStatusEnum zclStatus = new ZCLStatusEnum(ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode());
        /**
         * Set only when an RHAError frame carries a local bootload error condition, just before
         * the failure handler runs.
         */
        public ErrorRecord errorStatus;

        public UploadRecord(String name, DefaultRecordCallback<UploadRecord> callBack, DialogueVerdict onFailure, PropertyChangeListener propertyChangeHost) {
            super(name, callBack, onFailure, propertyChangeHost);
        }
    }
    
    /**
     * Possible POJO to store read info results
     */
    public class ReadInfoRecord extends SerialUploadRecord<ReadInfoRecord>
    {
    	/**
    	 * All fields stay null when the module-info reply does not arrive, since the handler
    	 * assigns them only on success.
    	 */
    	public IEEEAddress eui64;
        public UInt8 majorFirmwareVersion;
        public UInt8 minorFirmwareVersion;
        public UInt8 buildFirmwareVersion;
        public ApplicationInformationEnum applicationInformation;
        public HardwareTypeEnum hardwareType;
        public BootloaderTypeEnum bootloaderType;
        /**
         * Replaced by a list pre-sized and pre-filled to the reported version count, so replies
         * can be stored by index in any order.
         */
        public ArrayList<VersionType> applicationVersionList = new ArrayList<>();

        public ReadInfoRecord(String name, DefaultRecordCallback<ReadInfoRecord> callBack, PropertyChangeListener propertyChangeHost)
        {
            super(name, callBack, propertyChangeHost);
        }
    }

    /**
     * Node id written into every outgoing query, block and abort frame.
     */
    private final NodeId DEFAULT_NODE_ID = new NodeId(new byte[] { (byte) 0xFF, (byte) 0xFF });

    /**
     * Endpoint value written into every outgoing image frame.
     */
    private final UInt8 ALL_ENDPOINTS = new UInt8((short) 0xFF);

    private final ZCLStatusEnum SUCCESS = new ZCLStatusEnum(ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode());

    private final ZCLStatusEnum ABORT = new ZCLStatusEnum(ZCLStatusEnum.ConcreteZCLStatusEnum.ABORT.getCode());

    /**
     * Manufacturer code written into every outgoing image frame.
     */
    private final UInt16 MMB_MFG_CODE = new UInt16(0x109A);

    private final UInt16 DEFAULT_IMAGE_TYPE = new UInt16(0x0000);

    /**
     * File version used in all outgoing image frames; with the zero image type it is the same for
     * every upload.
     */
    private final UInt32 DEFAULT_FILE_VERSION = new UInt32(0);

    public SerialUploadBuilder()
    {
        super();
    }

    /**
     * Common base for both record kinds; the two constructors differ only in whether a failure
     * verdict is attached.
     */
    public abstract class SerialUploadRecord<T extends SerialUploadRecord>
    extends DefaultRecord<T>
    {
        public SerialUploadRecord(String name, DefaultRecordCallback<T> callback, DialogueVerdict onFailure, PropertyChangeListener propertyChangeHost)
        {
            super(name, callback, onFailure, propertyChangeHost);
        }
        public SerialUploadRecord(String name, DefaultRecordCallback<T> callback, PropertyChangeListener propertyChangeHost)
        {
            super(name, callback, propertyChangeHost);
        }
    }

    /**
     * Builds a two-step dialogue: send the ACK-config request, then wait DEFAULT_TIMEOUT for the
     * reply. The record's isSerialAckEnabled is filled from the reply code.
     */
    public SerialACKRecord getSerialACKConfig(DeviceConnection connection, DefaultRecordCallback<SerialACKRecord> callback) {

        Objects.requireNonNull(connection);
        String id = getId("Get_Serial_ACK_Config", connection.getSourceName());
        SerialACKRecord record = new SerialACKRecord(id, callback);

        RHASerialACKConfigRequest request = new RHASerialACKConfigRequest();
        DialogueEntry entry = record.createActiveEntryAtStart(connection, request);
        entry.setupActions.add(DialogueUtils.defaultRhaSerialSetup);

        RHASerialACKConfigResponse response = new RHASerialACKConfigResponse();
        entry = record.createNextPassiveEntryWithFailureHandler(entry, connection, DEFAULT_TIMEOUT, response);
        DialogueVerdict v = new DialogueVerdict();

        // Runs when the reply arrives or the wait ends; on a timeout it leaves the status and the
        // flag untouched.
        v.verdictAction = (DialogueEntry previous, Queue<DialogueEntry> aNext, Queue<DialogueEntry> aAlt) -> {

            if (previous.success) {
                record.status = DialogueRecord.DialogueStatusEnum.SUCCESS;
                RHASerialACKConfigResponse result = (RHASerialACKConfigResponse) previous.resultEventObject.eventObj;
                SerialAckConfigEnum.ConcreteSerialAckConfigEnum resultCode =
                        SerialAckConfigEnum.getConcreteSerialAckConfigEnum(result.getSerialConfig().getCode() );

                // Without a default branch, any other reply code leaves isSerialAckEnabled null
                // even though the status is SUCCESS.
                switch (resultCode) {
                    case SERIAL_ACK_ENABLED:
                        record.isSerialAckEnabled = true;
                        break;
                    case SERIAL_ACK_DISABLED:
                        record.isSerialAckEnabled = false;
                        break;
                }

            }
        };

        entry.verdictList.add(v);
        // The ending verdict is added after v, so the record is filled before the dialogue
        // completes.
        entry.verdictList.add(record.useEndingVerdict());

        return record;

    }

    /**
     * Injects an abort into an upload dialogue that is already running: a block response with
     * ABORT status and empty data. After it is sent, serial ACK is switched back on and the
     * dialogue is finished.
     */
    public void abortUpload(UploadRecord uploadRecord, DeviceConnection connection, String eui64) {

        Objects.requireNonNull(uploadRecord);
        RHAImageBlockResponse abort = new RHAImageBlockResponse();
        abort.setNodeId(DEFAULT_NODE_ID);
        IEEEAddress ieeeAddress;
        // A non-hex eui64 argument gives an all-zero address in the abort frame.
        if(!SerialUtil.validHexString(eui64)) { // It's a port name or address, not an EUID
            ieeeAddress = new IEEEAddress(new byte[] {0, 0, 0, 0, 0, 0, 0, 0});
        } else {
            ieeeAddress = new IEEEAddress(SerialUtil.hexStringToMSBByteArray(eui64));
        }
        abort.setEUI64(ieeeAddress);

        abort.setEndpoint(ALL_ENDPOINTS);
        abort.setStatus(ABORT);
        abort.setManufacturerCode(MMB_MFG_CODE);
        abort.setImageType(DEFAULT_IMAGE_TYPE);
        abort.setFileVersion(DEFAULT_FILE_VERSION);
        abort.setFileOffset(DEFAULT_FILE_OFFSET);
        abort.setData(new OctetString());

        DialogueVerdict cancelDialogue = new DialogueVerdict();
        // Writes the ACK-enabled frame straight to the connection rather than as a dialogue entry,
        // because finish() ends the dialogue right after.
        cancelDialogue.verdictAction = (DialogueEntry previous, Queue<DialogueEntry> aNext, Queue<DialogueEntry> aAlt) -> {
            RHASerialACKConfigWrite r = new RHASerialACKConfigWrite();
            r.setSerialConfig(new SerialAckConfigEnum( SerialAckConfigEnum.ConcreteSerialAckConfigEnum.SERIAL_ACK_ENABLED.getCode()));
            connection.sendMessage(r);
            LOG.info("Cancelling {}...", previous.record.id);
            previous.record.dialogue.finish();
        };

        // The fresh verdict links this entry to nothing, so addToActive is what makes the abort
        // frame go out now instead of waiting in a chain.
        DialogueEntry entry = uploadRecord.createNextActiveEntry(new DialogueVerdict(), connection, abort);
        entry.verdictList.add(cancelDialogue);
        uploadRecord.dialogue.addToActive(entry);
        
    }
    
    /**
     * Builds the full upload dialogue. It reads module info for the EUI64, disables serial ACK,
     * and announces the image size. It then answers block requests in a loop until the device
     * sends an upgrade end request. It returns null on a read error or an empty image, and then
     * builds no entries.
     */
    public UploadRecord upload(PropertyChangeListener propertyChangeHost, DeviceConnection connection, DataInputStream dataInputStream, boolean waitForStartupSync, DefaultRecordCallback<UploadRecord> callBack)
    {

        // Read all the bytes out of the stream
        byte[] buffer = null;
        // Stays 0 if reading fails, but that path returns before the value is used.
        int dataSize = 0;
        try {
            // The stream is read to its end, and it is closed here, so the caller
            // must not reuse it.
            buffer = dataInputStream.readAllBytes();
            // The length is taken before close so that an IOException on close still leaves the
            // returned-null path consistent.
            dataSize = buffer.length;
            dataInputStream.close();
        } catch (IOException ex) {
            LOG.error("ERROR", ex);
            return null;
        }
        // A zero-length image would make the progress division by dataBuffer.length fail, so it is
        // rejected here.
        if (dataSize == 0) {
            LOG.error("ERROR: empty image stream");
            return null;
        }

        String id = getId("SerialUpload", connection.getSourceName());
        DialogueVerdict onFailure = new DialogueVerdict();

        UploadRecord record = new UploadRecord(id, callBack, onFailure, propertyChangeHost);

        // Error handling for failed upload
        onFailure.verdictAction = (DialogueEntry previous, Queue<DialogueEntry> aNext, Queue<DialogueEntry> aAlt) -> {

            // Failed on timeout, or an RHAError frame was received
            boolean failed = !previous.success || (previous.success && previous.resultEventObject.eventObj instanceof RHAError);
            
            // Recovery order: re-enable serial ACK, reset the device, then mark the record FAILED
            // and finish before calling back. This way the callback sees a finished, failed
            // record.
            if(failed) {

                RHASerialACKConfigWrite r = new RHASerialACKConfigWrite();
                r.setSerialConfig(new SerialAckConfigEnum( SerialAckConfigEnum.ConcreteSerialAckConfigEnum.SERIAL_ACK_ENABLED.getCode()));
                connection.sendMessage(r);
                connection.sendMessage(new RHAReset());
                
                record.status = DialogueRecord.DialogueStatusEnum.FAILED;
                record.LOG.warn("Error in {} failed on {} frame.", previous.record.id, previous.operand.getClass().getSimpleName());
                previous.record.dialogue.finish();

                callBack.apply(record);
            }
        };

        // Must be set before the block-response setup runs, since that setup slices and measures
        // this buffer.
        record.dataBuffer = buffer;

        // RHA_MODULE_INFO
        RHAModuleInfoRequest request = new RHAModuleInfoRequest();
        // This entry gets the failure handler, so a failed request aborts the upload from the
        // start.
        DialogueEntry entry = record.createActiveEntryAtStartWithFailureHandler(connection, request);
        entry.setupActions.add(DialogueUtils.defaultRhaSerialSetup);

        RHAModuleInfoResponse response = new RHAModuleInfoResponse();
        // The plain variant has no failure handler here; a missing reply only zero-fills eui64
        // through the handler below, and the upload continues.
        entry = record.createNextPassiveEntry(entry, connection, DEFAULT_TIMEOUT, response);
        entry.verdictList.add(_createModuleInfoResponseHandler(record));

        // Serial ACK is disabled for the transfer; every failure and abort path writes the enabled
        // setting back.
        RHASerialACKConfigWrite m = new RHASerialACKConfigWrite();
        m.setSerialConfig(new SerialAckConfigEnum( SerialAckConfigEnum.ConcreteSerialAckConfigEnum.SERIAL_ACK_DISABLED.getCode()));
        // Chains the ACK write after the module-info reply through continueAction; entry now
        // refers to the write.
        entry = _createContinueToNextActiveEntry(record, entry, connection, m);

        // RHA_QUERY_NEXT_IMAGE_RESPONSE
        RHAQueryNextImageResponse message = new RHAQueryNextImageResponse();
        message.setNodeId(DEFAULT_NODE_ID);
        message.setEndpoint(ALL_ENDPOINTS);
        message.setStatus(SUCCESS);
        message.setManufacturerCode(MMB_MFG_CODE);
        message.setImageType(DEFAULT_IMAGE_TYPE);
        message.setFileVersion(DEFAULT_FILE_VERSION);
        // Announces the whole buffer length as the image size; the EUI64 is left for the setup
        // below, because it is only known once module info has returned.
        message.setImageSize(new UInt32(dataSize));

        // e2 follows the ACK write; the error watcher and the block-request wait below also branch
        // from that same entry.
        DialogueEntry e2 = record.createNextActiveEntryWithFailureHandler(entry, connection, message);
        e2.setupActions.add(DialogueUtils.defaultRhaSerialSetup);
        e2.setupActions.add(_createQueryNextImageResponseSetup(record));

        RHAError error = new RHAError();
        // Watches for an RHAError frame for slightly longer than the whole upload is allowed. Its
        // handler invokes the failure handler only for a local bootload error.
        DialogueEntry eEntry = record.createNextPassiveEntry(entry, connection, MAX_UPLOAD_TIME + 1, error);
        eEntry.verdictList.add(_createErrorHandler(record));

        // RHA_IMAGE_BLOCK_REQUEST
        record.maxProgressSteps += FILE_TRANSMISSION_END_PROGRESS;
        RHAImageBlockRequest imageBlockRequest = new RHAImageBlockRequest();
        DialogueEntry imageBlockRequestEntry = record.createNextPassiveEntry(entry, connection, DEFAULT_IMAGE_BLOCK_REQUEST_TIMEOUT_MS, imageBlockRequest);
        // Verdict order matters: the failure handler first, then the handler that stores offset
        // and size, then the forward of the frame sequence to the response entry.
        imageBlockRequestEntry.verdictList.add(record.onFailure); // Failure handler
        imageBlockRequestEntry.verdictList.add(_createImageBlockRequestHandler(record));
        DialogueVerdict forwardFrameSequence = DialogueUtils.createForwardFrameSequence();
        imageBlockRequestEntry.verdictList.add(forwardFrameSequence);
        // Excluded because the response setup computes progress itself from the file offset.
        imageBlockRequestEntry.excludeFromProgressUpdate();

        // RHA_IMAGE_BLOCK_RESPONSE
        RHAImageBlockResponse imageBlockResponse = new RHAImageBlockResponse();
        imageBlockResponse.setNodeId(DEFAULT_NODE_ID);
        imageBlockResponse.setEndpoint(ALL_ENDPOINTS);
        imageBlockResponse.setStatus(SUCCESS);
        imageBlockResponse.setManufacturerCode(MMB_MFG_CODE);
        imageBlockResponse.setImageType(DEFAULT_IMAGE_TYPE);
        imageBlockResponse.setFileVersion(DEFAULT_FILE_VERSION);
        DialogueEntry imageBlockResponseEntry =  record.createNextActiveEntry(imageBlockRequestEntry, connection, imageBlockResponse);
        // Links the forward-frame-sequence verdict to the response entry, so the reply carries the
        // request's sequence number.
        forwardFrameSequence.next.add(imageBlockResponseEntry);
        imageBlockResponseEntry.verdictList.add(record.onFailure); // Failure handler
        imageBlockResponseEntry.setupActions.add(_createImageBlockResponseSetup(record));
        imageBlockResponseEntry.excludeFromProgressUpdate();
        // After each response, the loop-back resets the request entry and re-activates it, so the
        // pair repeats for every block the device asks for.
        imageBlockResponseEntry.verdictList.add(_createConditionalLoopBack(imageBlockRequestEntry, record));

        // Passive pass or fail entry
        RHAUpgradeEndRequest upgradeEndRequest = new RHAUpgradeEndRequest();
        // Chained from e2, this waits up to MAX_UPLOAD_TIME for the device to end the upgrade. The
        // handler then answers with an upgrade end response.
        entry = record.createNextPassiveEntryWithFailureHandler(e2, connection, MAX_UPLOAD_TIME, upgradeEndRequest);
        entry.verdictList.add(_createUpgradeEndRequestHandler(connection));

        DialogueVerdict verdict = record.useEndingVerdict();

        // With waitForStartupSync, two alternative waits follow the end request: a startup sync,
        // or a fresh block request. Each ends the dialogue with the same ending verdict.
        if (waitForStartupSync) {
            // sync case
            RHAStartupSyncRequest syncRequest = new RHAStartupSyncRequest();
            DialogueEntry e3 = record.createNextPassiveEntryWithFailureHandler(entry, connection, RESET_DURATION_TIMEOUT, syncRequest);
            e3.verdictList.add(verdict);

            // Not sync case
            RHAImageBlockRequest blockRequest = new RHAImageBlockRequest();
            e3 = record.createNextPassiveEntryWithFailureHandler(entry, connection, RESET_DURATION_TIMEOUT, blockRequest);
            e3.verdictList.add(verdict);
        }
        else {
            // Otherwise the dialogue ends as soon as the upgrade end request has been answered.
            entry.verdictList.add(verdict);
        }

        return record;
    }

    /**
     * Reads module info, then, unless isThread is set, the application version count. Its handler
     * appends one request/reply pair per version at run time. The id is built directly here, not
     * through getId.
     */
    public ReadInfoRecord readInfo(PropertyChangeListener propertyChangeHost, DeviceConnection connection, boolean isThread, DefaultRecordCallback<ReadInfoRecord> callBack)
    {
    	String id = "Read Info " + connection.getSourceName();
    	ReadInfoRecord record = new ReadInfoRecord(id, callBack, propertyChangeHost);

    	RHAModuleInfoRequest request = new RHAModuleInfoRequest();
        DialogueEntry entry = record.createActiveEntryAtStartWithFailureHandler(connection, request);
    	entry.setupActions.add(DialogueUtils.defaultRhaSerialSetup);

    	RHAModuleInfoResponse response = new RHAModuleInfoResponse();
        // Twice DEFAULT_TIMEOUT, 4000 ms, for the module-info reply.
        entry = record.createNextPassiveEntryWithFailureHandler(entry, connection, DEFAULT_TIMEOUT * 2, response);
    	entry.verdictList.add(_createModuleInfoResponseHandler(record));

    	if(!isThread)
    	{
	    	RHAApplicationVersionCountRequest request2 = new RHAApplicationVersionCountRequest();
	        entry = record.createNextActiveEntryWithFailureHandler(entry, connection, request2);
	        entry.setupActions.add(DialogueUtils.defaultRhaSerialSetup);

	    	RHAApplicationVersionCountResponse response2 = new RHAApplicationVersionCountResponse();
	        entry = record.createNextPassiveEntryWithFailureHandler(entry, connection, DEFAULT_TIMEOUT, response2);
	        entry.verdictList.add(_createApplicationVersionCountResponseHandler(record));
    	}

    	// In the non-thread case this ending verdict sits after the count handler on the same
    	// entry, so the handler's dynamic entries are built first.
    	DialogueVerdict verdict = record.useEndingVerdict();
    	entry.verdictList.add(verdict);

    	return record;
    }

    /**
     * Creates the next active entry from a fresh verdict and attaches that verdict to the given
     * entry. When entry finishes, continueAction activates whatever that verdict holds as next.
     */
    private DialogueEntry _createContinueToNextActiveEntry(DialogueRecord dr, DialogueEntry entry, MMBEventSupplier connection, ARHAFrame message) {
        DialogueVerdict verdict = new DialogueVerdict();
        verdict.verdictAction = SerialUploadBuilder::continueAction;

        DialogueEntry entry1 = dr.createNextActiveEntry(verdict, connection, message);
        entry.verdictList.add(verdict);
        return entry1;
    }

    /**
     * Puts every entry from the verdict's next queue onto the active list, without checking
     * success.
     */
    private static void continueAction(DialogueEntry aEntry, Queue<DialogueEntry> aNext, Queue<DialogueEntry> aAlt) {
        aEntry.record.dialogue.addToActive(aNext);
    }

    /**
     * The EUI64 is set when the frame is sent, because record.eui64 is only filled after the
     * module-info reply.
     */
    private DialogueEntrySetup _createQueryNextImageResponseSetup(UploadRecord record)
    {
        DialogueEntrySetup dialogueEntrySetup = (DialogueEntry entry) -> {
            ((RHAQueryNextImageResponse) entry.operand).setEUI64(record.eui64);
        };
        return dialogueEntrySetup;
    }

    /**
     * File offset 0, used only in the abort frame.
     */
    private final UInt32 DEFAULT_FILE_OFFSET = new UInt32(0);
    
    /**
     * Cuts the next block at send time. Worked example: a 300-byte image with the device asking
     * for 200 bytes at offset 256 gives a block capped to 128, then trimmed to 44, since 256 plus
     * 128 is past the end. fileProgress becomes 300 times 100 over 300, which is 100.
     */
    private DialogueEntrySetup _createImageBlockResponseSetup(UploadRecord record)
    {
        DialogueEntrySetup dialogueEntrySetup = (DialogueEntry entry) -> {
            RHAImageBlockResponse m = ((RHAImageBlockResponse) entry.operand);
            m.setEUI64(record.eui64);
            m.setFileOffset(new UInt32(record.requestedFileOffset));

            // get the remaining number of bytes
            int blockSize = record.maxBlockSize;
            if (blockSize > MAX_BLOCK_SIZE) {
                blockSize = MAX_BLOCK_SIZE;
            }
            // An offset at or past the end gets MALFORMED_COMMAND and an empty block instead of an
            // out-of-bounds copy.
            if (record.requestedFileOffset >= record.dataBuffer.length) {
                m.setStatus(new ZCLStatusEnum(ZCLStatusEnum.ConcreteZCLStatusEnum.MALFORMED_COMMAND.getCode()));
                blockSize = 0;
            }
            else {

                // respect the requester
                m.setStatus(record.zclStatus);

                if ((record.requestedFileOffset + blockSize) > record.dataBuffer.length) {
                    blockSize = (record.dataBuffer.length - record.requestedFileOffset);
                }
            }

            byte[] block = new byte[blockSize];

            // copy bytes into data block
            if (blockSize > 0) {
                System.arraycopy(record.dataBuffer, record.requestedFileOffset, block, 0, blockSize);
            }
            OctetString data = new OctetString();
            data.setValue(block);
            m.setData(data);
            
            record.oldFileProgress = record.fileProgress;
            // Integer percentage of bytes covered so far; the product is int arithmetic, so it is
            // exact only while the offset plus the block times 100 fits in an int, about 21 MB of
            // image.
            record.fileProgress = (((record.requestedFileOffset + blockSize)* 100)/(record.dataBuffer.length));
            int oldProgress = record.progress;
            // Adds only the change since the last block. If the device re-requests an earlier
            // offset, the difference is negative and progress goes back.
            record.progress += (record.fileProgress - record.oldFileProgress);
            PropertyChangeEvent pce = new PropertyChangeEvent(record.dialogue, "progress",(oldProgress* 100)/record.maxProgressSteps, (record.progress*100)/record.maxProgressSteps);
            record.propertyChangeListener.propertyChange(pce);
        };
        return dialogueEntrySetup;
    }

    /**
     * Stores the requested offset and maximum block size from each block request for the response
     * setup to use; on a timeout it changes nothing.
     */
    private DialogueVerdict _createImageBlockRequestHandler(UploadRecord record)
    {
        DialogueVerdict verdict = new DialogueVerdict();

        verdict.verdictAction = (previous, aNext, aAlt) -> {

            if (previous.success) {
                RHAImageBlockRequest m = (RHAImageBlockRequest) previous.resultEventObject.eventObj;
                // set the file offset
                record.requestedFileOffset = (int) m.getFileOffset().getValue();
                // set the max block size
                record.maxBlockSize = m.getMaximumDataSize().getValue();
            }
        };

        return verdict;

    }

    /**
     * Keeps the block loop going. On success, it resets the request entry held in next, restores
     * its timeout once fileProgress reaches 100, re-activates it, and resets this response entry.
     * On failure, it activates the alt entries, if any.
     */
    private DialogueVerdict _createConditionalLoopBack(DialogueEntry toLoop, UploadRecord record)
    {
        DialogueVerdict verdict = new DialogueVerdict();
        verdict.verdictAction = (previous, next, alt) -> {
            // A null success means the entry has not concluded yet, so nothing is scheduled.
            if (previous.success == null) {
                return;
            }
            if (previous.success) {
                if (next != null) {
                    // next is request that has been passed
                    for (DialogueEntry de : next) {
                        de.reset();
                        // 100 / 128 is integer division and equals 0, so the test is simply
                        // fileProgress >= 100.
                        if (record.fileProgress >= 100 - (100 / 128)) {
                            de.timeout = DEFAULT_IMAGE_BLOCK_REQUEST_TIMEOUT_MS;
                        }
                    }
                    previous.record.dialogue.addToActive(next);
                    previous.reset();
                }
            }
            else {
                if (alt != null) {
                    previous.record.dialogue.addToActive(alt);
                }
            }
        };
        verdict.next.add(toLoop);
        return verdict;
    }

    /**
     * INTERNAL USE
     */
    private DialogueVerdict _createModuleInfoResponseHandler(UploadRecord record)
    {
        DialogueVerdict verdict = new DialogueVerdict();
        verdict.verdictAction = (DialogueEntry aEntry, Queue<DialogueEntry> aNext, Queue<DialogueEntry> aAlt) -> {

            if (aEntry.success) {
                RHAModuleInfoResponse response = (RHAModuleInfoResponse) aEntry.resultEventObject.eventObj;
                record.eui64 = response.getEUI64();
            } else {
                record.eui64 = new IEEEAddress(new byte[] {0, 0, 0, 0, 0, 0, 0, 0});
            }
        };
        return verdict;
    }

    /**
     * INTERNAL USE
     */
    private DialogueVerdict _createModuleInfoResponseHandler(ReadInfoRecord record)
    {
        DialogueVerdict verdict = new DialogueVerdict();
        verdict.verdictAction = (DialogueEntry aEntry, Queue<DialogueEntry> aNext, Queue<DialogueEntry> aAlt) -> {

            if (aEntry.success) {
                RHAModuleInfoResponse response = (RHAModuleInfoResponse) aEntry.resultEventObject.eventObj;
                record.eui64 = response.getEUI64();
            	record.majorFirmwareVersion = response.getMajorFirmwareVersion();
            	record.minorFirmwareVersion = response.getMinorFirmwareVersion();
            	record.buildFirmwareVersion = response.getBuildFirmwareVersion();
            	record.applicationInformation = response.getApplicationInformation();
            	record.hardwareType = response.getHardwareType();
            	record.bootloaderType = response.getBootloaderType();
            }
        };
        return verdict;
    }

    /**
     * INTERNAL USE
     */
    private DialogueVerdict _createApplicationVersionCountResponseHandler(ReadInfoRecord readInfoRecord)
    {
        DialogueVerdict verdict = new DialogueVerdict();
        verdict.verdictAction = (DialogueEntry aEntry, Queue<DialogueEntry> aNext, Queue<DialogueEntry> aAlt) -> {

            if (aEntry.success) {
                ReadInfoRecord record = (ReadInfoRecord) aEntry.record;
                DialogueEntry entry = null;
                DialogueEntry firstEntry = null;
                RHAApplicationVersionCountResponse response = (RHAApplicationVersionCountResponse) aEntry.resultEventObject.eventObj;
                int count = response.getApplicationVersionCount().getValue();
                record.applicationVersionList = new ArrayList<VersionType>(count);
                for(int i=0;i<count;++i)
                {
                	// Create place holders for the results so that we can update them asynchronously.
                	record.applicationVersionList.add(new VersionType());

                	RHAApplicationVersionRequest request = new RHAApplicationVersionRequest();
                	request.setVersionIndex(new UInt8((short) i));

                    if (entry == null) {
                        // The first request is built from a fresh verdict rather than chained,
                        // since it is started explicitly by addToActive below.
                        entry = record.createNextActiveEntry(new DialogueVerdict(), aEntry.connection, request);
                        firstEntry = entry;
                    } else {
                        // Each later request follows the previous version reply, with the failure
                        // handler.
                        entry = record.createNextActiveEntryWithFailureHandler(entry, aEntry.connection, request);
                    }

                    entry.setupActions.add(DialogueUtils.defaultRhaSerialSetup);
                    DialogueVerdict forwardFrameSequence = DialogueUtils.createForwardFrameSequence();
                    entry.verdictList.add(forwardFrameSequence);
                    RHAApplicationVersionResponse response2 = new RHAApplicationVersionResponse();
                    entry = record.createNextPassiveEntryWithFailureHandler(entry, aEntry.connection, DEFAULT_TIMEOUT, response2);
                    // Each reply is matched on the sequence number that was forwarded from its own
                    // request.
                    entry.matchActions.add(DialogueUtils.matchFrameSequence);
                    forwardFrameSequence.next.add(entry);
                    entry.verdictList.add(_createApplicationVersionResponseHandler(record));
                }

            	if(entry != null)
            	{
	            	DialogueVerdict endVerdict = record.useEndingVerdict();
	            	entry.verdictList.add(endVerdict);

	            	record.dialogue.addToActive(firstEntry);
            	}
            }
        };
        return verdict;
    }

    /**
     * INTERNAL USE
     */
    private DialogueVerdict _createApplicationVersionResponseHandler(ReadInfoRecord record)
    {
        DialogueVerdict verdict = new DialogueVerdict();
        verdict.verdictAction = (DialogueEntry aEntry, Queue<DialogueEntry> aNext, Queue<DialogueEntry> aAlt) -> {

            if (aEntry.success) {
                RHAApplicationVersionResponse response = (RHAApplicationVersionResponse) aEntry.resultEventObject.eventObj;
            	int index = response.getVersionStringIndex().getValue();
            	record.applicationVersionList.set(index, response.getVersionType());
            }
        };
        return verdict;
    }

    /**
     * INTERNAL USE
     */
    private DialogueVerdict _createErrorHandler(UploadRecord record)
    {
        DialogueVerdict verdict = new DialogueVerdict();
        verdict.verdictAction = (DialogueEntry aEntry, Queue<DialogueEntry> aNext, Queue<DialogueEntry> aAlt) -> {

            if (aEntry.success) {
                RHAError response = (RHAError) aEntry.resultEventObject.eventObj;
                ErrorRecord errorRecord = response.getErrorRecord();
                if (errorRecord.getErrorCondition().getCode() == ErrorConditionEnum.ConcreteErrorConditionEnum.LOCAL_BOOTLOAD_ERROR.getCode()) {
                    record.errorStatus = errorRecord;
                    // failed
                    record.onFailure.verdictAction.action(aEntry, aNext, aAlt);
                }
            }
        };
        return verdict;
    }

    /**
     * Answers the device's upgrade end request. It echoes its sequence number, address, node,
     * endpoint, manufacturer code, image type and file version, and gives a fixed GMT instant with
     * zero milliseconds as both the current and the upgrade time.
     */
    private DialogueVerdict _createUpgradeEndRequestHandler(MMBEventSupplier connection)
    {
        DialogueVerdict verdict = new DialogueVerdict();

        verdict.verdictAction = (previous, next, alt) -> {

            if (previous.success) {

                RHAUpgradeEndRequest request = (RHAUpgradeEndRequest) previous.resultEventObject.eventObj;

                RHAUpgradeEndResponse response = new RHAUpgradeEndResponse();
                response.setFrameSequence(request.getFrameSequence());
                response.setEUI64(request.getEUI64());
                response.setNodeId(request.getNodeId());
                response.setEndpoint(request.getEndpoint());
                response.setManufacturerCode(request.getManufacturerCode());
                response.setImageType(request.getImageType());
                response.setFileVersion(request.getFileVersion());
                Calendar time = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                time.set(2000, 0, 1, 0, 0, 0);
                time.set(Calendar.MILLISECOND, 0);
                response.setCurrentTime(new UTCTime(time.getTime()));
                response.setUpgradeTime(new UTCTime(time.getTime()));

                // Sent through sourceAction directly, not as a dialogue entry.
                connection.sourceAction(response);
            }
        };
        return verdict;
    }

    /**
     * Result holder for getSerialACKConfig; the flag stays null until a recognised reply code sets
     * it.
     */
    public static class SerialACKRecord extends DefaultRecord<SerialACKRecord> {

        private Boolean isSerialAckEnabled;

        public SerialACKRecord(String name, DefaultRecordCallback<SerialACKRecord> callBack) {
            super(name, callBack);
        }

        public Boolean isSerialAckEnabled() {
            return isSerialAckEnabled;
        }
    }
}

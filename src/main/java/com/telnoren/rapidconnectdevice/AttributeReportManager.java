package com.telnoren.rapidconnectdevice;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.dialogues.DialogueBuilder;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.dialogues.DialogueVerdict;
import com.telnoren.rapidconnectdevice.zcl.ZCLDataType;
import com.telnoren.rapidconnectdevice.zcl.ZigBee;
import com.telnoren.rapidconnectdevice.zigbee.AttributeReportRecord;
import com.telnoren.rapidconnectdevice.zigbee.AttributeReportingConfigurationRecord;
import com.telnoren.rapidconnectdevice.zigbee.AttributeStatus;
import com.telnoren.rapidconnectdevice.zigbee.ConfigureReportingRecord;
import com.telnoren.rapidconnectdevice.zigbee.ReadReportConfigurationRecord;
import com.telnoren.rapidconnectdevice.zigbee.ZCLUnicastEntryInformation;
import com.telnoren.rapidconnectdevice.zigbee.ZigbeeCommandBuilder;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds the ZCL Configure Reporting and Read Reporting Configuration dialogues for a cluster of a
 * remote node, sent as unicasts from the local device. While a dialogue for the same node,
 * endpoint and cluster is still running, the same request is refused with null.
 */
public class AttributeReportManager extends DialogueBuilder {

    /**
     * ZCL general command IDs.
     */
    private static final UInt8 CONFIGURE_REPORTING = new UInt8((short) 0x06);
    private static final short CONFIGURE_REPORTING_RESPONSE = 0x07;
    private static final UInt8 READ_REPORTING_CONFIGURATION = new UInt8((short) 0x08);
    private static final short READ_REPORTING_CONFIGURATION_RESPONSE = 0x09;
    private static final short DEFAULT_RESPONSE = 0x0B;

    private final MMBDevice mDevice;
    /**
     * The last record built for each dialogue ID.
     */
    private final Map<String, DialogueRecord> mRecords = new ConcurrentHashMap<>();

    public AttributeReportManager(MMBDevice device) {
        mDevice = device;
    }

    /**
     * Configures the reporting of attributes on a remote cluster.
     *
     * @param destination   the node that holds the cluster
     * @param dstEndpoint   the endpoint of the cluster on that node
     * @param localEndpoint the local endpoint the request is sent from
     * @param clusterID     the cluster
     * @param records       one reporting configuration per attribute
     * @param progress      receives the progress of the dialogue
     * @param callback      called with the record when the response is in, or on failure
     * @return the record to submit, or null while the same configuration is running
     */
    public ConfigureReportingRecord configureReporting(NodeId destination, UInt8 dstEndpoint, UInt8 localEndpoint,
                                                       ClusterID clusterID,
                                                       List<AttributeReportingConfigurationRecord> records,
                                                       PropertyChangeListener progress,
                                                       DefaultRecordCallback<ConfigureReportingRecord> callback) {
        String id = getId("CONFIGURE_REPORTING", destination, dstEndpoint, clusterID);
        if (isRunning(id)) {
            return null;
        }
        ConfigureReportingRecord record = new ConfigureReportingRecord(id, callback, progress);
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        records.forEach(configRecord -> payload.writeBytes(configRecord.getBytes()));

        ZCLUnicastEntryInformation entryInfo = sendUnicast(record, destination, dstEndpoint, localEndpoint, clusterID,
            CONFIGURE_REPORTING, payload.toByteArray());
        entryInfo.getEntry().verdictList.add(new DialogueVerdict("Configure Reporting Response", (prev, next, alt) ->
            entryInfo.getResponse().ifPresent(response -> handleConfigureReportingResponse(record, response))));
        entryInfo.getEntry().verdictList.add(record.useEndingVerdict());
        mRecords.put(id, record);
        return record;
    }

    /**
     * Reads the reporting configuration of attributes on a remote cluster.
     *
     * @param destination   the node that holds the cluster
     * @param dstEndpoint   the endpoint of the cluster on that node
     * @param localEndpoint the local endpoint the request is sent from
     * @param clusterID     the cluster
     * @param records       the direction and ID of each attribute to read
     * @param progress      receives the progress of the dialogue
     * @param callback      called with the record when the response is in, or on failure
     * @return the record to submit, or null while the same read is running
     */
    public ReadReportConfigurationRecord readReportingConfiguration(NodeId destination, UInt8 dstEndpoint,
                                                                    UInt8 localEndpoint, ClusterID clusterID,
                                                                    List<AttributeReportRecord> records,
                                                                    PropertyChangeListener progress,
                                                                    DefaultRecordCallback<ReadReportConfigurationRecord> callback) {
        String id = getId("READ_REPORTING_CONFIGURATION", destination, dstEndpoint, clusterID);
        if (isRunning(id)) {
            return null;
        }
        // The record is built without a callback, so it is set here.
        ReadReportConfigurationRecord record = new ReadReportConfigurationRecord(id, null, progress);
        record.recordCallback = callback;
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        records.forEach(reportRecord -> payload.writeBytes(reportRecord.getBytes()));

        ZCLUnicastEntryInformation entryInfo = sendUnicast(record, destination, dstEndpoint, localEndpoint, clusterID,
            READ_REPORTING_CONFIGURATION, payload.toByteArray());
        entryInfo.getEntry().verdictList.add(new DialogueVerdict("Read Reporting Configuration Response", (prev, next, alt) ->
            entryInfo.getResponse().ifPresent(response -> handleReadReportingConfigurationResponse(record, response))));
        entryInfo.getEntry().verdictList.add(record.useEndingVerdict());
        mRecords.put(id, record);
        return record;
    }

    private boolean isRunning(String id) {
        DialogueRecord running = mRecords.get(id);
        return (running != null) && !running.isDone();
    }

    /**
     * A general, client to server unicast that waits for its ZCL response.
     */
    private ZCLUnicastEntryInformation sendUnicast(DefaultRecord record, NodeId destination, UInt8 dstEndpoint,
                                                   UInt8 localEndpoint, ClusterID clusterID, UInt8 commandID,
                                                   byte[] payload) {
        Bitmap8 options = new Bitmap8();
        options.setBit(ZigBee.FrameConstants.RESPONSE_OPTIONS_BIT_POS_ZCL_RESPONSE.toInt());
        OctetString octets = new OctetString();
        octets.setValue(payload);
        return ZigbeeCommandBuilder.constructSendZclUnicast(record, record.getStartingVerdict(), mDevice.connection,
            destination, dstEndpoint, localEndpoint, clusterID, options,
            ZigBee.FrameConstants.ENCRYPTION_LEVEL_NETWORK_ONLY.toUInt8(), new Bitmap8(),
            ZigBee.FrameConstants.DEFAULT_MANUFACTURER_ID.toUInt16(),
            ZigBee.FrameConstants.DEFAULT_TRANSACTION_NUM.toUInt8(), commandID, octets,
            ZigbeeCommandBuilder.DEFAULT_STATUS_RESP_TIMEOUT_MS, ZigbeeCommandBuilder.DEFAULT_ZCL_RESP_TIMEOUT_MS);
    }

    /**
     * The response is one status byte when every attribute was configured, otherwise a status,
     * direction and attribute ID for each attribute that was not. A default response carries the
     * status of the rejected command.
     */
    private static void handleConfigureReportingResponse(ConfigureReportingRecord record, RHAZCLResponseReceived response) {
        byte[] payload = response.getPayload().getValue();
        short commandID = response.getCommandID().getValue();
        if (commandID == DEFAULT_RESPONSE && payload.length >= 2) {
            record.setZCLStatus(payload[1]);
            record.status = DialogueRecord.DialogueStatusEnum.FAILED;
        } else if (commandID != CONFIGURE_REPORTING_RESPONSE) {
            record.status = DialogueRecord.DialogueStatusEnum.FAILED;
        } else if (payload.length == 1) {
            record.setZCLStatus(payload[0]);
            record.attributeStatusRecords.add(new AttributeStatus(new UInt8((short) (payload[0] & 0xFF)), null, null));
        } else {
            for (int index = 0; index + 4 <= payload.length; index += 4) {
                record.attributeStatusRecords.add(new AttributeStatus(new UInt8((short) (payload[index] & 0xFF)),
                    new UInt8((short) (payload[index + 1] & 0xFF)),
                    new AttributeID(uint16(payload, index + 2))));
            }
        }
    }

    /**
     * Each record of the response holds a status, a direction and an attribute ID. A successful one
     * goes on with the data type, the minimum and maximum intervals and, for analog types, the
     * reportable change (direction 0x00), or with the timeout period (direction 0x01).
     */
    private static void handleReadReportingConfigurationResponse(ReadReportConfigurationRecord record,
                                                                 RHAZCLResponseReceived response) {
        if (response.getCommandID().getValue() != READ_REPORTING_CONFIGURATION_RESPONSE) {
            record.status = DialogueRecord.DialogueStatusEnum.FAILED;
            return;
        }
        byte[] payload = response.getPayload().getValue();
        List<AttributeReportingConfigurationRecord> configRecords = new ArrayList<>();
        int index = 0;
        while (index + 4 <= payload.length) {
            UInt8 status = new UInt8((short) (payload[index] & 0xFF));
            UInt8 direction = new UInt8((short) (payload[index + 1] & 0xFF));
            AttributeID attributeID = new AttributeID(uint16(payload, index + 2));
            index += 4;
            UInt8 dataType = null;
            UInt16 minInterval = null;
            UInt16 maxInterval = null;
            AnyType reportableChange = new AnyType();
            UInt16 timeout = null;
            if (status.getValue() == 0x00) {
                if (direction.getValue() == 0x00) {
                    dataType = new UInt8((short) (payload[index] & 0xFF));
                    minInterval = new UInt16(uint16(payload, index + 1));
                    maxInterval = new UInt16(uint16(payload, index + 3));
                    index += 5;
                    ZCLDataType type = ZCLDataType.getInstance(dataType.getValue());
                    if (type != null && type.isAnalog()) {
                        reportableChange = type.getInstance(Arrays.copyOfRange(payload, index, index + type.getDataTypeSize()));
                        index += type.getDataTypeSize();
                    }
                } else {
                    timeout = new UInt16(uint16(payload, index));
                    index += 2;
                }
            }
            configRecords.add(new AttributeReportingConfigurationRecord(status, direction, attributeID, dataType,
                minInterval, maxInterval, reportableChange, timeout));
        }
        record.attributeReportingConfigurationRecords = configRecords;
    }

    private static int uint16(byte[] bytes, int index) {
        return (bytes[index] & 0xFF) | ((bytes[index + 1] & 0xFF) << 8);
    }
}

/*
 * Holds the state of one ZCL command exchange as DefaultRecord properties keyed by the record
 * itself: the command id, the send status, a status message, and the responses in arrival order.
 * The send status is -1 until setZCLSendStatus runs, and the message starts at the default. The
 * package-private setters and addResponse fill the record in; the public getters read it.
 */
package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.types.UInt8;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

@SuppressWarnings("Duplicates")
public class ZCLCommandRecord extends DefaultRecord<ZCLCommandRecord> {

    public static final String COMMANDID_PROP = "commandid";
    public static final String ZCLSENDSTATUS_PROP = "zclsendstatus";
    public static final String STATUSMESSAGE_PROP = "statusmessage";

    private final List<RHAZCLResponseReceived> responses;
    private RHAZCLResponseReceived lastDiscoveredResponse;

    public ZCLCommandRecord(String name, int commandId, DefaultRecordCallback<ZCLCommandRecord> callback) {
        super(name, callback);

        // Command ID
        storeProperty(commandId, this, COMMANDID_PROP);

        // ZCL Send Status
        storeProperty(-1, this, ZCLSENDSTATUS_PROP);

        // Status Message
        storeProperty(CommandRecordMessages.DEFAULT_MSG.getMessage(), this, STATUSMESSAGE_PROP);

        // Responses
        responses = new LinkedList<>();
        lastDiscoveredResponse = null;
    }

    // Command ID
    public int getCommandId() {
        return (Integer)getProperty(this, COMMANDID_PROP).get();
    }

    // ZCL Send Status
    void setZCLSendStatus(UInt8 zclSendStatus) {
        storeProperty(zclSendStatus.getValue(), this, ZCLSENDSTATUS_PROP);
    }

    public int getZCLSendStatus() {
        return (Integer)getProperty(this, ZCLSENDSTATUS_PROP).get();
    }

    // Status Message
    void setStatusMessage(CommandRecordMessages message) {
        storeProperty(message.getMessage(), this, STATUSMESSAGE_PROP);
    }

    public String getStatusMessage() {
        return (String)getProperty(this, STATUSMESSAGE_PROP).get();
    }

    // Responses
    void addResponse(RHAZCLResponseReceived response) {
        responses.add(response);
        // Also replaces the last response, so getLastDiscoveredResponse and getLastPayloadBytes
        // reflect the most recent call.
        lastDiscoveredResponse = response;
    }

    /**
     * Returns the internal list itself, so callers see responses added later.
     */
    public List<RHAZCLResponseReceived> getResponses() { return responses; }
    public Optional<RHAZCLResponseReceived> getLastDiscoveredResponse() { return Optional.ofNullable(lastDiscoveredResponse); }

    // Utility Methods
    public Optional<byte[]> getLastPayloadBytes() {
        // Empty until addResponse has run at least once.
        if (lastDiscoveredResponse == null) {
            return Optional.empty();
        }

        return Optional.of(lastDiscoveredResponse.getPayload().getValue());
    }
}

/*
 * Tracks one ZDO command sent under a given command ID: its send status, a status message and
 * every response received for it. The setters are package-private, so code in this package fills
 * the record in while other callers only read it through the getters. The most recent response is
 * also kept on its own for direct access to its payload.
 */
package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.serial.rha.zdomessages.RHAZDOResponseReceived;
import com.telnoren.serial.types.UInt8;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

public class ZDOCommandRecord extends DefaultRecord<ZDOCommandRecord> {

    private final int commandId;
    private int zdoSendStatus;
    private String statusMessage;
    private final List<RHAZDOResponseReceived> responses;
    private RHAZDOResponseReceived lastDiscoveredResponse;

    public ZDOCommandRecord(String name, int commandId, DefaultRecordCallback<ZDOCommandRecord> callBack) {
        super(name, callBack);
        this.commandId = commandId;
        // Stays -1 until setZDOSendStatus stores a reported value.
        this.zdoSendStatus = -1;
        this.statusMessage = CommandRecordMessages.DEFAULT_MSG.getMessage();
        this.responses = new LinkedList<>();
        this.lastDiscoveredResponse = null;
    }

    public int getCommandID() {
        return commandId;
    }

    void setZDOSendStatus(UInt8 zdoSendStatus) {
        this.zdoSendStatus = zdoSendStatus.getValue();
    }

    public int getZDOSendStatus() {
        return zdoSendStatus;
    }

    void setStatusMessage(CommandRecordMessages message) {
        this.statusMessage = message.getMessage();
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    void addResponseReceived(RHAZDOResponseReceived responseReceived) {
        responses.add(responseReceived);
        // Keeps lastDiscoveredResponse equal to the final element of responses after every add.
        lastDiscoveredResponse = responseReceived;
    }

    public List<RHAZDOResponseReceived> getResponses() {
        // Returns the backing list itself, so callers see later additions and any change they make
        // alters the record.
        return responses;
    }

    public Optional<RHAZDOResponseReceived> getLastDiscoveredResponse() {
        return Optional.ofNullable(lastDiscoveredResponse);
    }

    public Optional<byte[]> getLastPayloadBytes() {
        if (lastDiscoveredResponse == null) {
            return Optional.empty();
        } else {
            return Optional.of(lastDiscoveredResponse.getPayload().getValue());
        }
    }


}

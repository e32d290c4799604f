/*
 * Ties one unicast dialogue entry to its parameter and response, kept as properties of a shared
 * DefaultRecord under the given primary id and two fixed secondary keys. The parameter is stored
 * at construction and kept. storeResponse sets the response and reset clears only that, so the
 * same parameter can serve another response.
 */
package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DialogueEntry;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;

import java.util.Objects;
import java.util.Optional;

public class ZCLUnicastEntryInformation {

    private static final String UNICAST_PARAM_SECONDARY_ID = "UNICAST_PARAMETER";
    private static final String UNICAST_RESPONSE_SECONDARY_ID = "UNICAST_RESPONSE";
    /**
     * Null until setEntry is called; the constructor does not set it.
     */
    private DialogueEntry entry;
    private final DefaultRecord record;
    private final Object primaryID;

    public ZCLUnicastEntryInformation(DefaultRecord record, Object primaryID, ZCLUnicastParameter parameter) {
       Objects.requireNonNull(record);
       Objects.requireNonNull(primaryID);
       Objects.requireNonNull(parameter);
       this.record = record;
       this.primaryID = primaryID;
       storeParameter(parameter);
    }

    protected void setEntry(DialogueEntry entry){
        Objects.requireNonNull(entry);
        this.entry = entry;
    }

    public DialogueEntry getEntry(){
        return entry;
    }

    public Optional<ZCLUnicastParameter> getParameters(){
        Optional<ZCLUnicastParameter> opt = record.getProperty(ZCLUnicastParameter.class, primaryID, UNICAST_PARAM_SECONDARY_ID);
        if(opt.isPresent()){
            return Optional.of(opt.get());
        }
        return Optional.empty();
    }

    private void storeParameter(ZCLUnicastParameter parameter){
        record.storeProperty(parameter, primaryID, UNICAST_PARAM_SECONDARY_ID);
    }

    protected void storeResponse(RHAZCLResponseReceived responseReceived){
        Objects.requireNonNull(responseReceived);
        record.storeProperty(responseReceived, primaryID, UNICAST_RESPONSE_SECONDARY_ID);
    }

    public Optional<RHAZCLResponseReceived> getResponse(){
        // The untyped lookup returns a raw Optional, so the value is cast to the response type.
        Optional opt = record.getProperty(primaryID, UNICAST_RESPONSE_SECONDARY_ID);
        if(opt.isPresent()){
            return Optional.of((RHAZCLResponseReceived)opt.get());
        }
        return Optional.empty();
    }

    public void reset() {
        record.clearProperty(primaryID, UNICAST_RESPONSE_SECONDARY_ID);
    }
}

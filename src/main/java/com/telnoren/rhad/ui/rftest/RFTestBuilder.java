/*
 * Builds the request-and-reply dialogues used to read and set RF test values on a device over one
 * DeviceConnection. Each public method creates a record and an active entry that sends a request.
 * It adds a passive entry that waits, with a 2000 timeout, for the matching reply, plus a verdict
 * that copies the reply's value into the record. getPower and the two set methods finish the
 * dialogue and call the callback inside their own verdict. The other methods append the record's
 * ending verdict for that. The nested record classes keep each value null until a successful reply
 * and expose it through an Optional.
 */
package com.telnoren.rhad.ui.rftest;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.dialogues.DialogueBuilder;
import com.telnoren.dialogues.DialogueEntry;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.dialogues.DialogueVerdict;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryGetChannelRequest;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryGetChannelResponse;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryGetPowerRequest;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryGetPowerResponse;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryGetRxPacketEnableRequest;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryGetRxPacketEnableResponse;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryGetTxDelay;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryGetTxDelayResponse;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryStreamControl;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryToneControl;
import com.telnoren.serial.rha.utility.RHASerialACKConfigRequest;
import com.telnoren.serial.rha.utility.RHASerialACKConfigResponse;
import com.telnoren.serial.rha.utility.RHAStatusResponse;
import com.telnoren.serial.types.SerialAckConfigEnum;
import com.telnoren.serial.types.StatusEnum;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.Optional;

/**
 * Every record built here sends on and listens to the connection given to the constructor, so one
 * builder serves one device.
 */
public class RFTestBuilder extends DialogueBuilder {
  /**
   * Joined with each operation label by getId to form the id of the record being built.
   */
  private final String MODULE_NAME = "RF_TEST_MANAGER";
  private final DeviceConnection mConnection;

  public RFTestBuilder(DeviceConnection connection) {
    mConnection = connection;
  }

  /**
   * Reads the output power. No ending verdict is added, so this verdict ends the dialogue itself.
   * It sets SUCCESS, finishes the dialogue and then calls back. If the reply is not a success,
   * this verdict does nothing.
   */
  public GetPowerRecord getPower(DefaultRecordCallback<GetPowerRecord> callback) {
    String id = getId(MODULE_NAME, "Get Power");
    GetPowerRecord record = new GetPowerRecord(id, callback);

    RHAManufacturingLibraryGetPowerRequest powerRequest = new RHAManufacturingLibraryGetPowerRequest();
    // The active entry at the start sends the request; the passive entry chained from it waits on
    // the same connection for the reply.
    DialogueEntry firstEntry = record.createActiveEntryAtStart(mConnection, powerRequest);

    RHAManufacturingLibraryGetPowerResponse powerResponse = new RHAManufacturingLibraryGetPowerResponse();
    // The passive entry expects a reply of this type within the timeout of 2000.
    DialogueEntry entry = record.createNextPassiveEntry(firstEntry, mConnection, 2000 /* TIMEOUT */, powerResponse);

    DialogueVerdict responseHandler = new DialogueVerdict();
    responseHandler.verdictAction = (prev, next, alt) -> {
      if (prev.success) {
        // The cast relies on the passive entry having been created with this reply type just
        // above.
        RHAManufacturingLibraryGetPowerResponse response = (RHAManufacturingLibraryGetPowerResponse) prev.resultEventObject.eventObj;
        record.setPower(response.getPowerOutput());
        record.status = DialogueRecord.DialogueStatusEnum.SUCCESS;
        // The dialogue is reached through the record of the entry that produced the result. The
        // callback runs after the power and status are already set on the record.
        prev.record.dialogue.finish();
        callback.apply(record);
      }
    };

    entry.verdictList.add(responseHandler);

    return record;
  }

  /**
   * Same request-and-reply shape as getPower. This verdict only stores the channel and marks
   * success; finishing and the callback come from the ending verdict.
   */
  public GetChannelRecord getChannel(DefaultRecordCallback<GetChannelRecord> callback) {
    String id = getId(MODULE_NAME, "Get Channel");
    GetChannelRecord record = new GetChannelRecord(id, callback);

    RHAManufacturingLibraryGetChannelRequest getChannelRequest = new RHAManufacturingLibraryGetChannelRequest();
    DialogueEntry firstEntry = record.createActiveEntryAtStart(mConnection, getChannelRequest);
    RHAManufacturingLibraryGetChannelResponse getChannelResponse = new RHAManufacturingLibraryGetChannelResponse();
    DialogueEntry entry = record.createNextPassiveEntry(firstEntry, mConnection, 2000 /* TIMEOUT */, getChannelResponse);

    DialogueVerdict responseHandler = new DialogueVerdict();
    responseHandler.verdictAction = (prev, next, alt) -> {
      if (prev.success) {
        RHAManufacturingLibraryGetChannelResponse response = (RHAManufacturingLibraryGetChannelResponse) prev.resultEventObject.eventObj;
        record.setChannel(response.getChannel());
        record.status = DialogueRecord.DialogueStatusEnum.SUCCESS;
      }
    };

    entry.verdictList.add(responseHandler);
    // The ending verdict is appended after the reply handler, so it comes second in the verdict
    // list.
    entry.verdictList.add(record.useEndingVerdict());

    return record;
  }

  /**
   * Reads the RX packet filter state into the record. As in getChannel, completion is left to the
   * ending verdict.
   */
  public GetRxPacketEnableRecord getRxPacketEnable(DefaultRecordCallback<GetRxPacketEnableRecord> callback) {
    String id = getId(MODULE_NAME, "Get Rx Packet Enable");
    GetRxPacketEnableRecord record = new GetRxPacketEnableRecord(id, callback);

    DialogueEntry firstEntry = null, entry = null;

    RHAManufacturingLibraryGetRxPacketEnableRequest getRxPacketEnableRequest = new RHAManufacturingLibraryGetRxPacketEnableRequest();
    firstEntry = record.createActiveEntryAtStart(mConnection, getRxPacketEnableRequest);

    RHAManufacturingLibraryGetRxPacketEnableResponse getRxPacketEnableResponse = new RHAManufacturingLibraryGetRxPacketEnableResponse();
    entry = record.createNextPassiveEntry(firstEntry, mConnection, 2000 /* TIMEOUT */, getRxPacketEnableResponse);

    DialogueVerdict responseHandler = new DialogueVerdict();
    responseHandler.verdictAction = (prev, next, alt) -> {
      if (prev.success) {
        // The filter status is stored as the raw UInt8 from the reply.
        RHAManufacturingLibraryGetRxPacketEnableResponse response = (RHAManufacturingLibraryGetRxPacketEnableResponse) prev.resultEventObject.eventObj;
        record.setFilterStatus(response.getFilterStatus());
        record.status = DialogueRecord.DialogueStatusEnum.SUCCESS;
      }
    };

    entry.verdictList.add(responseHandler);
    entry.verdictList.add(record.useEndingVerdict());

    return record;
  }

  /**
   * Reads the TX delay, a UInt16, while the other getters here read UInt8 values. Completion again
   * goes through the ending verdict.
   */
  public GetTxDelayRecord getTxDelay(DefaultRecordCallback<GetTxDelayRecord> callback) {
    String id = getId(MODULE_NAME, "Get Tx Delay");
    GetTxDelayRecord record = new GetTxDelayRecord(id, callback);

    DialogueEntry firstEntry = null, entry = null;

    RHAManufacturingLibraryGetTxDelay getTxDelay = new RHAManufacturingLibraryGetTxDelay();
    firstEntry = record.createActiveEntryAtStart(mConnection, getTxDelay);

    RHAManufacturingLibraryGetTxDelayResponse getTxDelayResponse = new RHAManufacturingLibraryGetTxDelayResponse();
    entry = record.createNextPassiveEntry(firstEntry, mConnection, 2000 /* TIMEOUT */, getTxDelayResponse);

    DialogueVerdict responseHandler = new DialogueVerdict();
    responseHandler.verdictAction = (prev, next, alt) -> {
      if (prev.success) {
        RHAManufacturingLibraryGetTxDelayResponse response = (RHAManufacturingLibraryGetTxDelayResponse) prev.resultEventObject.eventObj;
        record.setTxDelay(response.getTxDelay());
        record.status = DialogueRecord.DialogueStatusEnum.SUCCESS;
      }
    };

    entry.verdictList.add(responseHandler);
    entry.verdictList.add(record.useEndingVerdict());

    return record;
  }

  /**
   * Sends the stream control setting and waits for a generic status reply rather than a typed one.
   * Here the verdict calls back before it finishes the dialogue, the reverse of the order in
   * getPower.
   */
  public DefaultRecord setStreamControlMode(UInt8 enable, DefaultRecordCallback<DefaultRecord> callback) {
    String id = getId(MODULE_NAME, "Set Stream Control Mode");
    DefaultRecord record = new DefaultRecord(id, callback);

    RHAManufacturingLibraryStreamControl streamControl = new RHAManufacturingLibraryStreamControl();
    // The enable value is passed through to the request unchanged; this method does not check its
    // range.
    streamControl.setStreamControl(enable);

    DialogueEntry firstEntry = record.createActiveEntryAtStart(mConnection, streamControl);

    RHAStatusResponse statusResponse = new RHAStatusResponse();
    DialogueEntry entry = record.createNextPassiveEntry(firstEntry, mConnection, 2000, statusResponse);

    DialogueVerdict statusResponseHandler = new DialogueVerdict();
    statusResponseHandler.verdictAction = (prev, next, alt) -> {
      if (prev.success) {
        RHAStatusResponse response = (RHAStatusResponse) prev.resultEventObject.eventObj;
        // Only a code equal to the SUCCESS code counts as success. Any other code is still a
        // received reply, so the record is marked FAILED and the callback still runs. A reply that
        // is not a success skips this block entirely.
        if (response.getStatus().getCode() == StatusEnum.ConcreteStatusEnum.SUCCESS.getCode())
          record.status = DialogueRecord.DialogueStatusEnum.SUCCESS;
        else
          record.status = DialogueRecord.DialogueStatusEnum.FAILED;

        callback.apply(record);
        prev.record.dialogue.finish();
      }
    };

    entry.verdictList.add(statusResponseHandler);

    return record;
  }

  /**
   * Tone control version of setStreamControlMode, with the same status mapping and the same
   * callback-then-finish order.
   */
  public DefaultRecord setToneControlMode(UInt8 enable, DefaultRecordCallback<DefaultRecord> callback) {
    String id = getId(MODULE_NAME, "Set Tone Control Mode");
    DefaultRecord record = new DefaultRecord(id, callback);

    RHAManufacturingLibraryToneControl toneControl = new RHAManufacturingLibraryToneControl();
    toneControl.setToneControl(enable);

    DialogueEntry firstEntry = record.createActiveEntryAtStart(mConnection, toneControl);

    RHAStatusResponse statusResponse = new RHAStatusResponse();
    DialogueEntry entry = record.createNextPassiveEntry(firstEntry, mConnection, 2000, statusResponse);

    DialogueVerdict statusResponseHandler = new DialogueVerdict();
    statusResponseHandler.verdictAction = (prev, next, alt) -> {
      if (prev.success) {
        RHAStatusResponse response = (RHAStatusResponse) prev.resultEventObject.eventObj;
        // A code that differs from the SUCCESS code marks the record FAILED, as in
        // setStreamControlMode.
        if (response.getStatus().getCode() == StatusEnum.ConcreteStatusEnum.SUCCESS.getCode())
          record.status = DialogueRecord.DialogueStatusEnum.SUCCESS;
        else
          record.status = DialogueRecord.DialogueStatusEnum.FAILED;

        callback.apply(record);
        prev.record.dialogue.finish();
      }
    };

    entry.verdictList.add(statusResponseHandler);

    return record;
  }

  /**
   * Reads the serial ACK setting. The verdict stores only the reply's value, and the ending
   * verdict appended after it handles status and completion.
   */
  public GetSerialACKConfigRecord getSerialACKConfig(DefaultRecordCallback<GetSerialACKConfigRecord> callback){
    String id = getId(MODULE_NAME, "Get Serial ACK Config");
    GetSerialACKConfigRecord record = new GetSerialACKConfigRecord(id, callback);

    RHASerialACKConfigRequest request = new RHASerialACKConfigRequest();
    DialogueEntry firstEntry = record.createActiveEntryAtStart(mConnection, request);

    RHASerialACKConfigResponse serialACKResponse = new RHASerialACKConfigResponse();
    DialogueEntry entry = record.createNextPassiveEntry(firstEntry, mConnection, 2000, serialACKResponse);

    DialogueVerdict responseVerdict = new DialogueVerdict();
    responseVerdict.verdictAction = (prev, next, alt) -> {
      if(prev.success){
        RHASerialACKConfigResponse response = (RHASerialACKConfigResponse) prev.resultEventObject.eventObj;
        record.updateSerialAckConfig(response.getSerialConfig());
      }
    };

    entry.verdictList.add(responseVerdict);
    entry.verdictList.add(record.useEndingVerdict());

    return record;
  }

  /**
   * Result of getPower. powerOutput is null until setPower runs, so getPower returns an empty
   * Optional for a record that got no successful reply.
   */
  public static class GetPowerRecord extends DefaultRecord<GetPowerRecord> {
    UInt8 powerOutput;

    public GetPowerRecord(String name, DefaultRecordCallback<GetPowerRecord> callback) {
      super(name, callback);
    }

    public void setPower(UInt8 newPower) {
      powerOutput = newPower;
    }

    public Optional<UInt8> getPower() { return Optional.ofNullable(powerOutput); }
  }

  public static class GetChannelRecord extends DefaultRecord<GetChannelRecord> {
    /**
     * Public, so callers can read or write the channel directly without the Optional from
     * getChannel.
     */
    public UInt8 channel;

    public GetChannelRecord(String name, DefaultRecordCallback<GetChannelRecord> callback) {
      super(name, callback);
    }

    public Optional<UInt8> getChannel() {
      return Optional.ofNullable(channel);
    }

    public void setChannel(UInt8 newChannel) {
      channel = newChannel;
    }
  }

  /**
   * Result of getRxPacketEnable. filterStatus is null, and the getter empty, until a successful
   * reply is stored.
   */
  public static class GetRxPacketEnableRecord extends DefaultRecord<GetRxPacketEnableRecord> {
    public UInt8 filterStatus;

    public GetRxPacketEnableRecord(String name, DefaultRecordCallback<GetRxPacketEnableRecord> callback) {
      super(name, callback);
    }

    public Optional<UInt8> getFilterStatus() {
      return Optional.ofNullable(filterStatus);
    }

    public void setFilterStatus(UInt8 filterStatus) {
      this.filterStatus = filterStatus;
    }
  }

  /**
   * Result of getTxDelay; txDelay is public and null until setTxDelay runs.
   */
  public static class GetTxDelayRecord extends DefaultRecord<GetTxDelayRecord> {
    public UInt16 txDelay;

    public GetTxDelayRecord(String name, DefaultRecordCallback<GetTxDelayRecord> callback) {
      super(name, callback);
    }

    public Optional<UInt16> getTxDelay() {
      return Optional.ofNullable(txDelay);
    }

    public void setTxDelay(UInt16 txDelay) {
      this.txDelay = txDelay;
    }
  }


  /**
   * Result of getSerialACKConfig. configEnum is private, so getSerialAckConfig is the only way to
   * read it, and it returns empty until updateSerialAckConfig runs.
   */
  public static class GetSerialACKConfigRecord extends DefaultRecord<GetSerialACKConfigRecord>{
    private SerialAckConfigEnum configEnum;

    public GetSerialACKConfigRecord(String name, DefaultRecordCallback<GetSerialACKConfigRecord> callback){
      super(name, callback);
    }

    public void updateSerialAckConfig(SerialAckConfigEnum configEnum){
      this.configEnum = configEnum;
    }

    public Optional<SerialAckConfigEnum> getSerialAckConfig(){
      return Optional.ofNullable(configEnum);
    }
  }
}

/*
 * Dialogue record for an add-group request. It holds the group id and name sent, and the ZCL
 * status that parseZCLClusterSpecificPayload reads from the response.
 */
package com.telnoren.rhad.managers;

import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.serial.types.CharacterString;
import com.telnoren.serial.types.Enum8;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.beans.PropertyChangeListener;
import java.util.Optional;

public class AddGroupRecord extends ClusterDialogueRecord {

  private final UInt16 mGroupID;
  private final CharacterString mName;
  private ZCLStatusEnum mStatusEnum;

  public AddGroupRecord(String id, DefaultRecordCallback<AddGroupRecord> callback, PropertyChangeListener propertyChangeListener, UInt16 groupID,
      CharacterString name) {
    super(id, callback, propertyChangeListener);
    mGroupID = groupID;
    mName = name;
  }

  public UInt16 getGroupID() {
    return mGroupID;
  }

  public CharacterString getName() {
    return mName;
  }

  /**
   * Stays empty until a response payload of the expected length has been parsed, so callers can
   * tell "no valid response" from any status code.
   */
  public Optional<ZCLStatusEnum> getStatus() {
    return Optional.ofNullable(mStatusEnum);
  }

  @Override
  public void parseZCLClusterSpecificPayload(OctetString os) {
    byte[] payload = os.getValue();
    // The response must be exactly three bytes: one status byte then a two-byte group id. Any
    // other length is logged and leaves the status unset, without throwing, so the dialogue still
    // records success.
    if (payload.length != 3) {
      LOG.warn("Handling Add Group Response - Malformed Payload. Incorrect payload of length {}", payload.length);
      return;
    }
    int index = 0;
    Enum8 localStatus = new Enum8(payload[index++]);
    UInt16 groupID = new UInt16();
    byte[] groupIDBA = new byte[2];
    System.arraycopy(payload, index, groupIDBA, 0, 2);
    groupID.setBytes(groupIDBA);
    // The status comes only from the first byte, read through Enum8's code.
    ZCLStatusEnum statusEnum = new ZCLStatusEnum(localStatus.getCode());
    mStatusEnum = statusEnum;
  }
  
}

/*
 * Dialogue record for an add-group-if-identifying request. It holds the group id and name that the
 * caller gives, for a builder to read when it makes the request.
 */
package com.telnoren.rhad.managers;

import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.serial.types.CharacterString;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;

import java.beans.PropertyChangeListener;

public class AddGroupIfIdentifyingRecord extends ClusterDialogueRecord {

  /**
   * Set once in the constructor and exposed only through getters, so the record always reports the
   * values it was created with.
   */
  private final UInt16 groupID;
  private final CharacterString name;

  public AddGroupIfIdentifyingRecord(String id,
      DefaultRecordCallback<AddGroupIfIdentifyingRecord> callback, PropertyChangeListener propertyChangeListener, UInt16 groupID,
      CharacterString name) {
    super(id, callback, propertyChangeListener);
    this.groupID = groupID;
    this.name = name;
  }

  public UInt16 getGroupID() {
    return groupID;
  }

  public CharacterString getName() {
    return name;
  }

  @Override
  public void parseZCLClusterSpecificPayload(OctetString payload) {
  }

}

/*
 * Holds the group ID, group name and status decoded from a View Group response payload, exposing
 * the status as an Optional that stays empty until a payload has been parsed.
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

public class ViewGroupRecord extends ClusterDialogueRecord {
    private UInt16 groupID;
    private CharacterString groupName;
    private ZCLStatusEnum mStatus;

    public ViewGroupRecord (final String name,
                            final DefaultRecordCallback<ViewGroupRecord> callback,
                            final PropertyChangeListener propertyChangeListener,
                            final UInt16 groupID) {
        super(name, callback, propertyChangeListener);
        this.groupID = groupID;
    }

    public UInt16 getGroupID() {
        return groupID;
    }

    public CharacterString getGroupName() {
        return this.groupName;
    }

    public Optional<ZCLStatusEnum> getStatus () {
        return Optional.ofNullable(mStatus);
    }

    @Override
    public void parseZCLClusterSpecificPayload(OctetString octetString) {
        byte[] payload = octetString.getValue();
        // The payload needs one status byte and two group ID bytes; shorter payloads are logged
        // and leave every field unchanged.
        if (payload.length < 3){
            LOG.warn("Handling View Group Response - Malformed Payload. Incorrect payload of length {}", payload.length);
            return;
        }
        int index = 0;

        // Parse the response status
        Enum8 zclStatus = new Enum8(payload[index]);
        index++;

        // Parse the group id
        UInt16 payloadGroupID = new UInt16();
        // The group ID read from the payload replaces the one given to the constructor.
        byte[] groupIDBA = new byte[2];
        System.arraycopy(payload, index, groupIDBA, 0, groupIDBA.length);
        index += groupIDBA.length;
        payloadGroupID.setBytes(groupIDBA);
        groupID = payloadGroupID;

        CharacterString payloadGroupName = new CharacterString();

        // Copy the remaining bytes holding the group name
        int groupNameLen = Math.max(0, payload.length - 1 - groupIDBA.length);
        byte[] ba = new byte[groupNameLen];
        System.arraycopy(payload, index, ba, 0, ba.length);
        payloadGroupName.setBytes(ba);
        groupName = payloadGroupName;

        // Set the remaining members
        ZCLStatusEnum statusEnum = new ZCLStatusEnum(zclStatus.getCode());
        mStatus = statusEnum;
    }
}

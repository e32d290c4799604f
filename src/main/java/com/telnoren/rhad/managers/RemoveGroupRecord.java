/*
 * Holds the group ID of a Remove Group request and the ZCL status parsed from its response.
 * getStatus stays empty until parseZCLClusterSpecificPayload gets a payload of at least three
 * bytes, and the group ID is fixed at construction.
 */
package com.telnoren.rhad.managers;

import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.beans.PropertyChangeListener;
import java.util.Optional;

public class RemoveGroupRecord extends ClusterDialogueRecord {

    private final UInt16 groupID;
    private ZCLStatusEnum mStatus;

    public RemoveGroupRecord(String name, DefaultRecordCallback<RemoveGroupRecord> recordCallback,
                             PropertyChangeListener propertyChangeListener, UInt16 groupID) {
        super(name, recordCallback, propertyChangeListener);
        this.groupID = groupID;
    }

    public UInt16 getGroupID() {
        return groupID;
    }

    public Optional<ZCLStatusEnum> getStatus() {
        return Optional.ofNullable(mStatus);
    }

    @Override
    public void parseZCLClusterSpecificPayload(OctetString os) {
        byte[] payload = os.getValue();

        // Three bytes are the minimum: one status octet and two group ID octets. Shorter payloads
        // are logged and leave mStatus as it was.
        if (payload.length < 3) {
            LOG.warn("Handling Remove Group Response - Malformed Payload. "
                    + "Incorrect payload of length {}", payload.length);

            return;
        }

        int index = 0;
        // For payload {0x00, 0x34, 0x12}, the status comes from byte 0, and index moves by
        // STATUS_OCTETS to 1, where the two group ID bytes start.
        ZCLStatusEnum zclStatus = new ZCLStatusEnum(payload[ index]);
        index += GroupsBuilder.STATUS_OCTETS;

        UInt16 payloadGroupID = new UInt16();
        byte[] ba = new byte[ 2];

        System.arraycopy(payload, index, ba, 0, 2);
        payloadGroupID.setBytes(ba);
        // TODO: what should we check when the group id read back from the payload?

        mStatus = zclStatus;
    }
}

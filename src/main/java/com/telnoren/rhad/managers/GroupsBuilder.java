/*
 * Builds Groups cluster command dialogues for one device connection. Each public method packs a
 * request payload, makes an id string and a record factory lambda, and passes them to a dialogue
 * builder. Add Group, View Group, Get Group Membership and Remove Group go through the inherited
 * buildClusterSpecificDialogue along with their response command IDs. Add Group If Identifying and
 * Remove All Groups go through buildGroupDialogueWithNoResponseReceive, where the RHA send status
 * decides the record's final status. The returned record holds the dialogue's state.
 */
package com.telnoren.rhad.managers;

import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.dialogues.DialogueEntry;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.dialogues.DialogueVerdict;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.DialogueUtils;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rapidconnectdevice.zcl.ZigBee;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;
import com.telnoren.serial.rha.zclmessages.RHAZCLSendStatus;
import com.telnoren.serial.types.CharacterString;
import com.telnoren.serial.types.SerialList;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.List;

/**
 * This builder provides fields and methods for constructing typical Groups
 * cluster-specific commands.
 *
 * @see ClusterDescriptor
 */
public class GroupsBuilder extends ClusterDialogueBuilder {

    /**
     * Request command IDs. Each response ID below has the same value as its request, for example
     * Add Group request 0x00 and response 0x00.
     */
    public static final byte ADD_GROUP_REQUEST = 0x00;
    public static final byte VIEW_GROUP_REQUEST = 0x01;
    public static final byte GET_GROUP_MEMBERSHIP_REQUEST = 0x02;
    public static final byte REMOVE_GROUP_REQUEST = 0x03;
    public static final byte REMOVE_ALL_GROUPS_REQUEST = 0x04;
    public static final byte ADD_GROUPS_IF_IDENTIFYING_REQUEST = 0x05;

    /**
     * No response IDs exist for 0x04 and 0x05, because those two requests are built on the path
     * that does not receive a cluster response.
     */
    public static final byte ADD_GROUP_RESPONSE = 0x00;
    public static final byte VIEW_GROUP_RESPONSE = 0x01;
    public static final byte GET_GROUP_MEMBERSHIP_RESPONSE = 0x02;
    public static final byte REMOVE_GROUP_RESPONSE = 0x03;

    /**
     * Octet widths of the Groups payload fields. RemoveGroupRecord uses STATUS_OCTETS to step past
     * the leading status byte.
     */
    public static final int GROUP_ID_OCTETS = 2;
    public static final int GROUP_COUNT_OCTETS = 1;
    public static final int CAPACITY_OCTETS = 1;
    public static final int STATUS_OCTETS = 1;

    public static final String MODULE_NAME = "Group Cluster Manager";

    public GroupsBuilder(DeviceConnection deviceConnection,
                         ClusterDescriptor clusterDescriptor,
                         boolean isLocal,
                         UInt8 sourceEndpoint) {
        super(MODULE_NAME, deviceConnection, clusterDescriptor, isLocal, sourceEndpoint);
    }

    // ////////////////////////////////////////////////////////////////////////////
    //
    // API
    //
    // ////////////////////////////////////////////////////////////////////////////
    /**
     * Builds a cluster-specific command to send a ZCL Add Group request.
     *
     * @param groupID - UInt16
     * @param groupName - CharacterString
     * @param recordCallback
     *
     * @return AddGroupRecord
     */
    public AddGroupRecord addGroup(UInt16 groupID, CharacterString groupName,
                                   DefaultRecordCallback<AddGroupRecord> recordCallback) {
        String id = this.getId("Add Group", groupID, groupName);

        // Each length is read from the value's own encoded bytes, so the array is sized exactly: a
        // 2-byte group ID and a name that encodes to 6 bytes give an 8-byte payload, with the ID
        // first and the name right after it.
        int groupIDLen = groupID.getTypeLength(groupID.getBytes(), 0);
        int groupNameLen = groupName.getTypeLength(groupName.getBytes(), 0);

        byte[] payload = new byte[groupIDLen + groupNameLen];
        int srcPos = 0;
        System.arraycopy(groupID.getBytes(), 0, payload, srcPos, groupIDLen);
        srcPos += groupIDLen;
        System.arraycopy(groupName.getBytes(), 0, payload, srcPos, groupNameLen);
        srcPos += groupNameLen;

        // The factory defers record creation to the builder, which supplies the name and
        // callbacks. The group ID and name are captured so the record keeps the arguments of the
        // request.
        ClusterDialogueRecordBuilder<AddGroupRecord> recordBuilder = (name, callback, longCallback) -> new AddGroupRecord(name, callback, longCallback, groupID, groupName);

        // Passes null for the second callback and gives the response command ID before the request
        // command ID.
        return buildClusterSpecificDialogue(id, recordCallback, null, ADD_GROUP_RESPONSE, ADD_GROUP_REQUEST, payload,
                                            recordBuilder);
    }

    /**
     * Builds a cluster specific command to send a ZCL View Group request.
     *
     * @param groupID UInt16
     *
     * @return ViewGroupRecord
     */
    public ViewGroupRecord viewGroup(UInt16 groupID, DefaultRecordCallback<ViewGroupRecord> recordCallback) {
        String id = this.getId("View Group", groupID);

        // The View Group payload is only the encoded group ID.
        ClusterDialogueRecordBuilder<ViewGroupRecord> recordBuilder = (name, callback, longCallback) -> new ViewGroupRecord(name, callback, longCallback, groupID);

        return buildClusterSpecificDialogue(id, recordCallback, null, VIEW_GROUP_RESPONSE, VIEW_GROUP_REQUEST,
                                            groupID.getBytes(), recordBuilder);
    }

    /**
     * Builds a cluster specific command to send a ZCL Get Group Membership
     * request. The dialogue's name is generated from the group list, or from
     * the current time in seconds when the list is empty. The payload is the
     * serialized group list.
     *
     * @param groupList SerialList<UInt16>
     *
     * @return GetGroupMembershipRecord
     */
    public GetGroupMembershipRecord getGroupMembership(SerialList<UInt16> groupList,
                                                       DefaultRecordCallback<GetGroupMembershipRecord> recordCallback) {
        List<UInt16> groups = groupList.getValue();
        // An empty list gives no useful text for the id, so the current time in whole seconds is
        // used instead. Two empty-list calls made 400 ms apart within the same second therefore
        // get the same id.
        final String SECONDARY_ID = groups.isEmpty() ? String.valueOf(System.currentTimeMillis() / 1000)
                : groupList.toString();

        String id = this.getId("Get Group Membership", SECONDARY_ID);

        ClusterDialogueRecordBuilder<GetGroupMembershipRecord> recordBuilder = (name, callback, longCallback) -> new GetGroupMembershipRecord(name, callback, longCallback, groupList);

        // The list's own serialized bytes are sent as the payload without change.
        return buildClusterSpecificDialogue(id, recordCallback, null, GET_GROUP_MEMBERSHIP_RESPONSE,
                                            GET_GROUP_MEMBERSHIP_REQUEST, groupList.getBytes(), recordBuilder);
    }

    /**
     * Builds a cluster specific command to send a ZCL Remove Group request.
     *
     * @param groupID UInt16
     *
     * @return RemoveGroupRecord
     */
    public RemoveGroupRecord removeGroup(UInt16 groupID, DefaultRecordCallback<RemoveGroupRecord> recordCallback) {
        String id = this.getId("Remove Group", groupID);

        ClusterDialogueRecordBuilder<RemoveGroupRecord> recordBuilder = (name, callback, longCallback) -> new RemoveGroupRecord(name, callback, longCallback, groupID);

        return buildClusterSpecificDialogue(id, recordCallback, null, REMOVE_GROUP_RESPONSE, REMOVE_GROUP_REQUEST,
                                            groupID.getBytes(), recordBuilder);
    }

    /**
     * Builds a two-entry dialogue. The active entry sends the unicast, and the passive entry waits
     * for an RHAZCLSendStatus, which sets the record's final status. No cluster response entry
     * follows. The record is created with a null long callback.
     */
    public <T extends ClusterDialogueRecord> T buildGroupDialogueWithNoResponseReceive(final String id,
                                                                                       final short commandID,
                                                                                       final byte[] payload,
                                                                                       final ClusterDialogueRecordBuilder<T> recordBuilder,
                                                                                       final DefaultRecordCallback<T> callback) {
        // The record is created first because the verdict action below captures it to set its
        // status.
        final T record = recordBuilder.createClusterDialogueRecord(id, callback, null);

        // This verdict is attached to the send entry now, and its next list is filled once the
        // passive entry exists, which links the two entries.
        final DialogueVerdict sendZCLCausedByPreviousVerdict = DialogueUtils.createForwardFrameSequence();

        final RHASendZCLUnicast unicast = this.buildClusterSpecificCommand(commandID, payload, false);

        final DialogueEntry firstEntry = record.createActiveEntryAtStart(mDeviceConnection, unicast);
        firstEntry.setupActions.add(DialogueUtils.defaultRhaSerialSetup);
        firstEntry.verdictList.add(sendZCLCausedByPreviousVerdict);

        // no cluster response is expected, so the dialogue ends on the send status
        final RHAZCLSendStatus sendStatus = new RHAZCLSendStatus();

        // The passive entry follows firstEntry. It takes 2000 as its wait argument and a fresh
        // RHAZCLSendStatus as the object it expects.
        final DialogueEntry entry = record.createNextPassiveEntry(firstEntry, mDeviceConnection, 2000, sendStatus);
        sendZCLCausedByPreviousVerdict.next.add(entry);
        // This match action pairs with the forward-frame-sequence verdict on the send entry.
        entry.matchActions.add(DialogueUtils.matchFrameSequence);

        final DialogueVerdict sendFailed = new DialogueVerdict();
        // Acts only when the previous step succeeded, and otherwise leaves the status as it was. A
        // send status equal to ZigBee's Success value gives SUCCESS, and any other value gives
        // FAILED.
        sendFailed.verdictAction = (previousResult, dialogue, alternativeTool) -> {
            if (previousResult.success) {
                RHAZCLSendStatus zclSendStatus = (RHAZCLSendStatus) previousResult.resultEventObject.eventObj;
                if (zclSendStatus.getStatus().getValue() == ZigBee.ZCLSendStatusEnum.Success.getStatus()) {
                    record.status = DialogueRecord.DialogueStatusEnum.SUCCESS;
                } else {
                    record.status = DialogueRecord.DialogueStatusEnum.FAILED;
                }
            }
        };

        // Verdicts are added in this order: forward the ZCL transaction sequence number, decide
        // the status, then add the record's ending verdict last, so the status is set before it.
        final DialogueVerdict zclTransactionSequence = DialogueUtils.createForwardZCLTransactionSequenceNumber();
        entry.verdictList.add(zclTransactionSequence);

        entry.verdictList.add(sendFailed);

        entry.verdictList.add(record.useEndingVerdict());

        return record;
    }

    public AddGroupIfIdentifyingRecord addGroupIfIdentifying(final UInt16 groupID, final CharacterString groupName,
                                                             final DefaultRecordCallback<AddGroupIfIdentifyingRecord> recordCallback) {
        // Unlike addGroup, this passes the toString forms of the group ID and name to getId.
        final String id = this.getId("Add Group If Identifying", groupID.toString(), groupName.toString());

        // The payload layout matches addGroup: the encoded group ID followed at once by the
        // encoded name.
        final int groupIDLen = groupID.getTypeLength(groupID.getBytes(), 0);
        final int groupNameLen = groupName.getTypeLength(groupName.getBytes(), 0);

        final byte[] payload = new byte[groupIDLen + groupNameLen];
        int srcPos = 0;
        System.arraycopy(groupID.getBytes(), 0, payload, srcPos, groupIDLen);
        srcPos += groupIDLen;
        System.arraycopy(groupName.getBytes(), 0, payload, srcPos, groupNameLen);
        srcPos += groupNameLen;

        // The factory ignores the supplied longCallback and always passes null.
        final ClusterDialogueRecordBuilder<AddGroupIfIdentifyingRecord> recordBuilder = (name, callback,
                                                                                         longCallback) -> new AddGroupIfIdentifyingRecord(name, callback, null, groupID, groupName);

        return buildGroupDialogueWithNoResponseReceive(id, ADD_GROUPS_IF_IDENTIFYING_REQUEST, payload, recordBuilder,
                                                       recordCallback);

    }

    public RemoveAllGroupsRecord removeAllGroups(final DefaultRecordCallback<RemoveAllGroupsRecord> recordCallback) {
        // The command takes no arguments, so the node descriptor ID is used for the id suffix.
        final String id = this.getId("Remove All Groups", mClusterDescriptor.simpleDescriptor.nodeDescriptor.getID()
                .toString());

        final ClusterDialogueRecordBuilder<RemoveAllGroupsRecord> recordBuilder = (name, callback,
                                                                                   longCallback) -> new RemoveAllGroupsRecord(name, callback, null);

        // Remove All Groups has an empty payload, so only the command ID goes into the unicast.
        final byte[] payload = {};

        return buildGroupDialogueWithNoResponseReceive(id, REMOVE_ALL_GROUPS_REQUEST, payload, recordBuilder,
                                                       recordCallback);
    }
}

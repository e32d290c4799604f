/*
 * Wraps the Groups cluster commands (add, add-if-identifying, view, membership query, remove,
 * remove-all) as RxJava sources that complete when a dialogue record's callback fires. Each method
 * asks the GroupsBuilder for a record whose callback feeds an emitter, then submits the record to
 * the DialogueManager. A shared atomic counter caches how many more groups the device can hold.
 * Group membership replies set it, and successful adds and removes adjust it. While it holds the
 * invalid marker, any adjustment first fetches the real value from the device.
 */
package com.telnoren.rhad.ui.clusters;

import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.dialogues.events.MMBEventListener;
import com.telnoren.dialogues.events.MMBEventObject;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rhad.managers.AddGroupIfIdentifyingRecord;
import com.telnoren.rhad.managers.AddGroupRecord;
import com.telnoren.rhad.managers.GetGroupMembershipRecord;
import com.telnoren.rhad.managers.GroupsBuilder;
import com.telnoren.rhad.managers.RemoveAllGroupsRecord;
import com.telnoren.rhad.managers.RemoveGroupRecord;
import com.telnoren.rhad.managers.ViewGroupRecord;
import com.telnoren.serial.types.CharacterString;
import com.telnoren.serial.types.SerialList;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZCLStatusEnum;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements MMBEventListener only to satisfy the interface. Results arrive through record
 * callbacks rather than through events.
 */
public class GroupsClusterHandler implements MMBEventListener {

    private final Logger LOG = LoggerFactory.getLogger(this.getClass());
    private final DialogueManager mDialogueManager;
    /**
     * Needed only by the factory that builds a GroupsBuilder. The handler itself only keeps the
     * reference.
     */
    private DeviceConnection mConnection;
    /**
     * Source of every record this handler submits. A null record from any builder method turns
     * into an error on the matching stream.
     */
    private GroupsBuilder mBuilder;
    /**
     * Cached group capacity shared by all callbacks. It is atomic because record callbacks and
     * io-scheduler subscriptions may touch it from different threads.
     */
    private final AtomicInteger mCurrentCapacity;
    /**
     * Sentinel meaning the capacity is not yet known. A UInt8 reply is at least 0, so a fetched
     * value never equals it.
     */
    private final int INVALID_CAPACITY_VALUE = -1;

    /**
     * Builds a GroupsBuilder from the connection, cluster descriptor, locality flag and local
     * endpoint, then wraps it.
     */
    public static GroupsClusterHandler createGroupsClusterHandler(DialogueManager service, DeviceConnection deviceConnection, ClusterDescriptor cD, boolean isLocal, UInt8 localEndpoint) {
        GroupsBuilder manager = new GroupsBuilder(deviceConnection, cD, isLocal, localEndpoint);
        return new GroupsClusterHandler(service, deviceConnection, manager);
    }

    /**
     * Accepts a ready-made builder, for example one shared with other code.
     */
    public static GroupsClusterHandler createGroupsClusterHandler(DialogueManager service, DeviceConnection connection, GroupsBuilder manager) {
        return new GroupsClusterHandler(service, connection, manager);
    }

    private GroupsClusterHandler(DialogueManager service, DeviceConnection connection, GroupsBuilder manager) {
        mDialogueManager = service;
        mConnection = connection;
        mBuilder = manager;
        mCurrentCapacity = new AtomicInteger(INVALID_CAPACITY_VALUE);
    }

    /**
     * Event notifications are ignored, so capacity changes only come from this class's own
     * requests.
     */
    @Override
    public void receiveEvent(MMBEventObject obj) {
        // do nothing
    }

    /**
     * While capacity is unknown, this fetches the real value asynchronously instead of
     * decrementing. Otherwise it subtracts one in place, for example 5 becomes 4 after a
     * successful add. A failed fetch is only logged, leaving the sentinel in place.
     */
    private void decrementCapacity() {
        if (isCapacityInvalid()) {
            getCurrentCapacity()
                    .subscribe(
                            capacity -> updateCapacityValue(capacity),
                            onError -> LOG.error("Get the Device's Current Group Capacity Failed")
                    );
        } else {
            mCurrentCapacity.decrementAndGet();
        }
    }

    /**
     * Mirror of decrementCapacity, used after a successful remove. With a known capacity of 4, a
     * removal makes it 5.
     */
    private void incrementCapacity() {
        if (isCapacityInvalid()) {
            getCurrentCapacity()
                    .subscribe(
                            capacity -> updateCapacityValue(capacity),
                            onError -> LOG.error("Get the Device's Current Group Capacity Failed")
                    );
        } else {
            mCurrentCapacity.incrementAndGet();
        }
    }

    /**
     * Widens the UInt8 reading into the int counter, overwriting any locally adjusted value with
     * the device's figure.
     */
    private void updateCapacityValue(UInt8 capacity) {
        short val = capacity.getValue();
        mCurrentCapacity.set(val);
    }

    /* We will start with INVALID, and will determine valid value through serial frame*/
    public boolean isCapacityInvalid() {
        // True until the first successful capacity reply. Callers can use it to tell the sentinel
        // apart from a real count.
        return (mCurrentCapacity.get() == INVALID_CAPACITY_VALUE);
    }

    /*We will start with INVALID, and will determine valid value through serial frame*/
    public Integer getCurrentCapacityValue() {
        // May return the sentinel, so check isCapacityInvalid first.
        return mCurrentCapacity.get();
    }

    <T> SingleTransformer<T, T> applySchedulersForSingle() {
        // Moves subscription onto the io scheduler so chained blocking work does not run on the
        // caller's thread.
        return single -> single.subscribeOn(Schedulers.io());
    }

    /**
     * Gets the capacity by sending a membership query with an empty group list and reading the
     * capacity from the reply. The cache is updated before the value is emitted. An empty Maybe,
     * which happens when the dialogue fails or the reply has no capacity, becomes an error here,
     * because a Single must yield a value.
     */
    public Single<UInt8> getCurrentCapacity() {

        return Single.create(
                emitter -> {
                    SerialList<UInt16> emptySerialList = new SerialList(UInt16.class, 1, Collections.emptyList());
                    this.getGroupMembership(emptySerialList)
                            .subscribe(
                                    response -> {
                                        updateCapacityValue(response.getCapacity());
                                        emitter.onSuccess(response.getCapacity());
                                    },
                                    onError -> emitter.onError(new Throwable("Failed to get device's current capacity")),
                                    () -> emitter.onError(new Throwable("Failed to get device's current capacity"))
                            );
                }
        );
    }

    /**
     * Completes with an AddGroupResponse when the dialogue succeeds and the reply carries a ZCL
     * status. It completes empty if the dialogue fails or no status is present. Only a ZCL SUCCESS
     * status lowers the cached capacity. Other statuses are still emitted so callers can inspect
     * them.
     */
    public Maybe<AddGroupResponse> addGroup(UInt16 groupID, CharacterString groupName) {
        return Maybe.create(
                emitter -> {
                    AddGroupRecord addGroupRecord = mBuilder.addGroup(groupID, groupName,
                                    record -> {
                                if (record.status == DialogueRecord.DialogueStatusEnum.SUCCESS) {
                                    record.getStatus().ifPresent(
                                            status -> {
                                                // if the status is SUCCESS then we need to decrement the capacity as a group was added
                                                if (status.getCode() == ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode()) {
                                                    decrementCapacity();
                                                }
                                                emitter.onSuccess(new AddGroupResponse(status, record.getGroupID()));
                                            }
                                    );

                                }
                                // Runs on every callback. After onSuccess the Maybe is already
                                // terminated, so this call only matters on the empty paths.
                                emitter.onComplete();
                            }
                            );
                    // The builder may return null instead of a record. In that case nothing is
                    // sent and the Maybe fails.
                    if (addGroupRecord != null) {
                        mDialogueManager.submit(addGroupRecord);
                    } else {
                        emitter.onError(new Throwable("Add Group Failed"));
                    }
                }
        );
    }

    /**
     * This command's record yields only the group ID and name, not a ZCL status. So the add is
     * confirmed afterwards with a View Group request for the same ID. The capacity is decremented
     * only if that view reports SUCCESS. A non-success dialogue fails the chain, and an empty view
     * result leaves the returned Maybe empty.
     */
    public Maybe<AddGroupResponse> addGroupIfIdentifying(UInt16 groupID, CharacterString groupName) {

        Single<AddGroupIfIdentifyingResponse> addGroupIfIdentifying = Single.create(
                emitter -> {
                    AddGroupIfIdentifyingRecord addGroupIfIdentifyingRecord = mBuilder.addGroupIfIdentifying(groupID, groupName,
                            record -> {
                                if (record.status == DialogueRecord.DialogueStatusEnum.SUCCESS) {
                                    emitter.onSuccess(new AddGroupIfIdentifyingResponse(record.getGroupID(), record.getName()));
                                } else {
                                    emitter.onError(new Throwable("Add Group If Identifying Failed"));
                                }
                            }
                    );
                    if (addGroupIfIdentifyingRecord != null) {
                        mDialogueManager.submit(addGroupIfIdentifyingRecord);
                    } else {
                        emitter.onError(new Throwable("Add Group If Identifying Failed"));
                    }
                }
        );

        // The add request is subscribed on the io scheduler, so the view request and capacity
        // update run there too.
        Maybe<AddGroupResponse> addGroupMaybe = addGroupIfIdentifying
                .compose(applySchedulersForSingle())
                .flatMapMaybe(
                        response ->
                                viewGroup(response.getGroupID())
                )
                .flatMap(viewGroupResponse -> {
                    if (viewGroupResponse.getStatus().getCode() == ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode()) {
                        decrementCapacity();
                    }
                    // The reported status is the view's status, not the add's. A group that exists
                    // but failed to be added still shows up as SUCCESS here.
                    return Maybe.just(new AddGroupResponse(viewGroupResponse.getStatus(), viewGroupResponse.getGroupID()));
                });

        return addGroupMaybe;
    }

    /**
     * Emits the group's status, ID and name when the dialogue succeeds with a status present.
     * Otherwise it completes empty. getGroupList relies on that empty case to skip groups.
     */
    public Maybe<ViewGroupResponse> viewGroup(UInt16 groupID) {
        return Maybe.create(
                emitter -> {
                    ViewGroupRecord viewGroupRecord = mBuilder.viewGroup(groupID,
                            record -> {
                                if (record.status == DialogueRecord.DialogueStatusEnum.SUCCESS) {
                                    record.getStatus().ifPresent(
                                            status -> {
                                                emitter.onSuccess(new ViewGroupResponse(status, record.getGroupID(), record.getGroupName()));
                                            }
                                    );
                                }
                                emitter.onComplete();
                            }
                    );
                    if (viewGroupRecord != null) {
                        mDialogueManager.submit(viewGroupRecord);
                    } else {
                        emitter.onError(new Throwable("View Group Failed"));
                    }
                }
        );
    }


    /**
     * Also refreshes the capacity cache from every successful reply, so any caller of this method
     * keeps the cached capacity current. The emitted response wraps the capacity and the reply's
     * group ID list. It completes empty on dialogue failure or when the reply has no capacity.
     */
    public Maybe<GetGroupMembershipResponse> getGroupMembership(SerialList<UInt16> groupList) {
        return Maybe.create(
                emitter -> {
                    GetGroupMembershipRecord getGroupMembershipRecord = mBuilder.getGroupMembership(groupList, record -> {
                        if (record.status == DialogueRecord.DialogueStatusEnum.SUCCESS) {
                            record.getCapacity().ifPresent(
                                    capacity -> {
                                        updateCapacityValue(capacity);
                                        emitter.onSuccess(new GetGroupMembershipResponse(capacity, record.getGroupList()));
                                    }
                            );
                        }
                        emitter.onComplete();
                    });
                    if (getGroupMembershipRecord != null) {
                        mDialogueManager.submit(getGroupMembershipRecord);
                    } else {
                        emitter.onError(new Throwable("Get Group Membership Failed"));
                    }
                }
        );
    }


    /**
     * Lists the device's groups in two stages. A membership query with an empty list supplies the
     * IDs, then each ID is viewed in turn. Each view blocks the emitting thread, so the results
     * stay in the membership order and only one view is outstanding at a time. Groups whose view
     * comes back empty are skipped. An empty membership reply completes the Maybe without calling
     * either handler, so this Observable never terminates in that case.
     */
    public Observable<ViewGroupResponse> getGroupList() {
        return Observable.create(
                emitter -> {
                    SerialList<UInt16> groupList = new SerialList(UInt16.class, 1, Collections.emptyList());
                    this.getGroupMembership(groupList)
                            .subscribe(
                                    response -> {
                                        response.getGroupListValue().stream()
                                                .forEachOrdered(
                                                        groupID -> {
                                                            // blocks until the view of this group is answered
                                                            ViewGroupResponse viewResponse = viewGroup(groupID).blockingGet();
                                                            // blockingGet returns null when the view Maybe
                                                            // completes empty, so a missing answer drops that
                                                            // group rather than failing the stream.
                                                            if (viewResponse != null) {
                                                                emitter.onNext(viewResponse);
                                                            }

                                                        }
                                                );
                                        // Completes only after every view has returned, because
                                        // the loop above is blocking.
                                        emitter.onComplete();
                                    },
                                    onError -> {
                                        emitter.onError(onError);
                                    }
                            );
                }
        );
    }

    /**
     * Same flow as addGroup, but a ZCL SUCCESS status raises the cached capacity by one instead of
     * lowering it.
     */
    public Maybe<RemoveGroupResponse> removeGroup(UInt16 groupID) {
        return Maybe.create(
                emitter -> {
                    RemoveGroupRecord removeGroupRecord = mBuilder.removeGroup(groupID,
                            record -> {
                                if (record.status == DialogueRecord.DialogueStatusEnum.SUCCESS) {
                                    record.getStatus().ifPresent(
                                            status -> {
                                                // if the status is SUCCESS then we need to increment the capacity as a group was removed
                                                if (status.getCode() == ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode()) {
                                                    incrementCapacity();
                                                }
                                                emitter.onSuccess(new RemoveGroupResponse(status, record.getGroupID()));
                                            }
                                    );

                                }
                                emitter.onComplete();
                            }
                            );
                    if (removeGroupRecord != null) {
                        mDialogueManager.submit(removeGroupRecord);
                    } else {
                        emitter.onError(new Throwable("Remove Group Failed"));
                    }
                }
        );
    }

    /**
     * Sends the remove-all command, then checks the result by listing the remaining groups and
     * counting them. A count of zero yields TRUE and starts a background capacity refresh. Any
     * remaining group yields FALSE. A failed or null record fails the Single before the listing
     * starts.
     */
    public Single<Boolean> removeAllGroups() {
        Single<Boolean> removeAllGroup = Single.create(
                emitter -> {
                    RemoveAllGroupsRecord removeAllGroupsRecord = mBuilder.removeAllGroups(
                            record -> {
                                System.out.println("removeAllGroup: " + record.status.name());
                                if (record.status == DialogueRecord.DialogueStatusEnum.SUCCESS) {
                                    emitter.onSuccess(Boolean.TRUE);
                                } else {
                                    emitter.onError(new Throwable("Failed To Remove All Group"));
                                }
                            }
                    );
                    if (removeAllGroupsRecord != null) {
                        mDialogueManager.submit(removeAllGroupsRecord);
                    } else {
                        emitter.onError(new Throwable("Failed To Remove All Group"));
                    }
                }
        );

        Single<Boolean> removeAllGroupResponse = removeAllGroup
                .flatMapObservable(
                        isSuccess -> {
                            Observable<GroupsClusterHandler.ViewGroupResponse> response = null;
                            // Listing happens only on success, because the count that follows is
                            // what decides the final result.
                            if (isSuccess) {
                                response = getGroupList();
                            } else {
                                response = Observable.create(
                                        emitter -> {
                                            emitter.onComplete();
                                        }
                                );
                            }
                            return response;
                        }
                ).count()
                .flatMap(
                        groupCount -> {
                            //If getGroupList returns with 0 length, all Groups were removed successfully
                            if (groupCount == 0) {
                                // Fire-and-forget refresh on the io scheduler. Its outcome does
                                // not affect the value returned, and a failure is only logged at
                                // debug level.
                                getCurrentCapacity()
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(
                                                capacity -> updateCapacityValue(capacity),
                                                onError -> LOG.debug(onError.getMessage())
                                        );
                                return Single.just(Boolean.TRUE);
                            } else {
                                return Single.just(Boolean.FALSE);
                            }

                        }
                );

        return removeAllGroupResponse;
    }


    //Method Response Object Wrappers
    public static class AddGroupResponse {

        private final ZCLStatusEnum status;
        private final UInt16 groupID;

        public AddGroupResponse(ZCLStatusEnum status, UInt16 groupID) {
            this.status = status;
            this.groupID = groupID;
        }

        public UInt16 getGroupID() {
            return groupID;
        }

        public ZCLStatusEnum getStatus() {
            return status;
        }
    }

    /**
     * Internal carrier between the add-if-identifying dialogue and the follow-up view. It holds no
     * status, which is why the view is needed.
     */
    private class AddGroupIfIdentifyingResponse {

        private final UInt16 groupID;
        private final CharacterString name;

        public AddGroupIfIdentifyingResponse(UInt16 groupID, CharacterString name) {
            this.groupID = groupID;
            this.name = name;
        }


        public UInt16 getGroupID() {
            return groupID;
        }

        public CharacterString getGroupName() {
            return name;
        }

    }

    /**
     * Result of removeGroup. The status is the raw ZCL status, which may be a non-success code
     * even though the dialogue itself succeeded.
     */
    public static class RemoveGroupResponse {

        private final ZCLStatusEnum status;
        private final UInt16 groupID;

        public RemoveGroupResponse(ZCLStatusEnum status, UInt16 groupID) {
            this.status = status;
            this.groupID = groupID;
        }

        public UInt16 getGroupID() {
            return groupID;
        }

        public ZCLStatusEnum getStatus() {
            return status;
        }
    }

    /**
     * Result of viewGroup. getGroupList emits one of these for each group and
     * addGroupIfIdentifying uses one to confirm the add.
     */
    public static class ViewGroupResponse {

        private final ZCLStatusEnum status;
        private final UInt16 groupID;
        private final CharacterString groupName;

        public ViewGroupResponse(ZCLStatusEnum status, UInt16 groupID, CharacterString groupName) {
            this.status = status;
            this.groupID = groupID;
            this.groupName = groupName;
        }

        public UInt16 getGroupID() {
            return groupID;
        }

        public ZCLStatusEnum getStatus() {
            return status;
        }

        public CharacterString getGroupName() {
            return groupName;
        }
    }

    /**
     * Result of a membership query. It holds the capacity reading and the reply's group ID list.
     * The getters read the list's inner value, so they fail if a null list was stored.
     */
    public static class GetGroupMembershipResponse {

        private final UInt8 capacity;
        private final SerialList<UInt16> groupList;

        public GetGroupMembershipResponse(UInt8 capacity, SerialList<UInt16> groupList) {
            this.capacity = capacity;
            this.groupList = groupList;
        }

        public UInt8 getCapacity() {
            return capacity;
        }

        /**
         * Counts the IDs in the reply. For the empty-list query used by getGroupList, this is the
         * number of groups that will be viewed.
         */
        public int getGroupCount() {
            return this.groupList.getValue().size();
        }

        public List<UInt16> getGroupListValue() {
            return this.groupList.getValue();
        }

        public SerialList<UInt16> getGroupList() {
            return this.groupList;
        }
    }
}

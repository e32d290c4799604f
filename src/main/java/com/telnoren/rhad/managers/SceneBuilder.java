package com.telnoren.rhad.managers;

import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.serial.types.CharacterString;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.SerialList;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;

/**
 * Scene cluster builder class implements the methods of the Scene cluster.
 */
public class SceneBuilder extends ClusterDialogueBuilder {

    /**
     * Each request method packs its arguments into a payload. It then hands that payload to
     * buildClusterSpecificDialogue together with a factory for the matching response record.
     */
    private static final String MODULE_NAME = "Scene Manager";

    //Command constants
    public static final byte ADD_SCENE = (byte) 0x00;
    public static final byte VIEW_SCENE = (byte) 0x01;
    public static final byte REMOVE_SCENE = (byte) 0x02;
    public static final byte REMOVE_ALL_SCENES = (byte) 0x03;
    public static final byte STORE_SCENE = (byte) 0x04;
    public static final byte RECALL_SCENE = (byte) 0x05;
    public static final byte GET_SCENE_MEMBERSHIP = (byte) 0x06;

    public static final byte ENHANCED_ADD_SCENE = (byte) 0x40;
    public static final byte ENHANCED_VIEW_SCENE = (byte) 0x41;
    public static final byte COPY_SCENE = (byte) 0x42;

    /**
     * Octet widths used when slicing response payloads and extension field entries.
     */
    private static final int STATUS_OCTETS = 1;
    private static final int CAPACITY_OCTETS = 1;
    private static final int GROUP_ID_OCTETS = 2;
    private static final int SCENE_ID_OCTETS = 1;
    private static final int TRANSITION_TIME_OCTETS = 2;
    private static final int CLUSTER_ID_OCTETS = 2;
    private static final int EXTENSION_FIELD_LENGTH_OCTETS = 1;

    /**
     * Default SceneBuilder Constructor
     *
     * @param device device connection interface
     * @param clusterDescriptor ClusterDescriptor
     * @param isLocal boolean
     * @param localEndpoint UInt8
     */
    public SceneBuilder(DeviceConnection device, ClusterDescriptor clusterDescriptor, boolean isLocal, UInt8 localEndpoint) {
        super(MODULE_NAME, device, clusterDescriptor, isLocal, localEndpoint);
    }


    /**
     * The add scene method sends the appropriate message for adding a scene.
     * It takes a group id, a scene id, a transition time, a scene name, a list of extension fields,
     * and a callback interface as parameters and returns an AddSceneRecord.
     * 
     * @param groupID UInt16
     * @param sceneID UInt8
     * @param transitionTime UInt16
     * @param sceneName CharacterString
     * @param extensionFieldList List(ExtensionField)
     * @param callBack DefaultRecordCallback
     * @return AddSceneRecord
     */
    public AddSceneRecord addScene(UInt16 groupID, UInt8 sceneID, UInt16 transitionTime, CharacterString sceneName,
            final List<ExtensionField> extensionFieldList, DefaultRecordCallback<AddSceneRecord> callBack) {

        String id = getId("Add Scene", groupID, sceneID, sceneName);

        // Each length comes from getTypeLength over the value's bytes, so the variable-length
        // scene name counts its length octet.
        int groupIDLen = groupID.getTypeLength(groupID.getBytes(), 0);
        int sceneIDLen = sceneID.getTypeLength(sceneID.getBytes(), 0);
        int transitionTimeLen = transitionTime.getTypeLength(transitionTime.getBytes(), 0);
        int sceneNameLen = sceneName.getTypeLength(sceneName.getBytes(), 0);
        byte[] serializeExtensionFields = ExtensionField.getBytes(extensionFieldList);
        byte[] extensionFields = serializeExtensionFields != null ? serializeExtensionFields : new byte[0];

        // For example, a three-character name and no extension fields give 2 + 1 + 2 + 4 + 0 = 9
        // octets.
        int totalLen = groupIDLen + sceneIDLen + transitionTimeLen + sceneNameLen + extensionFields.length;

        byte[] payload = new byte[totalLen];

        int index = 0;

        // Fields are copied in wire order: group ID, scene ID, transition time, name, then
        // extension fields. The index must advance by exactly each length, or later fields
        // overwrite earlier ones.
        System.arraycopy(groupID.getBytes(), 0, payload, index, groupIDLen);
        index += groupIDLen;

        System.arraycopy(sceneID.getBytes(), 0, payload, index, sceneIDLen);
        index += sceneIDLen;

        System.arraycopy(transitionTime.getBytes(), 0, payload, index, transitionTimeLen);
        index += transitionTimeLen;

        System.arraycopy(sceneName.getBytes(), 0, payload, index, sceneNameLen);
        index += sceneNameLen;

        System.arraycopy(extensionFields, 0, payload, index, extensionFields.length);

        // The add scene response carries only status, group ID and scene ID. The request's
        // transition time, name and extension fields are therefore kept on the record for the
        // caller.
        ClusterDialogueRecordBuilder<AddSceneRecord> recordBuilder = (name, callback, propertChangeListener) -> new AddSceneRecord(name, callBack, propertChangeListener, transitionTime, sceneName, extensionFieldList);
        return buildClusterSpecificDialogue(id, callBack, null, ADD_SCENE, ADD_SCENE, payload, recordBuilder);
    }

    /**
     * The view scene method sends the appropriate message for viewing a scene.
     * It takes a group id, scene id, and a callback interface as parameters and returns a ViewSceneRecord.
     * 
     * @param groupID UInt16
     * @param sceneID UInt8 
     * @param callBack DefaultRecordCallback
     * @return ViewSceneRecord
     */
    public ViewSceneRecord viewScene(UInt16 groupID, UInt8 sceneID, DefaultRecordCallback<ViewSceneRecord> callBack) {

        String id = getId("View Scene", groupID, sceneID);

        int groupIDLen = groupID.getTypeLength(groupID.getBytes(), 0);
        int sceneIDLen = sceneID.getTypeLength(sceneID.getBytes(), 0);
        int totalLen = groupIDLen + sceneIDLen;

        // The view request payload is the two-octet group ID followed by the one-octet scene ID,
        // three octets in all.
        byte[] payload = new byte[totalLen];

        int index = 0;

        System.arraycopy(groupID.getBytes(), 0, payload, index, groupIDLen);
        index += groupIDLen;

        System.arraycopy(sceneID.getBytes(), 0, payload, index, sceneIDLen);
        index += sceneIDLen;

        return buildClusterSpecificDialogue(id, callBack, null, VIEW_SCENE, VIEW_SCENE, payload, (name, callback, propertyChangeListener) -> new ViewSceneRecord(name, callBack, propertyChangeListener));
    }

    /**
     * The remove scene method sends the appropriate message for removing a scene.
     * It takes a group id, scene id, and a callback interface as parameters and returns a RemoveSceneRecord.
     * 
     * @param groupID UInt16
     * @param sceneID UInt8 
     * @param callBack DefaultRecordCallback 
     * @return RemoveSceneRecord
     */
    public RemoveSceneRecord removeScene(UInt16 groupID, UInt8 sceneID, DefaultRecordCallback<RemoveSceneRecord> callBack) {

        String id = getId("Remove Scene", groupID, sceneID);

        int groupIDLen = groupID.getTypeLength(groupID.getBytes(), 0);
        int sceneIDLen = sceneID.getTypeLength(sceneID.getBytes(), 0);
        int totalLen = groupIDLen + sceneIDLen;

        // Same three-octet layout as view scene: group ID, then scene ID.
        byte[] payload = new byte[totalLen];

        int index = 0;

        System.arraycopy(groupID.getBytes(), 0, payload, index, groupIDLen);
        index += groupIDLen;

        System.arraycopy(sceneID.getBytes(), 0, payload, index, sceneIDLen);
        index += sceneIDLen;

        return buildClusterSpecificDialogue(id, callBack, null, REMOVE_SCENE, REMOVE_SCENE, payload, (name, callback, propertyChangeListener) -> new RemoveSceneRecord(name, callBack, propertyChangeListener));
    }

    /**
     * The store scene method sends the appropriate message for storing a scene.
     * It takes a group id, a scene id, and a callback interface as parameters and returns a StoreSceneRecord.
     * 
     * @param groupID UInt16
     * @param sceneID UInt8 
     * @param callBack DefaultRecordCallback
     * @return StoreSceneRecord
     */
    public StoreSceneRecord storeScene(UInt16 groupID, UInt8 sceneID, DefaultRecordCallback<StoreSceneRecord> callBack) {

        String id = getId("Store Scene", groupID, sceneID);

        int groupIDLen = groupID.getTypeLength(groupID.getBytes(), 0);
        int sceneIDLen = sceneID.getTypeLength(sceneID.getBytes(), 0);
        int totalLen = groupIDLen + sceneIDLen;

        // Same three-octet layout as view scene: group ID, then scene ID.
        byte[] payload = new byte[totalLen];

        int index = 0;

        System.arraycopy(groupID.getBytes(), 0, payload, index, groupIDLen);
        index += groupIDLen;

        System.arraycopy(sceneID.getBytes(), 0, payload, index, sceneIDLen);
        index += sceneIDLen;

        return buildClusterSpecificDialogue(id, callBack, null, STORE_SCENE, STORE_SCENE, payload, (name, callback, propertyChangeListener) -> new StoreSceneRecord(name, callBack, propertyChangeListener));
    }

    /**
     * The get scene membership method sends the appropriate message for obtaining the scenes that
     * belong to a group. It takes a group id and a callback interface as parameters, and returns a GetSceneMembershipRecord.
     * 
     * @param groupID UInt16
     * @param callBack DefaultRecordCallback
     * @return GetSceneMembershipRecord
     */
    public GetSceneMembershipRecord getSceneMembership(UInt16 groupID, DefaultRecordCallback<GetSceneMembershipRecord> callBack) {

        String id = getId("Get Scene Membership", groupID);

        int groupIDLen = groupID.getTypeLength(groupID.getBytes(), 0);

        // The request carries only the group ID, two octets.
        byte[] payload = new byte[groupIDLen];

        int index = 0;

        System.arraycopy(groupID.getBytes(), 0, payload, index, groupIDLen);
        index += groupIDLen;

        return buildClusterSpecificDialogue(id, callBack, null, GET_SCENE_MEMBERSHIP, GET_SCENE_MEMBERSHIP, payload, (name, callback, propertyChangeListener) -> new GetSceneMembershipRecord(name, callBack, propertyChangeListener));
    }

    /**
     * The remove all scenes method sends the appropriate message for removing all scenes that
     * belong to a group. It takes a group id and a callback interface as parameters, and returns a RemoveAllScenesRecord.
     * 
     * @param groupID UInt16
     * @param callBack DefaultRecordCallback
     * @return RemoveAllScenesRecord
     */
    public RemoveAllScenesRecord removeAllScenes(UInt16 groupID, DefaultRecordCallback<RemoveAllScenesRecord> callBack) {

        String id = getId("Remove All Scenes", groupID);

        int groupIDLen = groupID.getTypeLength(groupID.getBytes(), 0);

        // The request carries only the group ID, two octets. Every scene of that group is
        // targeted.
        byte[] payload = new byte[groupIDLen];

        int index = 0;

        System.arraycopy(groupID.getBytes(), 0, payload, index, groupIDLen);
        index += groupIDLen;

        return buildClusterSpecificDialogue(id, callBack, null, REMOVE_ALL_SCENES, REMOVE_ALL_SCENES, payload, (name, callback, propertyChangeListener) -> new RemoveAllScenesRecord(name, callBack, propertyChangeListener));
    }

    /**
     * Extension Field class holds information for a cluster extension field.
     */
    public static class ExtensionField {

        private ClusterID clusterID;
        private SerialList<UInt8> extensionFieldSet;

        /**
         * Default Extension Field Constructor
         *
         * @param clusterID ClusterID
         * @param extensionFieldSet SerialList
         */
        public ExtensionField(ClusterID clusterID, SerialList<UInt8> extensionFieldSet) {
            this.clusterID = clusterID;
            this.extensionFieldSet = extensionFieldSet;
        }

        /**
         * Get Cluster ID getter method
         *
         * @return ClusterID
         */
        public ClusterID getClusterID() {
            return clusterID;
        }

        /**
         * Get Extension Field Set getter method
         *
         * @return SerialList
         */
        public SerialList<UInt8> getExtensionFieldSet() {
            return extensionFieldSet;
        }

        /**
         * Parse extension fields method parses a byte array into extension fields.
         *
         * @param payload byte array
         * @return List
         */
        public static List<ExtensionField> parseExtensionFields(byte[] payload) {
            // Walks a run of entries, each a two-octet cluster ID followed by a length octet and
            // that many octets of the set. An empty payload yields an empty list, never null.
            int index = 0;
            List<ExtensionField> extensionFields = new ArrayList<>();
            try {
                while (index < payload.length) {
                    ClusterID clusterID;
                    UInt8 length;
                    SerialList<UInt8> extensionFieldSet;

                    clusterID = new ClusterID();
                    length = new UInt8();

                    byte[] clusterIDBA = new byte[CLUSTER_ID_OCTETS];
                    System.arraycopy(payload, index, clusterIDBA, 0, CLUSTER_ID_OCTETS);
                    index += CLUSTER_ID_OCTETS;
                    clusterID.setBytes(clusterIDBA);

                    length.setBytes(new byte[]{payload[index]});
                    // The length octet gives the number of octets in the set (ZCL), plus one octet
                    // for the length itself. For example, a length of 3 gives 3 + 1 = 4 octets.
                    // The index still points at the length octet here and moves on only after the
                    // copy.
                    int extensionFieldSetLen = length.getValue() + EXTENSION_FIELD_LENGTH_OCTETS;
                    byte[] extensionFieldSetBA = new byte[extensionFieldSetLen];

                    // the copied set keeps its leading length byte
                    System.arraycopy(payload, index, extensionFieldSetBA, 0, extensionFieldSetBA.length);
                    index += extensionFieldSetLen;

                    // The bytes handed over still begin with the length octet.
                    extensionFieldSet = new SerialList<>(UInt8.class, 1, extensionFieldSetBA);

                    ExtensionField extensionField = new ExtensionField(clusterID, extensionFieldSet);
                    extensionFields.add(extensionField);
                }
            } catch (ArrayIndexOutOfBoundsException ex) {
                LoggerFactory.getLogger(ExtensionField.class).error("Failed to parse extension field: " + SerialUtil.toHexString(payload));
            }

            return extensionFields;
        }

        /**
         * Get bytes method converts a list of extension fields into a byte array
         *
         * @param extensionFields  List(ExtensionField)
         * @return byte array
         */
        public static byte[] getBytes(List<ExtensionField> extensionFields) {
            // Entries are written back to back in list order, each as its cluster ID followed by
            // its set's bytes. An empty list gives an empty array, and a null list fails at the
            // loop.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                for (ExtensionField extensionField : extensionFields) {
                    bos.write(extensionField.getBytes());
                }
            } catch (IOException ex) {
                return null;
            }
            return bos.toByteArray();
        }

        /**
         * Get bytes method converts a single extension field into a byte array.
         * This is called when converting a list of extension fields.
         *
         * @return byte array
         */
        public byte[] getBytes() {
            // Both lengths come from getTypeLength over each value's own bytes. The result is
            // exactly the cluster ID followed by the field set, with no padding.
            int clusterIDLen = clusterID.getTypeLength(clusterID.getBytes(), 0);
            int extensionFieldLen = extensionFieldSet.getTypeLength(extensionFieldSet.getBytes(), 0);

            int totalLength = clusterIDLen + extensionFieldLen;
            byte[] ba = new byte[totalLength];
            int index = 0;

            System.arraycopy(clusterID.getBytes(), 0, ba, index, clusterIDLen);
            index += clusterIDLen;

            System.arraycopy(extensionFieldSet.getBytes(), 0, ba, index, extensionFieldLen);
            index += extensionFieldLen;
            return ba;
        }

        /**
         * Equals method
         *
         * @return if two objects are equal
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (o == this) {
                return true;
            }
            if (!(o instanceof ExtensionField)) {
                return false;
            }
            ExtensionField other = (ExtensionField) o;
            // Both fields are compared by value, so two entries built separately from the same
            // bytes are equal.
            return this.clusterID.equals(other.getClusterID()) && this.extensionFieldSet.equals(other.getExtensionFieldSet());
        }

        /**
         * Returns hash code of object
         *
         * @return int
         */
        @Override
        public int hashCode() {
            // Uses the same two fields as equals, so equal entries give equal hash codes. The long
            // sum is folded into an int at the end.
            long value = 11;

            value += this.clusterID.hashCode();
            value += this.extensionFieldSet.hashCode();

            return (int) ((value & 0xFFFFFFFF) ^ ((value >> 32) & 0xFFFFFFFF));
        }
    }

    /**
     * Add scene response record.
     */
    public static class AddSceneRecord extends ClusterDialogueRecord {

        /**
         * Response record for add scene. zclStatus, groupID and sceneID are filled by parsing. The
         * three final fields hold what the request sent.
         */
        public ZCLStatusEnum zclStatus;
        public UInt16 groupID;
        public UInt8 sceneID;
        public final UInt16 transitionTime;
        public final CharacterString sceneName;
        public final List<ExtensionField> extensionFields;

        /**
         * Default Constructor
         *
         * @param name String
         * @param callback DefaultRecordCallback
         * @param propertyChangeListener PropertyChangeListener
         */
        public AddSceneRecord(String name, DefaultRecordCallback<AddSceneRecord> callback, PropertyChangeListener propertyChangeListener) {
            super(name, callback, propertyChangeListener);
            // Final fields must be assigned in every constructor, hence the explicit nulls. A
            // record built this way carries no request values.
            zclStatus = null;
            groupID = null;
            sceneID = null;
            transitionTime = null;
            sceneName = null;
            extensionFields = null;
        }

        /**
         * Constructor
         *
         * @param name String
         * @param callback DefaultRecordCallback
         * @param propertyChangeListener PropertyChangeListener
         * @param transitionTime UInt16   transitionTime
         * @param sceneName CharacterString
         * @param extensionFields  List(ExtensionField)
         */
        public AddSceneRecord(String name, DefaultRecordCallback<AddSceneRecord> callback, PropertyChangeListener propertyChangeListener, UInt16 transitionTime, CharacterString sceneName, List<ExtensionField> extensionFields) {
            // zclStatus, groupID and sceneID stay null until a response is parsed.
            super(name, callback, propertyChangeListener);
            this.transitionTime = transitionTime;
            this.sceneName = sceneName;
            this.extensionFields = extensionFields;
        }

        /**
         * This is a helper method that seperates the response message from a
         * Add Scene request into its parts.
         *
         * @param os OctetString Data to be parsed
         */
        @Override
        public void parseZCLClusterSpecificPayload(OctetString os) {
            byte[] payload = os.getValue();
            // The response must hold at least status, group ID and scene ID, four octets.
            if (payload.length < STATUS_OCTETS + GROUP_ID_OCTETS + SCENE_ID_OCTETS) {
                String message = "Failed to parse add scene response payload: " + SerialUtil.toHexString(payload) + ". Payload too short.";
                throw new IllegalArgumentException(message);
            }

            int index = 0;

            // Any octets after the scene ID are ignored.
            zclStatus = new ZCLStatusEnum(payload[index++]);

            byte[] groupIDBA = new byte[GROUP_ID_OCTETS];
            System.arraycopy(payload, index, groupIDBA, 0, groupIDBA.length);
            index += GROUP_ID_OCTETS;

            groupID = new UInt16();
            groupID.setBytes(groupIDBA);

            sceneID = new UInt8();
            sceneID.setBytes(new byte[]{payload[index]});
        }
    }

    /**
     * View scene response class.
     */
    public static class ViewSceneRecord extends ClusterDialogueRecord {

        /**
         * Response record for view scene. The scene details are filled only for a SUCCESS status.
         */
        public ZCLStatusEnum zclStatus;
        public UInt16 groupID;
        public UInt8 sceneID;
        public UInt16 transitionTime;
        public CharacterString sceneName;
        public List<ExtensionField> extensionFieldSets;

        /**
         * Default Constructor
         *
         * @param name String
         * @param callback DefaultRecordCallback
         * @param propertyChangeListener PropertyChangeListener
         */
        public ViewSceneRecord(String name, DefaultRecordCallback<ViewSceneRecord> callback, PropertyChangeListener propertyChangeListener) {
            super(name, callback, propertyChangeListener);
        }

        /**
         * This is a helper method for abstracting the response of a View Scene
         * request into its parts.
         *
         * @param os OctetString Data to be parsed
         */
        @Override
        public void parseZCLClusterSpecificPayload(OctetString os) {
            byte[] payload = os.getValue();
            // This check covers only the status, group ID and scene ID. A SUCCESS response goes on
            // with a two-octet transition time, a length-prefixed scene name, and extension field
            // sets up to the end of the payload. For any other status, transitionTime, sceneName
            // and extensionFieldSets stay null.
            if (payload.length < STATUS_OCTETS + GROUP_ID_OCTETS + SCENE_ID_OCTETS) {
                String message = "Failed to parse view scene response payload: " + SerialUtil.toHexString(payload) + ". Payload too short.";
                throw new IllegalArgumentException(message);
            }

            int index = 0;

            zclStatus = new ZCLStatusEnum(payload[index++]);

            byte[] groupIDBA = new byte[GROUP_ID_OCTETS];
            System.arraycopy(payload, index, groupIDBA, 0, groupIDBA.length);
            index += GROUP_ID_OCTETS;

            groupID = new UInt16();
            groupID.setBytes(groupIDBA);

            sceneID = new UInt8();
            sceneID.setBytes(new byte[]{payload[index++]});
            // The scene details are only present when the status is SUCCESS
            if (zclStatus.getCode() == ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode()) {
                byte[] transitionTimeBA = new byte[TRANSITION_TIME_OCTETS];
                System.arraycopy(payload, index, transitionTimeBA, 0, TRANSITION_TIME_OCTETS);
                index += TRANSITION_TIME_OCTETS;

                transitionTime = new UInt16();
                transitionTime.setBytes(transitionTimeBA);

                byte lengthByte = payload[index];
                // The mask keeps lengths above 127 positive. A length octet of 0x05 means a
                // five-character name, read as six octets together with its length octet.
                int length = lengthByte & 0xFF;
                byte[] sceneNameBA = new byte[length+1 ];
                // The copy starts on the length octet, so the CharacterString gets its own prefix.
                System.arraycopy(payload, index, sceneNameBA, 0, sceneNameBA.length);
                sceneName  = new CharacterString();
                sceneName.setBytes(sceneNameBA);
                index += sceneNameBA.length;

                // Everything after the name is taken as extension field sets. When nothing is
                // left, the empty array parses to an empty list.
                int extensionFieldLength = payload.length - index;
                byte[] extensionField = new byte[extensionFieldLength];
                System.arraycopy(payload, index, extensionField, 0, extensionFieldLength);
                extensionFieldSets = ExtensionField.parseExtensionFields(extensionField);
            }
        }
    }

    /**
     * Remove Scene Response Class
     */
    public static class RemoveSceneRecord extends ClusterDialogueRecord {

        /**
         * Response record for remove scene: status, group ID and scene ID only.
         */
        public ZCLStatusEnum zclStatus;
        public UInt16 groupID;
        public UInt8 sceneID;

        /**
         * Constructor
         *
         * @param name String
         * @param callback DefaultRecordCallback
         * @param propertyChangeListener PropertyChangeListener
         */
        public RemoveSceneRecord(String name, DefaultRecordCallback<RemoveSceneRecord> callback, PropertyChangeListener propertyChangeListener) {
            super(name, callback, propertyChangeListener);
        }

        /**
         * This is a helper method for parsing a Remove Scene response message.
         *
         * @param os OctetString Data to be parsed
         */
        @Override
        public void parseZCLClusterSpecificPayload(OctetString os) {
            byte[] payload = os.getValue();
            // At least four octets are needed for status, group ID and scene ID. Anything after
            // them is ignored.
            if (payload.length < STATUS_OCTETS + GROUP_ID_OCTETS + SCENE_ID_OCTETS) {
                String message = "Failed to parse Remove Scene response payload: " + SerialUtil.toHexString(payload) + ". Payload too short.";
                throw new IllegalArgumentException(message);
            }

            int index = 0;

            zclStatus = new ZCLStatusEnum(payload[index++]);

            byte[] groupIDBA = new byte[GROUP_ID_OCTETS];
            System.arraycopy(payload, index, groupIDBA, 0, groupIDBA.length);
            index += GROUP_ID_OCTETS;

            groupID = new UInt16();
            groupID.setBytes(groupIDBA);

            sceneID = new UInt8();
            sceneID.setBytes(new byte[]{payload[index++]});
        }
    }

    /**
     * The class holds the Store Scene Response information.
     */
    public static class StoreSceneRecord extends ClusterDialogueRecord {

        /**
         * Response record for store scene: status, group ID and scene ID only.
         */
        public ZCLStatusEnum zclStatus;
        public UInt16 groupID;
        public UInt8 sceneID;

        /**
         * Constructor
         *
         * @param name String
         * @param callback DefaultRecordCallback
         * @param propertyChangeListener PropertyChangeListener
         */
        public StoreSceneRecord(String name, DefaultRecordCallback<StoreSceneRecord> callback, PropertyChangeListener propertyChangeListener) {
            super(name, callback, propertyChangeListener);
        }

        /**
         * This is a helper method for abstracting a Store Scene response message into its parts.
         *
         * @param os OctetString Data to be parsed
         */
        @Override
        public void parseZCLClusterSpecificPayload(OctetString os) {
            byte[] payload = os.getValue();
            // At least four octets are needed for status, group ID and scene ID. Anything after
            // them is ignored.
            if (payload.length < STATUS_OCTETS + GROUP_ID_OCTETS + SCENE_ID_OCTETS) {
                String message = "Failed to parse Store Scene response payload: " + SerialUtil.toHexString(payload) + ". Payload too short.";
                throw new IllegalArgumentException(message);
            }

            int index = 0;

            zclStatus = new ZCLStatusEnum(payload[index++]);

            byte[] groupIDBA = new byte[GROUP_ID_OCTETS];
            System.arraycopy(payload, index, groupIDBA, 0, groupIDBA.length);
            index += GROUP_ID_OCTETS;

            groupID = new UInt16();
            groupID.setBytes(groupIDBA);

            sceneID = new UInt8();
            sceneID.setBytes(new byte[]{payload[index++]});
        }
    }

    /**
     * This class handles the Get Scene Membership Response information.
     */
    public static class GetSceneMembershipRecord extends ClusterDialogueRecord {

        /**
         * Response record for get scene membership. sceneList is set only when the status is
         * SUCCESS.
         */
        public ZCLStatusEnum zclStatus;
        public UInt8 capacity;
        public UInt16 groupID;
        public SerialList<UInt8> sceneList;

        /**
         * Constructor
         *
         * @param name String
         * @param callback DefaultRecordCallback
         * @param propertyChangeListener PropertyChangeListener
         */
        public GetSceneMembershipRecord(String name, DefaultRecordCallback<GetSceneMembershipRecord> callback, PropertyChangeListener propertyChangeListener) {
            super(name, callback, propertyChangeListener);
        }

        /**
         * This is a helper method for parsing the response to a Get Scene
         * Membership request.
         *
         * @param os OctetString Data to be parsed
         */
        @Override
        public void parseZCLClusterSpecificPayload(OctetString os) {
            byte[] payload = os.getValue();
            // The four-octet minimum matches the status, capacity and group ID octets read below.
            // The scene list follows only on SUCCESS.
            if (payload.length < STATUS_OCTETS + GROUP_ID_OCTETS + SCENE_ID_OCTETS) {
                String message = "Failed to parse Get Scene Membership response payload: " + SerialUtil.toHexString(payload) + ". Payload too short.";
                throw new IllegalArgumentException(message);
            }

            int index = 0;

            zclStatus = new ZCLStatusEnum(payload[index++]);

            // The mask reads the capacity octet as 0 to 255, so 0xFE becomes 254 rather than -2.
            capacity = new UInt8((short)(payload[index++] & 0xFF ));

            byte[] groupIDBA = new byte[GROUP_ID_OCTETS];
            System.arraycopy(payload, index, groupIDBA, 0, groupIDBA.length);
            index += GROUP_ID_OCTETS;

            groupID = new UInt16();
            groupID.setBytes(groupIDBA);

            // For any other status sceneList stays null and any trailing octets are ignored.
            if (zclStatus.getCode() == ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode()) {
                int len = payload.length - index;
                byte[] serialListBA = new byte[len];
                // All octets after the group ID go into the list as they stand.
                System.arraycopy(payload, index, serialListBA, 0, serialListBA.length);
                sceneList = new SerialList<>(UInt8.class, 1, serialListBA);
            }

        }
    }

    /**
     * This class handles the Remove All Scenes Response information.
     */
    public static class RemoveAllScenesRecord extends ClusterDialogueRecord {

        /**
         * Response record for remove all scenes: status and group ID only.
         */
        public ZCLStatusEnum zclStatus;
        public UInt16 groupID;

        /**
         * Constructor
         *
         * @param name String
         * @param callback DefaultRecordCallback
         * @param propertyChangeListener PropertyChangeListener
         */
        public RemoveAllScenesRecord(String name, DefaultRecordCallback<RemoveAllScenesRecord> callback, PropertyChangeListener propertyChangeListener) {
            super(name, callback, propertyChangeListener);
        }

        /**
         * This is a helper method for parsing the response to a Remove All Scenes request.
         *
         * @param os OctetString Data to be parsed
         */
        @Override
        public void parseZCLClusterSpecificPayload(OctetString os) {
            byte[] payload = os.getValue();
            // This response has no scene ID, so the minimum is three octets: status and group ID.
            if (payload.length < STATUS_OCTETS + GROUP_ID_OCTETS) {
                String message = "Failed to parse Remove All Scenes response payload: " + SerialUtil.toHexString(payload) + ". Payload too short.";
                throw new IllegalArgumentException(message);
            }

            int index = 0;

            zclStatus = new ZCLStatusEnum(payload[index++]);

            byte[] groupIDBA = new byte[GROUP_ID_OCTETS];
            System.arraycopy(payload, index, groupIDBA, 0, groupIDBA.length);

            groupID = new UInt16();
            groupID.setBytes(groupIDBA);
        }
    }

}

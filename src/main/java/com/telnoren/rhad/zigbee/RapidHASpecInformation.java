package com.telnoren.rhad.zigbee;

import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Holds the Zigbee spec details parsed by {@link RapidHASpecParser}.
 * getInstance() parses once and returns the existing instance afterwards.
 */
public class RapidHASpecInformation {
    /**
     * Created lazily by getInstance. Stays null until a parse succeeds.
     */
    private static RapidHASpecInformation instance = null;
    private static final Logger LOG = LoggerFactory.getLogger(RapidHASpecInformation.class);
    /**
     * Array list of possible ZDP commands
     */
    private final List<ZDPCommand> zdpCommands;
    /**
     * Array list of possible ZCL global commands
     */
    private final List<ZCLGlobalCommand> zclGlobalCommands;
    /**
     * Map of cluster information keyed by cluster ID
     */
    private final Map<ClusterID, ClusterInformation> mClustersMap;

    /**
     * Constructor for creating the main object
     * 1. ZDP Command list
     * 2. ZCL Global Command list
     * 3. ClusterInformation List, which creates record of below
     * {@link ClusterInformation}, {@link ClusterCommand}, {@link AttributeInformation}
     *
     * @param zdpCommands      list of zdpCommands are provided
     * @param zclGlobalCommand list of zclGlobalCommand are provided
     * @param clusterList      list of clusterList are provided
     */
    public RapidHASpecInformation(List<ZDPCommand> zdpCommands,
                                  List<ZCLGlobalCommand> zclGlobalCommand,
                                  List<ClusterInformation> clusterList) {
        // The lists are kept by reference, so later changes by the caller show through here.
        this.zdpCommands = zdpCommands;
        this.zclGlobalCommands = zclGlobalCommand;

        mClustersMap = new HashMap<>();
        // When two clusters share an ID, the later one replaces the earlier one. Lookups with a
        // separately built ClusterID only match if ClusterID compares by value in equals and
        // hashCode.
        clusterList.forEach(cluster -> mClustersMap.put(cluster.getClusterID(), cluster));
    }

    /**
     * Getting Instance of Zigbee details
     * {@link RapidHASpecParser} for parsing XML related information
     *
     * @return instance of RapidHASpecInformation
     */
    public static RapidHASpecInformation getInstance() {
        // On a parse failure the error is logged and null is returned. Nothing is cached, so the
        // next call parses again. Exceptions other than those caught propagate to the caller.
        if (instance == null) {
            RapidHASpecParser parser = new RapidHASpecParser();
            try {
                instance = parser.parse();
            } catch (ParserConfigurationException ex) {
                LOG.error("Error in XML Parser: \n {}", ex.getMessage());
            } catch (IOException | SAXException ex) {
                LOG.error("Failed to parse XML File: \n {}", ex.getMessage());
            } catch (IllegalArgumentException ex) {
                LOG.error("Failed to load XML File: \n {}", ex.getMessage());
            }
        }
        return instance;
    }

    /**
     * Enum to identify  Source
     * CLIENT , 0
     * SERVER , 1
     * Unknown, -1
     */
    public enum SourceEnum {
        /**
         * Source is Client 0
         */
        CLIENT((byte) 0),
        /**
         * Source is Server 1
         */
        SERVER((byte) 1),
        /**
         * Source is Unknown -1
         */
        UNKNOWN((byte) -1);
        private final byte code;
        /**
         * This field must stay above the static block. Static initializers run in textual order,
         * after all enum constants exist.
         */
        private final static HashMap<Byte, SourceEnum> mapping = new HashMap<>();

        static {
            for (SourceEnum e : SourceEnum.values()) {
                mapping.put(e.getCode(), e);
            }
        }

        SourceEnum(byte code) {
            this.code = code;
        }

        /**
         * Looks up the source by its byte code.
         *
         * @param byteCode to identify source type
         * @return the matching SourceEnum, or null if there is none
         */
        public static SourceEnum get(byte byteCode) {
            // Returns null for any code other than 0, 1 and -1. The String overload returns
            // UNKNOWN instead.
            return mapping.get(byteCode);
        }

        /**
         * Looks up the source by its lower case name.
         *
         * @param source to identify source type
         * @return the matching SourceEnum, or UNKNOWN if there is none
         */
        public static SourceEnum get(String source) {
            // Matches only the exact lowercase name, so "Server" or null gives UNKNOWN.
            for (SourceEnum e : mapping.values()) {
                if (e.toString().equals(source)) {
                    return e;
                }
            }
            return UNKNOWN;
        }

        /**
         * Handling Get code operation
         *
         * @return code
         */
        public byte getCode() {
            return code;
        }

        @Override
        public String toString() {
            // get(String) relies on this lowercase form, so changing it changes lookups.
            return this.name().toLowerCase();
        }
    }

    /**
     * Get Specification information of the cluster for the ClusterID
     * (Assuming one clusterID will have only one ClusterInformation)
     *
     * @param clusterID identifies the cluster id
     * @return {@link ClusterInformation}
     */
    public Optional<ClusterInformation> getClusterInformation(ClusterID clusterID) {
        if (clusterID == null) {
            throw new IllegalArgumentException("ClusterID cannot be null");
        }

        // Empty when no cluster with this ID was loaded.
        return Optional.ofNullable(mClustersMap.get(clusterID));
    }

    /**
     * Get Specification information of the AttributeID, relation to clusterID.
     *
     * @param clusterID   identifies the cluster id
     * @param attributeID identifies the attribute id
     * @param isServer    true, attributes of server boolean, otherwise Client.
     * @return {@link AttributeInformation} if it's a valid cluster and attribute.
     */
    public Optional<AttributeInformation> getAttributeInformation(ClusterID clusterID, AttributeID attributeID, boolean isServer) {
        if (clusterID == null) {
            throw new IllegalArgumentException("ClusterID cannot be null");
        }
        if (attributeID == null) {
            throw new IllegalArgumentException("AttributeID cannot be null");
        }

        Optional<ClusterInformation> clusterInformationOptional = getClusterInformation(clusterID);
        // empty if there's no cluster information for the cluster
        if (clusterInformationOptional.isPresent()) {
            ClusterInformation cluster = clusterInformationOptional.get();
            // The cluster returns null for an unknown attribute on that side, which becomes an
            // empty Optional here.
            return Optional.ofNullable(cluster.getAttributeInformation(attributeID, isServer));
        }
        return Optional.empty();
    }

    /**
     * Get Specification information of the AttributeID, relation to clusterID.
     *
     * @param clusterID            identifies the cluster id
     * @param attributeID          identifies the attribute id
     * @param serverOrClientSource 1 : source is server, otherwise client
     * @return {@link AttributeInformation} if it's a valid cluster and attribute.
     */
    public Optional<AttributeInformation> getAttributeInformation(ClusterID clusterID, AttributeID attributeID, byte serverOrClientSource) {
        if (clusterID == null) {
            throw new IllegalArgumentException("ClusterID cannot be null");
        }
        if (attributeID == null) {
            throw new IllegalArgumentException("AttributeID cannot be null");
        }

        // Only code 1 counts as server. 0, -1 and every other value look up the client side.
        return getAttributeInformation(clusterID, attributeID, (serverOrClientSource == SourceEnum.SERVER.getCode()));
    }

    /**
     * Getting Information of ZDPCommand
     *
     * @param code identifies a unique ZDP command
     * @return ZDPCommand object
     */
    public Optional<ZDPCommand> getZDPCommandInformation(UInt16 code) {
        if (code == null) {
            throw new IllegalArgumentException("ZDP Command Code cannot be null");
        }

        // Linear scan in list order; the first match wins if codes repeat. Matching relies on
        // UInt16.equals.
        return zdpCommands.stream().filter(command -> command.getCode().equals(code)).findFirst();
    }

    /***
     * Property data for XML
     * Abstract Class - Base class for all commands
     * @param <T> type of the command code
     */
    public static abstract class Command<T> {
        /**
         * Command code
         */
        protected T code;
        /**
         * Command Name
         */
        protected String name;
        /**
         * Who is source either client or server
         */
        protected SourceEnum source;
        /**
         * Mandatory is true or false based on XML
         */
        protected boolean mandatory;

        /**
         * Constructor Method for mapping command details
         *
         * @param code      command code
         * @param name      identified for a command
         * @param source    Source type, either as client/server
         * @param mandatory Mandatory boolean based on XML
         */
        protected Command(T code, String name, SourceEnum source, boolean mandatory) {
            this.code = code;
            this.name = name;
            this.source = source;
            this.mandatory = mandatory;

        }

        public T getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public SourceEnum getSource() {
            return source;
        }

        public boolean isMandatory() {
            return mandatory;
        }
    }

    /**
     * Specification information of a ZDP command, with a UInt16 code.
     */
    public static class ZDPCommand extends Command<UInt16> {
        public ZDPCommand(UInt16 code, String name, SourceEnum source, boolean mandatory) {
            super(code, name, source, mandatory);
        }
    }

    /**
     * Specification information of a ZCL global command, with a UInt8 code.
     */
    public static class ZCLGlobalCommand extends Command<UInt8> {
        public ZCLGlobalCommand(UInt8 code, String name, SourceEnum source, boolean mandatory) {
            super(code, name, source, mandatory);
        }
    }

    /**
     * Get Specification information of the ZCLGlobalCommand.
     *
     * @param code UInt8 code for the ZCLGlobalCommand.
     * @return {@link ZCLGlobalCommand} if it's a valid code.
     */
    public Optional<ZCLGlobalCommand> getZCLGlobalCommand(UInt8 code) {
        if (code == null) {
            throw new IllegalArgumentException("ZDP Command Code cannot be null");
        }

        // Linear scan in list order; the first match wins if codes repeat. Matching relies on
        // UInt8.equals.
        return zclGlobalCommands.stream().filter(command -> command.getCode().equals(code)).findFirst();
    }

    /**
     * Property data for XML
     * ClusterInformation class
     * that holds the information of cluster ID and its name of the fileds see below:
     * <p>
     * name - Name of the cluster
     * clusterID - unique ID of cluster
     * defineName - Definition name based on zigbee spec
     * attributeList - List of attributes for a cluster (optional)
     * commandsList - List of command for a cluster (optional)
     */
    public static class ClusterInformation {
        /**
         * Name of the cluster
         */
        private final String name;
        /**
         * unique ID of cluster
         */
        private final ClusterID clusterID;
        /**
         * Definition name based on zigbee spec
         */
        private final String defineName;
        /**
         * List of attributes for a cluster (optional)
         */
        private final List<AttributeInformation> attributeList;
        /**
         * List of command for a cluster (optional)
         */
        private final List<ClusterCommand> commandsList;

        /**
         * Attributes keyed by source (client 0, server 1) and then by attribute ID
         */
        private final Map<Byte, Map<AttributeID, AttributeInformation>> mAttributeMap;

        /**
         * ClusterInformation as Constructor for creating ClusterInformation object
         * where client 0 server 1
         *
         * @param name           Name of the cluster
         * @param clusterID      unique ID of cluster
         * @param defineName     Definition name based on zigbee spec
         * @param attributesList list of attributes
         * @param commandsList   list of commands
         */
        public ClusterInformation(String name,
                                  ClusterID clusterID,
                                  String defineName,
                                  List<AttributeInformation> attributesList,
                                  List<ClusterCommand> commandsList) {
            this.name = name;
            this.clusterID = clusterID;
            this.defineName = defineName;
            this.attributeList = attributesList;
            this.commandsList = commandsList;

            // Both inner maps are created up front, so lookups for either side never find a
            // missing inner map.
            mAttributeMap = new HashMap<>(2); // Two levels, client and server
            mAttributeMap.put(SourceEnum.CLIENT.getCode(), new HashMap<>());
            mAttributeMap.put(SourceEnum.SERVER.getCode(), new HashMap<>());
            // Every attribute's source must be 0 or 1. Any other value makes get return null, and
            // the constructor throws NullPointerException. attributesList must not be null. For a
            // repeated ID on the same side the later attribute wins in the map, but both stay in
            // attributeList.
            this.attributeList.forEach(attribute ->
                    mAttributeMap.get(attribute.source).put(attribute.getAttributeID(), attribute)
            );
        }

        @Override
        public String toString() {
            final StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append("Name: ")
                    .append(this.name)
                    .append(" DefinedName: ")
                    .append(this.defineName)
                    .append(" ClusterID: ")
                    .append(this.clusterID.toString());

            stringBuilder.append("\n\tAttributes");
            this.attributeList.forEach(attribute -> {
                stringBuilder.append("\n\t\t")
                        .append(attribute.toString());
            });

            stringBuilder.append("\n\tCommands");
            // commandsList is only dereferenced here, so a null list fails in toString rather than
            // in the constructor.
            this.commandsList.forEach(command -> {
                stringBuilder.append("\n\t\t")
                        .append(command.toString());
            });

            return stringBuilder.toString();
        }

        /**
         * Get Specification of a specific attribute on this cluster for the server/client flag provided.
         *
         * @param attributeId          identifies the attribute id
         * @param isServerSideOfPacket indicates whether information is needed for a Server or Client relative to this packet.
         * @return {@link AttributeInformation}
         */
        public AttributeInformation getAttributeInformation(AttributeID attributeId, boolean isServerSideOfPacket) {
            // 0 = SourceEnum.CLIENT
            // 1 = SourceEnum.SERVER
            byte serverOrClientMapKey = isServerSideOfPacket ? (byte) 1 : (byte) 0;
            // The key must match the codes used in the constructor. A null attributeId is passed
            // to HashMap.get, which returns null.
            return this.mAttributeMap.get(serverOrClientMapKey).get(attributeId);
        }

        public String getName() {
            return name;
        }

        public String getDefinedName() {
            return defineName;
        }

        public ClusterID getClusterID() {
            return clusterID;
        }

        public List<AttributeInformation> getAttributeList() {
            return attributeList;
        }

        public List<ClusterCommand> getCommands() {
            return commandsList;
        }
    }

    /**
     * Cluster commands information
     */
    public static class ClusterCommand extends Command<Byte> {

        /**
         * Constructor method for creating ClusterCommand for each command.
         *
         * @param receivedBy command source
         * @param code       command code
         * @param name       name of the command
         * @param mandatory  mandatory of the command
         */
        public ClusterCommand(final SourceEnum receivedBy, byte code, String name, boolean mandatory) {
            // receivedBy comes first here but is stored as the source, so for cluster commands the
            // source is the receiving side.
            super(code, name, receivedBy, mandatory);
        }

        @Override
        public String toString() {
            return "Name: " + getName()
                    + " ReceivedBy: " + getSource().toString()
                    + " Code: " + String.format("0x%02X", getCode())
                    + " Mandatory: " + isMandatory();
        }
    }

    /**
     * Object for Attribute ID information
     */
    public static class AttributeInformation {
        /**
         * Is attribute from Server (1) or Client (0)
         */
        private final byte source;
        /**
         * Attribute ID
         */
        private final AttributeID attributeID;
        /**
         * Defined name of the attribute
         */
        private final String defineName;
        /**
         * name of the attribute
         */
        private final String name;
        /**
         * Determines if implementation is required to support attribute
         */
        private final boolean mandatory;

        /**
         * Creates the information for one attribute.
         *
         * @param source      is attribute from Server (1) or Client (0)
         * @param attributeID Attribute ID of the attribute
         * @param name        name of the attribute
         * @param defineName  Defined name of the attribute
         * @param mandatory   Determines if implementation is required to support attribute
         */
        public AttributeInformation(byte source,
                                    AttributeID attributeID,
                                    String name,
                                    String defineName,
                                    boolean mandatory) {
            this.source = source;
            this.attributeID = attributeID;
            this.name = name;
            this.defineName = defineName;
            this.mandatory = mandatory;
        }

        @Override
        public String toString() {
            // Source prints as the raw number, 0 or 1, not as client or server.
            return "AttributeID: " + this.attributeID.toString()
                    + " Defined Name: " + this.defineName
                    + " Name: " + this.name
                    + " Source: " + this.source
                    + " Mandatory: " + this.mandatory;
        }

        public byte getSource() {
            return source;
        }

        public AttributeID getAttributeID() {
            return attributeID;
        }

        public String getDefineName() {
            return defineName;
        }

        public String getName() {
            return name;
        }

        public boolean isMandatory() {
            return mandatory;
        }
    }
}

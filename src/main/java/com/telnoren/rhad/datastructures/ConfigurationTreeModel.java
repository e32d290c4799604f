/*
 * Holds a Swing tree that describes a device configuration: endpoints under the root, each with a
 * server list and a client cluster list, and clusters that hold attribute nodes and an optional
 * command-passthrough container of command entries. setDocument reads an XML document with XPath
 * into this tree and sets the coordinator and device-type flags. It then checks the result by
 * turning the tree back into XML with getDocument, validating that against a bundled schema and
 * applying the sleepy/reduced-function rule. getDocument is the reverse path and expects exactly
 * that nesting. getCommandPassthroughInformation walks the tree and groups marked commands by
 * endpoint, cluster side and cluster into builder records.
 */
package com.telnoren.rhad.datastructures;

import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.RapidConnectConfigurationBuilder;
import com.telnoren.rhad.ui.ConfigurationDialog;
import com.telnoren.rhad.util.XmlUtil;
import com.telnoren.rhad.zigbee.RapidHASpecInformation;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.ClusterSideEnum;
import com.telnoren.serial.types.UInt8;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Encapsulates the Tree data structure for Configuring a RapidConnect Device
 *
 */
public class ConfigurationTreeModel extends DefaultTreeModel {

    /**
     * Created per instance from the runtime class, so subclasses log under their own class name.
     */
    private final Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * setDocument compares both IDs with each endpoint's deviceId by exact string equality, so the
     * hex form must appear as "0x0007" and the decimal form as "7"; variants such as "0x07" do not
     * mark the device as a coordinator.
     */
    private final String COORDINATOR_DEVICE_ID = "0x0007";
    private final String LEADER_DEVICE_ID = "7";

    // Just a scratch pad around Device Types.
    public boolean mReducedFunctionalityDevice = false;
    /**
     * Filled from deviceType/sleepy by createDeviceTypeProperties and written back by getDocument;
     * validateConfigModel rejects a model that is sleepy but not reduced-function.
     */
    public boolean mSleepy = false;
    /**
     * Only ever set to true, by setDocument when an endpoint carries the coordinator or leader
     * device ID; nothing here resets it to false.
     */
    private boolean mIsCoordinator = false;

    /**
     * Top-level tree node for one endpoint; its user object is the numeric id, and its children
     * are the ClusterListType nodes built by createClusters, with the server list first and then
     * the client list.
     */
    public class EndpointNode extends DefaultMutableTreeNode {
        public final int id;
        public final String deviceId;
        public final String hexId;
        public final String profileID;
        public final int deviceVersion;

        public EndpointNode(int id, String deviceID, String profileID, int deviceVersion) {
            super(id);
            this.id = id;
            this.deviceId = deviceID;
            this.profileID = profileID;
            // Only the low byte is shown: id 1 gives "0x01", and id 300 gives 300 & 0xff = 44, so
            // "0x2C".
            this.hexId = "0x" + String.format("%02X", id & 0x000000ff);
            this.deviceVersion = deviceVersion;
        }

        @Override
        public String toString() {
            // The version is masked to its low byte and cast to byte so %02X prints two hex
            // digits; a version of 200 becomes (byte) -56 and prints "C8".
            return "Endpoint " + hexId + String.format(" (DeviceID: %s, ProfileID: %s, DeviceVersion: 0x%02X)",
                    deviceId, profileID, (byte) (deviceVersion & 0x000000ff));
        }

        @Override
        public boolean equals(Object o) {
            // Equality is decided only by matching hash values, which for this class come from the
            // id alone, so two endpoints with the same id but different device or profile IDs
            // compare equal.
            if (o == null || !(o instanceof EndpointNode)) {
                return false;
            } else {
                return o.hashCode() == this.hashCode();
            }
        }

        @Override
        public int hashCode() {
            int hash = 3;
            hash = 59 * hash + Objects.hashCode(this.id);
            return hash;
        }
    }

    /**
     * Groups either the server or the client clusters of one endpoint; getDocument writes it as a
     * serverClusters or clientClusters element depending on isServer.
     */
    public class ClusterListType extends DefaultMutableTreeNode {

        public final boolean isServer;
        public final EndpointNode parentEndpoint;

        public static final String SERVER_CLUSTERS = "Server Clusters";

        public static final String CLIENT_CLUSTERS = "Client Clusters";

        public ClusterListType(boolean isServer, EndpointNode parentEndpoint) {
            // The Boolean side doubles as the Swing user object; the display text comes from
            // toString instead.
            super(isServer);
            this.isServer = isServer;
            this.parentEndpoint = parentEndpoint;
        }

        @Override
        public String toString() {
            return isServer ? SERVER_CLUSTERS : CLIENT_CLUSTERS;
        }

        @Override
        public boolean equals(Object o) {
            // Equal when the hash values match; the hash combines the side with the parent
            // endpoint's hash, so lists are told apart by side and endpoint id.
            if (o == null || !(o instanceof ClusterListType)) {
                return false;
            } else {
                return o.hashCode() == this.hashCode();
            }
        }

        @Override
        public int hashCode() {
            int hash = 7;
            hash = 13 * hash + (this.isServer ? 1 : 0);
            hash = 13 * hash + Objects.hashCode(this.parentEndpoint);
            return hash;
        }    
    }

    /**
     * One cluster within a server or client list; as built by createClusters, its children are
     * AttributeNode entries followed by at most one CommandPassThroughNode.
     */
    public class ClusterNode extends DefaultMutableTreeNode {

        public final String id;
        public final String hexId;
        public final boolean isServer;
        public final ClusterListType parentNode;
        public final ClusterID clusterID;

        public ClusterNode(String id, boolean isServer, ClusterListType parentNode) {
            // The raw id string is the user object, while hexId and clusterID hold the normalized
            // form.
            super(id);
            this.id = id;
            this.isServer = isServer;
            this.parentNode = parentNode;
            // The id string is converted by XmlUtil.hexOrDecStringToInteger, masked to 16 bits and
            // reformatted as four uppercase hex digits; if the helper yields 6, hexId is "0x0006",
            // which Integer.decode on the next line turns back into 6 for the ClusterID.
            this.hexId = "0x" + String.format("%04X", XmlUtil.hexOrDecStringToInteger(id) & 0x0000ffff);
            this.clusterID = new ClusterID(Integer.decode(this.hexId));
        }

        @Override
        public String toString() {
            // The readable name is looked up in the RapidHASpecInformation singleton on every
            // call; clusters it does not know show only the hex ID.
            Optional<RapidHASpecInformation.ClusterInformation> resultOptional = RapidHASpecInformation.getInstance().getClusterInformation(clusterID);
            if (resultOptional.isPresent()) {
                return hexId + " (" + resultOptional.get().getDefinedName() + ")";
            } else {
                return hexId;
            }
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof ClusterNode)) {
                return false;
            } else {
                return o.hashCode() == this.hashCode();
            }
        }

        @Override
        public int hashCode() {
            // Combines the raw id, its normalized hex form, the side and the parent list's hash;
            // equals relies on this value alone, so the same cluster under another endpoint or
            // side is a different node.
            int hash = 5;
            hash = 47 * hash + Objects.hashCode(this.id);
            hash = 47 * hash + Objects.hashCode(this.hexId);
            hash = 47 * hash + (this.isServer ? 1 : 0);
            hash = 47 * hash + Objects.hashCode(this.parentNode);
            return hash;
        }
    }

    /**
     * Leaf for one attribute of a cluster, carrying the type string and the access flags that
     * getDocument writes back as XML attributes.
     */
    public class AttributeNode extends DefaultMutableTreeNode {

        public final String id;
        public final String type;
        public final boolean readable;
        public final boolean writeable;
        public final boolean reportable;
        public final ClusterNode parentCluster;
        public final AttributeID attributeID;

        public AttributeNode(String id, String type, boolean readable, boolean writeable, boolean reportable, ClusterNode parentCluster) {
            super(id);
            this.id = id;
            this.type = type;
            this.readable = readable;
            this.writeable = writeable;
            this.reportable = reportable;
            this.parentCluster = parentCluster;
            // Integer.decode accepts "0x" hex, "#" hex, leading-zero octal and plain decimal, so
            // "0x0010" and "16" both give 16; the result is masked to 16 bits.
            this.attributeID = new AttributeID(Integer.decode(this.id) & 0x0000FFFF);
        }

        @Override
        public String toString() {
            // The name lookup is keyed by the parent cluster's ID, this attribute's ID and the
            // cluster side, so an attribute is named only when the spec data has it for that side.
            Optional<RapidHASpecInformation.AttributeInformation> resultOptional = RapidHASpecInformation.getInstance().getAttributeInformation(parentCluster.clusterID,
                    this.attributeID, parentCluster.isServer);
            if (resultOptional.isPresent()) {
                return id + " (" + resultOptional.get().getDefineName() + ")";
            } else {
                return id;
            }
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof AttributeNode)) {
                return false;
            } else {
                return o.hashCode() == this.hashCode();
            }
        }

        @Override
        public int hashCode() {
            // Includes every field plus the parent cluster's hash, which in turn folds in the list
            // side and the endpoint id; equals compares only this value.
            int hash = 5;
            hash = 37 * hash + Objects.hashCode(this.id);
            hash = 37 * hash + Objects.hashCode(this.type);
            hash = 37 * hash + (this.readable ? 1 : 0);
            hash = 37 * hash + (this.writeable ? 1 : 0);
            hash = 37 * hash + (this.reportable ? 1 : 0);
            hash = 37 * hash + Objects.hashCode(this.parentCluster);
            return hash;
        }
    }

    /**
     * Container under a ClusterNode whose children are CommandNode entries; createCommands
     * attaches it only when at least one passthrough command or the passthroughAll flag is found.
     */
    public class CommandPassThroughNode extends DefaultMutableTreeNode {

        public final ClusterNode parentClusterNode;

        public CommandPassThroughNode(ClusterNode clusterNode) {
            this.parentClusterNode = clusterNode;
        }

        @Override
        public String toString() {
            return "Command Passthrough";
        }
    }

    
    /**
     * Factory for a single passthrough command entry; the CommandNode constructors are private, so
     * code outside this class builds entries through this method and the next one.
     */
    public CommandNode createCommandNode(ClusterNode parentClusterNode, byte commandID) {
        return new CommandNode(parentClusterNode, commandID);
    }

    /**
     * Builds the entry meaning every command of the cluster is passed through; its commandID must
     * not be read as a real command.
     */
    public CommandNode createRegisterAllCommandNode(ClusterNode parentClusterNode) {
        return new CommandNode(parentClusterNode);
    }

    
    /**
     * One passthrough entry, either a specific command byte or the register-all marker, told apart
     * by registerAllCommands.
     */
    public class CommandNode extends DefaultMutableTreeNode {
        public final byte commandID;
        public final boolean registerAllCommands;
        public final ClusterNode parentClusterNode;

        private CommandNode(ClusterNode parentClusterNode, byte commandID) {
            this.parentClusterNode = parentClusterNode;
            this.commandID = commandID;
            this.registerAllCommands = false;
        }

        private CommandNode(ClusterNode parentClusterNode) {
            this.parentClusterNode = parentClusterNode;
            this.commandID = -1; // ! This is a false ID value !
            this.registerAllCommands = true;
        }

        @Override
        public String toString() {
            if(registerAllCommands) {
                return "Register All Commands";
            } else {
             // For a Byte argument %X prints the unsigned two's-complement form, so command -16
             // shows as "0xF0".
             return String.format("0x%02X", commandID);   
            }            
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }

            if (o == this) {
                return true;
            }

            if (!(o instanceof CommandNode)) {
                return false;
            }

            CommandNode other = (CommandNode) o;

            // Parent clusters are compared by reference, so two entries with the same command are
            // equal only when they hang under the very same ClusterNode object.
            return other.commandID == commandID 
                    && other.parentClusterNode == parentClusterNode
                    && other.registerAllCommands == registerAllCommands;
        }

        @Override
        public int hashCode() {
            int hash = 5;
            // The byte is masked, so the register-all placeholder -1 contributes 255;
            // parentClusterNode must be non-null or this throws.
            hash = 37 * hash + (this.commandID & 0xff);
            hash = 37 * hash + (this.registerAllCommands ? 1 : 0);
            hash = 37 * hash + this.parentClusterNode.hashCode();
            return hash;
        }
    }

    public ConfigurationTreeModel(DefaultMutableTreeNode root) {
        super(root);
    }

    public ConfigurationTreeModel() {
        // The user object "root" becomes the text of the name element written by getDocument.
        super(new DefaultMutableTreeNode("root"));
    }

    /**
     * Returns only the direct children of the root that are EndpointNode instances, in tree order;
     * other root children are skipped.
     */
    public List<EndpointNode> getEndPointNodes() {
        List<EndpointNode> endpointNodeList = new ArrayList<>();

        for (Enumeration endpointNodes = this.getRootNode().children(); endpointNodes.hasMoreElements();) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) endpointNodes.nextElement();
            if (node instanceof EndpointNode) {
                endpointNodeList.add((EndpointNode) node);
            }
        }
        return endpointNodeList;
    }

    public List<RapidConnectConfigurationBuilder.RegisterCommandPassthroughInformation> getCommandPassthroughInformation() {
        CommandPassThroughHelper helper = new CommandPassThroughHelper();
        // Visits every node below the root depth-first; for each CommandNode it follows the stored
        // parent fields (cluster, cluster list, endpoint) rather than tree links to find the
        // cluster ID, side and endpoint, then hands the entry to the helper for grouping.
        for (Enumeration treeNodes = this.getRootNode().depthFirstEnumeration();  treeNodes.hasMoreElements();) {
            Object element = treeNodes.nextElement();
            if (element instanceof CommandNode) {
                CommandNode commandNode = (CommandNode) element;

                ClusterID clusterID = commandNode.parentClusterNode.clusterID;
                boolean isServer = commandNode.parentClusterNode.parentNode.isServer;

                // UInt8 takes a short; masking keeps only the endpoint id's low byte, so an id of
                // 300 would be registered as 44.
                UInt8 endpointID = new UInt8((short) (commandNode.parentClusterNode.parentNode.parentEndpoint.id & 0xff));
                
                if (commandNode.registerAllCommands) {
                    helper.registerAllCommands(endpointID, clusterID, isServer);
                } else {
                    helper.registerCommand(endpointID, clusterID, isServer, commandNode.commandID);
                }
            }
        }

        return helper.getCommandPassthroughInformationList();
    }

        
    
    /**
     * Accumulates passthrough entries in a three-level map: endpoint, then cluster side, then
     * cluster, each ending in the list of entries seen for that cluster. Entries that reach the
     * same keys go into one list.
     */
    private class CommandPassThroughHelper {

        private Map<UInt8, Map<Boolean, Map<ClusterID, List<CommandValue>>>> commandPassthroughMap;

        public CommandPassThroughHelper() {
            commandPassthroughMap = new HashMap<>();
        }

        /**
         * Add a command to the commandPassthroughMap
         *
         * @param endpointID identifies endpoint that contains the cluster
         * @param clusterID identifies cluster that contains marked commands
         * @param isServer identifies cluster side of cluster containing command
         * @param command identifies marked passthrough command
         * @param registerAllCommands ignores command parameter when true
         */
        private void addCommand(UInt8 endpointID, ClusterID clusterID, boolean isServer, byte command, boolean registerAllCommands) {
            // Check for matching endpoint and create if necessary:
            if (!commandPassthroughMap.containsKey(endpointID)) {
                // Each level is created on first use, so a new endpoint, side or cluster simply
                // starts with an empty inner map or list.
                Map<Boolean, Map<ClusterID, List<CommandValue>>> map = new HashMap<>();
                commandPassthroughMap.put(endpointID, map);
            }

            // Check for matching cluster side and create if necessary:
            Map<Boolean, Map<ClusterID, List<CommandValue>>> clusterSideToClusterMap = commandPassthroughMap.get(endpointID);

            if (!clusterSideToClusterMap.containsKey(isServer)) {
                Map<ClusterID, List<CommandValue>> map = new HashMap<>();
                clusterSideToClusterMap.put(isServer, map);
            }

            // Check for matching clusterID and create if necessary:
            Map<ClusterID, List<CommandValue>> clusterToCommandMap = clusterSideToClusterMap.get(isServer);

            if (!clusterToCommandMap.containsKey(clusterID)) {
                List<CommandValue> commandList = new ArrayList<>();
                clusterToCommandMap.put(clusterID, commandList);
            }

            // Insert CommandValue into commandList:
            List<CommandValue> commandList = clusterToCommandMap.get(clusterID);

            // Duplicates are not filtered: the same command under the same keys is appended twice.
            CommandValue helper = registerAllCommands ? new CommandValue() : new CommandValue(command);
            
            commandList.add(helper);
        }

        /**
         * Add a single command to the commandPassthroughMap
         *
         * @param endpointID identifies endpoint that contains the cluster
         * @param clusterID identifies cluster that contains marked commands
         * @param isServer identifies cluster side of cluster containing command
         * @param command identifies marked passthrough command
         */
        public void registerCommand(UInt8 endpointID, ClusterID clusterID, boolean isServer, byte command) {
            addCommand(endpointID, clusterID, isServer, command, false);
        }

        /**
         * Add a command to the commandPassthroughMap that maps directly to
         * "register all commands."
         *
         * @param endpointID identifies endpoint that contains the cluster
         * @param clusterID identifies cluster that contains marked commands
         * @param isServer identifies cluster side of cluster containing command
         */
        public void registerAllCommands(UInt8 endpointID, ClusterID clusterID, boolean isServer) {
            // The -1 passed as command is ignored because registerAllCommands is true.
            addCommand(endpointID, clusterID, isServer, (byte) -1, true);
        }

        /**
         * Flattens the map into one record per endpoint, side and cluster; record order follows
         * HashMap iteration, not tree order.
         */
        public List<RapidConnectConfigurationBuilder.RegisterCommandPassthroughInformation> getCommandPassthroughInformationList() {
            return commandPassthroughMap.entrySet().stream()
                    .flatMap(endpointToClusterSide -> {
                        UInt8 endpointID = endpointToClusterSide.getKey();
                        return endpointToClusterSide.getValue().entrySet().stream()
                                .flatMap(clusterSideToClusterID -> {
                                    boolean isServer = clusterSideToClusterID.getKey();
                                    // Converts the Boolean map key into the ClusterSideEnum code
                                    // that the builder record expects.
                                    ClusterSideEnum clusterSideEnum = new ClusterSideEnum(isServer ? ClusterSideEnum.ConcreteClusterSideEnum.SERVER.getCode() : ClusterSideEnum.ConcreteClusterSideEnum.CLIENT.getCode());
                                    return clusterSideToClusterID.getValue().entrySet().stream()
                                            .map(clusterIDToCommands -> {
                                                ClusterID clusterID = clusterIDToCommands.getKey();
                                                List<CommandValue> commands = clusterIDToCommands.getValue();
                                                // A single register-all entry in the list wins, and
                                                // the record then carries an empty command list with
                                                // the flag set. Otherwise each command byte is
                                                // masked to 0..255, so commands 0x01 and 0xF0 become
                                                // UInt8 values 1 and 240.
                                                boolean registerAllCommands = commands.parallelStream()
                                                        .anyMatch(command -> command.registerAllCommands);
                                                List<UInt8> commandIDList = 
                                                        registerAllCommands 
                                                            ? Collections.<UInt8>emptyList() 
                                                            : commands.stream()
                                                            .map(command -> command.registerAllCommands ? new UInt8((short) 0xff) : new UInt8((short) (command.commandID & 0xff)))
                                                            .collect(Collectors.toList());
                                                // The endpoint and side come from the enclosing
                                                // lambdas, so each record names exactly one cluster.
                                                return new RapidConnectConfigurationBuilder.RegisterCommandPassthroughInformation(endpointID, clusterID, clusterSideEnum, commandIDList, registerAllCommands);
                                            });
                                });         
                    })
                    .collect(Collectors.toList());
        }
    }

    /**
     * Per-entry value used by the helper, holding either a command byte or the register-all marker
     * with -1 as its placeholder.
     */
    private class CommandValue {
        public final boolean registerAllCommands;
        public final byte commandID;

        public CommandValue() {
            this.registerAllCommands = true;
            this.commandID = -1;
        }
        
        public CommandValue(byte commandID) {
            this.commandID = commandID;
            this.registerAllCommands = false;
        }
    }

    /**
     *
     * @return True is this device is a Zigbee Coordinator
     */
    public boolean isCoordinator() {
        return mIsCoordinator;
    }

    /**
     * Sets this objects backed based document and re-builds the internal data
     * structures based on the supplied Document Object.
     *
     * @param doc Document based upon the new Tree XML structure.
     *
     * @return True if a valid configuration is found.
     *
     * @throws FileNotFoundException
     */
    public boolean setDocument(Document doc) throws FileNotFoundException {
        // A null document leaves the tree untouched and reports no valid configuration.
        if (doc == null) {
            return false;
        }

        boolean isValidModel = false;

        try {

            Node docRoot = doc.getDocumentElement();

            // The path is absolute, so it resolves from the document root whatever node is passed
            // as context.
            NodeList endPoints = getNodesFrom(docRoot, "/deviceConfig/endpoint");

            // Endpoints are appended to the existing root children; the tree is not cleared first,
            // so calling this on a populated model adds to it.
            for (int i = 0; i < endPoints.getLength(); i++) {
                Node endpointDocNode = endPoints.item(i);
                EndpointNode endpointTreeNode = createEndpointTreeNode(endpointDocNode);

                if (endpointTreeNode.deviceId.equals(COORDINATOR_DEVICE_ID)  || endpointTreeNode.deviceId.equals(LEADER_DEVICE_ID)) {
                    mIsCoordinator = true;
                }

                // Create Child Nodes for Clusters (and its children)
                createClusterTreeNodes(endpointDocNode, endpointTreeNode);

                // Add this populated Endpoint as a child of the Tree Root
                ((DefaultMutableTreeNode) root).add(endpointTreeNode);
            }
            // Must run before validateModel, because validation re-serializes the tree and writes
            // these flags into the XML it checks.
            createDeviceTypeProperties(docRoot);

            // Make sure we have a valid configuration model
            isValidModel = validateModel();

        } catch (XPathExpressionException | NullPointerException ex) {
            // A required XML attribute that is absent makes getNamedItem return null and the next
            // call throw NullPointerException, which lands here and yields false; nodes added
            // before the failure stay in the tree.
            LOG.error("Failed to parse config document. ", ex);
            isValidModel = false;
        }

        return isValidModel;
    }

    /**
     * Reports whether the document has at least one endpoint element under deviceConfig; it does
     * not validate the content.
     */
    public boolean isConfigured(Document configDoc) {
        if (configDoc == null) {
            return false;
        }

        String xPathExpression = "/deviceConfig/endpoint";
        try {
            Node element = getNodeFrom(configDoc.getDocumentElement(), xPathExpression);
            return (element != null);
        } catch (XPathExpressionException ex) {
            LOG.error("Exception while using X Path Expression: {}", xPathExpression, ex);
            return false;
        }

    }

    /**
     * Rebuilds XML from the tree in the layout setDocument reads: deviceConfig with name, then the
     * deviceType flags, then one endpoint element per root child, each holding
     * serverClusters/clientClusters lists with cluster, attribute and command elements.
     */
    public Document getDocument() {
        // Stays null only if no DocumentBuilder can be created; a structure error instead returns
        // the partly built document.
        Document document = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.newDocument();

            Element deviceConfig = document.createElement("deviceConfig");
            document.appendChild(deviceConfig);

            Element name = document.createElement("name");
            // The root's toString supplies the name, which is "root" for the no-argument
            // constructor.
            name.appendChild(document.createTextNode(this.getRootNode().toString()));
            deviceConfig.appendChild(name);

            Element deviceType = document.createElement("deviceType");
            Element reducedFunctionDevice = document.createElement("reducedFunctionDevice");
            Element sleepy = document.createElement("sleepy");
            reducedFunctionDevice.appendChild(document.createTextNode(Boolean.toString(mReducedFunctionalityDevice)));
            sleepy.appendChild(document.createTextNode(Boolean.toString(mSleepy)));
            deviceType.appendChild(reducedFunctionDevice);
            deviceType.appendChild(sleepy);
            deviceConfig.appendChild(deviceType);

            for (Enumeration endpointNodes = this.getRootNode().children(); endpointNodes.hasMoreElements();) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) endpointNodes.nextElement();
                // Every root child must be an EndpointNode; the first one that is not stops the
                // export, and the document built so far is returned.
                if (!(node instanceof EndpointNode)) {
                    throw new InvalidStructureException("Expected an EndpointNode");
                }
                EndpointNode ep = (EndpointNode) node;
                Element endpoint = document.createElement("endpoint");
                // The id and version are written in decimal, matching the Integer.parseInt calls
                // in createEndpointTreeNode.
                endpoint.setAttribute("id", Integer.toString(ep.id));
                endpoint.setAttribute("profileId", ep.profileID);
                endpoint.setAttribute("deviceId", ep.deviceId);
                endpoint.setAttribute("deviceVersion", Integer.toString(ep.deviceVersion));

                for (Enumeration clusterListNodes = ep.children(); clusterListNodes.hasMoreElements();) {
                    DefaultMutableTreeNode child = (DefaultMutableTreeNode) clusterListNodes.nextElement();
                    if (!(child instanceof ClusterListType)) {
                        throw new InvalidStructureException("Expected a ClusterListType node");
                    }
                    ClusterListType clusterListType = (ClusterListType) child;
                    // Element order follows the tree, so a model loaded by setDocument writes
                    // serverClusters before clientClusters.
                    Element clusterList = document.createElement(clusterListType.isServer ? "serverClusters" : "clientClusters");

                    for (Enumeration clusterNodes = clusterListType.children(); clusterNodes.hasMoreElements();) {
                        DefaultMutableTreeNode clusterChild = (DefaultMutableTreeNode) clusterNodes.nextElement();
                        if (!(clusterChild instanceof ClusterNode)) {
                            throw new InvalidStructureException("Expected a ClusterNode");
                        }
                        ClusterNode clusterNode = (ClusterNode) clusterChild;

                        Element cluster = document.createElement("cluster");
                        // The id is written as stored, which after loading carries the "0x" prefix
                        // added in createClusters.
                        cluster.setAttribute("id", clusterNode.id);

                        for (Enumeration attributeNodes = clusterNode.children(); attributeNodes.hasMoreElements();) {
                            DefaultMutableTreeNode attributeChild = (DefaultMutableTreeNode) attributeNodes.nextElement();
                            if (attributeChild instanceof AttributeNode) {
                                AttributeNode attributeNode = (AttributeNode) attributeChild;
                                Element attribute = document.createElement("attribute");
                                attribute.setAttribute("id", attributeNode.id);
                                attribute.setAttribute("type", attributeNode.type);
                                attribute.setAttribute("readable", Boolean.toString(attributeNode.readable));
                                attribute.setAttribute("writeable", Boolean.toString(attributeNode.writeable));
                                attribute.setAttribute("reportable", Boolean.toString(attributeNode.reportable));

                                cluster.appendChild(attribute);
                            } else if (attributeChild instanceof CommandPassThroughNode) {
                                CommandPassThroughNode commandPassThroughNode = (CommandPassThroughNode) attributeChild;

                                for (Enumeration commandPassthroughNodes = commandPassThroughNode
                                        .children(); commandPassthroughNodes.hasMoreElements();) {
                                    // Every child of a passthrough container is assumed to be a
                                    // CommandNode; any other type throws ClassCastException, which
                                    // this method does not catch.
                                    CommandNode commandNode = (CommandNode) commandPassthroughNodes.nextElement();
                                    if(commandNode.registerAllCommands) {
                                        // A register-all entry becomes the passthroughAll
                                        // attribute on the cluster element instead of a command
                                        // element; isPassthroughAll looks for this attribute when
                                        // reading.
                                        cluster.setAttribute("passthroughAll", Boolean.toString(true));
                                    } else {
                                        Element command = document.createElement("command");                                        
                                        byte cmdId = commandNode.commandID;
                                        // The byte is written as a hex string by SerialUtil and
                                        // read back with SerialUtil.hexStringToByte in
                                        // createCommands.
                                        command.setAttribute("id", SerialUtil.toFormattedHexString(SerialUtil.toByteArray(cmdId)));
                                        command.setAttribute("passthrough", Boolean.toString(true));
                                        cluster.appendChild(command);
                                    }
                                }                                
                            } else if (!(attributeChild instanceof CommandPassThroughNode)
                                    && !(attributeChild instanceof CommandNode)) {
                                // Any child that is neither an attribute nor a passthrough
                                // container aborts the whole export; a bare CommandNode directly
                                // under a cluster is skipped instead.
                                throw new InvalidStructureException("Expected an AttributeNode");
                            }
                        }

                        clusterList.appendChild(cluster);
                    }

                    endpoint.appendChild(clusterList);
                }

                deviceConfig.appendChild(endpoint);
            }
        } catch (ParserConfigurationException | InvalidStructureException ex) {
            LOG.error("Error creating config document. ", ex);
        }

        return document;
    }

    public DefaultMutableTreeNode getRootNode() {
        return (DefaultMutableTreeNode) root;
    }

    /**
     * Takes the currently supplied document and validates it against the schema
     * definition
     *
     * @return The XML valid for the Device Configuration Scheme
     *
     * @throws FileNotFoundException
     */
    private boolean validateModel() throws FileNotFoundException {

        // Classpath resource path; the schema is copied out to a temporary file before use.
        final String DEVICE_CONFIG_FOLDER = "device_configuration";
        final String DEVICE_CONFIG_XSD = DEVICE_CONFIG_FOLDER + "/deviceConfigSchema.xsd";

        // The internal model is written to a temporary file so it can be validated against the schema.
        boolean valid = false;

        // Validation checks the tree's re-serialized form, not the document originally passed to
        // setDocument, so anything getDocument does not write is never checked.
        Document tmp = getDocument();

        // The model is written to tmp.xml in the JVM temp directory, and the schema validator
        // reads that file.
        Path p = Paths.get(System.getProperty("java.io.tmpdir"));
        String absPath = p.resolve("tmp.xml").toAbsolutePath().toString();
        ConfigurationDialog.saveToFile(tmp, absPath);

        File schemaFile = null;
        File f = new File(absPath);
        try (InputStream schemaStream = ConfigurationTreeModel.class.getClassLoader().getResourceAsStream(DEVICE_CONFIG_XSD)) {
            // SchemaFactory.newSchema is given a File here, so the resource stream is copied into
            // a new temp file, replacing whatever it holds.
            schemaFile = File.createTempFile(DEVICE_CONFIG_XSD, ".tmp");
            Files.copy(schemaStream, schemaFile.toPath(), StandardCopyOption.REPLACE_EXISTING);

            SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            Schema schema = factory.newSchema(schemaFile);
            Validator validator = schema.newValidator();
            // validate throws SAXException on the first schema violation, so reaching the next
            // line means the file conformed.
            validator.validate(new StreamSource(f));

            valid = true;
        } catch (IOException | SAXException ex) {
            LOG.error("Error While Validating Configuration", ex);
        } finally {
            // Cleanup temporary files
            if (schemaFile != null) {
                // Both temp files are removed whether validation passed or not.
                schemaFile.delete();
            }
            f.delete();
        }

        try {
            // The semantic check runs only after schema validation succeeded, and it reads the
            // in-memory document rather than the file.
            valid = valid && validateConfigModel(tmp.getDocumentElement());
        } catch (XPathExpressionException ex) {
            LOG.error("Failed to validate model ", ex);
            valid = false;
        }
        return valid;
    }

    /**
     * Parse the supplied configuration file and validate it
     *
     * @param root Starting node to base the model validation on
     * 
     * @return the result of the validation.
     * 
     * @throws XPathExpressionException
     */
    private boolean validateConfigModel(Node root) throws XPathExpressionException {
        // Example: sleepy true with reducedFunctionDevice false returns false, while sleepy false
        // passes whatever the other flag says. If either element is absent the rule is not applied
        // and the model is accepted.
        Node rfdNode = getNodeFrom(root, "/deviceConfig/deviceType/reducedFunctionDevice");
        Node sleepyNode = getNodeFrom(root, "/deviceConfig/deviceType/sleepy");

        if (rfdNode != null && sleepyNode != null) {

            // The comparison ignores case, so "TRUE" also counts; any other text is false.
            boolean isReducedFullyFunctionalDevice = rfdNode.getTextContent().equalsIgnoreCase("true");
            boolean isSleepy = sleepyNode.getTextContent().equalsIgnoreCase("true");

            if (isSleepy && !isReducedFullyFunctionalDevice) {
                return false; // Sleepy End Devices are assumed to by reduced function devices                
            }
        }
        return true;
    }

    private Node getNodeFrom(Node node, String query) throws XPathExpressionException {
        // Builds a fresh XPath for each query; with XPathConstants.NODE a query that matches
        // nothing returns null, which callers test for.
        XPath xPath = XPathFactory.newInstance().newXPath();
        XPathExpression xExpress = xPath.compile(query);
        return (Node) xExpress.evaluate(node, XPathConstants.NODE);
    }

    private NodeList getNodesFrom(Node node, String query) throws XPathExpressionException {
        // An empty NodeList, not null, is returned when nothing matches, so callers' loops simply
        // run zero times.
        XPath xPath = XPathFactory.newInstance().newXPath();
        XPathExpression xExpress = xPath.compile(query);
        return (NodeList) xExpress.evaluate(node, XPathConstants.NODESET);
    }      
    
    /**
     * Reads the passthroughAll attribute of the given cluster element; only the text "true", in
     * any case, counts.
     */
    private boolean isPassthroughAll(Node node) throws XPathExpressionException {
        XPath xPath = XPathFactory.newInstance().newXPath();
        XPathExpression xExpress = xPath.compile("@passthroughAll");
        NodeList nodeList =  (NodeList) xExpress.evaluate(node, XPathConstants.NODESET);
                
         for (int i = 0; i < nodeList.getLength(); i++) {
                Node attr = nodeList.item(i);
                String isPassthroughAll = attr.getNodeValue();
                if(isPassthroughAll.equalsIgnoreCase("true")) return true;                
            }
        
        return false;
    }
    
    /**
     * Reads the two device-type flags only when both elements are present; otherwise
     * mReducedFunctionalityDevice and mSleepy keep their current values.
     */
    private void createDeviceTypeProperties(Node docRoot) throws XPathExpressionException {
        Node rfdNode = getNodeFrom(docRoot, "/deviceConfig/deviceType/reducedFunctionDevice");
        Node sleepyNode = getNodeFrom(docRoot, "/deviceConfig/deviceType/sleepy");

        if (rfdNode != null && sleepyNode != null) {

            this.mReducedFunctionalityDevice = rfdNode.getTextContent().equalsIgnoreCase("true");
            this.mSleepy = sleepyNode.getTextContent().equalsIgnoreCase("true");
        }
    }

    /**
     * Returns an Endpoint tree node based on the corresponding XML endpoint
     * node.
     *
     * @param endpointNode XML Node corresponding to the Endpoint
     *
     * @return the Endpoint tree node
     */
    private EndpointNode createEndpointTreeNode(Node endpointNode) {
        // The id attribute is required: without it getNamedItem returns null and this line throws
        // NullPointerException. Its text must be plain decimal for Integer.parseInt.
        String endpointId = endpointNode.getAttributes().getNamedItem("id").getTextContent();
        int id = Integer.parseInt(endpointId);
        
        // deviceId and profileId default to empty strings and deviceVersion to 1 when their
        // attributes are absent.
        String deviceId = "";
        String profileID = "";
        Integer deviceVersion = 1;

        Node deviceIDNode = endpointNode.getAttributes().getNamedItem("deviceId");
        if (deviceIDNode != null) {
            deviceId = deviceIDNode.getTextContent();
        }
        
        Node profileIDNode = endpointNode.getAttributes().getNamedItem("profileId");
        if (profileIDNode != null) {
            profileID = profileIDNode.getTextContent();
        }

        Node deviceVersionNode = endpointNode.getAttributes().getNamedItem("deviceVersion");
        if (deviceVersionNode != null) {
            // deviceVersion must also be decimal text.
            deviceVersion = Integer.parseInt(deviceVersionNode.getTextContent());
        }
        
        return new EndpointNode(id, deviceId, profileID, deviceVersion);
    }

    /**
     * Populates the ClusterNodes defined in the supplied endpointDocNode
     *
     * @param endpointDocNode XML Node corresponding to the Endpoint
     * @param endpointTreeNode ENDPOINT wrapper UI node
     *
     * @throws XPathExpressionException
     */
    private void createClusterTreeNodes(Node endpointDocNode, EndpointNode endpointTreeNode) throws XPathExpressionException {
        // Server clusters are built first, so each endpoint's first child is the server list and
        // its second the client list.
        createClusters("serverClusters", endpointDocNode, endpointTreeNode);
        createClusters("clientClusters", endpointDocNode, endpointTreeNode);
    }

    private void createClusters(String path, Node endpointDocNode, EndpointNode endpointTreeNode)
            throws XPathExpressionException {
        // Relative path evaluated from the endpoint element, for example serverClusters/cluster.
        NodeList clusters = getNodesFrom(endpointDocNode, path + "/cluster");

        boolean isServer = true;
        if (!path.equals("serverClusters")) {
            isServer = false;
        }

        // A list node is created and attached even when no cluster matches, so every endpoint
        // always gets both lists.
        ClusterListType parent = new ClusterListType(isServer, endpointTreeNode);

        for (int i = 0; i < clusters.getLength(); i++) {
            Node cluster = clusters.item(i);

            String clusterId = cluster.getAttributes().getNamedItem("id").getTextContent();

            // IDs without a "0x" prefix are treated as hex by prefixing it, so "0006" becomes
            // "0x0006".
            if (!clusterId.toLowerCase().contains("0x")) {
                clusterId = "0x" + clusterId;
            }

            ClusterNode clusterTreeNode = new ClusterNode(clusterId, isServer, parent);
            // Attributes are added before the passthrough container, so the container ends up
            // after them among the cluster's children.
            createAttributes(cluster, clusterTreeNode);
            createCommands(cluster, clusterTreeNode);

            parent.add(clusterTreeNode);
        }

        endpointTreeNode.add(parent);
    }

    /**
     * Populates the AttributeNodes within the supplied clusterDocNode
     *
     * @param clusterDocNode XML Node corresponding to the Cluster Attributes
     * @param parent Wrapping Cluster UI node
     *
     * @throws XPathExpressionException
     */
    private void createAttributes(Node clusterDocNode, ClusterNode parent) throws XPathExpressionException {
        // Only direct attribute children of the cluster element are read; each must carry all five
        // XML attributes, or a NullPointerException ends the load.
        NodeList attributes = getNodesFrom(clusterDocNode, "attribute");
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attr = attributes.item(i);

            String attrId = attr.getAttributes().getNamedItem("id").getTextContent();
            String attrType = attr.getAttributes().getNamedItem("type").getTextContent();
            String attrReadable = attr.getAttributes().getNamedItem("readable").getTextContent();
            String attrWriteable = attr.getAttributes().getNamedItem("writeable").getTextContent();
            String attrReportable = attr.getAttributes().getNamedItem("reportable").getTextContent();

            // Any text other than "true" in any case, including "1", is read as false.
            boolean readable = attrReadable.equalsIgnoreCase("true");
            boolean writeable = attrWriteable.equalsIgnoreCase("true");
            boolean reportable = attrReportable.equalsIgnoreCase("true");

            AttributeNode attrTreeNode = new AttributeNode(attrId, attrType, readable, writeable, reportable, parent);
            parent.add(attrTreeNode);
        }
    }

    /**
     * Populates the CommandNodes that have been defined in the Cluster
     * description.
     *
     * @param clusterDocNode XML Node corresponding to the Cluster Commands
     * @param parent Wrapping CLUSTER UI node
     *
     * @throws XPathExpressionException
     */
    private void createCommands(Node clusterDocNode, ClusterNode parent) throws XPathExpressionException {
        // The container is created up front but attached only once a qualifying command or the
        // passthroughAll flag is found, so clusters without passthrough commands get no container.
        CommandPassThroughNode cptn = new CommandPassThroughNode(parent);
        if(isPassthroughAll(clusterDocNode)) {
            // With passthroughAll set, the cluster's individual command elements are ignored.
            CommandNode commandNode = createRegisterAllCommandNode(parent);
            parent.add(cptn);
            cptn.add(commandNode);
        } else {
            NodeList commands = getNodesFrom(clusterDocNode, "command");
            for (int i = 0; i < commands.getLength(); i++) {
                Node command = commands.item(i);

                Node passthrough = command.getAttributes().getNamedItem("passthrough");

                // Commands whose passthrough attribute is missing or not "true" are skipped.
                if (passthrough != null && passthrough.getTextContent().equalsIgnoreCase("true")) {
                    String commandId = command.getAttributes().getNamedItem("id").getTextContent();
                    // SerialUtil.hexStringToByte turns the id text into the command byte that
                    // getDocument later writes back through SerialUtil.toFormattedHexString.
                    CommandNode commandTreeNode = new CommandNode(parent, SerialUtil.hexStringToByte(commandId));
                    // DefaultMutableTreeNode.add on a node already under this parent moves it to
                    // the end instead of duplicating it, so one container collects all commands.
                    parent.add(cptn);
                    cptn.add(commandTreeNode);
                }
            }
        }
    }

    /**
     * Thrown only inside getDocument when the tree's nesting differs from the endpoint, list,
     * cluster layout; getDocument catches and logs it.
     */
    private class InvalidStructureException extends Exception {

        public InvalidStructureException(String msg) {
            super(msg);
        }
    }
}

/*
 * Builds a RapidHASpecInformation from an XML spec bundled on the classpath at
 * "ha/rapidha-spec.xml". The public parse() has getSpecFile() copy that resource into a temporary
 * file, parses the file into a DOM, and passes the children of the first picsProforma element to
 * parsePicsProforma. That method sends the ZDPCommands, ZCLGlobalCommands and HAClusters sections
 * to their own list parsers. Those parsers turn XML attributes or text children into entries,
 * filling defaults where cluster entries omit an attribute. The mInitialized flag persists across
 * calls, so one instance copies the file only once and a second parse() throws
 * IllegalArgumentException.
 */
package com.telnoren.rhad.zigbee;

import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RapidHASpecParser {
    /**
     * Joined with HA_FOLDER to form the classpath resource path "ha/rapidha-spec.xml"; the temp
     * file prefix in getSpecFile repeats the same text as a literal.
     */
    private final String SPEC_FILE = "rapidha-spec.xml";
    private final String HA_FOLDER = "ha";

    /**
     * Becomes true after the first successful copy and is never reset, so every later
     * getSpecFile() call on this instance returns null.
     */
    private boolean mInitialized = false;

    /**
     * Throws IllegalArgumentException when getSpecFile() returns null, which happens on any call
     * after the first on the same instance; XML, I/O and parser configuration errors pass through
     * unchanged.
     */
    public RapidHASpecInformation parse() throws ParserConfigurationException, IOException, SAXException {
        File file = getSpecFile();
        if (file == null) {
            throw new IllegalArgumentException("RapidHA Spec File is Null. Something went wrong when loading the file into memory");
        }
        return parse(file);
    }

    private RapidHASpecInformation parse(File file) throws ParserConfigurationException, SAXException, IOException {
        // A fresh factory is made per call, so the feature settings below apply only to this
        // parse.
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities.
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder documentBuilder = dbFactory.newDocumentBuilder();
        // The whole file is loaded into memory here, and malformed XML surfaces as the
        // SAXException that parse() declares.
        Document doc = documentBuilder.parse(file);

        // getElementsByTagName searches the whole tree in document order and only the first match
        // is used; with no match, item(0) returns null and the getChildNodes call throws
        // NullPointerException.
        NodeList nodeList = doc.getElementsByTagName("picsProforma");
        return parsePicsProforma(nodeList.item(0).getChildNodes());
    }

    /**
     * Opens the resource through this class's class loader and copies it into a new temp file;
     * try-with-resources closes the stream whether or not the copy succeeds.
     */
    private File getSpecFile() throws IOException {
        if (!mInitialized) {
            ClassLoader classLoader = RapidHASpecParser.class.getClassLoader();
            try (InputStream deviceSpecStream = classLoader.getResourceAsStream(HA_FOLDER + "/" + SPEC_FILE)) {
                // createTempFile picks a unique name in the default temp directory and already
                // creates an empty file there.
                File rapidhaSpecFile = File.createTempFile("rapidha-spec.xml", ".tmp");
                // REPLACE_EXISTING is needed because the temp file already exists; without it
                // Files.copy would throw FileAlreadyExistsException.
                Files.copy(deviceSpecStream, rapidhaSpecFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // The copy is removed when the JVM exits normally, not when parsing finishes.
                rapidhaSpecFile.deleteOnExit();
                // Set only after the copy succeeded, so an IOException from createTempFile or copy
                // leaves the flag false and a later call tries again.
                mInitialized = true;
                return rapidhaSpecFile;
            }
        }
        // Reached only after a copy was already made; the earlier file is not handed out again.
        return null;
    }

    /**
     * A section absent from the XML leaves its list null, and a section name that appears twice
     * replaces the earlier result with the later one.
     */
    private RapidHASpecInformation parsePicsProforma(NodeList picsProforma) {
        List<RapidHASpecInformation.ZDPCommand> zdpCommandsList = null;
        List<RapidHASpecInformation.ZCLGlobalCommand> zclCommandsList = null;
        List<RapidHASpecInformation.ClusterInformation> clustersList = null;

        for (int i = 0; i < picsProforma.getLength(); i++) {
            // Skip any "Text nodes".  For some reason, in Java they are actually considered Nodes...
            Node picsProformaNode = picsProforma.item(i);
            if (picsProformaNode.getNodeType() == Node.ELEMENT_NODE) {
                String nodeName = picsProformaNode.getNodeName();
                NodeList childNodes = picsProformaNode.getChildNodes();

                // Names outside these three cases, such as the device type, stack and profile
                // sections declared in PicsProforma, match no case and are ignored.
                switch (nodeName) {
                    case PicsProforma.ZDPCommands:
                        zdpCommandsList = parseZDPCommands(childNodes);
                        break;
                    case PicsProforma.ZCLGlobalCommands:
                        zclCommandsList = parseZCLGlobalCommands(childNodes);
                        break;
                    case PicsProforma.HAClusters:
                        clustersList = parseHAClusters(childNodes);
                        break;
                }
            }
        }

        // The constructor receives null for each section that was missing.
        return new RapidHASpecInformation(zdpCommandsList, zclCommandsList, clustersList);
    }

    /**
     * The capacity is only a starting size of half the child count; text nodes between elements
     * are counted by getLength too, and the list grows as needed.
     */
    private List<RapidHASpecInformation.ZDPCommand> parseZDPCommands(NodeList nodeList) {
        List<RapidHASpecInformation.ZDPCommand> commandsList = new ArrayList<>(nodeList.getLength() / 2);

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            // Text nodes never have attributes, so this keeps element children only, whatever
            // their tag name; an element without attributes is skipped.
            if (node.hasAttributes()) {
                commandsList.add(parseZDPCommandNodeAttributes(node.getAttributes()));
            }
        }
        return commandsList;
    }

    /**
     * Each value is the text of the first child of an attribute node. All four attributes are
     * required: a missing one makes getNamedItem return null and the next dereference throws
     * NullPointerException.
     */
    private RapidHASpecInformation.ZDPCommand parseZDPCommandNodeAttributes(NamedNodeMap attributeMap) {
        Node codeNode = attributeMap.getNamedItem(CommandAttributesName.CODE);
        Node nameNode = attributeMap.getNamedItem(CommandAttributesName.NAME);
        Node sourceNode = attributeMap.getNamedItem(CommandAttributesName.SOURCE);
        Node mandatoryNode = attributeMap.getNamedItem(CommandAttributesName.MANDATORY);

        // Extract the required ZDP command Code from the XML.
        NodeList codeList = codeNode.getChildNodes();
        Node node = codeList.item(0);
        // Integer.decode accepts decimal, 0x or # hex and leading-zero octal, so "0x8005" gives
        // 32773 and "010" gives 8 before it is wrapped in a UInt16.
        int code =  Integer.decode(node.getTextContent());
        UInt16 codeZigBee = new UInt16(code);

        // Extract the required ZDP command Name from the XML.
        NodeList nameNodeList = nameNode.getChildNodes();
        String name = nameNodeList.item(0).getTextContent();

        // Extract the required Command "Source" from the XML.
        RapidHASpecInformation.SourceEnum source = RapidHASpecInformation.SourceEnum.get(sourceNode.getChildNodes().item(0).getTextContent());

        // Extract the required Command Mandatory status from the XML.
        boolean mandatory = Boolean.parseBoolean(mandatoryNode.getChildNodes().item(0).getTextContent());
        // mandatory is true only for the text "true" in any letter case; "yes", "1" or an empty
        // string all give false.
        return new RapidHASpecInformation.ZDPCommand(codeZigBee, name, source, mandatory);
    }

    private List<RapidHASpecInformation.ZCLGlobalCommand> parseZCLGlobalCommands(NodeList nodeList) {
        List<RapidHASpecInformation.ZCLGlobalCommand> commandsList = new ArrayList<>(nodeList.getLength() / 2);

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.hasAttributes()) {
                commandsList.add(parseZCLGlobalCommandNodeAttributes(node.getAttributes()));
            }
        }
        return commandsList;
    }

    /**
     * Needs the same four attributes as the ZDP parser and fails the same way when one is missing;
     * getNodeValue on the text child yields its text.
     */
    private RapidHASpecInformation.ZCLGlobalCommand parseZCLGlobalCommandNodeAttributes(NamedNodeMap attributeMap) {
        Node codeNode = attributeMap.getNamedItem(CommandAttributesName.CODE);
        Node nameNode = attributeMap.getNamedItem(CommandAttributesName.NAME);
        Node sourceNode = attributeMap.getNamedItem(CommandAttributesName.SOURCE);
        Node mandatoryNode = attributeMap.getNamedItem(CommandAttributesName.MANDATORY);

        // Object we are trying to set values on.
        UInt8 code = new UInt8((short) 0xFF);
        String name = "";
        RapidHASpecInformation.SourceEnum source = RapidHASpecInformation.SourceEnum.UNKNOWN;
        boolean mandatory = false;

        // Extract the required ZCL command Code from the XML.
        code.setValue((short)(Byte.decode(codeNode.getChildNodes().item(0).getNodeValue()) & 0xFF));

        // Extract the required ZCL command Name from the XML.
        name = nameNode.getChildNodes().item(0).getNodeValue();

        // Extract the required Command "Source" from the XML.
        source = RapidHASpecInformation.SourceEnum.get(sourceNode.getChildNodes().item(0).getNodeValue());

        // Extract the required Command "Mandatory" from the XML.
        mandatory = Boolean.parseBoolean(mandatoryNode.getChildNodes().item(0).getNodeValue());

        // The code was read with Byte.decode, which accepts only -128 to 127, so "0x7F" works but
        // "0x80" throws NumberFormatException; the & 0xFF mask turns "-1" into 0xFF.
        return new RapidHASpecInformation.ZCLGlobalCommand(code, name, source, mandatory);
    }

    /**
     * Every child that has child nodes counts as one cluster; text nodes between clusters have
     * none and are skipped. Each cluster gets its own attribute and command lists, filled in
     * document order.
     */
    private List<RapidHASpecInformation.ClusterInformation> parseHAClusters(NodeList nodeList) {
        List<RapidHASpecInformation.ClusterInformation> clusterList = new ArrayList<>(nodeList.getLength() / 2);

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);

            if (node.hasChildNodes()) {
                // For the current "Cluster" node, grab all the child nodes and store information as we read the nodes.
                NodeList clusterNodeList = node.getChildNodes();

                List<RapidHASpecInformation.AttributeInformation> attributeList = new ArrayList<>();
                List<RapidHASpecInformation.ClusterCommand> clusterCommands = new ArrayList<>();

                // Cluster Information
                String clusterName = "";
                // 0xFFFF stays as the cluster ID if the cluster has no code child.
                ClusterID clusterID = new ClusterID(0xFFFF);
                String defineName = "";

                // Loop and grab all of the nodes listed beneath this cluster entry
                for (int j = 0; j < clusterNodeList.getLength(); j++) {
                    Node clusterNode = clusterNodeList.item(j);

                    // If the node has attributes, make sure it is an attribute we want and not likely an empty entry.
                    if (clusterNode.hasAttributes()) {
                        // Elements named neither attribute nor command are dropped even though
                        // they carry XML attributes.
                        if (clusterNode.getNodeName().equals("attribute")) {
                            RapidHASpecInformation.AttributeInformation attribute = parseHAClusterNodeAttributeNode(clusterNode.getAttributes());
                            attributeList.add(attribute);
                        } else if (clusterNode.getNodeName().equals("command")) {
                            RapidHASpecInformation.ClusterCommand command = parseHAClusterCommandNode(clusterNode.getAttributes());
                            clusterCommands.add(command);
                        }
                    } else if (clusterNode.hasChildNodes()) {
                        // Elements without XML attributes carry a plain text value, such as a code
                        // element whose text is 0x0006; a repeated name, code or define keeps the
                        // last one read.
                        String nodeName = clusterNode.getNodeName();
                        // Only the first child is read, so the text has to come first inside the
                        // element.
                        String value = clusterNode.getChildNodes().item(0).getNodeValue();

                        switch (nodeName) {
                            case "name":
                                clusterName = value;
                                break;
                            case "code":
                                // Decoded with Integer.decode, so "0x0006" sets the cluster ID to
                                // 6.
                                clusterID.setValue(Integer.decode(value));
                                break;
                            case "define":
                                defineName = value;
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Added for every such child, even one with no name or code, which then keeps the
                // defaults "" and 0xFFFF.
                RapidHASpecInformation.ClusterInformation cluster = new RapidHASpecInformation.ClusterInformation(clusterName, clusterID, defineName, attributeList, clusterCommands);
                clusterList.add(cluster);
            }
        }

        return clusterList;
    }

    /**
     * Read the XML attributes in the given map and populate the details of the ClusterCommand class
     *
     * @param attributeMap Parsed XML attributes of a "command" entry
     * @return Parsed RapidHA Spec Command Node data
     */
    private RapidHASpecInformation.ClusterCommand parseHAClusterCommandNode(NamedNodeMap attributeMap) {
        // Handles both spellings the spec file uses: receivedBy falls back to source, and
        // mandatory falls back to an inverted optional. Any attribute still missing keeps its
        // default: source UNKNOWN, name "", code 0xFF, mandatory false.
        Node receivedByNode = attributeMap.getNamedItem(HaClusterAttributeNames.RECEIVED_BY);
        Node codeNode = attributeMap.getNamedItem(HaClusterAttributeNames.CODE);
        Node nameNode = attributeMap.getNamedItem(HaClusterAttributeNames.NAME);
        Node mandatoryNode = attributeMap.getNamedItem(HaClusterAttributeNames.MANDATORY);

        // Defaults used when an XML attribute is missing.
        RapidHASpecInformation.SourceEnum source = RapidHASpecInformation.SourceEnum.UNKNOWN;
        String name = "";
        byte code = (byte) 0xFF;
        boolean mandatory = false;

        // Account for the XML being different
        if (receivedByNode == null) {
            // Only consulted when receivedBy is absent, so if both exist receivedBy wins.
            receivedByNode = attributeMap.getNamedItem(HaClusterAttributeNames.SOURCE);
        }

        if (mandatoryNode == null) {
            // The text of optional is parsed and inverted to give the mandatory flag.
            Node optionalNode = attributeMap.getNamedItem(HaClusterAttributeNames.OPTIONAL);
            if (optionalNode != null) {
                // Example: optional="true" gives mandatory false, optional="false" gives true, and
                // any other text also gives true because parseBoolean returns false for it.
                mandatory = !Boolean.parseBoolean(optionalNode.getChildNodes().item(0).getTextContent());
            }
        }

        // Update the convenience variables with the appropriate data from the XML.
        if (receivedByNode != null) {
            source = RapidHASpecInformation.SourceEnum.get(receivedByNode.getChildNodes().item(0).getTextContent());
        }

        if (codeNode != null) {
            // Byte.decode accepts only -128 to 127, so "0x7F" fits but "0x80" throws
            // NumberFormatException; the result stays a signed Java byte with no unsigned mask.
            code = Byte.decode(codeNode.getChildNodes().item(0).getTextContent());
        }

        if (nameNode != null) {
            name = nameNode.getChildNodes().item(0).getTextContent();
        }

        if (mandatoryNode != null) {
            // Runs only when mandatory exists, and then optional was never read, so mandatory
            // always takes priority.
            mandatory = Boolean.parseBoolean(mandatoryNode.getChildNodes().item(0).getTextContent());
        }

        return new RapidHASpecInformation.ClusterCommand(source, code, name, mandatory);
    }

    /**
     * Read the XML attributes in the given map and populate the details of the AttributeInformation class
     *
     * @param attributeMap Parsed XML attributes of an "attribute" entry
     * @return Parsed RapidHA Spec Attribute Node data
     */
    private RapidHASpecInformation.AttributeInformation parseHAClusterNodeAttributeNode(NamedNodeMap attributeMap) {
        Node sourceNode = attributeMap.getNamedItem(HaClusterAttributeNames.SOURCE);

        // Handle the weird way the device spec file is formatted
        sourceNode = sourceNode == null ? attributeMap.getNamedItem(HaClusterAttributeNames.SIDE) : sourceNode;

        Node codeNode = attributeMap.getNamedItem(HaClusterAttributeNames.CODE);
        Node defineNode = attributeMap.getNamedItem(HaClusterAttributeNames.DEFINE);
        Node nameNode = attributeMap.getNamedItem(HaClusterAttributeNames.NAME);
        Node mandatoryNode = attributeMap.getNamedItem(HaClusterAttributeNames.MANDATORY);

        // Handle the weird way the device spec file is formatted
        Node optionalNode = mandatoryNode == null ? attributeMap.getNamedItem(HaClusterAttributeNames.OPTIONAL) : null;

        // Defaults used when an XML attribute is missing.
        byte source = (byte) 0xFF;
        // 0xFFFF remains the attribute ID when there is no code attribute.
        AttributeID attributeID = new AttributeID(0xFFFF);
        String name = "";
        String defineName = "";
        boolean mandatory = false;

        // Update the convenience variables with the appropriate data from the XML.
        if (sourceNode != null) {
            // Exact, case-sensitive match: "server" gives 0x01, any other text such as "client" or
            // "Server" gives 0x00, and 0xFF remains only when neither source nor side is present.
            source = sourceNode.getChildNodes().item(0).getTextContent().equals("server") ? (byte) 0x01 : (byte) 0x00;
        }

        if (codeNode != null) {
            // Integer.decode, so "0x0400" gives an attribute ID of 1024.
            attributeID.setValue(Integer.decode(codeNode.getChildNodes().item(0).getTextContent()));
        }

        if (defineNode != null) {
            defineName = defineNode.getChildNodes().item(0).getTextContent();
        }

        if (nameNode != null) {
            name = nameNode.getChildNodes().item(0).getTextContent();
        }

        // optionalNode was looked up only when mandatory is absent, so the else branch inverts
        // optional just in that case; with neither attribute, mandatory stays false.
        if (mandatoryNode != null) {
            mandatory = Boolean.parseBoolean(mandatoryNode.getChildNodes().item(0).getTextContent());
        } else if (optionalNode != null) {
            mandatory = !Boolean.parseBoolean(optionalNode.getChildNodes().item(0).getTextContent());
        }

        return new RapidHASpecInformation.AttributeInformation(source, attributeID, name, defineName, mandatory);
    }

    /**
     * Element names of the picsProforma children; only ZDPCommands, ZCLGlobalCommands and
     * HAClusters have cases in parsePicsProforma. As compile-time constants they are allowed in an
     * inner class and usable as switch labels.
     */
    private class PicsProforma {
        public static final String ZigBeeDeviceTypes = "zigBeeDeviceTypes";
        public static final String StackProfile = "stackProfile";
        public static final String HAProfile = "HAProfile";
        public static final String ZDPCommands = "ZDPCommands";
        public static final String ZCLGlobalCommands = "ZCLGlobalCommands";
        public static final String HADeviceTypes = "HADeviceTypes";
        public static final String HAClusters = "HAClusters";
    }

    /**
     * Attribute names read from every ZDP and ZCL global command element.
     */
    private class CommandAttributesName {
        public static final String CODE = "code";
        public static final String NAME = "name";
        public static final String SOURCE = "source";
        public static final String MANDATORY = "mandatory";
    }

    /**
     * Attribute names read from cluster attribute and command elements, including the alternate
     * pairs source/side, receivedBy/source and mandatory/optional.
     */
    private class HaClusterAttributeNames {
        public static final String CODE = "code";
        public static final String DEFINE = "define";
        public static final String NAME = "name";
        public static final String SIDE = "side";
        public static final String SOURCE = "source";
        public static final String RECEIVED_BY = "receivedBy";
        public static final String MANDATORY = "mandatory";
        public static final String OPTIONAL = "optional";
    }
}

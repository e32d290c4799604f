/*
 * Turns a device-configuration XML file or DOM Document into a DeviceConfig tree with JAXB bound
 * to the model package, optionally validating it against an XML Schema, and derives facts from
 * that tree. File input is parsed into a Document and then passes through the same Document
 * unmarshalling path. Parser, schema and binding errors come out as ConfigurationParseException.
 * The passthrough methods walk each endpoint's server clusters and then its client clusters. The
 * boolean checks test the endpoint list, and printDocument writes a Document as indented UTF-8
 * XML.
 */
package com.telnoren.rapidconnectdevice.configuration;

import com.telnoren.dialoguefactory.ConfigurationParseException;
import com.telnoren.rapidconnectdevice.RapidConnectConfigurationBuilder;
import com.telnoren.rapidconnectdevice.configuration.model.Cluster;
import com.telnoren.rapidconnectdevice.configuration.model.Command;
import com.telnoren.rapidconnectdevice.configuration.model.DeviceConfig;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.ClusterSideEnum;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public final class ConfigurationUtil {

  /**
   * An endpoint whose deviceId equals this value makes isCombinedInterface return true.
   */
  public static final UInt16 COMBINED_INTERFACE_DEVICE_ID = new UInt16(0x0007);
  /**
   * Used as the JAXB context path, so it must name the package that holds the annotated model
   * classes; moving or renaming them means updating this string.
   */
  public static final String PACKAGE_NAME = "com.telnoren.rapidconnectdevice.configuration.model";

  public static DeviceConfig getDeviceConfigFromFile(File configFile) throws ConfigurationParseException {
    return getDeviceConfigFromFile(configFile, null);
  }

  /**
   * Both files are checked before any parsing. A null config throws NullPointerException, a path
   * that is not a regular file throws IllegalArgumentException, and a null schema skips
   * validation.
   */
  public static DeviceConfig getDeviceConfigFromFile(File configFile, File schemaFile) throws ConfigurationParseException {
    Objects.requireNonNull(configFile);

    if (!configFile.isFile()) {
      throw new IllegalArgumentException("Config File: " + configFile.getName() + " is not a file");
    }

    if (schemaFile != null && !schemaFile.isFile()) {
      throw new IllegalArgumentException("Schema File: " + schemaFile.getName() + " is not a file");
    }

    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
    Document configDoc;

    try {
      // keep external entities out of the parsed configuration
      dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // Together with the two features above, entity references stay unexpanded in the parsed
      // Document.
      dbFactory.setExpandEntityReferences(false);
      DocumentBuilder documentBuilder = dbFactory.newDocumentBuilder();
      configDoc = documentBuilder.parse(configFile);
      return getDeviceConfigFromConfigDocument(configDoc, schemaFile);
    } catch (ParserConfigurationException | SAXException | IOException e) {
      throw new ConfigurationParseException(e);
    }
  }

  public static DeviceConfig getDeviceConfigFromConfigDocument(Document configDoc) throws ConfigurationParseException {
    return getDeviceConfigFromConfigDocument(configDoc, null);
  }

  public static DeviceConfig getDeviceConfigFromConfigDocument(Document configDoc, File schemaFile)
      throws ConfigurationParseException {
    Objects.requireNonNull(configDoc);

    if (schemaFile != null && !schemaFile.isFile()) {
      throw new IllegalArgumentException("Schema File: " + schemaFile.getName() + " is not a file");
    }

    try {
      ClassLoader cl = ConfigurationUtil.class.getClassLoader();

      // A new context is built on each call, and it loads the model package through this class's
      // own class loader.
      JAXBContext context = JAXBContext.newInstance(PACKAGE_NAME, cl);
      Unmarshaller um = context.createUnmarshaller();

      if (schemaFile != null) {
        SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        // With a schema set, unmarshal rejects documents that do not validate; an unreadable or
        // invalid schema file fails earlier, in newSchema, with SAXException.
        um.setSchema(schemaFactory.newSchema(schemaFile));
      }

      // The root must be deviceConfig. Other root elements bound in the model package, such as
      // endpoint, unmarshal to another class, and this cast then throws ClassCastException rather
      // than ConfigurationParseException.
      return (DeviceConfig) um.unmarshal(configDoc);
    } catch (SAXException | JAXBException e) {
      throw new ConfigurationParseException(e);
    }
  }

  /**
   * Results follow endpoint order and, within an endpoint, put server clusters before client
   * clusters. A cluster with neither passthroughAll nor any command elements contributes no entry.
   */
  public static List<RapidConnectConfigurationBuilder.RegisterCommandPassthroughInformation>
  getPassthroughInformation(DeviceConfig deviceConfig) {
    List<RapidConnectConfigurationBuilder.RegisterCommandPassthroughInformation> passthroughList = new ArrayList<>();

    deviceConfig.getEndpointList().forEach(endpoint -> {

      endpoint.getServerClusters().getClusters().forEach(
          cluster -> extractPassthroughInformation(endpoint.getID(), cluster).ifPresent(passthroughList::add));

      endpoint.getClientClusters().getClusters().forEach(
          cluster -> extractPassthroughInformation(endpoint.getID(), cluster).ifPresent(passthroughList::add));

    });

    return passthroughList;
  }

  /**
   * Validates against schemaFile when it is non-null.
   */
  public static List<RapidConnectConfigurationBuilder.RegisterCommandPassthroughInformation>
  getPassthroughInformation(File configFile, File schemaFile) throws ConfigurationParseException {
    return getPassthroughInformation(getDeviceConfigFromFile(configFile, schemaFile));
  }

  /**
   * Unmarshals without schema validation.
   */
  public static List<RapidConnectConfigurationBuilder.RegisterCommandPassthroughInformation>
  getPassthroughInformation(Document configDoc) throws ConfigurationParseException {
    return getPassthroughInformation(getDeviceConfigFromConfigDocument(configDoc));
  }

  private static Optional<RapidConnectConfigurationBuilder.RegisterCommandPassthroughInformation>
  extractPassthroughInformation(UInt8 endpointID, Cluster cluster) {

    ClusterID clusterID = cluster.getID();
    // The side byte is 1 for SERVER and 0 for anything else, including a cluster whose type was
    // never set. Endpoint's cluster setters assign that type.
    ClusterSideEnum clusterSideEnum = cluster.getClusterType() == Cluster.ClusterType.SERVER
                                      ? new ClusterSideEnum((byte) 1)
                                      : new ClusterSideEnum((byte) 0);

    // passthroughAll registers the whole cluster with an empty command list and the flag true, and
    // any command elements are ignored.
    if (cluster.getPassthroughAll()) {
      return Optional.of(new RapidConnectConfigurationBuilder.RegisterCommandPassthroughInformation(
          endpointID, clusterID, clusterSideEnum, Collections.emptyList(), true));
    }

    List<UInt8> commandList = new ArrayList<>();
    List<Command> commands = cluster.getCommands();

    if (commands.isEmpty()) {
      return Optional.empty();
    }

    // Every listed command id is added, whatever its passthrough or received attribute says. For
    // example, commands 0x00 and 0x02 give the list [0x00, 0x02] with the flag false.
    for (Command command : cluster.getCommands()) {
      commandList.add(command.getID());
    }

    return Optional.of(new RapidConnectConfigurationBuilder.RegisterCommandPassthroughInformation(
        endpointID, clusterID, clusterSideEnum, commandList, false));
  }

  public static boolean isCombinedInterface(Document configDocument) throws ConfigurationParseException {
    return isCombinedInterface(getDeviceConfigFromConfigDocument(configDocument));
  }

  public static boolean isCombinedInterface(DeviceConfig config) {
    Objects.requireNonNull(config);
    // An empty endpoint list gives false; the first endpoint whose deviceId equals 0x0007 gives
    // true.
    return config.getEndpointList().stream().anyMatch(endpoint -> endpoint.getDeviceID().equals(COMBINED_INTERFACE_DEVICE_ID));
  }

  public static boolean isConfigurationPresent(Document configDoc) throws ConfigurationParseException {
    return isConfigurationPresent(getDeviceConfigFromConfigDocument(configDoc));
  }

  public static boolean isConfigurationPresent(DeviceConfig config) {
    Objects.requireNonNull(config);
    // A deviceConfig without endpoint elements keeps the empty list from the DeviceConfig
    // constructor, so this returns false.
    return !config.getEndpointList().isEmpty();
  }

  /**
   * The caller keeps ownership of out; it is wrapped in a writer here but not closed.
   */
  public static void printDocument(Document doc, OutputStream out) throws TransformerException, UnsupportedEncodingException {
    TransformerFactory tf = TransformerFactory.newInstance();
    Transformer transformer = tf.newTransformer();
    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
    transformer.setOutputProperty(OutputKeys.METHOD, "xml");
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    // This key sets the indent width to four spaces, since INDENT alone only switches indentation
    // on.
    transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
    // The writer uses the same UTF-8 charset as the ENCODING property, so the declared encoding
    // matches the bytes written.
    transformer.transform(new DOMSource(doc), new StreamResult(new OutputStreamWriter(out, "UTF-8")));
  }

  private ConfigurationUtil() {
  }

}

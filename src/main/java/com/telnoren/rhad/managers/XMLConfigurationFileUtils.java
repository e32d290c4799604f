/*
 * Loads the device configuration XML files bundled as class-path resources into one shared
 * in-memory map keyed by each document's first name element. init reads the schema and the list
 * file, copies each listed resource to a temporary file, validates it against the schema, parses
 * it into a DOM and stores it. The lookup and name-listing methods then read that map, and
 * addConfigurationByName can add or replace entries later. init must run before lookups find
 * anything, and after one successful run further calls do nothing.
 */
package com.telnoren.rhad.managers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class XMLConfigurationFileUtils {

    /**
     * The holder class is loaded, and the single instance built, only when getInstance first runs.
     */
    private static class SingletonHolder {
        private static final XMLConfigurationFileUtils INSTANCE = new XMLConfigurationFileUtils();
    }

    public static XMLConfigurationFileUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final Charset DEFAULT_CHARSET  = Charset.forName("UTF-8");
    public static final String DEVICE_CONFIG_COORDINATOR = "Combined Interface Coordinator";
    private static final String DEVICE_CONFIG_FOLDER = "device_configuration";
    private static final String DEVICE_CONFIG_LIST = DEVICE_CONFIG_FOLDER + "/config_list.txt";
    private static final String DEVICE_CONFIG_XSD = DEVICE_CONFIG_FOLDER + "/deviceConfigSchema.xsd";
    /**
     * Insertion order is kept, so getAllDeviceConfigurationNames lists names in list-file order; a
     * repeated name replaces the earlier document but keeps its original position.
     */
    private final Map<String,Document> mDeviceConfigurations = new LinkedHashMap<>(7);

    /**
     * Set only when init finishes without an exception, so a failed init can be called again.
     */
    private boolean mInitialized = false;

    public void init() {
        if (!mInitialized) {
            boolean succeeded = true;
            try {
                ClassLoader classLoader = XMLConfigurationFileUtils.class.getClassLoader();
                Schema schema;
                try (InputStream schemaStream = classLoader.getResourceAsStream(DEVICE_CONFIG_XSD)) {
                    // The schema resource is copied to a temporary file so SchemaFactory can
                    // compile it from a File; the file is deleted when the JVM exits.
                    File schemaFile = File.createTempFile(DEVICE_CONFIG_XSD, ".tmp");
                    Files.copy(schemaStream, schemaFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
                    schema = factory.newSchema(schemaFile);
                    schemaFile.deleteOnExit();
                }
                try (InputStream deviceConfigList = classLoader.getResourceAsStream(DEVICE_CONFIG_LIST)) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(deviceConfigList, DEFAULT_CHARSET));
                    String configFileName;
                    // Each line of the list file is taken as a resource name inside the device
                    // configuration folder.
                    while ((configFileName = reader.readLine()) != null) {
                        // A fresh validator per file; a validation error throws SAXException,
                        // which ends the loop so later files in the list are not loaded.
                        Validator validator = schema.newValidator();
                        try (InputStream configFileStream = classLoader.getResourceAsStream(DEVICE_CONFIG_FOLDER + '/' + configFileName)) {
                            File configFileEntry = File.createTempFile(configFileName, ".tmp");
                            configFileEntry.deleteOnExit();
                            Files.copy(configFileStream, configFileEntry.toPath(), StandardCopyOption.REPLACE_EXISTING);
                            validator.validate(new StreamSource(configFileEntry));
                            // The document is stored under the name found by getDeviceConfigName,
                            // not under its file name.
                            Document doc = loadDeviceConfigXml(configFileEntry);
                            String name = getDeviceConfigName(doc);
                            mDeviceConfigurations.put(name, doc);
                        }
                    }
                }
            } catch (IOException | SAXException | ParserConfigurationException th) {
                LoggerFactory.getLogger(XMLConfigurationFileUtils.class).error("Error initializing DeviceConfigurationManager.", th);
                succeeded = false;
            }
            mInitialized = succeeded;
        }
    }

    public String[] getAllNonCoordinatorDeviceConfigurationNames() {
        Set<String> names = mDeviceConfigurations.keySet();
        // Collected into a HashSet, so unlike getAllDeviceConfigurationNames the returned order
        // does not follow the list file.
        Set<String> result = new HashSet<>();
        for (String name : names) {
            if (!DEVICE_CONFIG_COORDINATOR.equals(name)) {
                result.add(name);
            }
        }
        return result.toArray(new String[0]);
    }

    public String[] getAllDeviceConfigurationNames() {
        return mDeviceConfigurations.keySet().toArray(new String[0]);
    }

    /**
     * Returns null when no configuration was stored under that name.
     */
    public Document getConfigurationByName(final String deviceType) {
        if (mDeviceConfigurations.containsKey(deviceType)) {
            return mDeviceConfigurations.get(deviceType);
        }
        return null;
    }

    public void addConfigurationByName(final String deviceType, final Document doc) {
        mDeviceConfigurations.put(deviceType, doc);
    }

    public boolean configurationExists(final String deviceType) {
        return mDeviceConfigurations.containsKey(deviceType);
    }

    private XMLConfigurationFileUtils() {

    }

    /**
     * Loads and normalizes a device configuration XML file.
     *
     * @param xmlFile The XML file to be loaded
     * @return A W3C DOM object
     */
    public static Document loadDeviceConfigXml(File xmlFile) throws IOException, SAXException, ParserConfigurationException {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities or external DTDs
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder dBuilder;
        dBuilder = dbFactory.newDocumentBuilder();
        Document result = dBuilder.parse(xmlFile);
        // Normalizing merges adjacent text nodes and removes empty ones throughout the tree, so
        // text lookups see one text node per run of text.
        result.getDocumentElement().normalize();
        return result;
    }

    /**
     * Using a W3C DOM, search the elements for the name tag to determine the name of the device. If no name is
     * found, return a String specifying "Unspecified".
     *
     * @param doc The W3C DOM object representation of the XML file
     * @return the name of the device the XML file supports
     */
    private static String getDeviceConfigName(Document doc) {
        // getElementsByTagName searches the whole document in document order, so the first name
        // element anywhere is used, whatever its parent.
        NodeList nameList = doc.getElementsByTagName("name");
        String deviceConfigName;
        if (nameList.getLength() > 0) {
            Element name = ((Element)nameList.item(0));
            deviceConfigName = name.getTextContent();
        } else {
            deviceConfigName = "Unspecified";
        }
        return deviceConfigName;
    }
}

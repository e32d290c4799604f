/*
 * Round-trips the bundled "Door Lock" configuration through a temporary file with
 * ConfigurationDialog.saveToFile and loadConfiguration. It then changes one attribute's type to
 * FLOAT and expects loading to throw ConfigurationParseException.
 */
package com.telnoren.rhad.ui;

import com.telnoren.dialoguefactory.ConfigurationParseException;
import com.telnoren.rhad.managers.XMLConfigurationFileUtils;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Loading a configuration file in the dialog: a saved configuration loads again, one that fails
 * the schema is refused.
 */
class ConfigurationDialogTest {

    @Test
    void aFileThatFailsTheSchemaIsRefused(@TempDir Path dir) throws Exception {
        // Loads the configurations that getConfigurationByName looks up by name.
        XMLConfigurationFileUtils.getInstance().init();
        Document doc = XMLConfigurationFileUtils.getInstance().getConfigurationByName("Door Lock");
        File file = dir.resolve("door_lock.xml").toFile();
        ConfigurationDialog.saveToFile(doc, file.getPath());
        assertEquals("Door Lock", ConfigurationDialog.loadConfiguration(file).getElementsByTagName("name").item(0).getTextContent());

        // A deep clone, so the edit leaves doc as it was loaded. The same file is then overwritten
        // with the changed copy.
        Document bad = (Document) doc.cloneNode(true);
        ((Element) bad.getElementsByTagName("attribute").item(0)).setAttribute("type", "FLOAT");
        ConfigurationDialog.saveToFile(bad, file.getPath());
        assertThrows(ConfigurationParseException.class, () -> ConfigurationDialog.loadConfiguration(file));
    }
}

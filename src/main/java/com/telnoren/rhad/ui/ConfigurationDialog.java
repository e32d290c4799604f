/*
 * Builds a dialog where the user picks a configuration document and edits it. The document can
 * come from the shipped set in XMLConfigurationFileUtils, from a schema-checked XML file, or from
 * the document passed in for reconfiguration. Every choice goes through showConfiguration, which
 * replaces mTreeModel, shows it in the JTree and sets the two device type check boxes from it. The
 * check boxes and the passthrough command buttons then edit that model directly. showDialog waits
 * until okAction or cancelAction sets mReturnValue and disposes the window. okAction turns the
 * model back into a document, checks it again with a fresh model, and wraps it with the model's
 * passthrough list.
 */
package com.telnoren.rhad.ui;

import com.telnoren.dialoguefactory.ConfigurationParseException;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.RapidConnectConfigurationBuilder;
import com.telnoren.rapidconnectdevice.configuration.ConfigurationUtil;
import com.telnoren.rhad.datastructures.ConfigurationTreeModel;
import com.telnoren.rhad.localization.ErrorKeys;
import com.telnoren.rhad.localization.LabelKeys;
import com.telnoren.rhad.localization.LocalizationManager;
import com.telnoren.rhad.managers.XMLConfigurationFileUtils;
import com.telnoren.rhad.util.XmlUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Lets the user choose the configuration to write to a module: the shipped coordinator, one of the
 * shipped device configurations, an XML file, or (on reconfigure) the module's current one. The
 * chosen configuration is shown as a tree in which the device type flags and the passthrough
 * commands of each cluster can be edited.
 */
public class ConfigurationDialog extends JDialog {

    /**
     * Static so that the static saveToFile can log its failures too.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ConfigurationDialog.class);
    /**
     * Class path name of the schema; loadConfiguration also uses it as the prefix of the temporary
     * copy.
     */
    private static final String DEVICE_CONFIG_XSD = "device_configuration/deviceConfigSchema.xsd";

    /**
     * What the dialog hands back when OK is pressed. A configuration that fails validation is
     * reported to the user here and comes back as failed, with no document.
     */
    public static class ConfigurationDialogReturnValue {
        /**
         * True when okAction's second check failed; then mConfigDocument is null and the
         * passthrough list is empty.
         */
        private final boolean mConfigFailed;
        private final Document mConfigDocument;
        /**
         * Taken from the dialog's tree model when OK is pressed, and empty on failure.
         */
        private final List<RapidConnectConfigurationBuilder.RegisterCommandPassthroughInformation> mPassthroughInformation;

        public ConfigurationDialogReturnValue(boolean configFailed, Document configDocument,
                                              List<RapidConnectConfigurationBuilder.RegisterCommandPassthroughInformation> passthroughInformation) {
            this.mConfigFailed = configFailed;
            this.mConfigDocument = configDocument;
            this.mPassthroughInformation = passthroughInformation;
        }

        public boolean configFailed() {
            return mConfigFailed;
        }

        public Document getConfigDocument() {
            return mConfigDocument;
        }

        public List<RapidConnectConfigurationBuilder.RegisterCommandPassthroughInformation> getCommandPassthroughInformation() {
            return mPassthroughInformation;
        }
    }

    /**
     * Both are shared instances; mConfigurations supplies the coordinator and device documents by
     * name.
     */
    private final LocalizationManager mLocMgr = LocalizationManager.getInstance();
    private final XMLConfigurationFileUtils mConfigurations = XMLConfigurationFileUtils.getInstance();
    /**
     * Null for a first configuration; when set, the Current choice is shown and preselected in
     * initChoices.
     */
    private final Document mReconfigDocument;
    /**
     * The model of the configuration shown; null until one is chosen.
     */
    private ConfigurationTreeModel mTreeModel = null;
    /**
     * Stays null unless OK is pressed, so closing the window or Cancel return null.
     */
    private ConfigurationDialogReturnValue mReturnValue = null;

    /**
     * The connection and the Thread flag are those of the module being configured; a non-null
     * reconfigDoc is the module's current configuration, which the dialog starts from.
     */
    public ConfigurationDialog(MainFrame parent, String title, boolean modal, DeviceConnection connection,
                               boolean isThread, Document reconfigDoc) {
        // When modal is true, the setVisible call in showDialog blocks until the dialog is hidden.
        super(parent, title, modal);
        this.mReconfigDocument = reconfigDoc;
        // initComponents must run first: initChoices fills, enables and selects the widgets it
        // creates, and may build the first tree model.
        initComponents();
        initChoices();
        // pack runs after initChoices, so the preferred size takes in the combo box entries and,
        // on reconfigure, the expanded tree.
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Blocks (when modal) until OK or Cancel.
     *
     * @return the chosen configuration, or null when cancelled
     */
    public ConfigurationDialogReturnValue showDialog() {
        // For a modal dialog this returns only after okAction or cancelAction has hidden the
        // window, so mReturnValue is final when read; a non-modal dialog returns at once.
        setVisible(true);
        return mReturnValue;
    }

    /**
     * Writes the document to the file as indented UTF-8 XML. A failure is only logged.
     */
    public static void saveToFile(Document doc, String absolutePath) {
        // try-with-resources closes the stream even when printing fails; a file already at the
        // path is overwritten.
        try (OutputStream out = new FileOutputStream(absolutePath)) {
            ConfigurationUtil.printDocument(doc, out);
        } catch (IOException | TransformerException ex) {
            // Callers get no error signal, so a failed save can be seen only in the log.
            LOG.error("Failed to save configuration to {}", absolutePath, ex);
        }
    }

    /**
     * Loads a configuration file and checks it against the device configuration schema.
     *
     * @throws ConfigurationParseException when the file is not XML or fails the schema
     */
    static Document loadConfiguration(File file) throws ConfigurationParseException {
        // try-with-resources closes the schema stream once its bytes have been copied out.
        try (InputStream schemaStream = ConfigurationDialog.class.getClassLoader().getResourceAsStream(DEVICE_CONFIG_XSD)) {
            // The schema is copied out of the class path because the validation takes a File.
            File schemaFile = File.createTempFile(DEVICE_CONFIG_XSD, ".tmp");
            // The copy is removed when the JVM exits, so each load leaves one temporary file until
            // then.
            schemaFile.deleteOnExit();
            // REPLACE_EXISTING is needed because createTempFile has already made the target;
            // without it Files.copy would refuse to write over that file.
            Files.copy(schemaStream, schemaFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // Parses the chosen file; checked failures from parsing are wrapped in the catch
            // below.
            Document doc = XMLConfigurationFileUtils.loadDeviceConfigXml(file);
            // Called only for its check against schemaFile; its result is dropped, and the caller
            // gets the parsed document instead.
            ConfigurationUtil.getDeviceConfigFromConfigDocument(doc, schemaFile);
            return doc;
        } catch (IOException | SAXException | ParserConfigurationException ex) {
            // The original exception stays attached as the cause, which loadFileAction follows
            // down to get the message it shows.
            throw new ConfigurationParseException(ex);
        }
    }

    /**
     * The coordinator choice is offered only when the coordinator configuration was loaded; the
     * device choice lists every other loaded configuration.
     */
    private void initChoices() {
        // Without a loaded coordinator entry the Coordinator choice stays disabled.
        coordinatorRadioButton.setEnabled(mConfigurations.configurationExists(XMLConfigurationFileUtils.DEVICE_CONFIG_COORDINATOR));
        String[] deviceNames = mConfigurations.getAllNonCoordinatorDeviceConfigurationNames();
        for (String name : deviceNames) {
            deviceComboBox.addItem(name);
        }
        // With no device configurations the Device choice cannot be picked, so its combo box never
        // becomes usable.
        deviceRadioButton.setEnabled(deviceNames.length > 0);
        // The combo box is enabled only while the Device radio button is selected; its listener
        // checks that selection again.
        deviceComboBox.setEnabled(false);
        // The Current choice appears only when a configuration to reconfigure was passed in.
        currentRadioButton.setVisible(mReconfigDocument != null);
        if (mReconfigDocument != null) {
            // setSelected fires no action event, so the configuration is shown by the explicit
            // call on the next line.
            currentRadioButton.setSelected(true);
            showConfiguration(mReconfigDocument);
        } else {
            // Nothing is chosen yet, so OK stays off until showConfiguration turns it on; okAction
            // depends on mTreeModel being non-null.
            okButton.setEnabled(false);
        }
        // Turns off the command buttons and, while mTreeModel may still be null, the check boxes.
        updateEditButtons();
    }

    /**
     * Builds a new tree model from the document; the document itself is left as it is, the edits
     * go to the model.
     */
    private void showConfiguration(Document doc) {
        // The root node's label is the value XmlUtil reads for "name" from the document's root
        // element.
        mTreeModel = new ConfigurationTreeModel(new DefaultMutableTreeNode(XmlUtil.getElementStringValue(doc.getDocumentElement(), "name")));
        try {
            // A false result is only logged: the tree is still shown so the user can correct it,
            // and okAction checks again.
            if (!mTreeModel.setDocument(doc)) {
                LOG.warn("Configuration does not validate: {}", mTreeModel.getRootNode());
            }
        } catch (FileNotFoundException ex) {
            LOG.error("", ex);
        }
        // setModel clears the selection as well, which is why updateEditButtons runs again at the
        // end.
        configTree.setModel(mTreeModel);
        // getRowCount grows as rows expand, so rows that appear under earlier expansions are also
        // reached and the whole tree ends up open. For example, expanding row 0 pushes its two
        // children into rows 1 and 2, and the loop then visits both.
        for (int i = 0; i < configTree.getRowCount(); i++) {
            configTree.expandRow(i);
        }
        // The check boxes copy the model's flags; their listeners write straight back into
        // whichever model is current.
        sleepyCheckBox.setSelected(mTreeModel.mSleepy);
        reducedFunctionCheckBox.setSelected(mTreeModel.mReducedFunctionalityDevice);
        // Any shown configuration makes OK available, including one that failed the check above.
        okButton.setEnabled(true);
        updateEditButtons();
    }

    /**
     * Null when nothing is selected; otherwise the node object from the current model.
     */
    private Object getSelectedNode() {
        TreePath path = configTree.getSelectionPath();
        return (path == null) ? null : path.getLastPathComponent();
    }

    /**
     * Commands are added to a selected cluster and removed from a selected command.
     */
    private void updateEditButtons() {
        Object node = getSelectedNode();
        // A cluster selection turns on add and register-all; a command selection turns on remove;
        // any other node leaves all three off.
        boolean isCluster = node instanceof ConfigurationTreeModel.ClusterNode;
        addCommandButton.setEnabled(isCluster);
        registerAllButton.setEnabled(isCluster);
        removeCommandButton.setEnabled(node instanceof ConfigurationTreeModel.CommandNode);
        // The check boxes stay off until a model exists, because their listeners write to
        // mTreeModel fields.
        sleepyCheckBox.setEnabled(mTreeModel != null);
        reducedFunctionCheckBox.setEnabled(mTreeModel != null);
    }

    /**
     * Adds the command node under the cluster's passthrough node, which is made when the cluster
     * has none yet.
     */
    private void addCommandNode(ConfigurationTreeModel.ClusterNode clusterNode, ConfigurationTreeModel.CommandNode commandNode) {
        DefaultMutableTreeNode passThroughNode = null;
        // If a cluster had more than one passthrough child, the last one found is used.
        for (Enumeration<TreeNode> children = clusterNode.children(); children.hasMoreElements();) {
            TreeNode child = children.nextElement();
            if (child instanceof ConfigurationTreeModel.CommandPassThroughNode) {
                passThroughNode = (DefaultMutableTreeNode) child;
            }
        }
        if (passThroughNode == null) {
            // CommandPassThroughNode is an inner class of the model, so it is created through
            // mTreeModel.new.
            passThroughNode = mTreeModel.new CommandPassThroughNode(clusterNode);
            // insertNodeInto, not a plain add, fires the model event the JTree needs to show the
            // new node; it goes after the existing children.
            mTreeModel.insertNodeInto(passThroughNode, clusterNode, clusterNode.getChildCount());
        }
        mTreeModel.insertNodeInto(commandNode, passThroughNode, passThroughNode.getChildCount());
        // Opens the parents of the new command and scrolls it into view.
        configTree.scrollPathToVisible(new TreePath(commandNode.getPath()));
    }

    private void addCommandAction() {
        // The cast depends on updateEditButtons enabling this button only while a ClusterNode is
        // selected.
        ConfigurationTreeModel.ClusterNode clusterNode = (ConfigurationTreeModel.ClusterNode) getSelectedNode();
        String input = JOptionPane.showInputDialog(this, mLocMgr.getLabel(LabelKeys.passthroughCommandIdPrompt),
                mLocMgr.getLabel(LabelKeys.addPassthroughCommandButton), JOptionPane.QUESTION_MESSAGE);
        // A null input means the input dialog was cancelled.
        if (input == null) {
            return;
        }
        // After trimming, this accepts one or two hex digits with an optional lowercase 0x. For
        // example "0x1F", "A" and "7f" pass, while "0X1F", "123" and an empty string are refused.
        if (!input.trim().matches("(0x)?[0-9A-Fa-f]{1,2}")) {
            JOptionPane.showMessageDialog(this, mLocMgr.getError(ErrorKeys.notValidHex), "Input Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The trimmed text, which may still carry the 0x, is converted to the command byte by
        // SerialUtil.hexStringToByte.
        addCommandNode(clusterNode, mTreeModel.createCommandNode(clusterNode, SerialUtil.hexStringToByte(input.trim())));
    }

    private void registerAllAction() {
        // The same cast reasoning as in addCommandAction applies, since this button is enabled
        // only for cluster nodes.
        ConfigurationTreeModel.ClusterNode clusterNode = (ConfigurationTreeModel.ClusterNode) getSelectedNode();
        // The model builds the register-all entry, which goes into the same passthrough node as
        // single commands.
        addCommandNode(clusterNode, mTreeModel.createRegisterAllCommandNode(clusterNode));
    }

    /**
     * Removes the selected command, and the passthrough node with it when that was its last
     * command.
     */
    private void removeCommandAction() {
        ConfigurationTreeModel.CommandNode commandNode = (ConfigurationTreeModel.CommandNode) getSelectedNode();
        // The parent is read before removal, because removeNodeFromParent detaches the command.
        DefaultMutableTreeNode passThroughNode = (DefaultMutableTreeNode) commandNode.getParent();
        mTreeModel.removeNodeFromParent(commandNode);
        // An emptied passthrough node is removed too; the next add for that cluster creates it
        // again.
        if (passThroughNode.getChildCount() == 0) {
            mTreeModel.removeNodeFromParent(passThroughNode);
        }
    }

    private void loadFileAction() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("XML", "xml"));
        // Cancelling the file chooser leaves the current configuration untouched.
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            Document doc = loadConfiguration(chooser.getSelectedFile());
            // A loaded file matches none of the radio choices, so the whole group is unselected.
            choiceGroup.clearSelection();
            deviceComboBox.setEnabled(false);
            // Reached only when the file parsed and passed the schema.
            showConfiguration(doc);
        } catch (ConfigurationParseException ex) {
            LOG.error("Failed to load {}", chooser.getSelectedFile(), ex);
            // The innermost cause says what in the file is wrong.
            Throwable cause = ex;
            // Follows the chain to the innermost cause; for a schema failure that is the exception
            // raised by the parser or validator.
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            // The message has three lines: the localized error, the file name, and the innermost
            // cause's message.
            JOptionPane.showMessageDialog(this, mLocMgr.getError(ErrorKeys.invalidConfigurationFile) + "\n"
                    + chooser.getSelectedFile().getName() + "\n" + cause.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The edited configuration is checked once more, as a new model would read it: against the
     * schema and the device type rule (a sleepy device must be a reduced function device).
     */
    private void okAction() {
        // Taken from the model, which holds the user's edits and flags.
        Document doc = mTreeModel.getDocument();
        boolean valid = false;
        try {
            // The check runs on a fresh model, so mTreeModel and the tree on screen are left as
            // they are.
            valid = new ConfigurationTreeModel().setDocument(doc);
        } catch (FileNotFoundException ex) {
            LOG.error("", ex);
        }
        if (valid) {
            // The passthrough list comes from mTreeModel, not from the model used only for the
            // check.
            mReturnValue = new ConfigurationDialogReturnValue(false, doc, mTreeModel.getCommandPassthroughInformation());
        } else {
            // The error text depends on whether the edited configuration is a coordinator one.
            JOptionPane.showMessageDialog(this, mLocMgr.getError(mTreeModel.isCoordinator() ? ErrorKeys.createCoordinator : ErrorKeys.createDevice),
                    "Configuration Error", JOptionPane.ERROR_MESSAGE);
            // A failed check still closes the dialog; the caller sees configFailed() as true
            // rather than the null that means Cancel.
            mReturnValue = new ConfigurationDialogReturnValue(true, null, Collections.emptyList());
        }
        // Hiding ends the wait in showDialog, which then reads mReturnValue, so the value must be
        // set before this line.
        setVisible(false);
        dispose();
    }

    private void cancelAction() {
        mReturnValue = null;
        setVisible(false);
        dispose();
    }

    private JRadioButton coordinatorRadioButton;
    private JRadioButton deviceRadioButton;
    private JRadioButton currentRadioButton;
    /**
     * Makes the three radio buttons exclusive; clearSelection on it is how loadFileAction
     * unselects them all.
     */
    private final ButtonGroup choiceGroup = new ButtonGroup();
    private JComboBox<String> deviceComboBox;
    private JTree configTree;
    private JCheckBox sleepyCheckBox;
    private JCheckBox reducedFunctionCheckBox;
    private JButton addCommandButton;
    private JButton registerAllButton;
    private JButton removeCommandButton;
    private JButton okButton;

    private void initComponents() {
        // Closing the window disposes it without setting mReturnValue, so showDialog returns null,
        // as with Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setName("Form"); // NOI18N

        coordinatorRadioButton = new JRadioButton(mLocMgr.getLabel(LabelKeys.newCoordinatorLabel));
        deviceRadioButton = new JRadioButton(mLocMgr.getLabel(LabelKeys.newDeviceLabel));
        currentRadioButton = new JRadioButton(mLocMgr.getLabel(LabelKeys.currentConfigurationLabel));
        choiceGroup.add(coordinatorRadioButton);
        choiceGroup.add(deviceRadioButton);
        choiceGroup.add(currentRadioButton);
        deviceComboBox = new JComboBox<>();
        JButton loadButton = new JButton(mLocMgr.getLabel(LabelKeys.loadXmlFileButton));

        // Each choice builds a new model, so edits made under the previous choice are lost.
        coordinatorRadioButton.addActionListener(evt -> {
            deviceComboBox.setEnabled(false);
            showConfiguration(mConfigurations.getConfigurationByName(XMLConfigurationFileUtils.DEVICE_CONFIG_COORDINATOR));
        });
        deviceRadioButton.addActionListener(evt -> {
            deviceComboBox.setEnabled(true);
            // Shows the device currently selected in the combo box, which is the first one added
            // unless the user changed it.
            showConfiguration(mConfigurations.getConfigurationByName((String) deviceComboBox.getSelectedItem()));
        });
        currentRadioButton.addActionListener(evt -> {
            deviceComboBox.setEnabled(false);
            showConfiguration(mReconfigDocument);
        });
        // The combo box also fires while initChoices adds items; the check on the radio button
        // keeps those events from replacing the tree unless Device is chosen.
        deviceComboBox.addActionListener(evt -> {
            if (deviceRadioButton.isSelected()) {
                showConfiguration(mConfigurations.getConfigurationByName((String) deviceComboBox.getSelectedItem()));
            }
        });
        loadButton.addActionListener(evt -> loadFileAction());

        JPanel choicePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        choicePanel.add(new JLabel(mLocMgr.getLabel(LabelKeys.configureDeviceAsLabel) + ":"));
        choicePanel.add(coordinatorRadioButton);
        choicePanel.add(deviceRadioButton);
        choicePanel.add(deviceComboBox);
        choicePanel.add(currentRadioButton);
        choicePanel.add(loadButton);

        // An empty model stands in until showConfiguration installs a ConfigurationTreeModel; the
        // root is kept hidden.
        configTree = new JTree(new DefaultMutableTreeNode());
        configTree.setName("configTree"); // NOI18N
        configTree.setRootVisible(false);
        // Each selection change sets the edit buttons for the newly selected node.
        configTree.addTreeSelectionListener(evt -> updateEditButtons());
        JScrollPane treeScrollPane = new JScrollPane(configTree);
        treeScrollPane.setPreferredSize(new Dimension(560, 420));

        sleepyCheckBox = new JCheckBox(mLocMgr.getLabel(LabelKeys.sleepyLabel));
        // Writes the flag straight into the current model; this depends on the check box staying
        // disabled while mTreeModel is null.
        sleepyCheckBox.addActionListener(evt -> mTreeModel.mSleepy = sleepyCheckBox.isSelected());
        reducedFunctionCheckBox = new JCheckBox(mLocMgr.getLabel(LabelKeys.reducedFunctionDeviceLabel));
        // Same direct write for the reduced function flag; okAction's check decides whether the
        // two flags fit together.
        reducedFunctionCheckBox.addActionListener(evt -> mTreeModel.mReducedFunctionalityDevice = reducedFunctionCheckBox.isSelected());
        addCommandButton = new JButton(mLocMgr.getLabel(LabelKeys.addPassthroughCommandButton));
        addCommandButton.addActionListener(evt -> addCommandAction());
        registerAllButton = new JButton(mLocMgr.getLabel(LabelKeys.registerAllCommandsButton));
        registerAllButton.addActionListener(evt -> registerAllAction());
        removeCommandButton = new JButton(mLocMgr.getLabel(LabelKeys.removePassthroughCommandButton));
        removeCommandButton.addActionListener(evt -> removeCommandAction());

        // Zero rows lets GridLayout stack the controls in one column, 5 pixels apart.
        JPanel editPanel = new JPanel(new GridLayout(0, 1, 0, 5));
        editPanel.add(sleepyCheckBox);
        editPanel.add(reducedFunctionCheckBox);
        editPanel.add(addCommandButton);
        editPanel.add(registerAllButton);
        editPanel.add(removeCommandButton);
        JPanel editPanelHolder = new JPanel(new BorderLayout());
        // NORTH keeps the column at its preferred height instead of stretching it to the tree's
        // height.
        editPanelHolder.add(editPanel, BorderLayout.NORTH);

        okButton = new JButton(mLocMgr.getLabel(LabelKeys.ok));
        okButton.setName("okButton"); // NOI18N
        okButton.addActionListener(evt -> okAction());
        JButton cancelButton = new JButton(mLocMgr.getLabel(LabelKeys.cancel));
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.addActionListener(evt -> cancelAction());
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        JPanel rootPanel = new JPanel(new BorderLayout(10, 10));
        rootPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        rootPanel.add(choicePanel, BorderLayout.NORTH);
        rootPanel.add(treeScrollPane, BorderLayout.CENTER);
        rootPanel.add(editPanelHolder, BorderLayout.EAST);
        rootPanel.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(rootPanel);
    }
}

/*
 * Builds the main application window and controls which top-level panel fills its desktop area.
 * Toolbar buttons create a panel, and addTopLevelUIPanel swaps it in and appends its toolbar
 * buttons. closeAllPanelsAndOptionallyPorts brings back the start screen and the default toolbar.
 * Panels report results through returnValueAndYieldControl, which closes them and then configures
 * the chosen device, builds the device or RF test screen, or stays on the start screen. When a
 * device or RF test screen already fills the frame, a second, offset frame is opened instead, and
 * a static counter ends the process when the last frame closes.
 */
package com.telnoren.rhad.ui;

import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.telnoren.dialoguefactory.ConfigurationRecord;
import com.telnoren.dialogues.DialogueExecutorService;
import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.events.MMBEventListener;
import com.telnoren.dialogues.events.MMBEventObject;
import com.telnoren.dialogues.events.MMBEventSupplier;
import com.telnoren.dialogues.exceptions.EventSupplierException;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectconnections.serial.ComPortManager;
import com.telnoren.rapidconnectconnections.socket.MMBSocketClientManager;
import com.telnoren.rapidconnectdevice.RapidConnectConfigurationBuilder;
import com.telnoren.rapidconnectdevice.zcl.ZigBee;
import com.telnoren.rhad.AboutPanel;
import com.telnoren.rhad.datastructures.ConfigurationTreeModel;
import com.telnoren.rhad.exceptions.InvalidConfigurationException;
import com.telnoren.rhad.localization.LabelKeys;
import com.telnoren.rhad.localization.LocalizationManager;
import com.telnoren.rhad.managers.SerialLogChangeManager;
import com.telnoren.rhad.ui.interfaces.ButtonType;
import com.telnoren.rhad.ui.interfaces.ConnectionChangeListener;
import com.telnoren.rhad.ui.interfaces.NetworkShortcuts;
import com.telnoren.rhad.ui.interfaces.NetworkStatusChangeListener;
import com.telnoren.rhad.ui.interfaces.SerialLogChangeEventListener;
import com.telnoren.rhad.ui.interfaces.TopLevelPanelComponent;
import com.telnoren.rhad.ui.interfaces.TopLevelPanelObserver;
import com.telnoren.rhad.ui.plaf.CopyableLabel;
import com.telnoren.rhad.ui.plaf.CustomButtonFactory;
import com.telnoren.rhad.ui.plaf.CustomColours;
import com.telnoren.rhad.ui.rftest.RFDeviceModel;
import com.telnoren.rhad.ui.rftest.RFTestModel;
import com.telnoren.rhad.ui.rftest.RFTestPresenter;
import com.telnoren.rhad.ui.rftest.TopLevelRFTestAvailableModulesUI;
import com.telnoren.rhad.ui.rftest.TopLevelRFTestUI;
import com.telnoren.rhad.util.CustomSwingUtil;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.types.NetworkStateEnum;

import io.reactivex.schedulers.Schedulers;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.AsynchronousChannelGroup;
import java.util.List;
import java.util.concurrent.Executors;

import javafx.application.Platform;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import org.jdesktop.swingx.hyperlink.HyperlinkAction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Main window. The screen-title, serial log and network status callbacks below post their Swing
 * work through SwingUtilities.invokeLater. returnValueAndYieldControl changes the desktop area
 * directly on the caller's thread.
 */
public class MainFrame extends JFrame
        implements TopLevelPanelObserver, SerialLogChangeEventListener, NetworkStatusChangeListener, ReturnStatusConsumer {

    private static final long serialVersionUID = 1L;

    /**
     * Serial port manager handed to the module-selection, firmware upload and RF test panels;
     * disconnectOpenPorts walks its connections when panels close and reports any still held.
     */
    private final ComPortManager mComPortManager;
    /**
     * Socket connection manager built on mChannelGroup. It stays null if the channel group cannot
     * be created, and is passed to the panels as it is.
     */
    private MMBSocketClientManager mSocketClientManager;
    /**
     * Asynchronous channel group behind the socket connections; formWindowClosed shuts it down
     * only when it is non-null.
     */
    private AsynchronousChannelGroup mChannelGroup;

    /**
     * Initialized at declaration, so it is ready before the constructor body runs initComponents,
     * which reads the localized window title from it.
     */
    private final LocalizationManager mLocMgr = LocalizationManager.getInstance();
    /**
     * Dialogue executor named after this frame's instance number and created with
     * MAX_DIALOGUE_THREADS as its thread count argument; the dialogue manager below runs on it.
     */
    private final DialogueExecutorService mExecutorService;
    /**
     * Shared by the configuration progress dialog, the module-selection, upload, device and RF
     * test panels and the RF test model; formWindowClosed shuts it down.
     */
    private final DialogueManager mDialogueManager;
    private final int MAX_DIALOGUE_THREADS = 5;
    /**
     * Runs the actual device configuration in configureDevice and is also handed to the
     * module-selection panel.
     */
    private final RapidConnectConfigurationBuilder mConfigurationManager;

    private static final Logger LOG = LoggerFactory.getLogger(MainFrame.class);
    /**
     * Number of toolbar children created by initComponents, which is six buttons; any child at
     * this index or later was added by a top-level panel and is removed when panels close.
     */
    private final int mDefaultToolbarComponentsCount;
    /**
     * This frame's SerialLogChangeManager, held through its connection interface: the RF test flow
     * reports the chosen connection to it, panels receive it, and disconnectOpenPorts asks it to
     * close connections.
     */
    private final ConnectionChangeListener mConnectionChangeListener;


    /**
     * Count of open frames in the process: each constructor raises it at its end, formWindowClosed
     * lowers it, and the process exits once it reaches zero.
     */
    private static int mNumInstances = 0;

    /**
     * Creates new form MainFrame
     */
    public MainFrame() {
        // Must run first, because it creates every Swing field that the init helpers and the rest
        // of this constructor use.
        initComponents();

        // Add a margin to the icon label.
        initIconLabel();
        // Hide the disconnect button by default.
        initDefaultSidebarButtons();
        // Set window title.
        initTitle();
        // Set About handler.
        initAboutHandler();
        // Registers the resize handler that repaints the toolbar buttons and the split pane.
        initMisc();

        // Initialize and setup dialogue manager.
        final String instanceName = "Rotarran" + mNumInstances;
        // The name uses the counter before this frame raises it, so the first frame gets Rotarran0
        // and a second frame opened while the first is still open gets Rotarran1.
        this.mExecutorService = new DialogueExecutorService(instanceName, MAX_DIALOGUE_THREADS);
        this.mDialogueManager = new DialogueManager(instanceName, mExecutorService);

        this.mConfigurationManager = new RapidConnectConfigurationBuilder();
        this.mComPortManager = new ComPortManager("Main-ComPortManager");

        try {
            // A cached thread pool with an initial size of 1 backs the group. If this throws,
            // mChannelGroup and mSocketClientManager both stay null, and the frame still opens.
            this.mChannelGroup = AsynchronousChannelGroup.withCachedThreadPool(
                    Executors.newCachedThreadPool(),1);
            this.mSocketClientManager = new MMBSocketClientManager(mChannelGroup);
        } catch (IOException e) {
            LOG.error(null, e);
        }
        // Read after initComponents has filled the toolbar and before any panel adds buttons, so
        // the count covers only the six default buttons.
        mDefaultToolbarComponentsCount = leftToolBar.getComponentCount();

        try {
            // Clicking the link opens the page in the system browser through the Desktop BROWSE
            // action. A malformed URI only prints its message and leaves the link as the form set
            // it up.
            final HyperlinkAction linkAction = new HyperlinkAction(
                    new URI("https://docs.example/wiki/spaces/RD/overview"), Desktop.Action.BROWSE);
            hyperlinkButton.setAction(linkAction);
            hyperlinkButton.setText("RapidConnect Desktop Documentation.");
        } catch (URISyntaxException ex) {
            System.out.println(ex.getMessage());
        }

        // Added without a constraint, so BorderLayout puts it in CENTER, the slot that
        // addTopLevelUIPanel and closeAllPanelsAndOptionallyPorts swap back and forth.
        desktopPanel.add(startupTextPanel);
        // Center this instance of the app.
        setLocationRelativeTo(null);
        mNumInstances++;
        // The network buttons stay hidden until addNetworkShortcuts shows them for a device
        // screen.
        networkShortcutsPanel.setVisible(false);

        // Clears the form's placeholder title; onScreenChange fills it in once a panel reports its
        // screen.
        screenTitleText.setText("");

        // Setup serial log change manager.
        final SerialLogChangeManager serialLogChangeManager = new SerialLogChangeManager(this);
        // The manager receives this frame, which implements SerialLogChangeEventListener;
        // onSerialLogChange is where a device's log pane takes the place of the placeholder below.
        mConnectionChangeListener = serialLogChangeManager;
        
        // Initialize serial log placeholder that is replaced when a device is configured.
        JPanel serialLogPlaceHolder = new JPanel(new GridLayout(1, 1));
        JLabel label = new JLabel("Please Select A Device");
        serialLogPlaceHolder.add(label);
        mainSplitPane.setRightComponent(serialLogPlaceHolder);
        // A zero minimum size lets the divider move all the way down, so the placeholder can be
        // fully collapsed instead of keeping the label's minimum height on screen.
        mainSplitPane.getRightComponent().setMinimumSize(new Dimension());
        // A proportional location of 1.0 puts the divider at the bottom of this vertical split, so
        // at start only the desktop area shows.
        mainSplitPane.setDividerLocation(1.0);
        // Reset network status label.
        resetNetworkStatus();
    }

    /**
     * Opens a frame 20 pixels right and down from (x, y) and shows it; for example, launched from
     * a frame at (100, 50) it opens at (120, 70). When isNewDevice is true, it starts newDevice,
     * or the RF test modules panel when isTestHarness is true. That start runs on a later
     * event-thread pass, after the window is visible. An InvalidConfigurationException there
     * resets the frame, disconnects ports and shows an error dialog.
     */
    public MainFrame(int x, int y, boolean isNewDevice, boolean isTestHarness) {
        this();
        setLocation(x + 20, y + 20);
        setVisible(true);

        if (isNewDevice) {
            SwingUtilities.invokeLater(() -> {
                try {
                    if (isTestHarness) {
                        createRFTestTopLevelUI();
                    } else {
                        newDevice();
                    }
                } catch (InvalidConfigurationException ex) {
                    LOG.error(ex.getMessage());
                    closeAllPanelsAndOptionallyPorts(true);
                    JOptionPane.showMessageDialog(this, "Critical Failure When Configuring Device: " + ex.getMessage(),
                            "Configuration Error", JOptionPane.ERROR_MESSAGE);
                }
            });
        }

    }

    /**
     * Keeps the icon label's current border as the outer border and adds a 5-pixel right margin
     * inside it.
     */
    private void initIconLabel() {
        final Border border = iconLabel.getBorder();
        final Border margin = new EmptyBorder(0, 0, 0, 5);
        iconLabel.setBorder(new CompoundBorder(border, margin));
    }

    /**
     * The Back button only appears while a panel is open; setDefaultButtonsVisible always sets it
     * to the opposite of the default buttons.
     */
    private void initDefaultSidebarButtons() {
        disconnectButton.setVisible(false);
    }

    /**
     * Appends the Implementation-Version from the jar manifest to the localized title set in
     * initComponents, so a title T and version V give "T - V". getImplementationVersion returns
     * null when no version is recorded, and the title then stays as it is.
     */
    private void initTitle() {
        // Set window title with version info, if present.
        final Package pkg = getClass().getPackage();
        final String version = pkg.getImplementationVersion();
        if (version != null) {
            final String title = getTitle();
            setTitle(title + " - " + version);
        }
    }

    /**
     * On Mac OS X this registers an About handler with the platform Application object and sets no
     * window icon. On other systems it loads the 48-pixel icon resource as the window icon and
     * logs an IOException if reading it fails.
     */
    private void initAboutHandler() {
        if (System.getProperty("os.name").startsWith("Mac OS X")) {
            // Create "About" page.
            final Package pkg = getClass().getPackage();
            final String version = pkg.getImplementationVersion();

            Application.getApplication().setAboutHandler(new AboutHandler() {
                @Override
                public void handleAbout(AppEvent.AboutEvent ae) {
                    // The About window is built inside invokeLater so its Swing work runs on the
                    // event thread; it uses the version read above, which may be null.
                    SwingUtilities.invokeLater(() -> {
                        JFrame aboutFrame = new JFrame();
                        aboutFrame.setTitle(LocalizationManager.getInstance().getLabel(LabelKeys.programTitle));
                        aboutFrame.setContentPane(new AboutPanel(LocalizationManager.getInstance().getLabel(LabelKeys.programTitle), version));
                        aboutFrame.pack();
                        aboutFrame.setResizable(false);
                        aboutFrame.setLocationRelativeTo(MainFrame.this);
                        aboutFrame.setAlwaysOnTop(true);
                        aboutFrame.setVisible(true);
                    });

                }
            });
        } else {
            try {
                final Image icon = ImageIO.read(getClass().getResource("/images/application_icon_48.png"));
                setIconImage(icon);
            } catch (IOException ex) {
                LoggerFactory.getLogger(MainFrame.class).error("Error setting Application Icon.", ex);
            }
        }
    }
    /**
     * After each resize, repaints every JButton in the toolbar and then the split pane. The
     * repaint is deferred to a later event-thread pass with invokeLater.
     */
    private void initMisc() {
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                SwingUtilities.invokeLater(() -> {
                    super.componentResized(e);
                    final Component[] components = leftToolBar.getComponents();
                    for (final Component c : components) {
                        if (c instanceof JButton) {
                            c.repaint();
                        }
                    }
                    mainSplitPane.repaint();
                });
            }
        });
    }

    /**
     * Starts the new-device flow. If this frame already shows a device or RF test screen, a second
     * frame is opened; its constructor calls newDevice, and since it is empty it goes on to the
     * module-selection panel. Otherwise the panel opens in this frame.
     */
    private void newDevice()
            throws InvalidConfigurationException {
        if (isActiveDeviceOnFrame()) {
            launchNewInstance();
            // Cancel configuration process.
            return;
        }

        createAvailableModulesTopLevelUI();
    }

    /**
     * Shows the configuration dialog for a selected connection, then configures the device in the
     * background behind a progress dialog. reconfigDoc is the existing configuration when
     * reconfiguring, or null for an unconfigured device. A SUCCESS result builds the device
     * screen, FAILED shows an error dialog, and any other status is only logged.
     */
    private void configureDevice(final DeviceConnectionInfo serialPortInfo, final Document reconfigDoc) {
        // Do not attempt to configure a device if any values are not populated correctly.
        if (serialPortInfo.eui64 == null || serialPortInfo.eui64.equalsIgnoreCase("")
                || serialPortInfo.eventSupplier == null) {
            // Returns quietly, with no dialog, when the EUI64 is null or blank or no event
            // supplier is attached.
            return;
        }

        // Open Configuration dialog.
        final ConfigurationDialog cd = new ConfigurationDialog(
                this,
                "Configure Device",
                true,
                (DeviceConnection) serialPortInfo.eventSupplier,
                serialPortInfo.isThread(),
                reconfigDoc);

        // Show configuration options.
        final ConfigurationDialog.ConfigurationDialogReturnValue configReturnValue = cd.showDialog();
        // Nothing selected, exit method indicating that configuration
        // was canceled, and give back the connection as Back does.
        if ((configReturnValue == null) || configReturnValue.configFailed()) {
            closeAllPanelsAndOptionallyPorts(true);
            return;
        }

        try {
            // The progress dialog runs its work through mDialogueManager. It is closed by the
            // completion callback below, not when configure returns.
            final DialogueProgressBar pbmd = new DialogueProgressBar<>(
                    this, mLocMgr.getLabel(LabelKeys.configuringDevice),true, mDialogueManager);

            // Perform configuration.
            final ConfigurationRecord configurationRecord = this.mConfigurationManager.configure(
                    pbmd,
                    (DeviceConnection) serialPortInfo.eventSupplier,
                    configReturnValue.getConfigDocument(),
                    configReturnValue.getCommandPassthroughInformation(),
                    record -> SwingUtilities.invokeLater(() -> {
                // The callback's work is posted to the event thread, and the progress dialog
                // closes before any message dialog opens.
                pbmd.closeDialog();

                // Only SUCCESS leads to a device screen. The module panel was already closed by
                // returnValueAndYieldControl, so on any other status the start screen stays up.
                switch (record.status) {
                    case SUCCESS:
                        // Create new device window with recent configuration.
                        LOG.info("Building coordinator interface.");
                        try {
                            // Builds the screen from the document chosen in the dialog, not from
                            // reconfigDoc.
                            createNewDeviceWindow(serialPortInfo, configReturnValue.getConfigDocument());
                            deviceEUIText.setText(serialPortInfo.eui64);
                            firmwareVersionText.setText(serialPortInfo.firmwareVersion);
                        } catch (InvalidConfigurationException ex) {
                            LOG.error(ex.getMessage());
                            // A document rejected while building the screen resets the frame and
                            // disconnects ports before the error dialog appears.
                            closeAllPanelsAndOptionallyPorts(true);
                            JOptionPane.showMessageDialog(this, "Critical Failure When Configuring Device: " + ex.getMessage(),
                                    "Configuration Error", JOptionPane.ERROR_MESSAGE);
                        }
                        break;
                    case FAILED:
                        LOG.error("Configuration Failed For Device {}",serialPortInfo.eui64);
                        JOptionPane.showMessageDialog(this, "Configuration Failed For Device: " + serialPortInfo.eui64,
                                "Error", JOptionPane.ERROR_MESSAGE);
                        break;
                    default:
                        // Statuses other than SUCCESS and FAILED are only logged; the user sees no
                        // dialog for them.
                        LOG.error("Configuration Failed For Device {}. Configuration Error State: {}", serialPortInfo.eui64, record.status.toString());
                        break;
                }
            }));
            // Show the Progress Dialog
            pbmd.showDialog(configurationRecord);
        } catch (final Exception ex) {
            // An exception while setting up or starting the configuration releases this frame's
            // access to the event supplier; a failure to release is only logged.
            LOG.error("Error: ", ex);
            try {
                serialPortInfo.eventSupplier.releaseAccess();
            } catch (final EventSupplierException e) {
                LOG.error(null, e);
            }
        }
    }

    /**
     * Loads configDoc into a ConfigurationTreeModel. When the document is accepted, it builds the
     * device screen and fills the title labels with the derived device name, the EUI64 and the
     * firmware version. A rejected document or a FileNotFoundException releases access to the
     * event supplier and shows an error dialog. An InvalidConfigurationException from building the
     * screen goes to the caller.
     */
    private void createNewDeviceWindow(final DeviceConnectionInfo serialPortInfo, final Document configDoc)
            throws InvalidConfigurationException {
        final ConfigurationTreeModel configurationModel = new ConfigurationTreeModel();
        try {
            // Ensure that a valid XML file was loaded.
            if (configurationModel.setDocument(configDoc)) {
                createDeviceTopLevelUI(serialPortInfo, configDoc, configurationModel.isCoordinator());
                // The name comes from the endpoint device IDs held in the model; see getDeviceID.
                deviceNameText.setText(getDeviceID(configurationModel, serialPortInfo.isThread()));
                deviceEUIText.setText(serialPortInfo.eui64);
                firmwareVersionText.setText(serialPortInfo.firmwareVersion);
            } else {
                LOG.error("Failed To Validate Configuration Document For {}", serialPortInfo.eui64);
                try {
                    serialPortInfo.eventSupplier.releaseAccess();
                } catch (final EventSupplierException e) {
                    LOG.error(null, e);
                }
                JOptionPane.showMessageDialog(this, "Configuration Failed For Device: " + serialPortInfo.eui64, "Error",
                        JOptionPane.ERROR_MESSAGE);
            }
        } catch (final FileNotFoundException e) {
            try {
                serialPortInfo.eventSupplier.releaseAccess();
            } catch (final EventSupplierException ex) {
                LOG.error(null, ex);
            }
            LOG.error("", e);
            JOptionPane.showMessageDialog(this, e.getClass().getSimpleName() + ": " + e.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Creates the device panel only when the EUI64 is non-blank and an event supplier is present;
     * otherwise it does nothing. The network shortcuts are bound first. Then a passive listener
     * for network status frames is registered, which keeps the shortcut buttons in step with the
     * network state. If registering the listener throws EventSupplierException, the error is
     * logged and the panel is not added.
     */
    private void createDeviceTopLevelUI(final DeviceConnectionInfo serialPortInfo, final Document configDoc,
                                        final boolean isNetworkCoordinator)
            throws InvalidConfigurationException {
        // Do not attempt to configure a device if any values are not populated correctly.
        if (serialPortInfo.eui64 != null && !serialPortInfo.eui64.equalsIgnoreCase("")
                && serialPortInfo.eventSupplier != null) {
            try {
                final TopLevelDeviceUI panel = TopLevelDeviceUI.createNewDevicePanel(
                    mDialogueManager,
                    serialPortInfo,
                    configDoc,
                    isNetworkCoordinator,
                    this,
                    this);
                // Coordinators get all four network buttons; other devices get only Join and
                // Leave.
                addNetworkShortcuts(panel.getNetworkShortcuts(), isNetworkCoordinator);
                // Add network Status passive event handler.
                serialPortInfo.eventSupplier.addPassiveEventListener(RHANetworkStatusResponse.class, new NetworkStatusListener());
                addTopLevelUIPanel(panel);
            } catch (EventSupplierException ex) {
               LOG.error(null, ex);
            }
        }
    }

    /**
     * Opens the RF test module picker. As in newDevice, a frame that already shows a device or RF
     * test screen opens a second frame, which runs this method itself.
     */
    private void createRFTestTopLevelUI() {
        if (isActiveDeviceOnFrame()) {
            launchNewRFTestInstance();
            // Cancel configuration process.
            return;
        }

        final TopLevelRFTestAvailableModulesUI panel =
            TopLevelRFTestAvailableModulesUI.createRFTestAvaialbleModulesUI(this, mComPortManager, mConnectionChangeListener, mSocketClientManager,this);
        addTopLevelUIPanel(panel);
        newDeviceButton.setVisible(false);
    }

    /**
     * Opens the settings panel in this frame without checking for an active device, and hides the
     * new-device button.
     */
    private void createSettingsTopLevelUI() {
        final TopLevelSettingsUI panel = TopLevelSettingsUI.createSettingsUI(this);
        addTopLevelUIPanel(panel);
        newDeviceButton.setVisible(false);
    }

    /**
     * Opens the module-selection panel with the configuration builder, the serial log manager, the
     * port and socket managers and the dialogue manager, passing this frame twice. The new-device
     * button is hidden while it shows.
     */
    private void createAvailableModulesTopLevelUI()
            throws InvalidConfigurationException {
        final TopLevelAvailableModulesUI panel = TopLevelAvailableModulesUI.createAvailableModulesUI(
                this,
                this.mConfigurationManager,
                mConnectionChangeListener,
                mComPortManager,
                mSocketClientManager,
                mDialogueManager,
                this);
        addTopLevelUIPanel(panel);
        newDeviceButton.setVisible(false);
    }

    /**
     * Public, unlike the other panel builders. When it reports back, returnValueAndYieldControl
     * closes it with no further step for SERIAL_UPLOAD.
     */
    public void creatSerialUploadTopLevelUI() {
        final TopLevelSerialUploadUI panel = TopLevelSerialUploadUI.createSerialUploadUI(
                this, mConnectionChangeListener,
                mComPortManager,
                mSocketClientManager,
                mDialogueManager,
                this);
        addTopLevelUIPanel(panel);
        newDeviceButton.setVisible(false);
    }

    /**
     * The parser panel gets only this frame; the split pane collapsing that goes with it happens
     * in the toolbar handler.
     */
    private void createSerialParserTopLevelUI() {
        final TopLevelSerialParserUI panel = TopLevelSerialParserUI.createSerialParserUI(this);
        addTopLevelUIPanel(panel);
        newDeviceButton.setVisible(false);
    }

    /**
     * Closes every panel and disconnects all ports, running the work through
     * CustomSwingUtil.invokeNowOrLater.
     */
    @Override
    public void onClose() {
        CustomSwingUtil.invokeNowOrLater(() -> closeAllPanelsAndOptionallyPorts(true));
    }

    /**
     * Receives a panel's result. Panels close first without disconnecting ports, because the
     * returned connection is used next for configuration or the RF test screen. SERIAL_UPLOAD
     * needs nothing more. An unhandled panel type logs an error, closes again and this time
     * disconnects ports.
     */
    @Override
    public void returnValueAndYieldControl(final ReturnStatus returnStatus) {
        // Close Panel.
        closeAllPanelsAndOptionallyPorts(false);
        switch (returnStatus.getPanelType()) {
            case AVAILABLE_MODULES:
                handleAvailableModulesReturnValue(returnStatus);
                break;
            case RFTEST_AVAILABLE_MODULES:
                handleAvailableRFTestModulesReturnValue(returnStatus);
                break;
            case SERIAL_UPLOAD:
                break;
            default:
                LOG.error("Unhandled PanelType return ");
                closeAllPanelsAndOptionallyPorts(true);
                break;
        }
    }

    /**
     * Handles the value returned by the available modules panel.
     */
    private void handleAvailableModulesReturnValue(final ReturnStatus returnStatus) {
        // CONTINUE_CONFIGURED builds the screen straight from the device's current document.
        // CONTINUE_RECONFIGURE opens the configuration dialog seeded with that document, and
        // CONTINUE_UNCONFIGURED opens it with no document.
        final DeviceConnectionInfo serialPortInfo = returnStatus.getDeviceConnectionInfo();
        final ConfigureStatus.Status status = returnStatus.getStatus();
        final Document configDoc = returnStatus.getConfigDoc();

        // Statuses not listed here, such as CANCEL, do nothing further. The panel is already
        // closed, so the frame shows the start screen.
        switch (status) {
            case CONTINUE_CONFIGURED:
                try {
                    createNewDeviceWindow(serialPortInfo, configDoc);
                } catch (InvalidConfigurationException ex) {
                    // This path logs and reports the failure but does not call
                    // closeAllPanelsAndOptionallyPorts.
                    LOG.error(ex.getMessage());
                    JOptionPane.showMessageDialog(this, "Critical Failure When Configuring Device: " + ex.getMessage(),
                            "Configuration Error", JOptionPane.ERROR_MESSAGE);
                }
                break;
            case CONTINUE_RECONFIGURE:
                configureDevice(serialPortInfo, configDoc);
                break;
            case CONTINUE_UNCONFIGURED:
                configureDevice(serialPortInfo, null);
                break;
        }
    }

    /**
     * Handles the value returned by the RF test available modules panel.
     */
    private void handleAvailableRFTestModulesReturnValue(final ReturnStatus returnStatus) {
        // On CANCEL it returns and the start screen stays. Otherwise it reports the connection to
        // the serial log manager, labels the frame by role, and joins a TopLevelRFTestUI to an
        // RFTestModel through an RFTestPresenter before adding the panel.
        final DeviceConnectionInfo serialPortInfo = returnStatus.getDeviceConnectionInfo();
        final ConfigureStatus.Status status = returnStatus.getStatus();
        boolean selection = returnStatus.getSelection();

        if (status == ConfigureStatus.Status.CANCEL) {
            return;
        }
        mConnectionChangeListener.onConnectionChange(serialPortInfo);
        // getSelection picks the role: true builds a test harness model, false a device under
        // test; both the title label and the model use this value.
        boolean isTestHarness = selection;
        if (isTestHarness) {
            deviceNameText.setText("Test Harness");
        } else deviceNameText.setText("Device Under Test");
        deviceEUIText.setText(serialPortInfo.eui64);
        firmwareVersionText.setText(serialPortInfo.firmwareVersion);
        RFDeviceModel model = RFTestModel.createModel(mDialogueManager, serialPortInfo, isTestHarness);
        TopLevelRFTestUI panel = TopLevelRFTestUI.newRFTestPanel(serialPortInfo, this);
        RFTestPresenter presenter = new RFTestPresenter(panel, model);
        // The presenter is set on the panel before the panel is added, so it is already in place
        // when the panel first appears.
        panel.setPresenter(presenter);
        addTopLevelUIPanel(panel);
        newDeviceButton.setVisible(false);
        // After addTopLevelUIPanel has shown Back and the new-device button, the new-device button
        // is hidden again and the RF test button is shown.
        rfTestButton.setVisible(true);
    }

    /**
     * Passive listener registered for each device screen. It enables Form and Join only while the
     * network is down, and Open and Leave only while it is not.
     */
    private class NetworkStatusListener implements MMBEventListener {

        @Override
        public void receiveEvent(MMBEventObject obj) {
            final IFrame frame = (IFrame) obj.eventObj;

            if (frame instanceof RHANetworkStatusResponse) {
                final RHANetworkStatusResponse status = (RHANetworkStatusResponse) frame;

                // Compares the frame's raw network state value with the NETWORK_DOWN code, so
                // every other state counts as up.
                final boolean isNetworkDown = status.getNetworkState().getValue() ==
                        NetworkStateEnum.ConcreteNetworkStateEnum.NETWORK_DOWN.getCode() ? true : false;

                // The four enable changes are posted together to the event thread, so the buttons
                // switch as one step.
                SwingUtilities.invokeLater(() -> {
                    formNetworkBtn.setEnabled(isNetworkDown);
                    joinNetworkBtn.setEnabled(isNetworkDown);

                    openNetworkBtn.setEnabled(!isNetworkDown);
                    leaveNetworkBtn.setEnabled(!isNetworkDown);
                });
            }
        }
    }

    /**
     * This method adds the network buttons provided to the tool bar.
     * @param shortcuts network actions bound to the buttons
     * @param isCoordinator whether the form and open buttons are shown
     */
    private void addNetworkShortcuts(final NetworkShortcuts shortcuts, final boolean isCoordinator) {
        // Coordinators get all four buttons. For other devices only Form and Open are hidden; Join
        // and Leave keep their current visibility, which no code here turns off. The same four
        // buttons are reused for every device screen, so old listeners are removed first. Without
        // that, one click would run the action once for every device shown since the frame opened.
        networkShortcutsPanel.setVisible(true);

        if (isCoordinator) {
            formNetworkBtn.setVisible(true);
            openNetworkBtn.setVisible(true);
            leaveNetworkBtn.setVisible(true);
            joinNetworkBtn.setVisible(true);
        } else {
            formNetworkBtn.setVisible(false);
            openNetworkBtn.setVisible(false);

        }
        // Clear all Action Listeners.
        removeAllActionsListeners(formNetworkBtn);
        removeAllActionsListeners(joinNetworkBtn);
        removeAllActionsListeners(leaveNetworkBtn);
        removeAllActionsListeners(openNetworkBtn);

        // Add new Action Listeners.
        formNetworkBtn.addActionListener(event -> {
            // The network action subscribes on the RxJava io scheduler. The button is disabled
            // when the subscription starts and is enabled again only on error. After a success,
            // its state is left to NetworkStatusListener.
            shortcuts.formNetwork(false).subscribeOn(Schedulers.io())
                    .doOnSubscribe(dispose -> SwingUtilities.invokeLater(() -> formNetworkBtn.setEnabled(false)))
                    .subscribe(() -> {}, onError -> {
                        SwingUtilities.invokeLater(() -> formNetworkBtn.setEnabled(true));
                        LOG.error("Failed Form Network. Error: {}", onError.getMessage());
                    });
        });

        leaveNetworkBtn.addActionListener(event -> {
            // Same pattern as Form: disabled when the subscription starts, enabled again only if
            // leaving fails.
            shortcuts.leaveNetwork().subscribeOn(Schedulers.io())
                    .doOnSubscribe(dispose -> SwingUtilities.invokeLater(() -> leaveNetworkBtn.setEnabled(false)))
                    .subscribe(() -> {}, error -> {
                        SwingUtilities.invokeLater(() -> leaveNetworkBtn.setEnabled(true));
                                LOG.error("Failed To Leave Network. Error: {}", error.getMessage());
                    });
        });

        joinNetworkBtn.addActionListener(event -> {
            // Same pattern as Form, for joining: disabled when the subscription starts, enabled
            // again only if joining fails.
            shortcuts.joinNetwork().subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> SwingUtilities.invokeLater(() -> joinNetworkBtn.setEnabled(false)))
                    .subscribe(() -> {}, error -> {
                        SwingUtilities.invokeLater(() -> joinNetworkBtn.setEnabled(true));
                        LOG.error("Failed To Join Network. Error: {}", error.getMessage());
                    });
        });

        openNetworkBtn.addActionListener(event -> {
            // Same pattern as Form, for opening the network: disabled when the subscription
            // starts, enabled again only if it fails.
            shortcuts.openNetwork().subscribeOn(Schedulers.io())
            .doOnSubscribe(dispose -> SwingUtilities.invokeLater(() -> openNetworkBtn.setEnabled(false)))
            .subscribe(() -> {}, error -> {
                SwingUtilities.invokeLater(() -> openNetworkBtn.setEnabled(true));
                LOG.error("Failed To Open Network. Error: {}", error.getMessage());
            });
        });
    }

    /**
     * Helper method to remove all {@link java.awt.event.ActionListener} from a {@link JButton}.
     * @param button {@link JButton}
     */
    private void removeAllActionsListeners(final JButton button) {
        // Clear all Action Listeners.
        for (ActionListener listener : button.getActionListeners()) {
            // The loop runs over the array that getActionListeners returned, so removing listeners
            // inside it does not disturb the iteration.
            button.removeActionListener(listener);
        }
    }

    /**
     * Names the device for the title bar from its endpoints. When every endpoint shares the first
     * device ID and that ID maps to a DeviceID, the name comes from that ID, except that a
     * Combined_Interface on Thread is called "Leader". Otherwise a Combined_Interface first ID
     * gives "Device" and anything else gives "End Device". The list must hold at least one
     * endpoint, since the first one is read without a check.
     */
    private String getDeviceID(final ConfigurationTreeModel model, final boolean isThread) {
        // Convert Device ID to string.
        final List<ConfigurationTreeModel.EndpointNode> nodes = model.getEndPointNodes();
        // The first ID is read at index 0, so the loop starts at 1 and checks each remaining
        // endpoint against it.
        int index = 0;
        String firstDeviceID = nodes.get(index++).deviceId;
        boolean isDeviceIDUnique = true;
        
        while (index < nodes.size()) {
            final ConfigurationTreeModel.EndpointNode node = nodes.get(index++);
            // Once any ID differs, the flag stays false; for example, IDs 0x0100, 0x0100, 0x0102
            // end with false.
            isDeviceIDUnique = isDeviceIDUnique && node.deviceId.equals(firstDeviceID);
        }
        String deviceName;
        // Only the first ID is stripped and parsed; for example, "0x0100" becomes "0100" before
        // hexStringToShort.
        firstDeviceID = firstDeviceID.replace("0x", "");
        final ZigBee.DeviceID deviceID = ZigBee.DeviceID.getInstance(
                SerialUtil.hexStringToShort(firstDeviceID));
        // Taken from the first endpoint even when the IDs differ, so a mixed list whose first ID
        // is Combined_Interface gets the name "Device".
        final boolean isCoordinator = deviceID == ZigBee.DeviceID.Combined_Interface;
        
        // A null DeviceID also falls through to the generic names.
        if (isDeviceIDUnique && deviceID != null) {
            if (isCoordinator && isThread) {
                deviceName = "Leader";
            } else {
                deviceName = deviceID.toString();
            }
        } else {
            if(isCoordinator)
                deviceName = "Device";
            else
                 deviceName = "End Device";
        }
        return deviceName;
    }

    /**
     * Hide default buttons and add top-level module to main screen.
     */
    private void addTopLevelUIPanel(final TopLevelUIPanel panel) {
        // Added without a constraint, so the panel takes BorderLayout CENTER. The startup panel is
        // removed explicitly below, because BorderLayout only changes which child it treats as
        // CENTER and would leave the old child in the container.
        desktopPanel.add(panel);

        // Hides every toolbar child and shows Back before the panel's own buttons are appended, so
        // the panel's buttons keep whatever visibility they came with.
        setDefaultButtonsVisible(false);
        mainTitlePanel.setVisible(true);
        desktopPanel.remove(startupTextPanel);

        // Add menu options from panel to toolbar.
        final JButton[] buttons = panel.getToolbarButtons();
        for (final JButton button : buttons) {
            leftToolBar.add(button);
        }
        // Show new device button, regardless.
        newDeviceButton.setVisible(true);
        // Revalidates and then repaints the toolbar so the appended buttons are laid out and drawn
        // right away.
        leftToolBar.revalidate();
        leftToolBar.repaint();
        // Refresh main panel.
        revalidate();
        repaint();

    }

    /**
     * Returns true if the {@link TopLevelDeviceUI} or {@link TopLevelRFTestUI} is on currently on frame.
     */
    private boolean isActiveDeviceOnFrame() {
        // Only device and RF test screens count. Module selection, settings, upload and parser
        // panels do not, so the new-device and RF test flows open in this frame while they show.
        for (final Component c : desktopPanel.getComponents()) {
            if (c instanceof TopLevelDeviceUI || c instanceof TopLevelRFTestUI) {
                return true;
            }
        }
        return false;
    }

    /**
     * Launches a new instance of the {@link MainFrame}.
     */
    private void launchNewInstance() {
        // Built on a later event-thread pass at this frame's position plus 20 pixels. The new
        // frame disposes on close, which runs its own formWindowClosed.
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                final MainFrame thisPane = MainFrame.this;
                MainFrame mainFrame = new MainFrame(thisPane.getX(), thisPane.getY(), true, false);
                mainFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            }
        });
    }

    /**
     * Launches a new instance of the {@link MainFrame}.
     */
    private void launchNewRFTestInstance() {
        // Same as launchNewInstance, except that the new frame opens the RF test modules panel
        // instead of the new-device flow.
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                final MainFrame thisPane = MainFrame.this;
                MainFrame mainFrame = new MainFrame(thisPane.getX(), thisPane.getY(), true, true);
                mainFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            }
        });
    }

    /**
     * Close any {@link TopLevelUIPanel} instances that may be instantiated.
     */
    private void closeTopPanels() {
        // Calls close on each TopLevelUIPanel in the desktop area and clears the screen title.
        // Other children, such as the title bar panel, are skipped by the type check and are not
        // removed here.
        final Component[] components = desktopPanel.getComponents();
        for (final Component c : components) {
            if (c instanceof TopLevelUIPanel) {
                final TopLevelUIPanel panel = (TopLevelUIPanel) c;
                panel.close();
                screenTitleText.setText("");
            }
        }
    }

    /**
     * Close all panels opened on this instance of the frame, and optionally the
     * open COM ports.
     *
     * @param disconnectPorts close open COM ports if true
     */
    private void closeAllPanelsAndOptionallyPorts(final boolean disconnectPorts) {
        // The finally block brings back the startup panel and empty title labels even if closing a
        // panel or disconnecting throws.
        try {
            closeTopPanels();
            if (disconnectPorts) {
                disconnectOpenPorts();
            }

            // Return buttons to default state, remove extra buttons
            // from toolbar.
            setDefaultButtonsVisible(true);
            resetNetworkStatus();
            networkShortcutsPanel.setVisible(false);
            mainTitlePanel.setVisible(false);

            // Removes from the end until only the default buttons remain; for example, six
            // defaults plus three panel buttons give a count of nine, so indices 8, 7 and 6 are
            // removed in that order.
            int componentCount = leftToolBar.getComponentCount();
            while (componentCount > mDefaultToolbarComponentsCount) {
                leftToolBar.remove(componentCount - 1);
                leftToolBar.revalidate();
                componentCount = leftToolBar.getComponentCount();
            }
        } finally {
            // Draw startup panel.
            final BorderLayout layout = (BorderLayout) desktopPanel.getLayout();
            // Removes whatever holds CENTER, normally the panel just closed, so the startup panel
            // can take that slot again.
            desktopPanel.remove(layout.getLayoutComponent(BorderLayout.CENTER));
            desktopPanel.add(startupTextPanel);
            deviceNameText.setText("");
            deviceEUIText.setText("");
            firmwareVersionText.setText("");
            revalidate();
            repaint();
        }
    }

    /**
     * Disconnect from all open serial ports, and finally display warning if
     * resources are still in use.
     */
    private void disconnectOpenPorts() {
        // Asks the serial log manager to close its connections. The loop below only checks the
        // port manager's connections, writing three warnings for each one whose count is still
        // nonzero.
        this.mConnectionChangeListener.closeConnections();
        // Disconnect any open COM ports.
        for (final MMBEventSupplier connection : this.mComPortManager.getAllConnections()) {
            if (connection.getCount() != 0) {
                LOG.warn("Warning: {} should not be in use.", connection.getSourceName());
                LOG.warn("{} remaining references.", connection.getCount());
                LOG.warn("There is probably a mismatch between access and release calls somewhere before closing all the panels.");
            }
        }
    }

    /**
     * Show or Hide default toolbar buttons.
     *
     * @param visible visibility option
     */
    private void setDefaultButtonsVisible(final boolean visible) {
        // Sets every toolbar child, panel buttons included, to the given visibility, then gives
        // Back the opposite. True shows the start-screen buttons without Back; false hides
        // everything except Back.
        for (final Component c : leftToolBar.getComponents()) {
            c.setVisible(visible);
        }
        disconnectButton.setVisible(!visible);
    }

    @Override
    public void onScreenChange(TopLevelPanelComponent component) {
        // The title change is posted to the event thread; the component's title is read when that
        // task runs.
        SwingUtilities.invokeLater(() -> {
            screenTitleText.setText(component.getTitle());
        });
        
    }

    @Override
    public void onSerialLogChange(SerialLogPane newSerialLog) {
        SwingUtilities.invokeLater(() -> {
            // A negative location resets the divider to honour the top component's preferred size,
            // undoing the constructor's collapse. The new log pane then takes the bottom slot.
            mainSplitPane.setDividerLocation(-1);
            mainSplitPane.setRightComponent(newSerialLog);
        });

    }

    @Override
    public void onNetworkStatusChange(String status, Color statusColour, ImageIcon statusIcon) {
        // Text and colour change together on the event thread; the one-argument form below changes
        // only the text and keeps the current colour.
        SwingUtilities.invokeLater(() -> {
            networkStatusLabel.setText(status);
            networkStatusLabel.setForeground(statusColour);
        });

    }

    @Override
    public void onNetworkStatusChange(String status) {
        SwingUtilities.invokeLater(() -> {
            networkStatusLabel.setText(status);
        });

    }

    /**
     * The start state, used at construction and whenever panels close: a single space in grey.
     */
    private void resetNetworkStatus() {
        networkStatusLabel.setText(" ");
        networkStatusLabel.setForeground(Color.GRAY);
    }

    /**
     * Sets the private "keepHidden" flag of the split pane UI so the collapsed
     * component stays hidden.
     *
     * @param pane split pane to modify
     */
    protected static void keepHiddenHack(final JSplitPane pane) {
        // Sets the private keepHidden field of BasicSplitPaneUI by reflection. If the pane's UI is
        // not a BasicSplitPaneUI, Field.set throws IllegalArgumentException, which is caught and
        // logged along with the other reflection failures.
        try {
            final Field field = BasicSplitPaneUI.class.getDeclaredField("keepHidden");
            field.setAccessible(true);
            field.set(pane.getUI(), true);
        } catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException ex) {
            LOG.error(ex.getMessage());
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        startupTextPanel = new javax.swing.JPanel();
        introText = new javax.swing.JLabel();
        hyperlinkPanel = new javax.swing.JPanel();
        hyperlinkDescriptionLabel = new javax.swing.JLabel();
        hyperlinkButton = new org.jdesktop.swingx.JXHyperlink();
        toolbarReplacement = new javax.swing.JPanel();
        topPanel = new javax.swing.JPanel();
        toolBar = new javax.swing.JPanel();
        titlePanel = new javax.swing.JPanel();
        deviceNameText = new CopyableLabel();
        deviceEUIText = new CopyableLabel();
        firmwareVersionText = new CopyableLabel();
        iconLabel = new javax.swing.JLabel();
        // Horizontal fillers: zero minimum and preferred width with a maximum of 32767 let them
        // take up spare toolbar width.
        filler2 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        filler4 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        leftToolBar = new javax.swing.JPanel();
        // Each toolbar button comes from CustomButtonFactory by ButtonType. The order in which
        // they are added below sets the toolbar order and the default count of six.
        disconnectButton = CustomButtonFactory.getInstance().getToolbarButton(ButtonType.DISCONNECT);
        newDeviceButton = CustomButtonFactory.getInstance().getToolbarButton(ButtonType.NEW_DEVICE);
        serialUploadButton = CustomButtonFactory.getInstance().getToolbarButton(ButtonType.SERIAL_UPLOAD);
        rfTestButton = CustomButtonFactory.getInstance().getToolbarButton(ButtonType.NEW_RF_TEST);
        serialLogParser = CustomButtonFactory.getInstance().getToolbarButton(ButtonType.SERIAL_PARSER_BUTTON);
        settingsButton = CustomButtonFactory.getInstance().getToolbarButton(ButtonType.SETTINGS);
        mainSplitPane = new javax.swing.JSplitPane();
        desktopPanel = new javax.swing.JPanel();
        mainTitlePanel = new javax.swing.JPanel();
        currentScreenTitlePanel = new javax.swing.JPanel();
        screenTitleText = new javax.swing.JLabel();
        filler5 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 32767));
        networkShortcutsPanel = new javax.swing.JPanel();
        formNetworkBtn = new javax.swing.JButton();
        joinNetworkBtn = new javax.swing.JButton();
        openNetworkBtn = new javax.swing.JButton();
        leaveNetworkBtn = new javax.swing.JButton();
        networkStatusPanel = new javax.swing.JPanel();
        networkStatusLabel = new CopyableLabel();

        startupTextPanel.setBackground(new java.awt.Color(230, 231, 233));
        startupTextPanel.setName("startupTextPanel"); // NOI18N
        startupTextPanel.setLayout(new java.awt.GridBagLayout());

        introText.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        introText.setText("<html><div style='text-align:center;'><p>Connect an Acme Module to your serial port.<br><br>Then click the 'New Device' button to configure the module as a network coordinator/controller, or as an end-device.<br><br></p></div></html>");
        introText.setName("introText"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        startupTextPanel.add(introText, gridBagConstraints);

        hyperlinkPanel.setBackground(new java.awt.Color(230, 231, 233));
        hyperlinkPanel.setName("hyperlinkPanel"); // NOI18N
        hyperlinkPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 0));

        hyperlinkDescriptionLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        hyperlinkDescriptionLabel.setText("For usage guides and documentation, please visit ");
        hyperlinkDescriptionLabel.setName("hyperlinkDescriptionLabel"); // NOI18N
        hyperlinkPanel.add(hyperlinkDescriptionLabel);

        hyperlinkButton.setText("Acme Support");
        hyperlinkButton.setToolTipText("");
        hyperlinkButton.setFocusable(false);
        hyperlinkButton.setName("hyperlinkButton"); // NOI18N
        hyperlinkPanel.add(hyperlinkButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        startupTextPanel.add(hyperlinkPanel, gridBagConstraints);

        // Closing disposes the window instead of exiting, so the windowClosed listener below runs
        // and formWindowClosed decides whether the process ends.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(mLocMgr.getLabel(LabelKeys.programTitle));
        setName("Form"); // NOI18N
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        toolbarReplacement.setName("toolbarReplacement"); // NOI18N
        toolbarReplacement.setLayout(new java.awt.GridBagLayout());

        topPanel.setName("topPanel"); // NOI18N

        toolBar.setName("toolBar"); // NOI18N
        toolBar.setLayout(new java.awt.GridBagLayout());

        titlePanel.setName("titlePanel"); // NOI18N
        titlePanel.setLayout(new java.awt.GridBagLayout());

        deviceNameText.setName("deviceNameText"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        titlePanel.add(deviceNameText, gridBagConstraints);

        deviceEUIText.setName("deviceEUIText"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        titlePanel.add(deviceEUIText, gridBagConstraints);

        firmwareVersionText.setName("firmwareVersionText"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        titlePanel.add(firmwareVersionText, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 0, 3);
        toolBar.add(titlePanel, gridBagConstraints);

        iconLabel.setDoubleBuffered(true);
        iconLabel.setName("iconLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 0, 3);
        toolBar.add(iconLabel, gridBagConstraints);

        filler2.setName("filler2"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // filler2 and filler4 share spare width by their weights of 0.25 and 0.75; for example,
        // 100 extra pixels go 25 to the first and 75 to the second.
        gridBagConstraints.weightx = 0.25;
        toolBar.add(filler2, gridBagConstraints);

        filler4.setName("filler4"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.75;
        toolBar.add(filler4, gridBagConstraints);

        leftToolBar.setName("leftToolBar"); // NOI18N
        // HorizontalLayout places the toolbar buttons in one row, in the order they are added.
        leftToolBar.setLayout(new org.jdesktop.swingx.HorizontalLayout());

        disconnectButton.setToolTipText("Back");
        disconnectButton.setName("disconnectButton"); // NOI18N
        disconnectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                disconnectButtonActionPerformed(evt);
            }
        });
        leftToolBar.add(disconnectButton);

        newDeviceButton.setToolTipText("New Device");
        newDeviceButton.setName("newDeviceButton"); // NOI18N
        newDeviceButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                newDeviceButtonActionPerformed(evt);
            }
        });
        leftToolBar.add(newDeviceButton);

        serialUploadButton.setToolTipText("Firmware Upload");
        serialUploadButton.setName("serialUploadButton"); // NOI18N
        serialUploadButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                serialUploadButtonActionPerformed(evt);
            }
        });
        leftToolBar.add(serialUploadButton);

        rfTestButton.setToolTipText("New RF Test Device");
        rfTestButton.setName("rfTestButton"); // NOI18N
        rfTestButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rfTestButtonActionPerformed(evt);
            }
        });
        leftToolBar.add(rfTestButton);

        serialLogParser.setToolTipText("Serial Log Parser");
        serialLogParser.setName("serialLogParser"); // NOI18N
        serialLogParser.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                serialLogParserActionPerformed(evt);
            }
        });
        leftToolBar.add(serialLogParser);

        settingsButton.setToolTipText("Settings");
        settingsButton.setName("settingsButton"); // NOI18N
        settingsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                settingsButtonActionPerformed(evt);
            }
        });
        leftToolBar.add(settingsButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 3);
        // The button row spans both grid rows at column 0; the icon (row 0) and the title labels
        // (row 1) sit at column 4.
        toolBar.add(leftToolBar, gridBagConstraints);

        javax.swing.GroupLayout topPanelLayout = new javax.swing.GroupLayout(topPanel);
        topPanel.setLayout(topPanelLayout);
        topPanelLayout.setHorizontalGroup(
            topPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(toolBar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        topPanelLayout.setVerticalGroup(
            topPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(topPanelLayout.createSequentialGroup()
                .addComponent(toolBar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        toolbarReplacement.add(topPanel, gridBagConstraints);

        mainSplitPane.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(101, 101, 101)));
        mainSplitPane.setDividerSize(4);
        mainSplitPane.setForeground(CustomColours.LigherCharcoalBlack.getColor());
        mainSplitPane.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        // Vertical split with the desktop area on top and the serial log below; a resize weight of
        // 1.0 gives all extra height to the top.
        mainSplitPane.setResizeWeight(1.0);
        mainSplitPane.setName("mainSplitPane"); // NOI18N

        desktopPanel.setBackground(new java.awt.Color(230, 231, 233));
        desktopPanel.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, new java.awt.Color(49, 49, 49)));
        desktopPanel.setToolTipText("");
        desktopPanel.setName("desktopPanel"); // NOI18N
        // BorderLayout: the title bar sits NORTH, and either the startup panel or one top-level
        // panel fills CENTER.
        desktopPanel.setLayout(new java.awt.BorderLayout());

        mainTitlePanel.setBackground(new java.awt.Color(71, 71, 71));
        mainTitlePanel.setName("mainTitlePanel"); // NOI18N

        currentScreenTitlePanel.setBackground(new java.awt.Color(71, 71, 71));
        currentScreenTitlePanel.setName("currentScreenTitlePanel"); // NOI18N
        currentScreenTitlePanel.setLayout(new java.awt.GridBagLayout());

        screenTitleText.setFont(new java.awt.Font("Lucida Grande", 0, 18)); // NOI18N
        screenTitleText.setForeground(new java.awt.Color(255, 255, 255));
        screenTitleText.setText("<SCREEN TITLE>");
        screenTitleText.setDoubleBuffered(true);
        screenTitleText.setName("screenTitleText"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 15, 0, 0);
        currentScreenTitlePanel.add(screenTitleText, gridBagConstraints);

        filler5.setName("filler5"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        currentScreenTitlePanel.add(filler5, gridBagConstraints);

        networkShortcutsPanel.setBackground(new java.awt.Color(71, 71, 71));
        networkShortcutsPanel.setName("networkShortcutsPanel"); // NOI18N
        networkShortcutsPanel.setLayout(new java.awt.GridBagLayout());

        formNetworkBtn.setBackground(new java.awt.Color(71, 71, 71));
        formNetworkBtn.setText("Form");
        formNetworkBtn.setToolTipText("Form Network");
        formNetworkBtn.setFocusPainted(false);
        formNetworkBtn.setName("formNetworkBtn"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 3);
        networkShortcutsPanel.add(formNetworkBtn, gridBagConstraints);

        joinNetworkBtn.setBackground(new java.awt.Color(71, 71, 71));
        joinNetworkBtn.setText("Join");
        joinNetworkBtn.setToolTipText("Join Network");
        joinNetworkBtn.setFocusPainted(false);
        joinNetworkBtn.setName("joinNetworkBtn"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 3);
        networkShortcutsPanel.add(joinNetworkBtn, gridBagConstraints);

        openNetworkBtn.setBackground(new java.awt.Color(71, 71, 71));
        openNetworkBtn.setText("Open");
        openNetworkBtn.setToolTipText("Open Permit Join");
        openNetworkBtn.setFocusPainted(false);
        openNetworkBtn.setName("openNetworkBtn"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 3);
        networkShortcutsPanel.add(openNetworkBtn, gridBagConstraints);

        leaveNetworkBtn.setBackground(new java.awt.Color(71, 71, 71));
        leaveNetworkBtn.setText("Leave");
        leaveNetworkBtn.setToolTipText("Leave Network");
        leaveNetworkBtn.setFocusPainted(false);
        leaveNetworkBtn.setName("leaveNetworkBtn"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 3);
        networkShortcutsPanel.add(leaveNetworkBtn, gridBagConstraints);

        javax.swing.GroupLayout mainTitlePanelLayout = new javax.swing.GroupLayout(mainTitlePanel);
        mainTitlePanel.setLayout(mainTitlePanelLayout);
        mainTitlePanelLayout.setHorizontalGroup(
            mainTitlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainTitlePanelLayout.createSequentialGroup()
                .addComponent(currentScreenTitlePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 464, Short.MAX_VALUE)
                .addComponent(networkShortcutsPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        mainTitlePanelLayout.setVerticalGroup(
            mainTitlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainTitlePanelLayout.createSequentialGroup()
                .addGroup(mainTitlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(currentScreenTitlePanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(networkShortcutsPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(0, 0, Short.MAX_VALUE))
        );

        desktopPanel.add(mainTitlePanel, java.awt.BorderLayout.NORTH);

        mainSplitPane.setLeftComponent(desktopPanel);

        networkStatusPanel.setName("networkStatusPanel"); // NOI18N

        networkStatusLabel.setText("");
        networkStatusLabel.setDoubleBuffered(true);
        networkStatusLabel.setName("networkStatusLabel"); // NOI18N

        javax.swing.GroupLayout networkStatusPanelLayout = new javax.swing.GroupLayout(networkStatusPanel);
        networkStatusPanel.setLayout(networkStatusPanelLayout);
        networkStatusPanelLayout.setHorizontalGroup(
            networkStatusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, networkStatusPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(networkStatusLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        networkStatusPanelLayout.setVerticalGroup(
            networkStatusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, networkStatusPanelLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(networkStatusLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        // The content pane stacks the toolbar, at a preferred height of 61 pixels, above the split
        // pane and then the network status bar.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(mainSplitPane)
            .addComponent(networkStatusPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(toolbarReplacement, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(toolbarReplacement, javax.swing.GroupLayout.PREFERRED_SIZE, 61, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mainSplitPane, javax.swing.GroupLayout.DEFAULT_SIZE, 743, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(networkStatusPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        // Sizes the frame to the preferred sizes set above; the constructor centers the window
        // only after this.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void settingsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_settingsButtonActionPerformed
        createSettingsTopLevelUI();
    }//GEN-LAST:event_settingsButtonActionPerformed

    /**
     * Same error handling as the delayed start in the four-argument constructor: log, reset the
     * frame with ports disconnected, then show the error.
     */
    private void newDeviceButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_newDeviceButtonActionPerformed
        try {
            newDevice();
        } catch (InvalidConfigurationException ex) {
            LOG.error(ex.getMessage());
            closeAllPanelsAndOptionallyPorts(true);
            JOptionPane.showMessageDialog(this, "Critical Failure When Configuring Device: " + ex.getMessage(),
                    "Configuration Error", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_newDeviceButtonActionPerformed

    /**
     * Back closes every panel, disconnects ports and re-enables the split pane that the parser
     * button locks.
     */
    private void disconnectButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_disconnectButtonActionPerformed
        closeAllPanelsAndOptionallyPorts(true);
        this.mainSplitPane.setEnabled(true);
    }//GEN-LAST:event_disconnectButtonActionPerformed

    private void serialUploadButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_serialUploadButtonActionPerformed
        creatSerialUploadTopLevelUI();
    }//GEN-LAST:event_serialUploadButtonActionPerformed

    private void rfTestButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rfTestButtonActionPerformed
        createRFTestTopLevelUI();
    }//GEN-LAST:event_rfTestButtonActionPerformed

    /**
     * Teardown order: panels and ports first, then the dialogue manager and channel group, and
     * only then the counter. When the last frame closes, the JavaFX thread and the process end.
     */
    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        closeAllPanelsAndOptionallyPorts(true);
        mDialogueManager.shutdown();
        if (mChannelGroup != null) {
            try {
                // Terminating the group also shuts down its cached thread pool.
                mChannelGroup.shutdownNow();
            } catch (IOException e) {
                LOG.error(null, e);
            }
        }
        MainFrame.mNumInstances--;

        if (MainFrame.mNumInstances <= 0) {
            Platform.exit(); // This required to kill JavaFX Application Thread.
            System.exit(0);
        }
    }//GEN-LAST:event_formWindowClosed

    /**
     * Collapses the log area, locks the divider by disabling the split pane, and applies
     * keepHiddenHack. Only the Back button enables the split pane again.
     */
    private void serialLogParserActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_serialLogParserActionPerformed
        createSerialParserTopLevelUI();
        this.mainSplitPane.setDividerLocation(1.0);
        this.mainSplitPane.setEnabled(false);
        keepHiddenHack(mainSplitPane);
    }//GEN-LAST:event_serialLogParserActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel currentScreenTitlePanel;
    /**
     * Holds the title bar NORTH and one swappable panel in CENTER.
     */
    private javax.swing.JPanel desktopPanel;
    private CopyableLabel deviceEUIText;
    private CopyableLabel deviceNameText;
    private javax.swing.JButton disconnectButton;
    private javax.swing.Box.Filler filler2;
    private javax.swing.Box.Filler filler4;
    private javax.swing.Box.Filler filler5;
    private CopyableLabel firmwareVersionText;
    private javax.swing.JButton formNetworkBtn;
    private org.jdesktop.swingx.JXHyperlink hyperlinkButton;
    private javax.swing.JLabel hyperlinkDescriptionLabel;
    private javax.swing.JPanel hyperlinkPanel;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JLabel introText;
    private javax.swing.JButton joinNetworkBtn;
    private javax.swing.JButton leaveNetworkBtn;
    /**
     * Holds the six default buttons followed by any buttons appended by the current panel.
     */
    private javax.swing.JPanel leftToolBar;
    private javax.swing.JSplitPane mainSplitPane;
    private javax.swing.JPanel mainTitlePanel;
    /**
     * Holds the four network buttons; it is shown only while a device screen is open.
     */
    private javax.swing.JPanel networkShortcutsPanel;
    private CopyableLabel networkStatusLabel;
    private javax.swing.JPanel networkStatusPanel;
    /**
     * Shown by addTopLevelUIPanel for every panel, then hidden again by most panel builders.
     */
    private javax.swing.JButton newDeviceButton;
    private javax.swing.JButton openNetworkBtn;
    private javax.swing.JButton rfTestButton;
    private javax.swing.JLabel screenTitleText;
    private javax.swing.JButton serialLogParser;
    private javax.swing.JButton serialUploadButton;
    private javax.swing.JButton settingsButton;
    private javax.swing.JPanel startupTextPanel;
    private javax.swing.JPanel titlePanel;
    private javax.swing.JPanel toolBar;
    private javax.swing.JPanel toolbarReplacement;
    private javax.swing.JPanel topPanel;
    // End of variables declaration//GEN-END:variables

}

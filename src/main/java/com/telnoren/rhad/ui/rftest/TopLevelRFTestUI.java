/*
 * Builds the Swing screen for radio testing of a connected device: a Config tab for the
 * manufacturing library, serial ACK, power, channel, receive filter, transmit delay and stream or
 * tone modes, and an RX - TX tab that sends payloads and lists received packets. Button handlers
 * check the text fields and pass each request to an RFTestPresenter. The presenter reports device
 * state and packets back through the RFTestIView setters, and those setters queue their widget
 * changes on the Swing event thread. A card layout on rootPanel switches between the RF screen, a
 * raw message panel and a properties card, and switches are reported to a TopLevelPanelObserver.
 */
package com.telnoren.rhad.ui.rftest;

import com.telnoren.dialogues.exceptions.EventSupplierException;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rhad.ui.CustomCardLayout;
import com.telnoren.rhad.ui.RawMessagePanel;
import com.telnoren.rhad.ui.TopLevelUIPanel;
import com.telnoren.rhad.ui.interfaces.ButtonType;
import com.telnoren.rhad.ui.interfaces.PanelType;
import com.telnoren.rhad.ui.interfaces.TopLevelPanelComponent;
import com.telnoren.rhad.ui.interfaces.TopLevelPanelObserver;
import com.telnoren.rhad.util.CustomSwingUtil;
import com.telnoren.rhad.util.UXUtilities;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryRXPacket;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as the view half of a view and presenter pair, and as a top-level panel that a host
 * observes. The constructor is private, so instances come only from newRFTestPanel. The presenter
 * is attached afterwards with setPresenter. The connection taken from the DeviceConnectionInfo is
 * kept for the panel's whole life and released in close.
 */
public class TopLevelRFTestUI extends TopLevelUIPanel implements RFTestIView, TopLevelPanelComponent {

    /**
     * Shuts down in a fixed order: manufacturing mode is stopped through the presenter while the
     * connection is still held, and only then is access to the connection released. presenter is
     * null if setPresenter never ran, and in that case the first step is skipped. A failed release
     * is logged with the connection's source name and then dropped, so close itself never throws
     * EventSupplierException.
     */
    @Override
    public void close()
    {
        if ( presenter != null)
          {
          presenter.stopManufacturingMode();
          }

        try
        {
            mConnection.releaseAccess();
        }
        catch (EventSupplierException e)
        {
            LOG.error( "Error closing connection {}: ", mConnection.getSourceName(), e );
        }

    }

    /**
     * Copies the sidebar button collection that the superclass keeps into a new array sized to
     * that collection, in the collection's own order.
     */
    @Override
    public JButton[] getToolbarButtons()
    {
        return this.mSidebarButtons.toArray( new JButton[ mSidebarButtons.size() ] );
    }

    /**
     * Shows the card named after the panel type, then tells the observer which screen is now in
     * front. Both steps run later on the Swing event thread, so a caller on that thread sees the
     * switch only after it returns. The cast depends on rootPanel still using the CardLayout
     * subtype set in initComponents.
     */
    @Override
    protected void switchTo( PanelType type )
    {
        CardLayout cardLayout = (CardLayout)rootPanel.getLayout();

        // The work is queued with invokeLater, so it runs after any widget updates that the mode
        // setters have already queued, in the order they were queued.
        SwingUtilities.invokeLater( () ->
        {
            cardLayout.show( rootPanel, type.name );

            // After show, the loop visits the children of rootPanel that are still visible and
            // reports the ones it can identify. A child that is itself a TopLevelPanelComponent is
            // passed on directly. rfPanel is a plain JPanel, so it is recognised by its name and
            // reported as this panel, which implements the component interface for the RF screen.
            // Children that match neither rule, such as the properties card, produce no
            // notification.
            Stream.of( rootPanel.getComponents() )
                    .filter( comp -> comp.isVisible() && comp instanceof JComponent )
                    .map( comp -> (JComponent)comp )
                    .forEach( comp -> {
                        if ( comp instanceof TopLevelPanelComponent ) {
                            mTopLevelPanelObserver.onScreenChange( (TopLevelPanelComponent) comp );
                        }
                        else if ( comp.getName().equals( RF_PANEL_AUTOMATED_TESTING_NAME ) ) {
                            // Special case for the RF Testing name since this is done through a
                            // top level panel component this should always be the name of rfPanel
                            mTopLevelPanelObserver.onScreenChange( this );
                        }
                    } );

        } );

    }

    /**
     * Fixed heading for this screen. It does not change with the card that is showing.
     */
    @Override
    public String getTitle()
    {
        return "Testing Utilities";
    }


    // ---------- Static Methods ----------

    public static final TopLevelRFTestUI newRFTestPanel(DeviceConnectionInfo serialPortInfo , TopLevelPanelObserver topLevelPanelObserver)
    {
        TopLevelRFTestUI panel = new TopLevelRFTestUI(serialPortInfo,topLevelPanelObserver);

        panel.mTopLevelPanelObserver.onScreenChange( panel );

        return panel;
    }


    /**
     * Device link cast from the DeviceConnectionInfo supplier. It is shared with the raw message
     * panel and released in close.
     */
    private final DeviceConnection mConnection;
    /**
     * Stays null until setPresenter runs. The button handlers call it without a null check; close
     * checks for null.
     */
    private RFTestPresenter presenter;
    /**
     * Backs rxPacketTable. Rows are added through handleRXPacket on the event thread and removed
     * all at once by the Clear button.
     */
    private final RXPacketTableModel mTableModel;
    /**
     * Receives onScreenChange from newRFTestPanel and from every card switch that finds a
     * reportable visible child.
     */
    private final TopLevelPanelObserver mTopLevelPanelObserver;
    /**
     * Must equal the name given to rfPanel, because switchTo recognises the RF card only by this
     * name. The constructor sets the name again, so the match does not depend on initComponents.
     */
    private static final String RF_PANEL_AUTOMATED_TESTING_NAME = "rfPanel";
    private static final Logger LOG = LoggerFactory.getLogger( TopLevelRFTestUI.class );

    /**
     * initComponents has to run first, because every later step uses fields it creates. After
     * that, the mode setters and setEnableComponents leave the stream and tone buttons, the random
     * payload fields and Stop disabled until manufacturing mode or a test is started. switchTo
     * comes last, so the observer is told about a screen that is fully built.
     */
    private TopLevelRFTestUI(DeviceConnectionInfo serialPortInfo , TopLevelPanelObserver topLevelPanelObserver)
    {
        initComponents();
        // The supplier is cast to DeviceConnection without a check. Any other supplier type throws
        // ClassCastException here, and no panel is created.
        mConnection = (DeviceConnection)serialPortInfo.eventSupplier;
        mTopLevelPanelObserver = topLevelPanelObserver;
        CardLayout cardLayout = (CardLayout)rootPanel.getLayout();

        // rfPanel is added under the RF_TESTING card name and shown directly, so the RF screen is
        // in front even before the queued switchTo at the end runs.
        rfPanel.setName( RF_PANEL_AUTOMATED_TESTING_NAME );
        rootPanel.add( rfPanel , PanelType.RF_TESTING.name );
        cardLayout.show( rootPanel, PanelType.RF_TESTING.name );

        final DefaultComboBoxModel<Integer> channelSelections = new DefaultComboBoxModel<>();
        // IntStream.range leaves out its upper bound, so the combo box holds 16 channels, 11
        // through 26. DefaultComboBoxModel selects the first element added, so 11 is selected at
        // start.
        IntStream.range(11,27).forEach(
                (channel) -> channelSelections.addElement(channel));
        channelComboBox.setModel(channelSelections);
        
        // The header box starts ticked, and the Randomize Payload box is disabled while it is
        // ticked. Random payloads are only offered when the header is off.
        properHeaderCheckbox.setSelected(true);
        randomizePayloadCheckBox.setEnabled(false);
        setEnableRandomizePayloadComponent(false);
        // Unticking the header enables Randomize Payload, and ticking it disables that box again.
        // If Randomize Payload is already ticked, the input fields flip as well: header on gives
        // input back to the payload area, and header off turns the random length field back on.
        properHeaderCheckbox.addItemListener(evt -> {
            randomizePayloadCheckBox.setEnabled(!properHeaderCheckbox.isSelected());
            
            if (randomizePayloadCheckBox.isSelected()) {
                setEnableRandomizePayloadComponent(!properHeaderCheckbox.isSelected());
            }
        });
        
        // Replaces the four-column placeholder model that initComponents installs on the table.
        mTableModel = new RXPacketTableModel();
        rxPacketTable.setModel(mTableModel);
        
        // Starts in the Off state. setManufacturingMode queues its work, so the direct
        // setEnableComponents call below takes effect at once, and the queued call later repeats
        // it.
        setManufacturingMode(false);
        setEnableRandomizePayloadComponent(false);
        
        // The digit counts 2 and 4 are the exact lengths the power and transmit delay Write
        // handlers require.
        UXUtilities.addHexDocumentIndicator(powerOutputTextField, 2);
        UXUtilities.addHexDocumentIndicator(txDelayTextField, 4);
        UXUtilities.addHexDocumentFilter(payloadTextArea);
        UXUtilities.addHexDocumentFilter(filterTextField);
        setEnableComponents(false);
        // No test is running yet, so only Start can be used. From then on, the Start and Stop
        // handlers swap these two buttons.
        stopButton.setEnabled(false);
        // Adds the toolbar entries and the raw message and RF cards before the final switchTo, so
        // every card exists when the switch runs.
        addMessageToolbar();
        switchTo( PanelType.RF_TESTING );
    }

    /**
     * Applies one flag to both the stream and the tone button pairs, enable and disable alike.
     * setManufacturingMode uses it, so all four buttons become usable when the library turns on,
     * whatever mode is running.
     */
    private void setEnableComponents(final boolean isMFGOn)
    {
        setEnableStreamControlComponents(isMFGOn);
        setEnableToneControlComponents(isMFGOn);
    }
    
    private void setEnableStreamControlComponents(final boolean enable)
    {
        enableStreamControlButton.setEnabled(enable);
        disableStreamControlButton.setEnabled(enable);
    }
    
    private void setEnableToneControlComponents(final boolean enable)
    {
        enableToneControlButton.setEnabled(enable);
        disableToneControlButton.setEnabled(enable);
    }
    
    /**
     * Adds two toolbar entries, the RF testing screen and a raw message screen labelled RAW, and
     * then adds the matching cards to rootPanel.
     */
    private void addMessageToolbar()
    {
        addToolBar(ButtonType.RF_TESTING, PanelType.RF_TESTING);
        addToolBar(ButtonType.RAW_MESSAGE, "RAW", PanelType.RAW_MESSAGE);
        addRawMessagePanel();
        addRFTestPanel();
    }

    /**
     * The raw message panel is built on the same DeviceConnection this screen uses and is placed
     * under the RAW_MESSAGE card, which switchTo can then show.
     */
    private void addRawMessagePanel()
    {
        //add the raw message panels
        RawMessagePanel panel = RawMessagePanel.createRawMessagePanel( mConnection );

        addToRootPanel(rootPanel, panel, PanelType.RAW_MESSAGE);
    }

    /**
     * Passes rfPanel, which the constructor has already placed and shown as a card, to the shared
     * helper under the same RF_TESTING type.
     */
    private void addRFTestPanel()
    {
        addToRootPanel(rootPanel, rfPanel, PanelType.RF_TESTING);
    }
    
    /**
     * A null presenter is rejected with NullPointerException before anything is stored, so once
     * set, presenter is never reset to null. The serial ACK query is sent at once, which is the
     * same request the Refresh button makes. This lets the status label, which starts at n/a, be
     * filled in without a press of Refresh.
     */
    @Override
    public void setPresenter(RFTestPresenter presenter) 
    {
        Objects.requireNonNull(presenter);
        this.presenter = presenter;
        
        presenter.getSerialACKConfig();
    }
    
    /**
     * The label text is worked out on the calling thread and every widget change is queued, so
     * this method can be called from a non-Swing thread. With true, only Off can be clicked and
     * all stream and tone buttons become available. With false, only On can be clicked and all
     * four stream and tone buttons are disabled together.
     */
    @Override
    public void setManufacturingMode(final boolean enable) 
    {
        final String output = (enable) ? "On" : "Off";
        
        SwingUtilities.invokeLater(() -> {
            mfgLibraryStatusLabel.setText(output);
            mfgOnButton.setEnabled(!enable);
            mfgOffButton.setEnabled(enable);
            setEnableComponents(enable);
        });
    }
    
    /**
     * Uses controlModeLabel, which setStreamControlMode also writes, so the call that runs last
     * decides the text. Only the tone buttons change here. true shows Tone Control, disables the
     * enable button and enables the disable button; false shows Not Running and reverses the two
     * buttons.
     */
    @Override
    public void setToneControlMode(final boolean enable) 
    {
        final String controlModeText = (enable) ? "Tone Control" : "Not Running";
        SwingUtilities.invokeLater(() -> {
            controlModeLabel.setText(controlModeText);
            enableToneControlButton.setEnabled(!enable);
            disableToneControlButton.setEnabled(enable);
        });
    }
        
    /**
     * Works like setToneControlMode but for the stream buttons, and leaves the tone buttons as
     * they are.
     */
    @Override
    public void setStreamControlMode(final boolean enable) 
    {
        final String controlModeText = (enable) ? "Stream Control" : "Not Running";
        SwingUtilities.invokeLater(() -> {
            controlModeLabel.setText(controlModeText);
            enableStreamControlButton.setEnabled(!enable);
            disableStreamControlButton.setEnabled(enable);
        });
    }
    
    /**
     * The int is boxed to an Integer and matched against the model by equals. JComboBox keeps its
     * current selection if a non-editable box is given a value that is not in its list, so a
     * channel outside 11 to 26 leaves the old channel shown.
     */
    @Override
    public void setChannel(final int channel) 
    {
        SwingUtilities.invokeLater(() -> {
            channelComboBox.setSelectedItem(channel);
        });
    }
    
    /**
     * Only the low eight bits are kept before the value goes into UInt8, so out-of-range values
     * wrap: 300 & 0xFF is 44 (0x2C), and -1 becomes 255. The hex text is built on the calling
     * thread, and only setText is queued.
     */
    @Override
    public void setPower(final int power) 
    {
        UInt8 powerOutput = new UInt8( (short)( power & 0xFF ) );
        final String hexString = SerialUtil.toHexString( powerOutput.getBytes(), false, true );
        
        SwingUtilities.invokeLater(() -> {     
            powerOutputTextField.setText( hexString );
            });
        }

    /**
     * Changes only the Rx Filter status label, showing On for true and Off for false.
     */
    @Override
    public void setFilterStatus(final boolean enable) 
    {
        final String filterStatus = (enable) ? "On" : "Off";
        
        SwingUtilities.invokeLater(() -> {
            rxFilterStatusLabel.setText(filterStatus);
         });
    }

    /**
     * There is no masking here, unlike setPower: delay goes straight to the UInt16 constructor.
     * The bytes are then turned into text with the same hex options that the power field uses.
     */
    @Override
    public void setTxDelay(final int delay) 
    {
        UInt16 txDelay = new UInt16(delay);
        final String hexString = SerialUtil.toHexString(txDelay.getBytes(), false, true);
        
        SwingUtilities.invokeLater(() -> {     
            txDelayTextField.setText( hexString );
        });
    }

    /**
     * Payload, LQI and RSSI are read on the calling thread and stored in a view model, so only the
     * table insert is queued on the event thread. Every call to addModel arrives through this
     * queue.
     */
    @Override
    public void handleRXPacket(RHAManufacturingLibraryRXPacket rxPacket) 
    {
        byte[] payload = rxPacket.getPayload().getValue();
        // Length is the size of the payload array, so a 3-byte payload shows a Length of 3. The
        // bytes themselves are kept and turned into hex only when the table asks for them.
        RXPacketViewModel viewModel = new RXPacketViewModel(rxPacket.getLQI().getValue(), rxPacket.getRSSI().getValue(), payload.length, payload);
        SwingUtilities.invokeLater(
                () -> mTableModel.addModel(viewModel));
    }
    
    /**
     * Maps true to Enabled and false to Disabled. Unlike the other setters, it goes through
     * CustomSwingUtil.invokeNowOrLater instead of always queuing with SwingUtilities.invokeLater.
     */
    @Override
    public void handleSerialACKConfig(final boolean enable) {
        final String status = (enable) ? "Enabled" : "Disabled";
        CustomSwingUtil.invokeNowOrLater( () -> this.serialACKConfigStatusLabel.setText( status ) );
    }
    
    /**
     * Shows only the throwable's message. The stack trace is neither shown nor logged here.
     */
    @Override
    public void handleError(Throwable throwable) 
    {
        handleError( throwable.getMessage() );
    }   

    /**
     * Queues a modal error dialog with mainPanel as its parent, so this method returns without
     * waiting for the user to close the dialog.
     */
    @Override
    public void handleError(String errorMessage)
    {
        SwingUtilities.invokeLater(() -> {
            JOptionPane.showMessageDialog( mainPanel , errorMessage ,"Error" , JOptionPane.ERROR_MESSAGE);
        } );
    }
    
    /**
     * Checks the form and then sends one of two requests: a random payload of a given length, or
     * the typed hex payload with the header flag. Each invalid input shows a dialog and returns
     * before the presenter is called, so nothing is sent in part.
     */
    private void sendTXPayload()
    {
        int repeatCounter = -1;
        try
        {
            // Integer.decode accepts decimal, hex with 0x or #, and octal with a leading zero, so
            // 0x20 gives 32 and 010 gives 8. An empty field counts as 1 repeat.
            repeatCounter = Integer.decode(repeatCounterTextField.getText().isEmpty() ? "1" : repeatCounterTextField.getText());
        }
        catch (NumberFormatException ex)
        {
            JOptionPane.showMessageDialog(this, "Please Input A Value Between 0 to 65534", 
                    "Repeat Counter Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // Accepts 0 through 65534 inclusive. 65535 and negative values such as -0x1 show the
        // dialog.
        if (repeatCounter < 0 || repeatCounter > 65534)
        {
            JOptionPane.showMessageDialog(this, "Please Input A Value Between 0 to 65534", 
                    "Repeat Counter Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        if (randomizePayloadCheckBox.isSelected())
        {
            // An empty or non-numeric length fails Short.decode, and so does a value outside the
            // short range such as 40000. All of these end in the same dialog as an out-of-range
            // value.
            String input = randomPacketLengthTextField.getText();
            short packetLength = -1;
            try 
            {
                packetLength = Short.decode(input);
            } 
            catch (NumberFormatException ex)
            {
                JOptionPane.showMessageDialog(this, "Please Input A Value Between 0 to 254",
                        "Packet Length Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            // Lengths 0 to 254 pass. A value such as 300 parses but is rejected here.
            if (packetLength < 0 || packetLength > 254)
            {
                JOptionPane.showMessageDialog(this, "Please Input A Value Between 0 to 254",
                        "Packet Length Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            // The header check box is not read on this path; only the repeat count and the length
            // are sent.
            presenter.sendTXPacketRandom(repeatCounter, packetLength);
        }
        else
        {
            String input = payloadTextArea.getText();
            // All whitespace, line breaks included, is removed, so the hex can be typed in groups
            // over several lines: AA BB, then CC on the next line, becomes AABBCC.
            input = input.replaceAll("\\s+", "").replace("\n", "");
            
            byte[] payload = null;
            // An empty area sends a zero-length payload instead of being rejected, and the header
            // flag is still passed with it.
            if (input.isEmpty())
            {
                payload = new byte[0];
            }
            else
            {
                payload = SerialUtil.hexStringToLSBByteArray(input);
            }
            
            final boolean withHeader = properHeaderCheckbox.isSelected();
            
            presenter.sendTXPacket(repeatCounter, payload, withHeader);
        }
    }
    
    /**
     * Sets a receive predicate in the presenter from the filter field. The payload is converted
     * with the same LSB helper as the transmit payload, so a filter typed like a sent payload
     * compares its bytes in the same order.
     */
    private void updateFilter()
    {
        String filterInput = filterTextField.getText();
        filterInput = filterInput.replaceAll("\\s+", "");
        
        RXPacketFilter filter = null;
        
        // If the field is empty after whitespace is removed, a predicate that accepts every packet
        // is set. Otherwise a packet passes only when its whole payload equals the filter bytes,
        // so AA BB matches a two-byte payload but not a longer payload that starts with AA BB.
        if (!filterInput.isEmpty())
        {
            byte[] filterBA = SerialUtil.hexStringToLSBByteArray(filterInput);
            filter = rxPacket -> {
                return Arrays.equals(filterBA, rxPacket.getPayload().getValue());
            };
            presenter.setRXPacketFilter(filter);
        }
        else
        {
            presenter.setRXPacketFilter(rxPacket -> true);
        }
    }
    
    /**
     * Sends the same serial ACK query that setPresenter sends when the presenter is attached. The
     * Refresh button calls it.
     */
    private void refreshSerialACKConfig()
    {
        presenter.getSerialACKConfig();
    }
    
    /**
     * Keeps the payload area and the random length controls exclusive. true enables the length
     * title and field and disables the payload area; false does the reverse.
     */
    private void setEnableRandomizePayloadComponent(boolean isRandomPayloadEnable)
    {
            payloadTextArea.setEnabled(!isRandomPayloadEnable);
            randomPacketLengthTitle.setEnabled(isRandomPayloadEnable);
            randomPacketLengthTextField.setEnabled(isRandomPayloadEnable);
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds three nested levels: rfPanel holds a tab pane with the Config and RX - TX Test
        // tabs, and this panel holds topLevelPanel, a scroll pane and rootPanel, whose cards are
        // added here and in the constructor.
        rfPanel = new javax.swing.JPanel();
        rfTabPane = new javax.swing.JTabbedPane();
        mainPanel = new javax.swing.JPanel();
        configPanel = new javax.swing.JPanel();
        powerOutputLabel = new javax.swing.JLabel();
        channelLabel = new javax.swing.JLabel();
        rxFilterTitle = new javax.swing.JLabel();
        txDelayLabel = new javax.swing.JLabel();
        mfgLibraryTitle = new javax.swing.JLabel();
        channelComboBox = new javax.swing.JComboBox<>();
        powerOutputTextField = new javax.swing.JTextField();
        mfgLibraryStatusLabel = new javax.swing.JLabel();
        txDelayTextField = new javax.swing.JTextField();
        rxFilterStatusLabel = new javax.swing.JLabel();
        mfgOnButton = new javax.swing.JButton();
        mfgOffButton = new javax.swing.JButton();
        powerOutputReadButton = new javax.swing.JButton();
        powerOutputWriteButton = new javax.swing.JButton();
        channelReadButton = new javax.swing.JButton();
        channelWriteButton = new javax.swing.JButton();
        rxFilterReadButton = new javax.swing.JButton();
        txDelayReadButton = new javax.swing.JButton();
        txDelayWriteButton = new javax.swing.JButton();
        rxFilterEnableButton = new javax.swing.JButton();
        rxFilterDisableButton = new javax.swing.JButton();
        powerOutputHexIndicator = new javax.swing.JLabel();
        txDelayHexIndicator = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 32767));
        bigEndianNotificationLabel = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        serialACKConfigStatusLabel = new javax.swing.JLabel();
        serialACKRefreshButton = new javax.swing.JButton();
        serialACKEnableButton = new javax.swing.JButton();
        serialACKDisableButton = new javax.swing.JButton();
        streamAndToneControlPanel = new javax.swing.JPanel();
        enableStreamControlButton = new javax.swing.JButton();
        controlModeTitle = new javax.swing.JLabel();
        controlModeLabel = new javax.swing.JLabel();
        disableStreamControlButton = new javax.swing.JButton();
        enableToneControlButton = new javax.swing.JButton();
        disableToneControlButton = new javax.swing.JButton();
        rxTXPanel = new javax.swing.JPanel();
        rfTestStartButton = new javax.swing.JButton();
        stopButton = new javax.swing.JButton();
        payloadPanel = new javax.swing.JPanel();
        payloadScrollPanel = new javax.swing.JScrollPane();
        payloadTextArea = new javax.swing.JTextArea();
        jLabel4 = new javax.swing.JLabel();
        repeatCounterTextField = new javax.swing.JTextField();
        randomizePayloadCheckBox = new javax.swing.JCheckBox();
        randomPacketLengthTitle = new javax.swing.JLabel();
        randomPacketLengthTextField = new javax.swing.JTextField();
        properHeaderCheckbox = new javax.swing.JCheckBox();
        rxPacketTableScrollPane = new javax.swing.JScrollPane();
        rxPacketTable = new javax.swing.JTable();
        payloadFilterLabel = new javax.swing.JLabel();
        filterTextField = new javax.swing.JTextField();
        clearTableButton = new javax.swing.JButton();
        sendTXPacketButton = new javax.swing.JButton();
        updateFilterButton = new javax.swing.JButton();
        topLevelPanel = new javax.swing.JPanel();
        contentScrollPane = new javax.swing.JScrollPane();
        rootPanel = new javax.swing.JPanel();
        propertiesPanel = new javax.swing.JPanel();

        rfPanel.setBackground(new java.awt.Color(167, 169, 172));
        rfPanel.setName("rfPanel"); // NOI18N

        rfTabPane.setName("rfTabPane"); // NOI18N

        mainPanel.setName("mainPanel"); // NOI18N

        configPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Transmit Configuration"));
        configPanel.setName("configPanel"); // NOI18N
        configPanel.setLayout(new java.awt.GridBagLayout());

        powerOutputLabel.setText("Power Output:");
        powerOutputLabel.setName("powerOutputLabel"); // NOI18N
        // Layout of configPanel's grid: rows 0 and 1 carry the two notes across seven columns, and
        // rows 2 to 7 hold Serial ACK, MFG library, power, channel, Rx filter and Tx delay. Column
        // 0 holds the title, column 1 the 0x prefix, column 2 the value, and columns 3 to 5 the
        // action buttons.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(3, 12, 3, 3);
        configPanel.add(powerOutputLabel, gridBagConstraints);

        channelLabel.setText("Channel:");
        channelLabel.setName("channelLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(3, 12, 3, 3);
        configPanel.add(channelLabel, gridBagConstraints);

        rxFilterTitle.setText("Rx Filter:");
        rxFilterTitle.setName("rxFilterTitle"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(3, 12, 3, 3);
        configPanel.add(rxFilterTitle, gridBagConstraints);

        txDelayLabel.setText("Tx Delay:");
        txDelayLabel.setName("txDelayLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(3, 12, 3, 3);
        configPanel.add(txDelayLabel, gridBagConstraints);

        mfgLibraryTitle.setText("MFG Library:");
        mfgLibraryTitle.setName("mfgLibraryTitle"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(3, 12, 3, 3);
        configPanel.add(mfgLibraryTitle, gridBagConstraints);

        channelComboBox.setName("channelComboBox"); // NOI18N
        channelComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                channelComboBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        configPanel.add(channelComboBox, gridBagConstraints);

        powerOutputTextField.setName("powerOutputTextField"); // NOI18N
        powerOutputTextField.setPreferredSize(new java.awt.Dimension(60, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 3, 3);
        configPanel.add(powerOutputTextField, gridBagConstraints);

        // Starts at Off, which matches the setManufacturingMode(false) call in the constructor.
        mfgLibraryStatusLabel.setText("Off");
        mfgLibraryStatusLabel.setName("mfgLibraryStatusLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        configPanel.add(mfgLibraryStatusLabel, gridBagConstraints);

        txDelayTextField.setName("txDelayTextField"); // NOI18N
        txDelayTextField.setPreferredSize(new java.awt.Dimension(60, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 3, 3);
        configPanel.add(txDelayTextField, gridBagConstraints);

        rxFilterStatusLabel.setText("Off");
        rxFilterStatusLabel.setName("rxFilterStatusLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        configPanel.add(rxFilterStatusLabel, gridBagConstraints);

        mfgOnButton.setText("On");
        mfgOnButton.setName("mfgOnButton"); // NOI18N
        mfgOnButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mfgOnButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        configPanel.add(mfgOnButton, gridBagConstraints);

        mfgOffButton.setText("Off");
        mfgOffButton.setName("mfgOffButton"); // NOI18N
        mfgOffButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mfgOffButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        configPanel.add(mfgOffButton, gridBagConstraints);

        powerOutputReadButton.setText("Read");
        powerOutputReadButton.setName("powerOutputReadButton"); // NOI18N
        powerOutputReadButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                powerOutputReadButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        configPanel.add(powerOutputReadButton, gridBagConstraints);

        powerOutputWriteButton.setText("Write");
        powerOutputWriteButton.setName("powerOutputWriteButton"); // NOI18N
        powerOutputWriteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                powerOutputWriteButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        configPanel.add(powerOutputWriteButton, gridBagConstraints);

        channelReadButton.setText("Read");
        channelReadButton.setName("channelReadButton"); // NOI18N
        channelReadButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                channelReadButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        configPanel.add(channelReadButton, gridBagConstraints);

        channelWriteButton.setText("Write");
        channelWriteButton.setName("channelWriteButton"); // NOI18N
        channelWriteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                channelWriteButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        configPanel.add(channelWriteButton, gridBagConstraints);

        rxFilterReadButton.setText("Read");
        rxFilterReadButton.setName("rxFilterReadButton"); // NOI18N
        rxFilterReadButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rxFilterReadButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        configPanel.add(rxFilterReadButton, gridBagConstraints);

        txDelayReadButton.setText("Read");
        txDelayReadButton.setName("txDelayReadButton"); // NOI18N
        txDelayReadButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txDelayReadButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        configPanel.add(txDelayReadButton, gridBagConstraints);

        txDelayWriteButton.setText("Write");
        txDelayWriteButton.setName("txDelayWriteButton"); // NOI18N
        txDelayWriteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txDelayWriteButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        configPanel.add(txDelayWriteButton, gridBagConstraints);

        rxFilterEnableButton.setText("Enable");
        rxFilterEnableButton.setName("rxFilterEnableButton"); // NOI18N
        rxFilterEnableButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rxFilterEnableButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        configPanel.add(rxFilterEnableButton, gridBagConstraints);

        rxFilterDisableButton.setText("Disable");
        rxFilterDisableButton.setName("rxFilterDisableButton"); // NOI18N
        rxFilterDisableButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rxFilterDisableButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        configPanel.add(rxFilterDisableButton, gridBagConstraints);

        // The 0x labels sit in column 1, between the title and the field. The power and delay
        // fields therefore take bare hex digits, and the exact length checks in the Write handlers
        // rely on that.
        powerOutputHexIndicator.setText("0x");
        powerOutputHexIndicator.setName("powerOutputHexIndicator"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        configPanel.add(powerOutputHexIndicator, gridBagConstraints);

        txDelayHexIndicator.setText("0x");
        txDelayHexIndicator.setName("txDelayHexIndicator"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        configPanel.add(txDelayHexIndicator, gridBagConstraints);

        jLabel1.setText("In Order To Properly To Use The RF Tool, Please Turn On The Manufacturing Library");
        jLabel1.setName("jLabel1"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(3, 12, 3, 3);
        configPanel.add(jLabel1, gridBagConstraints);

        // The filler sits in column 7, spans all eight rows and has both weights set to 1. It
        // takes the spare space, so the labels, fields and buttons stay packed to the left and
        // top.
        filler1.setName("filler1"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 8;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        configPanel.add(filler1, gridBagConstraints);

        bigEndianNotificationLabel.setText("Note: Frame parameters are in Big-Endian. They will be converted to Little-Endian upon transmission.");
        bigEndianNotificationLabel.setName("bigEndianNotificationLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 12, 12, 15);
        configPanel.add(bigEndianNotificationLabel, gridBagConstraints);

        jLabel2.setText("Serial ACK:");
        jLabel2.setName("jLabel2"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(3, 12, 3, 3);
        configPanel.add(jLabel2, gridBagConstraints);

        // Shows n/a until handleSerialACKConfig sets Enabled or Disabled.
        serialACKConfigStatusLabel.setText("n/a");
        serialACKConfigStatusLabel.setName("serialACKConfigStatusLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        configPanel.add(serialACKConfigStatusLabel, gridBagConstraints);

        serialACKRefreshButton.setText("Refresh");
        serialACKRefreshButton.setName("serialACKRefreshButton"); // NOI18N
        serialACKRefreshButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                serialACKRefreshButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        configPanel.add(serialACKRefreshButton, gridBagConstraints);

        serialACKEnableButton.setText("Enable");
        serialACKEnableButton.setName("serialACKEnableButton"); // NOI18N
        serialACKEnableButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                serialACKEnableButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        configPanel.add(serialACKEnableButton, gridBagConstraints);

        serialACKDisableButton.setText("Disable");
        serialACKDisableButton.setName("serialACKDisableButton"); // NOI18N
        serialACKDisableButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                serialACKDisableButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        configPanel.add(serialACKDisableButton, gridBagConstraints);

        streamAndToneControlPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Stream and Tone Control"));
        streamAndToneControlPanel.setName("streamAndToneControlPanel"); // NOI18N

        enableStreamControlButton.setText("Enable Stream Control");
        enableStreamControlButton.setName("enableStreamControlButton"); // NOI18N
        enableStreamControlButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                enableStreamControlButtonActionPerformed(evt);
            }
        });

        controlModeTitle.setText("Current Control Mode:");
        controlModeTitle.setName("controlModeTitle"); // NOI18N

        controlModeLabel.setText("Not Running");
        controlModeLabel.setName("controlModeLabel"); // NOI18N

        disableStreamControlButton.setText("Disable Stream Control");
        disableStreamControlButton.setName("disableStreamControlButton"); // NOI18N
        disableStreamControlButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                disableStreamControlButtonActionPerformed(evt);
            }
        });

        enableToneControlButton.setText("Enable Tone Control");
        enableToneControlButton.setName("enableToneControlButton"); // NOI18N
        enableToneControlButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                enableToneControlButtonActionPerformed(evt);
            }
        });

        disableToneControlButton.setText("Disable Tone Control");
        disableToneControlButton.setName("disableToneControlButton"); // NOI18N
        disableToneControlButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                disableToneControlButtonActionPerformed(evt);
            }
        });

        // The stream and tone panel has a status row, then enable buttons in one column and
        // disable buttons in another. The buttons in each column are stretched to the same width.
        javax.swing.GroupLayout streamAndToneControlPanelLayout = new javax.swing.GroupLayout(streamAndToneControlPanel);
        streamAndToneControlPanel.setLayout(streamAndToneControlPanelLayout);
        streamAndToneControlPanelLayout.setHorizontalGroup(
            streamAndToneControlPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(streamAndToneControlPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(streamAndToneControlPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(streamAndToneControlPanelLayout.createSequentialGroup()
                        .addComponent(controlModeTitle)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(controlModeLabel))
                    .addGroup(streamAndToneControlPanelLayout.createSequentialGroup()
                        .addGroup(streamAndToneControlPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(enableStreamControlButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(enableToneControlButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(streamAndToneControlPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(disableStreamControlButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(disableToneControlButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        streamAndToneControlPanelLayout.setVerticalGroup(
            streamAndToneControlPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(streamAndToneControlPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(streamAndToneControlPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(controlModeTitle)
                    .addComponent(controlModeLabel))
                .addGap(13, 13, 13)
                .addGroup(streamAndToneControlPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(enableStreamControlButton)
                    .addComponent(disableStreamControlButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(streamAndToneControlPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(enableToneControlButton)
                    .addComponent(disableToneControlButton))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Stacks the configuration panel above the stream and tone panel at their preferred
        // heights, both stretched to the same width. Any vertical space left over goes below them.
        javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(streamAndToneControlPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(configPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(configPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(streamAndToneControlPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        rfTabPane.addTab("Config", mainPanel);

        rxTXPanel.setName("rxTXPanel"); // NOI18N

        rfTestStartButton.setText("Start");
        rfTestStartButton.setName("rfTestStartButton"); // NOI18N
        rfTestStartButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rfTestStartButtonActionPerformed(evt);
            }
        });

        stopButton.setText("Stop");
        stopButton.setName("stopButton"); // NOI18N
        stopButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stopButtonActionPerformed(evt);
            }
        });

        payloadPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Payload"));
        payloadPanel.setName("payloadPanel"); // NOI18N
        payloadPanel.setLayout(new java.awt.GridBagLayout());

        payloadScrollPanel.setName("payloadScrollPanel"); // NOI18N

        payloadTextArea.setColumns(20);
        payloadTextArea.setRows(5);
        payloadTextArea.setName("payloadTextArea"); // NOI18N
        payloadScrollPanel.setViewportView(payloadTextArea);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        payloadPanel.add(payloadScrollPanel, gridBagConstraints);

        jLabel4.setText("Repeat Counter:");
        jLabel4.setName("jLabel4"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        payloadPanel.add(jLabel4, gridBagConstraints);

        // Defaults to 1, the same value sendTXPayload uses when the field is empty.
        repeatCounterTextField.setText("1");
        repeatCounterTextField.setName("repeatCounterTextField"); // NOI18N
        repeatCounterTextField.setPreferredSize(new java.awt.Dimension(60, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        payloadPanel.add(repeatCounterTextField, gridBagConstraints);
        repeatCounterTextField.getAccessibleContext().setAccessibleName("");

        randomizePayloadCheckBox.setText("Randomize Payload");
        randomizePayloadCheckBox.setName("randomizePayloadCheckBox"); // NOI18N
        randomizePayloadCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                randomizePayloadCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        payloadPanel.add(randomizePayloadCheckBox, gridBagConstraints);

        randomPacketLengthTitle.setText("Random Packet Length:");
        randomPacketLengthTitle.setName("randomPacketLengthTitle"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        payloadPanel.add(randomPacketLengthTitle, gridBagConstraints);

        randomPacketLengthTextField.setName("randomPacketLengthTextField"); // NOI18N
        randomPacketLengthTextField.setPreferredSize(new java.awt.Dimension(60, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        payloadPanel.add(randomPacketLengthTextField, gridBagConstraints);

        properHeaderCheckbox.setText("802.15.4 Header");
        properHeaderCheckbox.setName("properHeaderCheckbox"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        payloadPanel.add(properHeaderCheckbox, gridBagConstraints);

        rxPacketTableScrollPane.setName("rxPacketTableScrollPane"); // NOI18N

        // Placeholder model. The constructor replaces it with RXPacketTableModel.
        rxPacketTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        rxPacketTable.setName("rxPacketTable"); // NOI18N
        rxPacketTableScrollPane.setViewportView(rxPacketTable);

        payloadFilterLabel.setText("Payload Filter:");
        payloadFilterLabel.setName("payloadFilterLabel"); // NOI18N

        filterTextField.setName("filterTextField"); // NOI18N

        clearTableButton.setText("Clear");
        clearTableButton.setName("clearTableButton"); // NOI18N
        clearTableButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearTableButtonActionPerformed(evt);
            }
        });

        sendTXPacketButton.setText("Send Payload");
        sendTXPacketButton.setName("sendTXPacketButton"); // NOI18N
        sendTXPacketButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sendTXPacketButtonActionPerformed(evt);
            }
        });

        updateFilterButton.setText("Update Filter");
        updateFilterButton.setName("updateFilterButton"); // NOI18N
        updateFilterButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateFilterButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout rxTXPanelLayout = new javax.swing.GroupLayout(rxTXPanel);
        rxTXPanel.setLayout(rxTXPanelLayout);
        // The RX - TX tab has the payload panel on top, then one row with the filter field, Update
        // Filter, Send Payload, Start and Stop. The received packet table takes the remaining
        // height, and Clear sits on the right at the bottom.
        rxTXPanelLayout.setHorizontalGroup(
            rxTXPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(rxPacketTableScrollPane)
            .addGroup(rxTXPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rxTXPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(payloadPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, rxTXPanelLayout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(payloadFilterLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(filterTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 262, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(updateFilterButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sendTXPacketButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(rfTestStartButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(stopButton)))
                .addContainerGap())
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, rxTXPanelLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(clearTableButton, javax.swing.GroupLayout.PREFERRED_SIZE, 71, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        rxTXPanelLayout.setVerticalGroup(
            rxTXPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(rxTXPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(payloadPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rxTXPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(rfTestStartButton)
                    .addComponent(stopButton)
                    .addComponent(payloadFilterLabel)
                    .addComponent(filterTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(sendTXPacketButton)
                    .addComponent(updateFilterButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rxPacketTableScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 203, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(clearTableButton))
        );

        rfTabPane.addTab("RX - TX Test", rxTXPanel);

        javax.swing.GroupLayout rfPanelLayout = new javax.swing.GroupLayout(rfPanel);
        rfPanel.setLayout(rfPanelLayout);
        // The 739 by 489 gaps give rfPanel a preferred size of at least that much, while the tab
        // pane fills whatever space the panel gets.
        rfPanelLayout.setHorizontalGroup(
            rfPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 739, Short.MAX_VALUE)
            .addGroup(rfPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(rfTabPane))
        );
        rfPanelLayout.setVerticalGroup(
            rfPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 489, Short.MAX_VALUE)
            .addGroup(rfPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(rfTabPane))
        );

        rfTabPane.getAccessibleContext().setAccessibleName("configTab");

        setName("Form"); // NOI18N
        setLayout(new java.awt.GridLayout(1, 0));

        topLevelPanel.setName("topLevelPanel"); // NOI18N
        topLevelPanel.setLayout(new java.awt.GridLayout(1, 0));

        contentScrollPane.setBorder(null);
        contentScrollPane.setName("contentScrollPane"); // NOI18N

        rootPanel.setBackground(new java.awt.Color(167, 169, 172));
        rootPanel.setName("rootPanel"); // NOI18N
        // The plain CardLayout is replaced at once by CustomCardLayout. switchTo and the
        // constructor cast rootPanel's layout to CardLayout, so the replacement must stay a
        // CardLayout subtype.
        rootPanel.setLayout(new java.awt.CardLayout());
        rootPanel.setLayout(new CustomCardLayout());

        propertiesPanel.setBackground(new java.awt.Color(167, 169, 172));
        propertiesPanel.setName("Properties"); // NOI18N
        propertiesPanel.setLayout(new org.jdesktop.swingx.WrapLayout());
        // Local Properties is the first card in rootPanel. The constructor then adds the RF card
        // and shows it.
        rootPanel.add(propertiesPanel, "Local Properties");

        contentScrollPane.setViewportView(rootPanel);

        topLevelPanel.add(contentScrollPane);

        add(topLevelPanel);
    }// </editor-fold>//GEN-END:initComponents

    private void serialACKRefreshButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_serialACKRefreshButtonActionPerformed
        refreshSerialACKConfig();
    }//GEN-LAST:event_serialACKRefreshButtonActionPerformed

    /**
     * Enable and Disable only send the new setting. The status label changes only through
     * handleSerialACKConfig, not here.
     */
    private void serialACKEnableButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_serialACKEnableButtonActionPerformed
        presenter.setSerialACKConfig(true);
    }//GEN-LAST:event_serialACKEnableButtonActionPerformed

    private void serialACKDisableButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_serialACKDisableButtonActionPerformed
        presenter.setSerialACKConfig(false);
    }//GEN-LAST:event_serialACKDisableButtonActionPerformed

    private void channelComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_channelComboBoxActionPerformed
        
    }//GEN-LAST:event_channelComboBoxActionPerformed

    /**
     * The stream and tone buttons only pass the request on. Their enabled state is changed by
     * setStreamControlMode, setToneControlMode and setManufacturingMode, not here.
     */
    private void enableStreamControlButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_enableStreamControlButtonActionPerformed
        presenter.setEnableStreamControl(true);
    }//GEN-LAST:event_enableStreamControlButtonActionPerformed

    private void enableToneControlButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_enableToneControlButtonActionPerformed
        presenter.setEnableToneControl(true);
    }//GEN-LAST:event_enableToneControlButtonActionPerformed

    private void disableStreamControlButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_disableStreamControlButtonActionPerformed
        presenter.setEnableStreamControl(false);
    }//GEN-LAST:event_disableStreamControlButtonActionPerformed

    private void disableToneControlButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_disableToneControlButtonActionPerformed
        presenter.setEnableToneControl(false);
    }//GEN-LAST:event_disableToneControlButtonActionPerformed

    /**
     * The Read buttons only send a query. In this class, the fields change only through setPower,
     * setChannel, setTxDelay and setFilterStatus.
     */
    private void powerOutputReadButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_powerOutputReadButtonActionPerformed
        presenter.getPower();
    }//GEN-LAST:event_powerOutputReadButtonActionPerformed

    private void channelReadButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_channelReadButtonActionPerformed
        presenter.getChannel();
    }//GEN-LAST:event_channelReadButtonActionPerformed

    private void txDelayReadButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txDelayReadButtonActionPerformed
        presenter.getTxDelay();
    }//GEN-LAST:event_txDelayReadButtonActionPerformed

    private void rxFilterReadButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rxFilterReadButtonActionPerformed
        presenter.getFilterStatus();
    }//GEN-LAST:event_rxFilterReadButtonActionPerformed

    /**
     * On and Off only pass the request on. The buttons and the status label change only when
     * setManufacturingMode is called.
     */
    private void mfgOnButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mfgOnButtonActionPerformed
        presenter.startManufacturingMode();
    }//GEN-LAST:event_mfgOnButtonActionPerformed

    private void mfgOffButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mfgOffButtonActionPerformed
        presenter.stopManufacturingMode();
    }//GEN-LAST:event_mfgOffButtonActionPerformed

    /**
     * Needs exactly two characters, the digits after the 0x label, so 5 must be typed as 05.
     * Anything else shows the dialog and puts focus back in the field. The text becomes bytes
     * through the LSB helper, goes into a UInt8, and its numeric value is sent.
     */
    private void powerOutputWriteButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_powerOutputWriteButtonActionPerformed
        String input = powerOutputTextField.getText();
        
        if (input.length() != 2 || input.isEmpty())
        {
            JOptionPane.showMessageDialog(this, "Please Input Valid Power Output (0x00 - 0xFE)", "Power Output Error", JOptionPane.ERROR_MESSAGE);
            powerOutputTextField.requestFocus();
            return;
        }
        
        byte[] ba = SerialUtil.hexStringToLSBByteArray(input);
        UInt8 powerOutput = new UInt8();
        powerOutput.setBytes(ba);
        
        presenter.setPower(powerOutput.getValue());
    }//GEN-LAST:event_powerOutputWriteButtonActionPerformed

    private void channelWriteButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_channelWriteButtonActionPerformed
        // The model holds only Integer values and always has a selection, 11 at start, so the cast
        // holds and a channel is always sent.
        Integer channel = (Integer)channelComboBox.getSelectedItem();
        presenter.setChannel(channel);
    }//GEN-LAST:event_channelWriteButtonActionPerformed

    /**
     * Enable and Disable set the receive filter flag through the boolean overload. This is
     * separate from the payload predicate that updateFilter sets.
     */
    private void rxFilterEnableButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rxFilterEnableButtonActionPerformed
        presenter.setRXPacketFilter(true);
    }//GEN-LAST:event_rxFilterEnableButtonActionPerformed

    private void rxFilterDisableButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rxFilterDisableButtonActionPerformed
        presenter.setRXPacketFilter(false);
    }//GEN-LAST:event_rxFilterDisableButtonActionPerformed

    /**
     * Needs exactly four digits, so shorter values must be zero-padded, for example 00FF. Unlike
     * the power and payload paths, which use the LSB helper, this path converts with
     * hexStringToMSBByteArray. The bytes go into a UInt16, and its value is sent to the presenter.
     */
    private void txDelayWriteButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txDelayWriteButtonActionPerformed
        String input = txDelayTextField.getText();
        
        if (input.length() != 4 || input.isEmpty())
        {
            JOptionPane.showMessageDialog(this, "Please Input Valid Tx Delay (0x0000 - 0xFFFE)", "Tx Delay Error", JOptionPane.ERROR_MESSAGE);
            txDelayTextField.requestFocus();
            return;
        }
        
        byte[] ba = SerialUtil.hexStringToMSBByteArray(input);
        UInt16 powerOutput = new UInt16();
        powerOutput.setBytes(ba);
        
        presenter.setTxDelay(powerOutput.getValue());
    }//GEN-LAST:event_txDelayWriteButtonActionPerformed

    /**
     * The buttons swap right after the request is sent, without waiting for a reply. Only Start
     * and Stop change these two buttons, so exactly one of them is enabled at any time.
     */
    private void rfTestStartButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rfTestStartButtonActionPerformed
        presenter.startRFTest();
        stopButton.setEnabled(true);
        rfTestStartButton.setEnabled(false);
    }//GEN-LAST:event_rfTestStartButtonActionPerformed

    private void stopButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_stopButtonActionPerformed
        presenter.stopRFTest();
        stopButton.setEnabled(false);
        rfTestStartButton.setEnabled(true);
    }//GEN-LAST:event_stopButtonActionPerformed

    /**
     * Ticking the box moves input to the random length field and disables the header box.
     * Unticking it brings back the payload area and the header box. With the header listener in
     * the constructor, this keeps the UI from having both the header and random payload selected.
     */
    private void randomizePayloadCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_randomizePayloadCheckBoxActionPerformed
        JCheckBox cb = (JCheckBox)evt.getSource(); 
        setEnableRandomizePayloadComponent(cb.isSelected());
        properHeaderCheckbox.setEnabled(!cb.isSelected());
    }//GEN-LAST:event_randomizePayloadCheckBoxActionPerformed

    private void updateFilterButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_updateFilterButtonActionPerformed
        updateFilter();
    }//GEN-LAST:event_updateFilterButtonActionPerformed

    private void sendTXPacketButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_sendTXPacketButtonActionPerformed
        sendTXPayload();
    }//GEN-LAST:event_sendTXPacketButtonActionPerformed

    /**
     * Empties the model and tells the table. The # column shows the row index, so numbering starts
     * again at 0 with the next packet.
     */
    private void clearTableButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearTableButtonActionPerformed
        mTableModel.clearModel();
    }//GEN-LAST:event_clearTableButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel bigEndianNotificationLabel;
    private javax.swing.JComboBox channelComboBox;
    private javax.swing.JLabel channelLabel;
    private javax.swing.JButton channelReadButton;
    private javax.swing.JButton channelWriteButton;
    private javax.swing.JButton clearTableButton;
    private javax.swing.JPanel configPanel;
    private javax.swing.JScrollPane contentScrollPane;
    private javax.swing.JLabel controlModeLabel;
    private javax.swing.JLabel controlModeTitle;
    private javax.swing.JButton disableStreamControlButton;
    private javax.swing.JButton disableToneControlButton;
    private javax.swing.JButton enableStreamControlButton;
    private javax.swing.JButton enableToneControlButton;
    private javax.swing.Box.Filler filler1;
    private javax.swing.JTextField filterTextField;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JLabel mfgLibraryStatusLabel;
    private javax.swing.JLabel mfgLibraryTitle;
    private javax.swing.JButton mfgOffButton;
    private javax.swing.JButton mfgOnButton;
    private javax.swing.JLabel payloadFilterLabel;
    private javax.swing.JPanel payloadPanel;
    private javax.swing.JScrollPane payloadScrollPanel;
    private javax.swing.JTextArea payloadTextArea;
    private javax.swing.JLabel powerOutputHexIndicator;
    private javax.swing.JLabel powerOutputLabel;
    private javax.swing.JButton powerOutputReadButton;
    private javax.swing.JTextField powerOutputTextField;
    private javax.swing.JButton powerOutputWriteButton;
    private javax.swing.JCheckBox properHeaderCheckbox;
    private javax.swing.JPanel propertiesPanel;
    private javax.swing.JTextField randomPacketLengthTextField;
    private javax.swing.JLabel randomPacketLengthTitle;
    private javax.swing.JCheckBox randomizePayloadCheckBox;
    private javax.swing.JTextField repeatCounterTextField;
    private javax.swing.JPanel rfPanel;
    private javax.swing.JTabbedPane rfTabPane;
    private javax.swing.JButton rfTestStartButton;
    private javax.swing.JPanel rootPanel;
    private javax.swing.JButton rxFilterDisableButton;
    private javax.swing.JButton rxFilterEnableButton;
    private javax.swing.JButton rxFilterReadButton;
    private javax.swing.JLabel rxFilterStatusLabel;
    private javax.swing.JLabel rxFilterTitle;
    private javax.swing.JTable rxPacketTable;
    private javax.swing.JScrollPane rxPacketTableScrollPane;
    private javax.swing.JPanel rxTXPanel;
    private javax.swing.JButton sendTXPacketButton;
    private javax.swing.JLabel serialACKConfigStatusLabel;
    private javax.swing.JButton serialACKDisableButton;
    private javax.swing.JButton serialACKEnableButton;
    private javax.swing.JButton serialACKRefreshButton;
    private javax.swing.JButton stopButton;
    private javax.swing.JPanel streamAndToneControlPanel;
    private javax.swing.JPanel topLevelPanel;
    private javax.swing.JLabel txDelayHexIndicator;
    private javax.swing.JLabel txDelayLabel;
    private javax.swing.JButton txDelayReadButton;
    private javax.swing.JTextField txDelayTextField;
    private javax.swing.JButton txDelayWriteButton;
    private javax.swing.JButton updateFilterButton;
    // End of variables declaration//GEN-END:variables

    
    private class RXPacketViewModel
    {
        /**
         * Holds the values of one received packet as captured in handleRXPacket. The table reads
         * them only as strings, through the getters below.
         */
        private final int lqi;
        private final int rssi;
        private final int length;
        private final byte[] payload;
        
        public RXPacketViewModel(int lqi, int rssi, int length, byte[] payload)
        {
            this.lqi = lqi;
            this.rssi = rssi;
            this.length = length;
            this.payload = payload;
        }

        public String getLQI() 
        {
            return String.valueOf(lqi);
        }

        public String getRSSI() 
        {
            return String.valueOf(rssi);
        }

        public String getLength() 
        {
            return String.valueOf(length);
        }

        /**
         * Formats the stored bytes with the one-argument toHexString every time getValueAt asks
         * for the payload column.
         */
        public String getPayload() 
        {
            return SerialUtil.toHexString(payload);
        }
    }
    
    /**
     * A list of view models, added to one at a time or cleared all at once, shown as five string
     * columns. A row's index never changes until Clear, so the # column can simply show that
     * index.
     */
    private class RXPacketTableModel extends AbstractTableModel
    {
        public List<RXPacketViewModel> views;
        /**
         * The column order must match the index constants below, which getValueAt and
         * isCellEditable use.
         */
        public String [] COLUMNS = {"#","LQI","RSSI","Length","Payload"};
        
        public static final int NUMBER_INDEX = 0;
        public static final int LQI_INDEX = 1;
        public static final int RSSI_INDEX = 2;
        public static final int LENGTH_INDEX = 3;
        public static final int PAYLOAD_INDEX = 4;
                
        public RXPacketTableModel()
        {
            views = new ArrayList<>();
        }
        
        /**
         * The insert index is read before the add, so it is the new row's index: with 4 rows, the
         * packet goes to index 4 and rows 4 to 4 are reported. ArrayList.add always returns true,
         * so the event fires on every call.
         */
        public synchronized void addModel(final RXPacketViewModel model)
        {
            final int rowIndex = getRowCount();
            
            if (views.add(model))
            {
                fireTableRowsInserted(rowIndex, rowIndex);
            }
        }
        
        /**
         * Uses fireTableDataChanged instead of a row range, because every row is removed at once.
         */
        public synchronized void clearModel()
        {
            views.clear();
            fireTableDataChanged();
        }
        
        @Override
        public int getRowCount() 
        {
            return views.size();
        }

        @Override
        public int getColumnCount() 
        {
            return COLUMNS.length;
        }
        
        @Override
        public String getColumnName(final int column)
        {
            return COLUMNS[column];
        }

        /**
         * Column 0 returns the zero-based row index, not a stored counter. Any column index
         * outside 0 to 4 returns null.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) 
        {
            final RXPacketViewModel model = views.get(rowIndex);  
            switch (columnIndex)
            {
                case NUMBER_INDEX:
                    return String.valueOf(rowIndex);
                case LQI_INDEX:
                    return model.getLQI();
                case RSSI_INDEX:
                    return model.getRSSI();
                case LENGTH_INDEX:
                    return model.getLength();
                case PAYLOAD_INDEX:
                    return model.getPayload();
            }
            
            return null;
        }

        /**
         * Only the Payload column opens an editor; the other columns are read-only.
         */
        @Override
        public boolean isCellEditable(int row, int column) {
            return column == PAYLOAD_INDEX;
        }
    }
}

/*
 * Embeds a JavaFX form in a Swing panel so the user can build and send an RHA frame from a primary
 * header, a secondary header, a frame sequence and a hex payload. The constructor reads
 * IRHAFrame's nested classes and PrimaryHeader's public fields by reflection to build a sorted
 * two-level list of headers. It then moves to the FX thread to load the FXML form, register its
 * controller on the connection and request the current serial ACK setting. The controller turns
 * form input into a typed frame through RHAParser, falling back to RHAUndefined, and keeps the ACK
 * checkbox in step with config responses and with sent raw config writes.
 */
package com.telnoren.rhad.ui;

import com.telnoren.dialogues.events.MMBEventListener;
import com.telnoren.dialogues.events.MMBEventObject;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rhad.exceptions.InvalidInputException;
import com.telnoren.rhad.ui.interfaces.TopLevelPanelComponent;
import com.telnoren.rhad.ui.misc.FXAutoCompleteComboBoxListener;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.rha.IRHAFrame;
import com.telnoren.serial.rha.RHAParser;
import com.telnoren.serial.rha.undefined.RHAUndefined;
import com.telnoren.serial.rha.utility.RHASerialACKConfigRequest;
import com.telnoren.serial.rha.utility.RHASerialACKConfigResponse;
import com.telnoren.serial.rha.utility.RHASerialACKConfigWrite;
import com.telnoren.serial.types.SerialAckConfigEnum;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.JFXPanel;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextFormatter;
import javafx.scene.paint.Color;
import javafx.util.StringConverter;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.border.DropShadowBorder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RawMessagePanel extends JPanel implements TopLevelPanelComponent {

    /**
     * Logger for this class
     */
    private final Logger LOG = LoggerFactory.getLogger(getClass());

    private final DeviceConnection mConnection;
    private JPanel fxJPanelWrapper;
    private JXTitledPanel rawPayloadTitlePanel;

    /**
     * Factory used to create the Raw Message panel.
     *
     * @param deviceConnection The panels connection manager instance
     * @return an instance to the RawMessagePanel
     */
    public static RawMessagePanel createRawMessagePanel(DeviceConnection deviceConnection) {
        return new RawMessagePanel(deviceConnection);
    }

    /**
     * Constructor for the Raw Message Panel
     */
    private RawMessagePanel(DeviceConnection deviceConnection) {
        // Must run first: it creates fxJPanelWrapper, which receives the JFXPanel further down.
        initComponents();
        mConnection = deviceConnection;

        /* Get the classes defined in the IRHAFrame class */
        Class<?> irhaFrameClasses[] = IRHAFrame.class.getClasses();

        List<Header> primaryHeaders = new ArrayList<>(IRHAFrame.PrimaryHeader.class.getFields().length);
        // Gives Field.getByte its object argument. A field that cannot be read as a byte makes
        // getByte throw IllegalArgumentException, which the catch below turns into a skipped
        // header.
        IRHAFrame instance = new ARHAFrame() {
            @Override
            protected void updatePayloadObjects() {
                /* No-op */
            }
        };

        // Keys each nested class by simple name, so a PrimaryHeader constant converted by
        // capitalizeString finds the class of its secondary codes; e.g. a field ZCL_OTA_CLUSTER
        // looks up "ZCLOTACluster".
        HashMap<String, Class<?>> nameToClass = new HashMap<>(irhaFrameClasses.length);
        for (Class<?> c : irhaFrameClasses) {
            nameToClass.put(c.getSimpleName(), c);
        }

        /* Populate the PrimaryHeader Objects */
        for (Field f : IRHAFrame.PrimaryHeader.class.getFields()) {
            try {
                byte value = f.getByte(instance);
                List<Header> secondaryHeaders = new ArrayList<>();
                String name = capitalizeString(f.getName());
                Class<?> c = nameToClass.get(name);
                // A primary header with no matching nested class, or whose name is "debug" in any
                // case, is left out of the list entirely.
                if (c != null && !name.toLowerCase().equals("debug")) {
                    /* populate the Secondary Headers */
                    for (Field shField : c.getFields()) {
                        // Every public field of the matched class is read as a byte. Because the
                        // try surrounds this loop, one unreadable secondary field drops the whole
                        // primary header.
                        Header secondaryHeader = new Header(shField.getName(), shField.getByte(instance));
                        secondaryHeaders.add(secondaryHeader);
                    }

                    // Sorted with Header.compareTo, so each secondary list is in code order.
                    Collections.sort(secondaryHeaders);
                    Header primaryHeader = new Header(f.getName(), value, secondaryHeaders);
                    primaryHeaders.add(primaryHeader);
                }
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                LOG.warn("Ignoring building header objects for: " + f.getName());
            }
        }
        Collections.sort(primaryHeaders);

        final JFXPanel fxPanel = new JFXPanel();
        fxJPanelWrapper.add(fxPanel);

        // The scene must be built on the FX application thread. initPanel runs after createScene
        // has registered the controller for RHASerialACKConfigResponse, so the reply to its
        // request can reach the checkbox.
        Platform.runLater(() -> {
            fxPanel.setScene(createScene(primaryHeaders));
            initPanel();
        });

        // Keeps the JavaFX runtime alive when no FX window is open. Without it the FX thread could
        // exit, and later Platform.runLater calls from this panel would never run.
        Platform.setImplicitExit(false);
    }

    /**
     * The reply arrives in FXRawPayloadController.receiveEvent, which sets the checkbox.
     */
    protected void initPanel() {
        /* Get The current serial ack configuration value */
        mConnection.sendMessage(new RHASerialACKConfigRequest());
    }

    private Scene createScene(List<Header> headers) {
        Parent root = null;

        try {
            // The controller is set before load so the FXMLLoader injects the @FXML fields into
            // this inner instance. initData must follow load because it uses those fields.
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/raw_message_panel.fxml"));
            FXRawPayloadController controller = new FXRawPayloadController();
            loader.setController(controller);
            root = loader.load();
            controller.initData(headers);
            mConnection.addReceiveMessageListener(RHASerialACKConfigResponse.class, controller);
            mConnection.addSendMessageListener(RHAUndefined.class, controller);
        } catch (IOException ex) {
            LOG.error(ex.getMessage());
        }
        return new Scene(root, Color.WHITE);
    }

    /**
     * Turns an upper snake-case constant name into the CamelCase simple name of a nested class.
     * Everything is lowercased and split on "_". The listed acronyms get their fixed spelling, and
     * any other part gets a capital first letter; e.g. "ZIGBEE_HA_DEVICE" gives "zigbee", "ha",
     * "device", then "ZigBeeHADevice".
     */
    public String capitalizeString(String string) {
        string = string.toLowerCase();
        String[] strArr = string.split("_");
        String zigBee = "ZigBee", zclip = "ZCLIP", zcl = "ZCL", zdo = "ZDO", ha = "HA", ota = "OTA";
        StringBuilder sb = new StringBuilder();

        for (String str : strArr) {
            if (str.equals(zigBee.toLowerCase())) {
                str = zigBee;
            } else if (str.equals(zclip.toLowerCase())) {
                str = zclip;
            } else if (str.equals(zcl.toLowerCase())) {
                str = zcl;
            } else if (str.equals(zdo.toLowerCase())) {
                str = zdo;
            } else if (str.equals(ha.toLowerCase())) {
                str = ha;
            } else if (str.equals(ota.toLowerCase())) {
                str = ota;
            } else {
                // Parts are trimmed before capitalising the first character. A leading, trailing
                // or doubled "_" leaves an empty part, which is kept empty.
                char[] stringArray = str.trim().toCharArray();
                if (stringArray.length > 0) {
                    stringArray[0] = Character.toUpperCase(stringArray[0]);
                }
                str = new String(stringArray);
            }

            sb.append(str);
        }

        return sb.toString();
    }

    @Override
    public String getTitle() {
        return "Raw Message";
    }

    /**
     * Acts both as the FXML controller, whose fields are injected by matching fx:id names, and as
     * a connection listener that mirrors the serial ACK state.
     */
    private class FXRawPayloadController implements MMBEventListener {

        @FXML
        private ComboBox primaryHeaderFXComboBox;
        @FXML
        private ComboBox secondaryHeaderFXComboBox;
        @FXML
        private Button sendFXButton;
        @FXML
        private TextArea payloadFXTextArea;
        @FXML
        private CheckBox enableSerialACKFXCheckBox;
        @FXML
        private Spinner<Integer> frameSeqFXSpinner;

        /**
         * When their getValue returns null, the methods below treat the editor text as a
         * hand-typed hex code.
         */
        private FXAutoCompleteComboBoxListener<Header> phListener;
        private FXAutoCompleteComboBoxListener<Header> shListener;

        /**
         * Because of the star, the pattern accepts the empty string as well as any run of hex
         * digits and whitespace.
         */
        private final String HEX_REGEX = "(^[A-Fa-f0-9\\s]*)";

        /**
         * Byte offsets into a raw frame as read by receiveEvent. The first payload byte sits at
         * PAYLOAD_LEN_LOC + 1, index 5.
         */
        private final int PRIMARY_HEADER_LOC = 1;
        private final int SECONDARY_HEADER_LOC = 2;
        private final int PAYLOAD_LEN_LOC = 4;

        /**
         * Header codes that identify a serial ACK config write when it is sent as an RHAUndefined
         * frame.
         */
        private final byte UTILITY_PH = 0x55;
        private final byte SERIAL_ACK_CONFIG_WRITE_SH = 0x30;

        /**
         * With wrap-around set below, the frame sent after sequence 127 uses 0.
         */
        private final int MIN_FRAME_SEQUENCE = 0;
        private final int MAX_FRAME_SEQUENCE = 127;

        public FXRawPayloadController() {
            /** Do nothing */
        }

        public void initData(List<Header> headers) {
            // Looks up a primary header from a typed code. Two primary headers with the same byte
            // would make toMap throw IllegalStateException.
            Map<Byte, Header> codeToHeader = headers.stream().collect(Collectors.toMap(Header::getValue, Function.identity()));
            primaryHeaderFXComboBox.getItems().addAll(headers);
            // Each change of the primary box clears the secondary list. A listed header refills it
            // directly, while typed text such as "0x55" is cleaned to "55", parsed and looked up.
            // Unparsable or unknown text leaves the secondary list empty.
            primaryHeaderFXComboBox.setOnAction((javafx.event.Event event) -> {
                Header header = phListener.getValue();
                secondaryHeaderFXComboBox.getItems().clear();
                if (header != null) {
                    populateSecondaryHeaderComboBox(header);
                } else {
                    try {
                        byte code = SerialUtil.hexStringToByte(processHeaderUserInput(primaryHeaderFXComboBox.getEditor().getText()));
                        if (codeToHeader.containsKey(code)) {
                            header = codeToHeader.get(code);
                            populateSecondaryHeaderComboBox(header);
                        }
                    } catch (NumberFormatException ex) {
                        /** Do Nothing */
                    }
                }
            });
            primaryHeaderFXComboBox.setEditable(true);
            phListener = new FXAutoCompleteComboBoxListener<>(primaryHeaderFXComboBox, true);
            shListener = new FXAutoCompleteComboBoxListener<>(secondaryHeaderFXComboBox, true);
            // Arguments are evaluated left to right, so an invalid header throws before
            // getFrameSequence runs, and the sequence number does not advance on a failed send.
            sendFXButton.setOnAction((ActionEvent event) -> {
                try {
                    mConnection.sendMessage(getFrame(getPrimaryHeader(), getSecondryHeader(), getFrameSequence(), getRawPayload()));
                }
                catch(InvalidInputException ex) {
                    // This handler runs on the FX thread, so the Swing dialog is posted to the
                    // Swing event thread.
                    SwingUtilities.invokeLater(() -> {
                    JOptionPane.showMessageDialog(RawMessagePanel.this, ex.getMessage(), "Input Error", JOptionPane.ERROR_MESSAGE);});
                    LOG.error(ex.getMessage());
                }
            });
            
            /* Add a filter to only accept space and hex values */
            UnaryOperator<TextFormatter.Change> filter = new UnaryOperator<TextFormatter.Change>() {
                @Override
                public TextFormatter.Change apply(TextFormatter.Change t) {
                    // Inserted or replacing text that is not made entirely of hex digits and
                    // whitespace is dropped whole. A paste of "0A 1G" therefore inserts nothing,
                    // and plain deletions pass through unchanged.
                    if (t.isReplaced() && !t.getText().matches(HEX_REGEX)) {
                        t.setText("");
                    }

                    if (t.isAdded() && !t.getText().matches(HEX_REGEX)) {
                        t.setText("");
                    }
                    return t;
                }
            };
            payloadFXTextArea.setTextFormatter(new TextFormatter(filter));
            payloadFXTextArea.setText("");

            // Only a user click fires this handler. setSelected calls from receiveEvent change the
            // box without firing it, so mirroring a response does not send another write.
            enableSerialACKFXCheckBox.setOnAction((ActionEvent event) -> {
                RHASerialACKConfigWrite configWrite = new RHASerialACKConfigWrite();
                if (enableSerialACKFXCheckBox.isSelected()) {
                    configWrite.setSerialConfig(
                            new SerialAckConfigEnum(
                                    SerialAckConfigEnum.ConcreteSerialAckConfigEnum.SERIAL_ACK_ENABLED.getCode()));
                } else {
                    configWrite.setSerialConfig(
                            new SerialAckConfigEnum(
                                    SerialAckConfigEnum.ConcreteSerialAckConfigEnum.SERIAL_ACK_DISABLED.getCode()));
                }
                mConnection.sendMessage(configWrite);
            });

            SpinnerValueFactory<Integer> valueFactory = new SpinnerValueFactory.IntegerSpinnerValueFactory(MIN_FRAME_SEQUENCE, MAX_FRAME_SEQUENCE);
            valueFactory.setWrapAround(true);
            // The spinner commits an emptied editor as null when it loses focus; the previous
            // value is kept instead.
            valueFactory.valueProperty().addListener((observable, oldValue, newValue) -> {
                if (newValue == null) {
                    valueFactory.setValue(oldValue);
                }
            });
            frameSeqFXSpinner.setValueFactory(valueFactory);
            frameSeqFXSpinner.setEditable(true);

            // On focus loss the typed text is committed through the factory's converter. Text that
            // fails to parse keeps the old value, and an emptied editor converts to null, which
            // the value listener above restores.
            frameSeqFXSpinner.focusedProperty().addListener((ChangeListener<Boolean>) (ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
                if (newValue) {
                    //focus has been gained
                } else {
                    //focus has been lost, commit the typed value
                    if (!frameSeqFXSpinner.isEditable()) {
                        return;
                    }
                    final SpinnerValueFactory<Integer> valFactory = frameSeqFXSpinner.getValueFactory();
                    if (valFactory != null) {
                        StringConverter<Integer> converter = valFactory.getConverter();
                        if (converter != null) {
                            try {
                                Integer value = converter.fromString(frameSeqFXSpinner.getEditor().getText());
                                valFactory.setValue(value);
                            } catch (NumberFormatException ex) {
                                /** Do Nothing */
                            }
                        }
                    }
                }
            });

        }

        /**
         * replaceOriginalItems gives the autocomplete listener the new list to filter against.
         * Since sub-headers are sorted, selectFirst picks the lowest code, and it selects nothing
         * when the list is empty.
         */
        private void populateSecondaryHeaderComboBox(Header primaryHeader) {
            secondaryHeaderFXComboBox.getItems().addAll(primaryHeader.getSubHeaders());
            shListener.replaceOriginalItems(primaryHeader.getSubHeaders());
            secondaryHeaderFXComboBox.getSelectionModel().selectFirst();
        }

        /**
         * A listed header gives its stored code. Otherwise the cleaned text must be at most two
         * hex characters: "0x5" becomes "5" and passes, while "0x1FF" becomes "1FF" and is
         * rejected. A parse failure is reported as InvalidInputException.
         */
        public byte getPrimaryHeader() throws InvalidInputException {
            Header primaryHeader = phListener.getValue();
            if (primaryHeader == null) {
                String userInput = primaryHeaderFXComboBox.getEditor().getText();
                userInput = processHeaderUserInput(userInput);
                if (userInput.length() > 2 || !userInput.matches(HEX_REGEX)) {
                    throw new InvalidInputException("Invalid Primary Header: " + primaryHeaderFXComboBox.getEditor().getText());
                }
                try {
                    return SerialUtil.hexStringToByte(userInput);
                } catch (NumberFormatException ex) {
                    throw new InvalidInputException("Cannot Parse Primary Header: " + primaryHeaderFXComboBox.getEditor().getText());
                }
            }
            return primaryHeader.getValue();
        }

        /**
         * Resolved independently of the primary box, so a typed secondary code can be paired with
         * a listed primary header.
         */
        public byte getSecondryHeader() throws InvalidInputException {
            Header secondaryHeader = shListener.getValue();
            if (secondaryHeader == null) {
                String userInput = secondaryHeaderFXComboBox.getEditor().getText();
                userInput = processHeaderUserInput(userInput);
                if (userInput.length() > 2 || !userInput.matches(HEX_REGEX)) {
                    throw new InvalidInputException("Invalid Secondary Header: " + secondaryHeaderFXComboBox.getEditor().getText());
                }
                try {
                    return SerialUtil.hexStringToByte(userInput);
                } catch (NumberFormatException ex) {
                    throw new InvalidInputException("Cannot Parse Secondary Header: " + secondaryHeaderFXComboBox.getEditor().getText());
                }
            }
            return secondaryHeader.getValue();
        }

        /**
         * Returns the number currently shown and then advances the spinner, so the user sees the
         * sequence the next send will use.
         */
        public byte getFrameSequence() {
            int frameSeq = frameSeqFXSpinner.getValueFactory().getValue();

            /* Increment the frame sequence for the next request */
            frameSeqFXSpinner.getValueFactory().increment(1);

            return SerialUtil.intToUnsignedByte(frameSeq);
        }

        /**
         * All whitespace is stripped before conversion, so "0A 1B\n2C" reaches SerialUtil as
         * "0A1B2C".
         */
        public byte[] getRawPayload() {
            String input = payloadFXTextArea.getText();
            return SerialUtil.hexStringToLSBByteArray(input.replace("\n", "").replaceAll("\\s+", ""));
        }

        private void setSelected(boolean enable) {
            // Puts the checkbox change on the FX application thread, whichever thread calls
            // receiveEvent.
            Platform.runLater(() -> {
                enableSerialACKFXCheckBox.setSelected(enable);
            });
        }

        private String processHeaderUserInput(String input) {
            // A header picked from the list leaves its text, "0x01 (NETWORK_COMISSIONING)", as
            // the combo box value once the editor loses focus; its "(name)" part is dropped so
            // the code is read. Only lowercase "0x" is removed, and anywhere in the text. "0X1F"
            // keeps its prefix and then fails the hex check.
            return input.replaceAll("\\(.*\\)", "").replaceAll("\\s+", "").replace("0x", "");
        }

        @Override
        public void receiveEvent(MMBEventObject obj) {
            // Assumes every event delivered to this listener carries an IFrame.
            IFrame eventFrame = (IFrame) obj.eventObj;
            if (eventFrame instanceof RHASerialACKConfigResponse) {
                RHASerialACKConfigResponse response = (RHASerialACKConfigResponse) eventFrame;
                SerialAckConfigEnum.ConcreteSerialAckConfigEnum serialACKConfig = SerialAckConfigEnum.getConcreteSerialAckConfigEnum(response.getSerialConfig().getCode());
                // An ACK code this program does not know maps to null and reads as disabled.
                this.setSelected(SerialAckConfigEnum.ConcreteSerialAckConfigEnum.SERIAL_ACK_ENABLED.equals(serialACKConfig));
            } else if (eventFrame instanceof RHAUndefined) {
                RHAUndefined frame = (RHAUndefined) eventFrame;
                // A sent RHAUndefined with primary header 0x55, secondary header 0x30 and a
                // positive length byte at index 4 carries its config code at index 5, and the
                // checkbox is set to match it.
                byte[] frameBytes = frame.getBytes();
                /* Check if frame is a write ack request frame */
                if (frameBytes[PRIMARY_HEADER_LOC] == UTILITY_PH
                        && frameBytes[SECONDARY_HEADER_LOC] == SERIAL_ACK_CONFIG_WRITE_SH
                        && frameBytes[PAYLOAD_LEN_LOC] > 0) {
                    SerialAckConfigEnum.ConcreteSerialAckConfigEnum configProperty = SerialAckConfigEnum.getConcreteSerialAckConfigEnum(frameBytes[PAYLOAD_LEN_LOC + 1]);
                    this.setSelected(SerialAckConfigEnum.ConcreteSerialAckConfigEnum.SERIAL_ACK_ENABLED.equals(configProperty));
                }
            }
        }

        /**
         * RHAParser picks a typed frame class for the header pair. When it returns empty, the same
         * bytes are wrapped in an RHAUndefined, which is what the send listener watches for.
         */
        private ARHAFrame getFrame(byte ph, byte sh, byte frameSequence, byte[] payload) {
            Optional<IRHAFrame> frame = RHAParser.getInstanceOf(ph, sh, frameSequence, payload);
            return (ARHAFrame) frame.orElse(new RHAUndefined(ph, sh, frameSequence, payload));
        }
    }

    /**
     * A header code with its display name; a primary header holds its sorted secondary headers,
     * and a secondary one holds none. equals and hashCode use name and value, while ordering uses
     * the value alone.
     */
    private class Header implements Comparable<Header> {

        public final String name;
        public final byte value;
        public final List<Header> subHeaders;

        public Header(String name, byte value, List<Header> subHeaders) {
            this.name = name;
            this.value = value;
            this.subHeaders = subHeaders;
        }

        public Header(String name, byte value) {
            this.name = name;
            this.value = value;
            // Secondary headers get the shared immutable empty list, since they never have
            // children.
            this.subHeaders = Collections.EMPTY_LIST;
        }

        public String getName() {
            return name;
        }

        public byte getValue() {
            return value;
        }

        public List<Header> getSubHeaders() {
            return subHeaders;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Header)) {
                return false;
            }
            Header other = (Header) o;
            return this.name.equals(other.name) && this.value == other.value;
        }

        @Override
        public int hashCode() {
            int code = 3;
            code = 37 * code + this.name.hashCode();
            code = 37 * code + Byte.hashCode(this.value);
            return code;
        }

        @Override
        public String toString() {
            // Byte arguments to %02x print as two lowercase unsigned hex digits, e.g. "0xc8
            // (NAME)". processHeaderUserInput strips the "0x" and the "(NAME)" part from this
            // form.
            return String.format("0x%02x", this.value) + " (" + this.name + ")";
        }

        @Override
        public int compareTo(Header other) {
            // Orders by the ints SerialUtil.byteToInt returns for the two codes.
            Integer byteValue = SerialUtil.byteToInt(this.value);
            Integer otherValue = SerialUtil.byteToInt(other.getValue());
            return byteValue.compareTo(otherValue);
        }
    }
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {
        // Builds the Swing shell: a titled panel with a drop-shadow border in a GridBagLayout,
        // holding the wrapper that the constructor later fills with the JFXPanel.
        rawPayloadTitlePanel = new JXTitledPanel();
        fxJPanelWrapper = new JPanel();

        setBackground(new java.awt.Color(167, 169, 172));
        setName("Form"); // NOI18N
        setLayout(new GridBagLayout());

        rawPayloadTitlePanel.setTitle("Raw Payload Message");
        DropShadowBorder dropShadowBorder1 = new DropShadowBorder();
        dropShadowBorder1.setShadowSize(7);
        rawPayloadTitlePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 7, 0, 0), dropShadowBorder1));
        rawPayloadTitlePanel.setName("rawPayloadTitlePanel"); // NOI18N

        fxJPanelWrapper.setBackground(new java.awt.Color(187, 187, 187));
        fxJPanelWrapper.setName("fxJPanelWrapper"); // NOI18N
        fxJPanelWrapper.setLayout(new BoxLayout(fxJPanelWrapper, BoxLayout.LINE_AXIS));
        rawPayloadTitlePanel.getContentContainer().add(fxJPanelWrapper);

        add(rawPayloadTitlePanel, new GridBagConstraints());
    }
    // </editor-fold>                        
}

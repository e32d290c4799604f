/*
 * Shows a settings screen whose widgets mirror integer preferences held in the PreferenceStore
 * instance. The constructor builds the widgets, installs the combo box models, copies stored
 * values into the widgets, and only then attaches listeners. After that, any change a user makes
 * writes its whole group (serial port, protocol timeouts or application) straight back to the
 * store, so there is no separate apply step. The Parity and StopBits enums pair the label shown in
 * a combo box with the int code that is stored, and load and save convert between the two through
 * getValue.
 */
package com.telnoren.rhad.ui;

import com.telnoren.rhad.preferences.PreferenceStore;
import com.telnoren.rhad.ui.interfaces.TopLevelPanelComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.VerticalLayout;
import org.jdesktop.swingx.border.DropShadowBorder;

public class SettingsPanel extends JPanel implements TopLevelPanelComponent {

    /**
     * Every load reads from this store instance and every save writes to it. Values go in and out
     * as ints under fixed string keys such as "serial_baud_rate".
     */
    private final PreferenceStore mPrefs = PreferenceStore.getInstance();

    /**
     * The order of these calls matters. Widgets must exist before models go into them. Models must
     * hold their items before loading, because setSelectedItem on a non-editable JComboBox only
     * selects an item already in its model. Listeners come last because setSelectedItem fires
     * action events. If a listener were attached during loading, setting the baud rate would run
     * saveSerialSettings while the other three combos still showed their first entries, and those
     * defaults would overwrite the stored values.
     */
    public SettingsPanel() {
        initComponents();
        initModels();
        loadAllSettings();
        setupListeners();
    }

    /**
     * Returns the component name, which initComponents sets to "Settings", so the title and the
     * Swing name stay the same value.
     */
    @Override
    public String getTitle() {
        return getName();
    }

    /**
     * Covers the same three groups, in the same order, as saveAllSettings.
     */
    private void loadAllSettings() {
        loadSerialSettings();
        loadSerialProtocolSettings();
        loadApplicationSettings();
    }

    /**
     * The int from getInt is boxed to an Integer, and setSelectedItem finds it by equals. If the
     * stored value is not in the list, for example a baud rate of 250000, the selection stays
     * where it was, which is the model's first entry (110 or 5).
     */
    private void loadSerialSettings() {
        baudRateComboBox.setSelectedItem(mPrefs.getInt("serial_baud_rate"));
        dataBitsComboBox.setSelectedItem(mPrefs.getInt("serial_data_bits"));
        // The stop bits and parity models hold enums, so match on their stored values
        int stopBitsValue = mPrefs.getInt("serial_stop_bits");
        // No break is needed because each code appears once, so at most one constant matches. If
        // nothing matches, the first constant stays selected.
        for (StopBits stopBits : StopBits.values()) {
            if (stopBits.getValue() == stopBitsValue) {
                stopBitsComboBox.setSelectedItem(stopBits);
            }
        }
        int parityValue = mPrefs.getInt("serial_parity");
        for (Parity parity : Parity.values()) {
            if (parity.getValue() == parityValue) {
                parityComboBox.setSelectedItem(parity);
            }
        }
    }

    /**
     * Each spinner model was built from int arguments, so it holds Integers, and the (int) casts
     * in saveSerialProtocolSettings rely on that.
     */
    private void loadSerialProtocolSettings() {
        serialFrameTimeoutSpinner.setValue(mPrefs.getInt("serial_frame_parser_timeout"));
        socketFrameTimeoutSpinner.setValue(mPrefs.getInt("socket_frame_parser_timeout"));
    }

    private void loadApplicationSettings() {
        // Any positive stored value counts as checked, and zero or a negative value as unchecked.
        // Saving always writes back exactly 1 or 0.
        versionCheckBox.setSelected(mPrefs.getInt("disable_version_check") > 0);
    }

    /**
     * Package-visible so that other code in this package can write all three groups at once. Each
     * group is also saved on its own by the listeners.
     */
    void saveAllSettings() {
        saveSerialSettings();
        saveSerialProtocolSettings();
        saveApplicationSettings();
    }

    /**
     * getSelectedItem returns Object because the combo fields are raw types. The (int) cast
     * unboxes an Integer, and the enum casts match the models that initModels installs. Each model
     * starts with a selection, so these casts have a non-null item to work on.
     */
    private void saveSerialSettings() {
        mPrefs.setInt("serial_baud_rate", (int) baudRateComboBox.getSelectedItem());
        mPrefs.setInt("serial_data_bits", (int) dataBitsComboBox.getSelectedItem());
        // Stores the enum's code rather than its ordinal. For example, choosing "1.5" writes 3,
        // although that constant is the second one declared.
        mPrefs.setInt("serial_stop_bits", ((StopBits) stopBitsComboBox.getSelectedItem()).getValue());
        mPrefs.setInt("serial_parity", ((Parity) parityComboBox.getSelectedItem()).getValue());
    }

    /**
     * Writes both timeouts together, so a change to either spinner also rewrites the other
     * spinner's key with its current value.
     */
    private void saveSerialProtocolSettings() {
        mPrefs.setInt("serial_frame_parser_timeout", (int) serialFrameTimeoutSpinner.getValue());
        mPrefs.setInt("socket_frame_parser_timeout", (int) socketFrameTimeoutSpinner.getValue()); 
    }

    private void saveApplicationSettings() {
        // Stores the checkbox as 1 or 0, matching the "> 0" test in loadApplicationSettings.
        mPrefs.setInt("disable_version_check", versionCheckBox.isSelected() ? 1 : 0);
    }

    /**
     * toString returns the label, so the combo box shows "None", "Odd" and so on. getValue gives
     * the code that is stored. These codes happen to equal the ordinals, but load and save always
     * go through getValue, so reordering the constants would not change what is stored.
     */
    private enum Parity {
        NONE("None", 0),
        ODD("Odd", 1),
        EVEN("Even", 2),
        MARK("Mark", 3),
        SPACE("Space", 4);
        /**
         * This private field does not affect Enum.name(), which still returns the constant
         * identifier, for example "NONE". Only toString returns this label.
         */
        private final String name;
        private final int value;
        Parity(String name, int value) {
            this.name = name;
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * The constants are declared in display order 1, 1.5, 2, but the stored codes are 1, 3, 2.
     * That mismatch is why loading looks up the code and never the ordinal.
     */
    private enum StopBits {
        // 1.5 stop bits is stored as 3
        STOPBITS_1("1", 1),
        STOPBITS_1_5("1.5", 3),
        STOPBITS_2("2", 2);
        private final String name;
        private final int value;
        StopBits(String name, int value) {
            this.name = name;
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * A DefaultComboBoxModel built from an array selects its first element. Until
     * loadSerialSettings runs, the combos therefore show 110, 5, "1" and "None".
     */
    private void initModels() {
        // A fixed list of baud rates. Only these values can be chosen or restored; any other
        // stored rate leaves 110 selected.
        DefaultComboBoxModel<Integer> baudRateModel = new DefaultComboBoxModel<>(new Integer[]{
            110, 300, 600, 1200, 4800,
            9600, 14400, 19200, 38400,
            56000, 57600, 76800, 115200,
            128000, 230400, 256000, 460800,
            921600});
        baudRateComboBox.setModel(baudRateModel);
        DefaultComboBoxModel<Integer> dataBitsModel = new DefaultComboBoxModel<>(new Integer[]{
            5, 6, 7, 8, 9
        });
        dataBitsComboBox.setModel(dataBitsModel);
        // values() returns the constants in declaration order, so the drop-down lists them in the
        // order the enum declares them.
        DefaultComboBoxModel<StopBits> stopBitsModel = new DefaultComboBoxModel<>(StopBits.values());
        stopBitsComboBox.setModel(stopBitsModel);
        DefaultComboBoxModel<Parity> parityModel = new DefaultComboBoxModel<>(Parity.values());
        parityComboBox.setModel(parityModel);
    }

    /**
     * Each combo triggers a save of all four serial keys, not just its own. A JComboBox also fires
     * an action event on a setSelectedItem call made from code, so any later code that changes a
     * selection will save as well.
     */
    private void setupListeners() {
        JComboBox[] serialComboBoxes = {baudRateComboBox, dataBitsComboBox, stopBitsComboBox, parityComboBox};
        for (JComboBox jcb : serialComboBoxes) {
            jcb.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    saveSerialSettings();
                }
            });
        }
        // A ChangeListener fires on every value change. Each arrow click, which moves the value by
        // 100, therefore writes to the store.
        serialFrameTimeoutSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                saveSerialProtocolSettings();
            }
        });
        // This listener calls the same save method as the serial spinner, so both timeout keys are
        // written whichever spinner changes.
        socketFrameTimeoutSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                saveSerialProtocolSettings();
            }
        });
        // Writes only the version-check key, independently of the two serial groups.
        versionCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                saveApplicationSettings();
            }
        });
    }

    // COMPONENTS
    private void initComponents() {
        // Every child is created before any layout work, because later steps refer to them across
        // sections. This filler is fixed at 5 px tall and leaves a small gap above the first
        // titled panel.
        verticalRigidArea = new Box.Filler(new Dimension(0, 5), new Dimension(0, 5), new Dimension(0, 5));
        serialPortSettingsPanel = new JXTitledPanel();
        serialPortMainPanel = new JPanel();
        serialPortConfigPanel = new JPanel();
        baudRateLabel = new JLabel();
        dataBitsLabel = new JXLabel();
        stopBitsLabel = new JXLabel();
        parityLabel = new JLabel();
        baudRateComboBox = new JComboBox<>();
        dataBitsComboBox = new JComboBox<>();
        stopBitsComboBox = new JComboBox<>();
        parityComboBox = new JComboBox<>();
        // Fillers with a minimum and preferred width of 0 and a maximum width of 32767 take up no
        // space of their own. In this layout they only absorb spare width.
        horizontalGlue0 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 0));
        serialPortConfigHorizontalGlue = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 0));
        serialProtocolSettingsPanel = new JXTitledPanel();
        serialProtocolMainPanel = new JPanel();
        serialProtocolConfigPanel = new JPanel();
        serialFrameTimeoutLabel = new JLabel();
        serialFrameTimeoutSpinner = new JSpinner();
        socketFrameTimeoutLabel = new JLabel();
        socketFrameTimeoutSpinner = new JSpinner();
        horizontalGlue1 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 0));
        frameTimeoutDescription = new JLabel();
        serialProtocolConfigHorizontalGlue = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 0));
        desktopSettingsPanel = new JXTitledPanel();
        desktopSettingsMainPanel = new JPanel();
        desktopSettingsConfigPanel = new JPanel();
        versionCheckBox = new JCheckBox();
        horizontalGlue2 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 0));
        versionCheckDescription = new JLabel();
        desktopConfigHorizontalGlue = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 0));

        // The name set here is also the value returned by getTitle.
        setBackground(new Color(167, 169, 172));
        setMinimumSize(new Dimension(512, 613));
        setName("Settings");

        // Stacks the children from top to bottom with 10 px between them: the rigid area, then the
        // serial port, serial protocol and application panels, in the order they are added.
        VerticalLayout verticalLayout = new VerticalLayout();
        verticalLayout.setGap(10);
        setLayout(verticalLayout);

        verticalRigidArea.setName("verticalRigidArea");
        add(verticalRigidArea);

        serialPortSettingsPanel.setTitle("Serial Port Settings");
        DropShadowBorder serialPortShadowBorder = new DropShadowBorder();
        serialPortShadowBorder.setShadowSize(7);
        // The 7 px empty left inset sits outside the 7 px drop shadow, so the shadow does not
        // touch the panel's left edge.
        serialPortSettingsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 7, 0, 0), serialPortShadowBorder));
        serialPortSettingsPanel.setName("serialPortSettingsPanel");
        // A single-row GridLayout lets the one main panel fill the titled panel's whole content
        // area.
        serialPortSettingsPanel.getContentContainer().setLayout(new GridLayout(1, 0));

        serialPortMainPanel.setName("serialPortMainPanel");
        serialPortMainPanel.setLayout(new GridBagLayout());

        serialPortConfigPanel.setBorder(BorderFactory.createEtchedBorder());
        serialPortConfigPanel.setName("serialPortConfigPanel");
        serialPortConfigPanel.setLayout(new GridBagLayout());

        baudRateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        baudRateLabel.setText("Baud Rate: ");
        baudRateLabel.setName("baudRateLabel");
        // Inside the config box, labels go in column 0 and their combos in column 1, on rows 1 to
        // 4. Row 0 holds no widget.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 6, 0, 0);
        serialPortConfigPanel.add(baudRateLabel, gridBagConstraints);

        dataBitsLabel.setText("Data Bits: ");
        dataBitsLabel.setName("dataBitsLabel");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 6, 0, 0);
        serialPortConfigPanel.add(dataBitsLabel, gridBagConstraints);

        stopBitsLabel.setText("Stop Bits: ");
        stopBitsLabel.setName("stopBitsLabel");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 6, 0, 0);
        serialPortConfigPanel.add(stopBitsLabel, gridBagConstraints);

        parityLabel.setText("Parity: ");
        parityLabel.setName("parityLabel");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 6, 0, 0);
        serialPortConfigPanel.add(parityLabel, gridBagConstraints);

        baudRateComboBox.setName("baudRateComboBox");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        serialPortConfigPanel.add(baudRateComboBox, gridBagConstraints);

        dataBitsComboBox.setName("dataBitsComboBox");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        serialPortConfigPanel.add(dataBitsComboBox, gridBagConstraints);

        stopBitsComboBox.setName("stopBitsComboBox");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        serialPortConfigPanel.add(stopBitsComboBox, gridBagConstraints);

        parityComboBox.setName("parityComboBox");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        serialPortConfigPanel.add(parityComboBox, gridBagConstraints);

        horizontalGlue0.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        horizontalGlue0.setName("horizontalGlue0");
        gridBagConstraints = new GridBagConstraints();
        // The only cells with non-zero weight are this filler's, in column 9 across 9 rows. Spare
        // width and height therefore go to the filler, and the label and combo columns keep their
        // preferred sizes.
        gridBagConstraints.gridx = 9;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        serialPortConfigPanel.add(horizontalGlue0, gridBagConstraints);

        // The config box spans columns 0–1 and rows 0–3 of the main panel, with 11 px insets on
        // the top, left and bottom.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.insets = new Insets(11, 11, 11, 0);
        serialPortMainPanel.add(serialPortConfigPanel, gridBagConstraints);

        serialPortConfigHorizontalGlue.setName("serialPortConfigHorizontalGlue");
        gridBagConstraints = new GridBagConstraints();
        // Column 3 has weightx 1 and every other column has weight 0, so all spare width goes here
        // and the config box stays at the left edge.
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        serialPortMainPanel.add(serialPortConfigHorizontalGlue, gridBagConstraints);

        serialPortSettingsPanel.getContentContainer().add(serialPortMainPanel);

        add(serialPortSettingsPanel);

        serialProtocolSettingsPanel.setTitle("Serial Protocol Settings");

        DropShadowBorder serialProtocolShadowBorder = new DropShadowBorder();
        serialProtocolShadowBorder.setShadowSize(7);
        serialProtocolSettingsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 7, 0, 0), serialProtocolShadowBorder));
        serialProtocolSettingsPanel.setName("serialProtocolSettingsPanel");
        serialProtocolSettingsPanel.getContentContainer().setLayout(new GridLayout(1, 0));

        serialProtocolMainPanel.setName("serialProtocolMainPanel");
        serialProtocolMainPanel.setLayout(new GridBagLayout());

        serialProtocolConfigPanel.setBorder(BorderFactory.createEtchedBorder());
        serialProtocolConfigPanel.setName("serialProtocolConfigPanel");
        serialProtocolConfigPanel.setLayout(new GridBagLayout());

        serialFrameTimeoutLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        serialFrameTimeoutLabel.setText("Frame Timeout over Serial: ");
        serialFrameTimeoutLabel.setName("serialFrameTimeoutLabel");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 6, 0, 0);
        serialProtocolConfigPanel.add(serialFrameTimeoutLabel, gridBagConstraints);

        // The spinner starts at 300 with a range of 0–20000 and a step of 100. These bounds only
        // limit the spinner; the starting value is replaced by the stored one in
        // loadSerialProtocolSettings.
        serialFrameTimeoutSpinner.setModel(new SpinnerNumberModel(300, 0, 20000, 100));
        serialFrameTimeoutSpinner.setName("serialFrameTimeoutSpinner");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        serialProtocolConfigPanel.add(serialFrameTimeoutSpinner, gridBagConstraints);

        socketFrameTimeoutLabel.setText("Frame Timeout over Sockets: ");
        socketFrameTimeoutLabel.setName("socketFrameTimeoutLabel");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 6, 0, 0);
        serialProtocolConfigPanel.add(socketFrameTimeoutLabel, gridBagConstraints);

        // The same range and step as the serial spinner, but starting at 1500. As before, loading
        // replaces this starting value.
        socketFrameTimeoutSpinner.setModel(new SpinnerNumberModel(1500, 0, 20000, 100));
        socketFrameTimeoutSpinner.setName("socketFrameTimeoutSpinner");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        serialProtocolConfigPanel.add(socketFrameTimeoutSpinner, gridBagConstraints);

        horizontalGlue1.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        horizontalGlue1.setName("horizontalGlue1");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 9;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        serialProtocolConfigPanel.add(horizontalGlue1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(11, 11, 11, 0);
        serialProtocolMainPanel.add(serialProtocolConfigPanel, gridBagConstraints);

        frameTimeoutDescription.setText("<html>Specifies the time (in ms) before dropping a frame if it hasn't been<br> completely received. Increase this number for higher latency connections.</html>");
        frameTimeoutDescription.setName("frameTimeoutDescription");
        gridBagConstraints = new GridBagConstraints();
        // The description sits in column 2 on row 3, the last of the four rows the config box
        // spans. That places it between the box and the weighted glue in column 3.
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        serialProtocolMainPanel.add(frameTimeoutDescription, gridBagConstraints);

        serialProtocolConfigHorizontalGlue.setName("serialProtocolConfigHorizontalGlue");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        serialProtocolMainPanel.add(serialProtocolConfigHorizontalGlue, gridBagConstraints);

        serialProtocolSettingsPanel.getContentContainer().add(serialProtocolMainPanel);

        add(serialProtocolSettingsPanel);

        desktopSettingsPanel.setTitle("Application Settings");

        DropShadowBorder desktopShadowBorder = new DropShadowBorder();
        desktopShadowBorder.setShadowSize(7);
        desktopSettingsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 7, 0, 0), desktopShadowBorder));
        desktopSettingsPanel.setName("desktopSettingsPanel");
        desktopSettingsPanel.getContentContainer().setLayout(new GridLayout(1, 0));

        desktopSettingsMainPanel.setName("desktopSettingsMainPanel");
        desktopSettingsMainPanel.setLayout(new GridBagLayout());

        desktopSettingsConfigPanel.setBorder(BorderFactory.createEtchedBorder());
        desktopSettingsConfigPanel.setName("desktopSettingsConfigPanel");
        desktopSettingsConfigPanel.setLayout(new GridBagLayout());

        versionCheckBox.setText("Disable Firmware Version Check:");
        // LEADING puts the text before the box, so the tick mark appears at the end of the label.
        versionCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);
        versionCheckBox.setName("versionCheckBox");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        desktopSettingsConfigPanel.add(versionCheckBox, gridBagConstraints);

        horizontalGlue2.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        horizontalGlue2.setName("horizontalGlue2");
        gridBagConstraints = new GridBagConstraints();
        // This follows the same pattern as the other two config boxes: a weighted filler in column
        // 9 takes the spare space so the checkbox keeps its preferred size.
        gridBagConstraints.gridx = 9;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        desktopSettingsConfigPanel.add(horizontalGlue2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.insets = new Insets(11, 11, 11, 0);
        desktopSettingsMainPanel.add(desktopSettingsConfigPanel, gridBagConstraints);

        versionCheckDescription.setText("<html>If disabled, the application won't restrict which<br> firmware versions can be used. Use at your own risk.</html>");
        versionCheckDescription.setName("versionCheckDescription");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        // Unlike frameTimeoutDescription, this label has no horizontal fill. It keeps its
        // preferred width inside column 2.
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        desktopSettingsMainPanel.add(versionCheckDescription, gridBagConstraints);

        desktopConfigHorizontalGlue.setName("desktopConfigHorizontalGlue");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        desktopSettingsMainPanel.add(desktopConfigHorizontalGlue, gridBagConstraints);

        desktopSettingsPanel.getContentContainer().add(desktopSettingsMainPanel);

        add(desktopSettingsPanel);
    }

    /**
     * All of these fields are assigned only in initComponents. The constructor therefore runs that
     * method before any method that reads them.
     */
    private Box.Filler desktopConfigHorizontalGlue;
    /**
     * The combo fields are raw JComboBox types, so getSelectedItem returns Object and the save
     * methods must cast the result.
     */
    private JComboBox baudRateComboBox;
    private JComboBox dataBitsComboBox;
    private JComboBox stopBitsComboBox;
    private JComboBox parityComboBox;
    private JCheckBox versionCheckBox;
    private JPanel desktopSettingsConfigPanel;
    private JPanel desktopSettingsMainPanel;
    private JXTitledPanel desktopSettingsPanel;
    private JLabel serialFrameTimeoutLabel;
    private JSpinner serialFrameTimeoutSpinner;
    private JLabel socketFrameTimeoutLabel;
    private JSpinner socketFrameTimeoutSpinner;
    private Box.Filler horizontalGlue1;
    private JLabel frameTimeoutDescription;
    private Box.Filler serialProtocolConfigHorizontalGlue;
    private JPanel serialProtocolConfigPanel;
    private JPanel serialProtocolMainPanel;
    private JXTitledPanel serialProtocolSettingsPanel;
    private JLabel versionCheckDescription;
    private Box.Filler verticalRigidArea;
    private JLabel baudRateLabel;
    private JXLabel dataBitsLabel;
    private JXLabel stopBitsLabel;
    private JLabel parityLabel;
    private Box.Filler serialPortConfigHorizontalGlue;
    private Box.Filler horizontalGlue0;
    private Box.Filler horizontalGlue2;
    private JPanel serialPortConfigPanel;
    private JPanel serialPortMainPanel;
    private JXTitledPanel serialPortSettingsPanel;
}

/*
 * Builds a Swing panel that shows and drives the level of one Level Control cluster on one
 * endpoint. User actions become move-to-level, move, step and stop commands sent over the device
 * connection, and incoming cluster frames and attribute values are mirrored into a slider and two
 * text fields. The last known level lives in mCurrentLevel behind a read-write lock, because timer
 * threads, connection callbacks and the Swing event thread all read or write it, while widget
 * updates are posted to the event thread. Slider changes made by code pass through
 * updateLevelSlider, which clears mUpdateWithSideEffects so that the slider listener does not echo
 * a command back to the device. Move animations step the level one unit per timer tick until it
 * reaches the target.
 */
package com.telnoren.rhad.ui.clusters;

import com.telnoren.dialogues.DialogueManager;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectdevice.DiscoveryBuilder;
import com.telnoren.rapidconnectdevice.LocalDiscoveryBuilder;
import com.telnoren.rapidconnectdevice.zcl.AttributeRecord;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rhad.util.CustomSwingUtil;
import com.telnoren.rhad.zigbee.ClusterIdEnum;
import com.telnoren.rhad.zigbee.ZCLCommand;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.haclusters.RHALevelServerMove;
import com.telnoren.serial.rha.haclusters.RHALevelServerMoveToLevel;
import com.telnoren.serial.rha.haclusters.RHALevelServerMoveToLevelWithOnOff;
import com.telnoren.serial.rha.haclusters.RHALevelServerStep;
import com.telnoren.serial.rha.haclusters.RHALevelServerStop;
import com.telnoren.serial.rha.haclusters.RHASendMoveToLevel;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeResponse;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Panel for a single Level Control cluster. The constructor is private, so callers get instances
 * only from createLevelControlCluster, which also runs initCluster.
 */
public class LevelControlClusterPanel extends ClusterPanel {

    /**
     * Cluster-specific command identifiers passed to sendClusterSpecificCommand. Each plain
     * command has a "with On/Off" twin that is picked whenever moveToLevelOnOffCheckBox is
     * selected, or the withOnOff flag is set for a move.
     */
    private final short MOVE_TO_LEVEL_CMD = 0x00;
    private final short MOVE_CMD = 0x01;
    private final short STEP_CMD = 0x02;
    private final short STOP_CMD = 0x03;
    private final short MOVE_TO_LEVEL_W_ONOFF_CMD = 0x04;
    private final short MOVE_W_ONOFF_CMD = 0x05;
    private final short STEP_W_ONOFF_CMD = 0x06;
    private final short STOP_W_ONOFF_CMD = 0x07;
    /**
     * Attribute 0x0000 of this cluster. Incoming records and attribute responses are matched
     * against it, and refreshDevice requests it.
     */
    private final AttributeID CURRENT_LEVEL_ATTRIBUTE = new AttributeID(0x0000);

    /**
     * Level range used for clamping in limitLevel and for the percent conversions, where a level
     * of 255 maps to a slider value of 100.
     */
    private final short MAX_LEVEL = 255;
    private final short MIN_LEVEL = 0;
    /**
     * Fallback period in milliseconds, the unit java.util.Timer uses, for animations whose period
     * would otherwise not be derived from a distance and rate or time.
     */
    private final long MIN_MOVE_PERIOD = 4;

    /**
     * The transition time spinner runs from -1 to 0xFFFF. Both ends show the "as fast as possible"
     * hint, and -1 is sent as the bytes 0xFF 0xFF.
     */
    private final int INVALID_TRANSITION_TIME = -1;
    private final int MAX_TRANSITION_TIME = 0xFFFF;

    /**
     * First payload byte of move and step commands, taken from the Up/Down radio buttons.
     */
    private final byte STEP_MODE_UP = 0x00;
    private final byte STEP_MODE_DOWN = 0x01;

    /**
     * Cleared only for the span of a programmatic levelSlider.setValue in updateLevelSlider(int).
     * JSlider fires its change listeners synchronously inside setValue, so levelSliderStateChanged
     * sees false and sends nothing.
     */
    private boolean mUpdateWithSideEffects = true;


    /**
     * creates a Cluster Panel
     *
     * @param clusterDescriptor the descriptor used to build the cluster panel
     * @param serialIO          serial communication
     * @return an instance of this class
     */
    public static final LevelControlClusterPanel createLevelControlCluster(final ClusterDescriptor clusterDescriptor,
                                                                           final DeviceConnection serialIO,
                                                                           final boolean isLocal,
                                                                           final UInt8 localEndpoint,
                                                                           final DiscoveryBuilder discoveryBuilder,
                                                                           final LocalDiscoveryBuilder localZigBeeDiscoveryBuilder,
                                                                           final DialogueManager dialogueManager) {
        // The panel is fully built by the constructor before initCluster runs, so cluster start-up
        // code finds every widget already present.
        final LevelControlClusterPanel levelControlClusterPanel = new LevelControlClusterPanel(clusterDescriptor,
                serialIO,
                isLocal,
                localEndpoint,
                discoveryBuilder,
                localZigBeeDiscoveryBuilder,
                dialogueManager);
        levelControlClusterPanel.initCluster();
        return levelControlClusterPanel;
    }

    /**
     * No ZCL command handling is done here. Level changes arrive as typed frames in
     * receiveClusterMessage or as attribute updates.
     */
    @Override
    protected void handleZCLCommand(final ZCLCommand zclCommand) {
    }


    @Override
    protected void handleAttributeUpdate(AttributeRecord oldAttributeRecord, AttributeRecord newAttributeRecord) {
        // Any missing piece drops the update silently, so a partial record never reaches the cast
        // below.
        if (newAttributeRecord == null || newAttributeRecord.attributeId == null || newAttributeRecord.attribute == null
                || newAttributeRecord.attribute.getValue() == null) {
            return;
        }

        if (newAttributeRecord.attributeId.equals(CURRENT_LEVEL_ATTRIBUTE)) {
            // Assumes the current level attribute carries a UInt8. A value of any other type would
            // throw ClassCastException here.
            final UInt8 value = (UInt8) newAttributeRecord.attribute.getValue();
            // The level is stored under the lock on the calling thread first, so timers and later
            // period calculations see it at once. The widgets are updated later on the event
            // thread.
            setCurrentLevel(value.getValue());
            SwingUtilities.invokeLater(() -> {
                updateLevelSlider(value.getValue());
                updateLevelText(value.getValue());
            });
        }
    }

    private LevelControlClusterPanel(final ClusterDescriptor clusterDescriptor,
                             final DeviceConnection serial,
                             final boolean isLocal,
                             final UInt8 localEndpoint,
                             final DiscoveryBuilder discoveryBuilder,
                             final LocalDiscoveryBuilder localZigBeeDiscoveryBuilder,
                             final DialogueManager dialogueManager) {
        super(clusterDescriptor, serial, isLocal, localEndpoint, discoveryBuilder, localZigBeeDiscoveryBuilder, dialogueManager);
        initComponents();

        // Replaces the look-and-feel UI with the gradient track and triangle thumb defined at the
        // end of this class.
        levelSlider.setUI(new GradientSliderUI(levelSlider));

        // A local device is display only: the slider is disabled, the write controls are hidden
        // and every command control is disabled. Thread setups also hide the command controls
        // entirely.
        if (mIsLocalDevice) {
            moveToLevelLabel.setText("Current Level:");
            levelSlider.setEnabled(false);
            levelSlider.setFocusable(false);
            moveToLevelOnOffCheckBox.setVisible(false);
            writeLevelButton.setVisible(false);
            writeLevelTextField.setVisible(false);
            rangeLevelLabel.setVisible(false);
            disableNonCoordinatorComponents();
            if (mIsThread) {
                hideRHAComponents();
            }
        } else if(mIsThread) {
            moveToLevelOnOffCheckBox.setVisible(false);
            hideRHAComponents();
        }

        // Adds the attribute table inherited from the superclass as a second tab beside "Level
        // Control". This has to come after initComponents, which creates the tab pane.
        levelControlTabPane.add(mAttributeTable, "Attributes");

        // Keeps the hint label in step with the spinner. The hint is shown for -1 and for 0xFFFF
        // and is cleared for any value in between.
        transitionTimeSpinner.addChangeListener(changeEvent -> {
            final SpinnerModel transitionTimeModel = ((JSpinner) changeEvent.getSource()).getModel();
            final Integer transitionTime = (Integer) transitionTimeModel.getValue();
            SwingUtilities.invokeLater(() -> {
                // transitionTime is an Integer from the model. The comparison with the int
                // constants unboxes it, so the values are compared, not the references.
                if (transitionTime == INVALID_TRANSITION_TIME || transitionTime == MAX_TRANSITION_TIME) {
                    transitionTimeIndicatorLabel.setText("(will move as fast as possible)");
                } else {
                    transitionTimeIndicatorLabel.setText("");
                }
            });
        });

        levelControlTabPane.addChangeListener(new ClusterPanelChangeTabListener(this));
        addHierarchyListener(new ResizeHandler(mainPanel));
    }

    @Override
    protected void initClusterSpecific() {
        // Registers this panel for the six frame types handled in receiveClusterMessage. The
        // refresh that follows asks the device for its current level, so the view starts from the
        // device's value rather than 0.
        mConnection.addReceiveMessageListener(RHALevelServerMove.class, this);
        mConnection.addReceiveMessageListener(RHALevelServerMoveToLevel.class, this);
        mConnection.addReceiveMessageListener(RHALevelServerMoveToLevelWithOnOff.class, this);
        mConnection.addReceiveMessageListener(RHALevelServerStep.class, this);
        mConnection.addReceiveMessageListener(RHALevelServerStop.class, this);
        mConnection.addReceiveMessageListener(RHAAttributeResponse.class, this);
        refreshDevice();
    }

    /**
     * Greys out every command control. The move and step panels are disabled through
     * disableComponents so that their nested fields go too. revalidate and repaint make the change
     * show at once.
     */
    private void disableNonCoordinatorComponents() {
        directionLabel.setEnabled(false);
        moveUpRadioButton.setEnabled(false);
        moveDownRadioButton.setEnabled(false);
        disableComponents(movePanel);
        disableComponents(stepCommandPanel);
        stopButton.setEnabled(false);
        moveToLevelOnOffCheckBox.setEnabled(false);
        transitionTimeLabel.setEnabled(false);
        transitionTimeSpinner.setEnabled(false);
        transitionTimeIndicatorLabel.setEnabled(false);
        revalidate();
        repaint();
    }

    /**
     * Hides the same set of controls that disableNonCoordinatorComponents disables, plus the
     * refresh button.
     */
    private void hideRHAComponents()
    {
        directionLabel.setVisible(false);
        moveUpRadioButton.setVisible(false);
        moveDownRadioButton.setVisible(false);
        movePanel.setVisible(false);
        stepCommandPanel.setVisible(false);
        stopButton.setVisible(false);
        moveToLevelOnOffCheckBox.setVisible(false);
        transitionTimeLabel.setVisible(false);
        transitionTimeSpinner.setVisible(false);
        transitionTimeIndicatorLabel.setVisible(false);
        stopButton.setVisible(false);
        refreshButton.setVisible(false);
    }

    /**
     * Walks the tree depth-first. Nested JPanels are entered and any other component is disabled
     * as a whole, so children of containers that are not JPanels are not visited. The root itself
     * is disabled last.
     */
    private void disableComponents(final JComponent rootComponent) {
        for (Component component : rootComponent.getComponents()) {
            if (component instanceof JPanel) {
                disableComponents((JComponent) component);
            } else {
                component.setEnabled(false);
            }
        }
        rootComponent.setEnabled(false);
    }

    @Override
    public void receiveClusterMessage(final IFrame frame) {
        // Every branch first checks that the frame's endpoint matches this panel's endpoint, so
        // frames for other endpoints on the same connection are ignored.
        if (frame instanceof RHALevelServerMoveToLevelWithOnOff) {
            final RHALevelServerMoveToLevelWithOnOff res = (RHALevelServerMoveToLevelWithOnOff) frame;
            if (res.getEndpointId().equals(mClusterDescriptor.simpleDescriptor.endpointId)) {
                final short targetLevel = res.getLevel().getValue();
                final boolean withOnOff = res.getOnOffStatus().getValue();
                // Direction is judged against the stored level before any update, for example
                // current 100 and target 40 gives false.
                final boolean directionUp = targetLevel > getCurrentLevel();
                SwingUtilities.invokeLater(() -> {
                    updateLevelSlider(targetLevel, withOnOff, directionUp);
                    updateLevelText(targetLevel);
                });
            }
        } else if (frame instanceof RHALevelServerMoveToLevel) {
            final RHALevelServerMoveToLevel res = (RHALevelServerMoveToLevel) frame;
            // The plain move-to-level frame is acted on only in Thread mode. In any other mode it
            // is accepted and ignored.
            if(mIsThread) {
                if (res.getEndpoint().equals(mClusterDescriptor.simpleDescriptor.endpointId)) {
                    final short targetLevel = res.getNewLevel().getValue();
                    final boolean withOnOff = res.getWithOnOff().getValue();
                    final int transitionTime = res.getTransitionTime().getValue();
                    final boolean directionUp = targetLevel > getCurrentLevel();
                    // The period spreads 10 * transitionTime milliseconds across the level
                    // difference. For example, current 50, target 150 and time 100 give 1000 / 100
                    // = 10 ms per unit. Equal levels give 0, so the slider jumps. A time of 0xFFFF
                    // uses MIN_MOVE_PERIOD. Integer division can also yield 0: time 5 over a
                    // distance of 200 gives 50 / 200 = 0.
                    final long period = (targetLevel == getCurrentLevel()) ? 0 :
                                            (transitionTime == MAX_TRANSITION_TIME) ? MIN_MOVE_PERIOD :
                                            (10 * transitionTime) / Math.abs(targetLevel - getCurrentLevel());
                    // The animation changes only the slider and mCurrentLevel and never sends a
                    // command, because updateLevelSlider suppresses the slider listener.
                    startMoveTimerWithNoSideEffects(period,
                                                    withOnOff,
                                                    targetLevel,
                                                    directionUp);
                    // The text jumps straight to the target while the slider is still animating
                    // toward it.
                    SwingUtilities.invokeLater(() -> updateLevelText(targetLevel));
                }
            }
        } else if (frame instanceof RHALevelServerMove) {
            // Not handled.
        } else if (frame instanceof RHALevelServerStep) {
            // Not handled.
        } else if (frame instanceof RHALevelServerStop) {
            // A stop from the device cancels any running local animation on the event thread,
            // leaving the slider wherever the last tick put it.
            final RHALevelServerStop res = (RHALevelServerStop) frame;
            if (res.getEndpoint().equals(mClusterDescriptor.simpleDescriptor.endpointId)) {
                SwingUtilities.invokeLater(() -> stopMove());
            }
        } else if (frame instanceof RHAAttributeResponse) {
            // Attribute responses are narrowed by endpoint, then by cluster, then by attribute id.
            // Only a local device has its widgets refreshed from them. mCurrentLevel is not
            // changed here.
            final RHAAttributeResponse res = (RHAAttributeResponse) frame;
            if (res.getEndpointID().equals(mClusterDescriptor.simpleDescriptor.endpointId)) {
                if (res.getClusterID().equals(ClusterIdEnum.Level_Control.getClusterID())) {
                    if (res.getAttributeID().equals(CURRENT_LEVEL_ATTRIBUTE)) {
                        if (mIsLocalDevice) {
                            final UInt8 value = (UInt8) res.getAttribute().getValue();
                            SwingUtilities.invokeLater(() -> {
                                updateLevelSlider(value.getValue());
                                updateLevelText(value.getValue());
                            });
                        }
                    }
                }
            }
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
        java.awt.GridBagConstraints gridBagConstraints;

        // The Up and Down radio buttons share this group, so exactly one direction is selected at
        // a time, Up by default.
        moveRadioButtonGroup = new javax.swing.ButtonGroup();
        levelControlTabPane = new javax.swing.JTabbedPane();
        mainPanel = new javax.swing.JPanel();
        moveToLevelOnOffCheckBox = new javax.swing.JCheckBox();
        moveToLevelLabel = new javax.swing.JLabel();
        levelSlider = new javax.swing.JSlider();
        transitionTimeLabel = new javax.swing.JLabel();
        transitionTimeSpinner = new javax.swing.JSpinner();
        movePanel = new javax.swing.JPanel();
        rateLabel = new javax.swing.JLabel();
        rateSpinner = new javax.swing.JSpinner();
        rateDescriptionLabel = new javax.swing.JLabel();
        moveButton = new javax.swing.JButton();
        // The fillers have zero preferred size and unbounded width, and they take the spare
        // horizontal space through weightx 1.0 in their constraints.
        moveFiller = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        refreshButton = new javax.swing.JButton();
        stepCommandPanel = new javax.swing.JPanel();
        stepButton = new javax.swing.JButton();
        stepSizeLabel = new javax.swing.JLabel();
        stepSizeSpinner = new javax.swing.JSpinner();
        levelControlFiller = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        stepSizeUnitLabel = new javax.swing.JLabel();
        moveUpRadioButton = new javax.swing.JRadioButton();
        moveDownRadioButton = new javax.swing.JRadioButton();
        directionLabel = new javax.swing.JLabel();
        stopButton = new javax.swing.JButton();
        mainPanelFiller = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        transitionTimeIndicatorLabel = new javax.swing.JLabel();
        sliderValueText = new javax.swing.JLabel();
        writeLevelTextField = new javax.swing.JTextField();
        writeLevelButton = new javax.swing.JButton();
        rangeLevelLabel = new javax.swing.JLabel();

        setBackground(new java.awt.Color(255, 255, 255));
        setName("Form"); // NOI18N
        setLayout(new java.awt.BorderLayout());

        levelControlTabPane.setName("levelControlTabPane"); // NOI18N

        mainPanel.setName("mainPanel"); // NOI18N
        mainPanel.setLayout(new java.awt.GridBagLayout());

        moveToLevelOnOffCheckBox.setBackground(new java.awt.Color(255, 255, 255));
        moveToLevelOnOffCheckBox.setText("with On/Off");
        moveToLevelOnOffCheckBox.setName("moveToLevelOnOffCheckBox"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 0;
        mainPanel.add(moveToLevelOnOffCheckBox, gridBagConstraints);

        moveToLevelLabel.setText("Move To Level:");
        moveToLevelLabel.setName("moveToLevelLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(moveToLevelLabel, gridBagConstraints);

        levelSlider.setBackground(new java.awt.Color(255, 255, 255));
        levelSlider.setName("levelSlider"); // NOI18N
        // Every slider value change goes through levelSliderStateChanged, which decides whether it
        // becomes a command.
        levelSlider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                levelSliderStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.ipadx = 167;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        mainPanel.add(levelSlider, gridBagConstraints);

        transitionTimeLabel.setText("Transition Time:");
        transitionTimeLabel.setName("transitionTimeLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(transitionTimeLabel, gridBagConstraints);

        // The spinner starts at -1, which is the "as fast as possible" value that also sets the
        // initial hint text below. Its range is -1 to 65535 with a step of 10.
        transitionTimeSpinner.setModel(new javax.swing.SpinnerNumberModel(-1, -1, 65535, 10));
        transitionTimeSpinner.setName("transitionTimeSpinner"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(transitionTimeSpinner, gridBagConstraints);

        movePanel.setBackground(new java.awt.Color(255, 255, 255));
        movePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Move Command"));
        movePanel.setName("movePanel"); // NOI18N
        movePanel.setLayout(new java.awt.GridBagLayout());

        rateLabel.setText("Rate:");
        rateLabel.setName("rateLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        movePanel.add(rateLabel, gridBagConstraints);

        // The rate stays between 0 and 255, so the byte cast in sendMoveCommand never wraps.
        rateSpinner.setModel(new javax.swing.SpinnerNumberModel(20, 0, 255, 10));
        rateSpinner.setName("rateSpinner"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        movePanel.add(rateSpinner, gridBagConstraints);

        rateDescriptionLabel.setText("(units/second)");
        rateDescriptionLabel.setName("rateDescriptionLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        movePanel.add(rateDescriptionLabel, gridBagConstraints);

        moveButton.setBackground(new java.awt.Color(255, 255, 255));
        moveButton.setText("Move");
        moveButton.setMaximumSize(new java.awt.Dimension(57, 32));
        moveButton.setMinimumSize(new java.awt.Dimension(57, 32));
        moveButton.setName("moveButton"); // NOI18N
        moveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                moveButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        movePanel.add(moveButton, gridBagConstraints);

        moveFiller.setName("moveFiller"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        movePanel.add(moveFiller, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(movePanel, gridBagConstraints);

        refreshButton.setBackground(new java.awt.Color(255, 255, 255));
        refreshButton.setText("Refresh");
        refreshButton.setName("refreshButton"); // NOI18N
        refreshButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(refreshButton, gridBagConstraints);

        stepCommandPanel.setBackground(new java.awt.Color(255, 255, 255));
        stepCommandPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Step Command"));
        stepCommandPanel.setName("stepCommandPanel"); // NOI18N
        stepCommandPanel.setLayout(new java.awt.GridBagLayout());

        stepButton.setBackground(new java.awt.Color(255, 255, 255));
        stepButton.setText("Step");
        stepButton.setName("stepButton"); // NOI18N
        stepButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stepButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        stepCommandPanel.add(stepButton, gridBagConstraints);

        stepSizeLabel.setText("Step Size:");
        stepSizeLabel.setName("stepSizeLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        stepCommandPanel.add(stepSizeLabel, gridBagConstraints);

        // The step size stays between 0 and 255, matching the single payload byte it is written
        // into.
        stepSizeSpinner.setModel(new javax.swing.SpinnerNumberModel(20, 0, 255, 10));
        stepSizeSpinner.setName("stepSizeSpinner"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        stepCommandPanel.add(stepSizeSpinner, gridBagConstraints);

        levelControlFiller.setName("levelControlFiller"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        stepCommandPanel.add(levelControlFiller, gridBagConstraints);

        stepSizeUnitLabel.setText("(units)");
        stepSizeUnitLabel.setName("stepSizeUnitLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        stepCommandPanel.add(stepSizeUnitLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = -5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(stepCommandPanel, gridBagConstraints);

        moveUpRadioButton.setBackground(new java.awt.Color(255, 255, 255));
        moveRadioButtonGroup.add(moveUpRadioButton);
        moveUpRadioButton.setSelected(true);
        moveUpRadioButton.setText("Up");
        moveUpRadioButton.setName("moveUpRadioButton"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(moveUpRadioButton, gridBagConstraints);

        moveDownRadioButton.setBackground(new java.awt.Color(255, 255, 255));
        moveRadioButtonGroup.add(moveDownRadioButton);
        moveDownRadioButton.setText("Down");
        moveDownRadioButton.setName("moveDownRadioButton"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(moveDownRadioButton, gridBagConstraints);

        directionLabel.setText("Direction:");
        directionLabel.setName("directionLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(directionLabel, gridBagConstraints);

        stopButton.setBackground(new java.awt.Color(255, 255, 255));
        stopButton.setText("Stop");
        stopButton.setName("stopButton"); // NOI18N
        stopButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stopButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(stopButton, gridBagConstraints);

        mainPanelFiller.setName("mainPanelFiller"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 9;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        mainPanel.add(mainPanelFiller, gridBagConstraints);

        // The initial text matches the spinner's initial -1. After that the spinner's change
        // listener keeps it up to date.
        transitionTimeIndicatorLabel.setText("(will move as fast as possible)");
        transitionTimeIndicatorLabel.setName("transitionTimeIndicatorLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        mainPanel.add(transitionTimeIndicatorLabel, gridBagConstraints);

        // Shows "n/a" until the first level is known. updateLevelText then writes a percentage
        // here.
        sliderValueText.setText("n/a");
        sliderValueText.setName("sliderValueText"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(sliderValueText, gridBagConstraints);

        writeLevelTextField.setName("writeLevelTextField"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mainPanel.add(writeLevelTextField, gridBagConstraints);

        writeLevelButton.setText("Set Level");
        writeLevelButton.setName("writeLevelButton"); // NOI18N
        writeLevelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                writeLevelButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        mainPanel.add(writeLevelButton, gridBagConstraints);

        // Matches the range that writeLevelButtonActionPerformed accepts, where 255 is rejected.
        rangeLevelLabel.setText("(0 - 254)");
        rangeLevelLabel.setName("rangeLevelLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(rangeLevelLabel, gridBagConstraints);

        levelControlTabPane.addTab("Level Control", mainPanel);

        add(levelControlTabPane, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Acts only once a drag has finished and only when the change came from the user, because
     * programmatic changes clear mUpdateWithSideEffects.
     */
    private void levelSliderStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_levelSliderStateChanged
        final JSlider source = (JSlider) evt.getSource();
        if (!source.getValueIsAdjusting() && mUpdateWithSideEffects) {
            // Converts the slider's 0 to 100 scale to a level, for example 50 gives round(255 *
            // 0.5) = 128. Local devices never send the result.
            final int value = getZigbeeValueFromSliderValue(source.getValue());
            if(!mIsLocalDevice) {
                sendMoveToLevelCommand(value);
            }
        }
    }//GEN-LAST:event_levelSliderStateChanged

    /**
     * The target is the end of the range in the chosen direction. The period is the remaining
     * distance divided by the rate using integer division, for example current 100, rate 20, Up
     * gives 155 / 20 = 7 ms per unit. A rate of 0 or no remaining distance falls back to
     * MIN_MOVE_PERIOD.
     */
    private void moveButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_moveButtonActionPerformed
        final int rate = (Integer) rateSpinner.getValue();
        final boolean isUp = moveUpRadioButton.isSelected();
        final long targetLevel = (isUp) ? MAX_LEVEL : MIN_LEVEL;
        final long period = (targetLevel == getCurrentLevel() || rate == 0) ? MIN_MOVE_PERIOD : Math.abs(targetLevel - getCurrentLevel()) / rate;
        final boolean withOnOff = moveToLevelOnOffCheckBox.isSelected();

        sendMoveCommand(period, rate, isUp, withOnOff);
    }//GEN-LAST:event_moveButtonActionPerformed

    private void stopButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_stopButtonActionPerformed
        sendStopCommand();
    }//GEN-LAST:event_stopButtonActionPerformed

    private void stepButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_stepButtonActionPerformed
        sendStepCommand();
    }//GEN-LAST:event_stepButtonActionPerformed

    private void refreshButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_refreshButtonActionPerformed
        refreshDevice();
    }//GEN-LAST:event_refreshButtonActionPerformed

    /**
     * Accepts only whole numbers from 0 to 254. An empty input, a value outside that range and
     * text that cannot be parsed each show an error dialog and send nothing.
     */
    private void writeLevelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_writeLevelButtonActionPerformed
        String input = writeLevelTextField.getText();
        if (input.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Level Input Cannot Be Empty", "Input Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        try {
            int level = Integer.parseInt(input);
            if (!(level < 0 || level >= MAX_LEVEL)) {
                sendMoveToLevelCommand(level);
                // The slider follows the typed value through updateLevelSlider, which suppresses
                // the listener, so only one command is sent.
                updateLevelSlider(level);
            } else {
                JOptionPane.showMessageDialog(this, "Input Must Be Between 0 to 254 (inclusively)", "Input Error", JOptionPane.ERROR_MESSAGE);
            }
        } catch (NumberFormatException ex) {
            // The parse failure is logged at trace level only, so the dialog is the user's only
            // sign of it.
            LOG.trace("", ex);
            JOptionPane.showMessageDialog(this, "Cannot Parse Input: " + input, "Input Error", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_writeLevelButtonActionPerformed

    /**
     * Maps a slider percentage to a level, for example 100 gives 255 and 1 gives round(2.55) = 3.
     */
    private int getZigbeeValueFromSliderValue(int sliderValue) {
        float percentage = sliderValue / 100f;
        return Math.round(MAX_LEVEL * percentage);
    }

    /**
     * Inverse mapping, for example a level of 128 gives round(50.196) = 50, and 50 maps back to
     * 128, so round trips are stable at that point.
     */
    private int getSliderValueFromZigbeeValue(int zigbeeValue) {
        return Math.round(zigbeeValue / (float)MAX_LEVEL * 100);
    }

    /**
     * In Thread mode the frame needs the node's address table index. If the node descriptor has
     * none, nothing is sent, yet the text below still shows the requested level.
     */
    private void sendMoveToLevelCommand(int value) {
        if(mIsThread) {
            final Optional<UInt8> indexOptional = mClusterDescriptor.simpleDescriptor.nodeDescriptor.getID(UInt8.class);
            indexOptional.ifPresent(addressTableIndex -> {
                RHASendMoveToLevel frame = new RHASendMoveToLevel();
                frame.setAddressTableIndex(addressTableIndex);
                frame.setEndpointID(mClusterDescriptor.simpleDescriptor.endpointId);
                frame.setLevel(new UInt8((short) value));
                // Thread frames always carry the maximum transition time, whatever the spinner
                // shows.
                frame.setTransitionTime(new UInt16(MAX_TRANSITION_TIME));
                mConnection.sendMessage(frame);
            });
        } else {
            // Payload layout: level byte, then the two bytes of the UInt16 transition time in the
            // order getBytes returns them. A spinner value of -1 or null is written as 0xFF 0xFF.
            final byte[] payload = new byte[3];
            payload[0] = (byte) (value & 0xFF);

            final Integer transitionTime = (Integer) transitionTimeSpinner.getModel().getValue();
            if (transitionTime != null && transitionTime > -1) {
                final UInt16 val = new UInt16(transitionTime);
                final byte[] transitionTimePayload = val.getBytes();
                payload[1] = transitionTimePayload[0];
                payload[2] = transitionTimePayload[1];
            } else {
                payload[1] = (byte) 0xFF;
                payload[2] = (byte) 0xFF;
            }

            // The checkbox selects the With On/Off variant. This is the only thing the checkbox
            // changes in this frame.
            final short commandId = (moveToLevelOnOffCheckBox.isSelected()) ? MOVE_TO_LEVEL_W_ONOFF_CMD : MOVE_TO_LEVEL_CMD;
            sendClusterSpecificCommand(commandId, payload, false);
        }
        CustomSwingUtil.invokeNowOrLater(() -> updateLevelText(value));
    }

    private void sendMoveCommand(long period, int rate, boolean isUp, boolean withOnOff) {
        // Two-byte payload: direction byte, then the rate as one byte.
        final byte[] payload = new byte[2];

        payload[0] = (isUp) ? STEP_MODE_UP : STEP_MODE_DOWN;
        payload[1] = (byte) rate;

        final short commandId = (withOnOff) ? MOVE_W_ONOFF_CMD : MOVE_CMD;
        sendClusterSpecificCommand(commandId, payload, false);
        // After the command is sent, only the local animation runs. The period comes from
        // moveButtonActionPerformed and the target is an end of the range. A rate of 0 moves
        // nothing, so no animation runs.
        if (rate != 0) {
            startMoveTimerWithNoSideEffects(period, withOnOff, (isUp) ? MAX_LEVEL : MIN_LEVEL, isUp);
        }
    }

    /**
     * Builds a four-byte payload: direction, step size, then the transition time encoded the same
     * way as in sendMoveToLevelCommand.
     */
    private void sendStepCommand() {
        int stepSize = (Integer) stepSizeSpinner.getValue();
        boolean isUp = moveUpRadioButton.isSelected();
        boolean withOnOff = moveToLevelOnOffCheckBox.isSelected();
        final byte[] payload = new byte[4];

        payload[0] = (isUp) ? STEP_MODE_UP : STEP_MODE_DOWN;
        payload[1] = (byte) (stepSize & 0xFF);

        final Integer transitionTime = (Integer) transitionTimeSpinner.getModel().getValue();
        if (transitionTime != null && transitionTime > -1) {
            final UInt16 transitionTimeVal = new UInt16(transitionTime);
            payload[2] = transitionTimeVal.getBytes()[0];
            payload[3] = transitionTimeVal.getBytes()[1];
        } else {
            payload[2] = (byte) 0xFF;
            payload[3] = (byte) 0xFF;
        }

        // Computes the expected new level locally and clamps it. For example, current 250 up 20
        // gives 270, which fits in a short, and is clamped to 255. Current 10 down 20 gives -10,
        // clamped to 0.
        final short targetLevel = (isUp) ? limitLevel((short)(getCurrentLevel() + stepSize)) : limitLevel((short)(getCurrentLevel() - stepSize));
        final short commandID = (withOnOff) ? STEP_W_ONOFF_CMD : STEP_CMD;
        sendClusterSpecificCommand(commandID, payload, false);

        // The slider and text are updated from the computed level without waiting for the device
        // to confirm it.
        SwingUtilities.invokeLater(() -> {
            updateLevelSlider(targetLevel);
            updateLevelText(targetLevel);
        });
        // Runs after the UI update is posted. Because targetLevel is final and captured, the order
        // does not change what the slider shows.
        setCurrentLevel(targetLevel);
    }

    private void sendStopCommand() {
        // The command sent depends on the On/Off checkbox, as it does for move-to-level and step.
        final short commandID = (moveToLevelOnOffCheckBox.isSelected()) ? STOP_W_ONOFF_CMD : STOP_CMD;
        sendClusterSpecificCommand(commandID);
        // The local animation is cancelled immediately. The attribute read that follows then
        // brings the view back in line with the level the device reports.
        stopMove();
        refreshDevice();
    }

    private void refreshDevice() {
        attributeRequest(CURRENT_LEVEL_ATTRIBUTE);
    }

    /**
     * Converts the level to a percent and sets the slider with mUpdateWithSideEffects cleared, so
     * the synchronous change event sends nothing. It must run on the event thread, as every caller
     * arranges.
     */
    private void updateLevelSlider(int value) {
        mUpdateWithSideEffects = false;
        final int normalizedValue = getSliderValueFromZigbeeValue(value);
        levelSlider.setValue(normalizedValue);
        mUpdateWithSideEffects = true;
    }

    private void updateLevelText(int value)
    {
        // Shows the level two ways: as a percent next to the slider and as the raw 0 to 255 value
        // in the write field.
        sliderValueText.setText(Integer.toString(getSliderValueFromZigbeeValue(value)) + "%");
        writeLevelTextField.setText(Integer.toString(value));
    }

    private void updateLevelSlider(int value, boolean withOnOff, boolean isDirectionUp) {
        final int normalizedValue = getSliderValueFromZigbeeValue(value);
        levelSlider.setValue(normalizedValue);
    }

    /**
     * Last known level. It is written only through setCurrentLevel, which clamps it to 0..255, and
     * it starts at 0 until the device reports a value.
     */
    private short mCurrentLevel = 0;
    private final ReadWriteLock mCurrentLevelLock = new ReentrantReadWriteLock();
    /**
     * The timer of the animation currently running, if any. Starting a new animation cancels it
     * first through stopMove, so only the newest animation keeps stepping.
     */
    private Timer unitStepTimer;

    /**
     * Reads under the read lock, so timer threads and callbacks see a value written under the
     * write lock.
     */
    private short getCurrentLevel() {
        try {
            mCurrentLevelLock.readLock().lock();
            return mCurrentLevel;
        } finally {
            mCurrentLevelLock.readLock().unlock();
        }
    }

    /**
     * Clamps before storing, so a timer stepping past either end of the range stays at 0 or 255.
     */
    private void setCurrentLevel(short newLevel) {
        try {
            mCurrentLevelLock.writeLock().lock();
            mCurrentLevel = limitLevel(newLevel);
        } finally {
            mCurrentLevelLock.writeLock().unlock();
        }
    }

    private void startMoveTimer(final long period, final boolean withOnOff, final short targetLevel, final boolean directionUp) {
        if (period == 0) {
            setLevel(targetLevel, withOnOff, directionUp);
            return;
        }

        stopMove();
        unitStepTimer = new Timer("unit step task");
        unitStepTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (directionUp) {
                    setLevel((short) (getCurrentLevel() + 1), withOnOff, directionUp);
                } else {
                    setLevel((short) (getCurrentLevel() - 1), withOnOff, directionUp);
                }
                if (getCurrentLevel() == targetLevel) {
                    unitStepTimer.cancel();
                }
            }
        }, 0, period);
    }

    /**
     * With period 0 the slider jumps straight to the target and mCurrentLevel is left unchanged.
     * Otherwise any earlier animation is cancelled and a fixed-delay task starts at once on the
     * timer's own thread.
     */
    private void startMoveTimerWithNoSideEffects(final long period, final boolean withOnOff, final short targetLevel, final boolean directionUp) {
        if (period == 0) {
            SwingUtilities.invokeLater(() -> updateLevelSlider(targetLevel));
            return;
        }

        stopMove();
        // The task keeps a local reference so that it cancels its own timer even after
        // unitStepTimer has been replaced or cleared.
        final Timer timer = new Timer("unit step task");
        unitStepTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each tick moves one unit from the stored level and shows it. The level is then
                // stored clamped, and the timer stops once the stored level equals the target. For
                // example, 100 up to 255 at 7 ms takes 155 ticks.
                final short newLevel = (short) ((directionUp) ? getCurrentLevel() + 1 : getCurrentLevel() - 1);
                SwingUtilities.invokeLater(() -> updateLevelSlider(newLevel));
                setCurrentLevel(newLevel);
                if (getCurrentLevel() == targetLevel) {
                    timer.cancel();
                }
            }
        }, 0, period);
    }

    /**
     * Cancels the current animation timer, if there is one, and forgets it, so calling this again
     * is harmless.
     */
    private void stopMove() {
        if (unitStepTimer != null) {
            unitStepTimer.cancel();
            unitStepTimer = null;
        }
    }

    private void setLevel(short level, boolean withOnOff, boolean directionUp) {
        if (level <= MAX_LEVEL && level >= MIN_LEVEL) {
            setCurrentLevel(level);
            SwingUtilities.invokeLater(() -> updateLevelSlider(level, withOnOff, directionUp));
            return;
        }
        stopMove();
    }

    /**
     * Clamps into 0..255, for example 300 gives 255, -4 gives 0, and 128 is returned unchanged.
     */
    private short limitLevel(short level) {
        if (level > MAX_LEVEL) {
            return MAX_LEVEL;
        }

        if (level < MIN_LEVEL) {
            return MIN_LEVEL;
        }

        return level;
    }

    // Declaration of variables
    private javax.swing.Box.Filler levelControlFiller;
    /**
     * Widgets created in initComponents. Several are hidden or disabled in the constructor
     * depending on whether the device is local and whether the setup is Thread.
     */
    private javax.swing.JTabbedPane levelControlTabPane;
    private javax.swing.JLabel directionLabel;
    private javax.swing.JSlider levelSlider;
    private javax.swing.JPanel mainPanel;
    private javax.swing.Box.Filler mainPanelFiller;
    private javax.swing.JButton moveButton;
    private javax.swing.JRadioButton moveDownRadioButton;
    private javax.swing.Box.Filler moveFiller;
    private javax.swing.JPanel movePanel;
    private javax.swing.ButtonGroup moveRadioButtonGroup;
    private javax.swing.JLabel moveToLevelLabel;
    private javax.swing.JCheckBox moveToLevelOnOffCheckBox;
    private javax.swing.JRadioButton moveUpRadioButton;
    private javax.swing.JLabel rangeLevelLabel;
    private javax.swing.JLabel rateDescriptionLabel;
    private javax.swing.JLabel rateLabel;
    private javax.swing.JSpinner rateSpinner;
    private javax.swing.JButton refreshButton;
    private javax.swing.JLabel sliderValueText;
    private javax.swing.JButton stepButton;
    private javax.swing.JPanel stepCommandPanel;
    private javax.swing.JLabel stepSizeLabel;
    private javax.swing.JSpinner stepSizeSpinner;
    private javax.swing.JLabel stepSizeUnitLabel;
    private javax.swing.JButton stopButton;
    private javax.swing.JLabel transitionTimeIndicatorLabel;
    private javax.swing.JLabel transitionTimeLabel;
    private javax.swing.JSpinner transitionTimeSpinner;
    private javax.swing.JButton writeLevelButton;
    private javax.swing.JTextField writeLevelTextField;
    // End of variables declaration//GEN-END:variables

    /**
     * A Gradient Slider UI.
     */
    private static class GradientSliderUI extends BasicSliderUI {

        /**
         * Six evenly spaced stops, one for each COLOR constant in order, running from a deeper
         * shade to a pale one.
         */
        private static final float[] FRACTIONS = { 0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f };
        private static final Color COLOR_0 = new Color(250, 190, 68);
        private static final Color COLOR_1 = new Color(251, 203, 97);
        private static final Color COLOR_2 = new Color(252, 216, 125);
        private static final Color COLOR_3 = new Color(253, 229, 154);
        private static final Color COLOR_4 = new Color(254, 242, 182);
        private static final Color COLOR_5 = new Color(255, 255, 211);

        /**
         * Rebuilt on every paintTrack call from the current track rectangle, so a resize is picked
         * up on the next paint.
         */
        private LinearGradientPaint mPaint;

        /**
         * Constructor.
         */
        public GradientSliderUI(JSlider slider) {
            super(slider);
        }

        @Override
        public void paintTrack(Graphics g) {
            Graphics2D g2d = (Graphics2D) g;

            // Get track dimensions.
            Rectangle t = trackRect;

            // Create painter.
            Point2D start = new Point2D.Float(t.x, t.y);
            // The gradient runs from the track origin toward the point given by the track's width
            // and height, so its direction follows the track's aspect.
            Point2D end = new Point2D.Float(t.width, t.height);
            Color colors[] = { COLOR_0, COLOR_1, COLOR_2, COLOR_3, COLOR_4, COLOR_5 };
            mPaint = new LinearGradientPaint(start, end, FRACTIONS, colors);
            g2d.setPaint(mPaint);

            // Fill track.
            g2d.fillRect(t.x, t.y, t.width + 2, t.height + 2);
        }

        @Override
        public void paintThumb(Graphics g) {
            Graphics2D g2d = (Graphics2D) g;
            // Antialiasing smooths the two diagonal thumb edges drawn below.
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            // Get thumb dimensions.
            Rectangle t = thumbRect;
            g2d.setColor(Color.black);

            // Draws the outline of a downward-pointing triangle: a top edge across the thumb's
            // width, and two sides meeting at the bottom centre.
            int tw2 = t.width / 2;
            g2d.drawLine(t.x, t.y, t.x + t.width - 1, t.y);
            g2d.drawLine(t.x, t.y, t.x + tw2, t.y + t.height);
            g2d.drawLine(t.x + t.width - 1, t.y, t.x + tw2, t.y + t.height);
        }
    }

}

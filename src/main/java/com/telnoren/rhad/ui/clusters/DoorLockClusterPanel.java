/*
 * Shows and controls a door-lock cluster as two tabs: a Door Lock tab with Lock and Unlock buttons
 * and an icon for the current state, and an Attributes tab holding the inherited attribute table.
 * For a remote device the buttons send cluster-specific commands 0 and 1, and Refresh requests
 * lock-state attribute 0. For a local device the buttons write attribute 0 directly and the
 * Refresh button is hidden. Incoming lock-door and unlock-door frames switch the icon and are
 * answered with a lock-confirm, while an incoming lock-confirm is written back into attribute 0.
 * Attribute updates for attribute 0 drive the icon through updateDevice.
 */
package com.telnoren.rhad.ui.clusters;

import com.telnoren.dialogues.DialogueManager;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectdevice.DiscoveryBuilder;
import com.telnoren.rapidconnectdevice.LocalDiscoveryBuilder;
import com.telnoren.rapidconnectdevice.zcl.AttributeRecord;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rhad.util.CustomSwingUtil;
import com.telnoren.rhad.zigbee.ZCLCommand;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.haclusters.RHALockConfirm;
import com.telnoren.serial.rha.haclusters.RHALockDoor;
import com.telnoren.serial.rha.haclusters.RHAUnlockDoor;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.Enum8;
import com.telnoren.serial.types.LockStateEnum;
import com.telnoren.serial.types.UInt8;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class DoorLockClusterPanel extends ClusterPanel {

    /**
     * Both icons are loaded once in the constructor and swapped onto doorLockLabel by lockDoor and
     * unlockDoor.
     */
    private final ImageIcon mLockIcon;
    private final ImageIcon mUnlockIcon;

    //LockState Attribute ID.
    private static final int LOCK_STATE = 0x00;

    //Lock State Values
    private static final byte LOCK_STATE_LOCKED = 1;
    /**
     * Enum8 values stored in attribute 0; updateDevice ignores any other value, so the icon stays
     * as it was.
     */
    private static final byte LOCK_STATE_UNLOCKED = 2;

    //Lock/Unlock Cluster Specific Command Values
    private static final byte LOCK_CMD = 0;
    /**
     * Command IDs matched in handleZCLCommand and sent by sendDoorLockCommand; sendDoorLockCommand
     * also maps them to the state values above when the device is local.
     */
    private static final byte UNLOCK_CMD = 1;

    /**
     * The constructor is private, so this factory is the only way to create the panel, and
     * initCluster runs only after every field, including both icons, has been set.
     */
    public static final DoorLockClusterPanel createDoorLockCluster(ClusterDescriptor clusterDescriptor, DeviceConnection serialIO, boolean isLocal, UInt8 localEndpoint,
            DiscoveryBuilder discoveryBuilder, LocalDiscoveryBuilder localZigBeeDiscoveryBuilder, DialogueManager dialogueManager) {
        DoorLockClusterPanel doorLockClusterPanel =
                new DoorLockClusterPanel(clusterDescriptor, serialIO, isLocal, localEndpoint, discoveryBuilder, localZigBeeDiscoveryBuilder, dialogueManager);
        doorLockClusterPanel.initCluster();
        return doorLockClusterPanel;
    }

    private DoorLockClusterPanel(ClusterDescriptor clusterDescriptor, DeviceConnection serialIO, boolean isLocal, UInt8 localEndpoint,
            DiscoveryBuilder discoveryBuilder, LocalDiscoveryBuilder localZigBeeDiscoveryBuilder, DialogueManager dialogueManager) {
        super(clusterDescriptor, serialIO, isLocal, localEndpoint, discoveryBuilder, localZigBeeDiscoveryBuilder, dialogueManager);
        // Must come first: doorLockLabel, doorLockTabPane and mainPanel are null until
        // initComponents creates them, and the lines below use all three.
        initComponents();

        // Icons are resolved through the class loader, so the image paths are relative to the
        // classpath root.
        URL unlockUrl = getClass().getClassLoader().getResource("images/unlock.png");
        mUnlockIcon = new ImageIcon(unlockUrl);

        URL lockUrl = getClass().getClassLoader().getResource("images/lock.png");
        mLockIcon = new ImageIcon(lockUrl);

        // The panel starts by showing the unlocked icon until a lock-state value arrives.
        doorLockLabel.setIcon(mUnlockIcon);

        // A local device's state comes only from local attribute writes, so the button that
        // requests it is hidden.
        if (mIsLocalDevice) {
            refreshButton.setVisible(false);
        }
        // The listener copies this panel's preferred size at this moment, after initComponents has
        // laid out the Door Lock tab. Later it grows the panel for the attribute table and caps
        // other tabs at that copied size.
        doorLockTabPane.addChangeListener(new ClusterPanelChangeTabListener(this));
        // Added after initComponents, so Door Lock is tab 0 and stays selected, and the attribute
        // table is tab 1.
        doorLockTabPane.add("Attributes", mAttributeTable);

        //Attach a hierarchy listener (This will get fired every time things on the GUI change (Including re-sizes and component changes))
        this.addHierarchyListener(new ResizeHandler(mainPanel));
    }

    /**
     * Registers for the three frame types handled in receiveClusterMessage, then requests the lock
     * state once so the icon matches the device.
     */
    @Override
    protected void initClusterSpecific() {
        mConnection.addReceiveMessageListener(RHALockConfirm.class, this);
        mConnection.addReceiveMessageListener(RHALockDoor.class, this);
        mConnection.addReceiveMessageListener(RHAUnlockDoor.class, this);

        refreshDeviceState();
    }

    /**
     * Only the icon changes here; no frame is sent. Command 0 shows locked, 1 shows unlocked, and
     * anything else is logged.
     */
    @Override
    protected void handleZCLCommand(ZCLCommand command) {
        if (command.commandID == LOCK_CMD) {
            lockDoor();
        } else if (command.commandID == UNLOCK_CMD) {
            unlockDoor();
        } else {
            LOG.warn("Unknown ZCL Command: {}", String.valueOf(command.commandID));
        }
    }

    /**
     * Returns early on any missing part of the new record; only attribute 0 continues to
     * updateDevice.
     */
    @Override
    protected void handleAttributeUpdate(AttributeRecord oldRecord, AttributeRecord newRecord) {
        if (newRecord == null || newRecord.attributeId == null || newRecord.attribute == null || newRecord.attribute.getValue() == null) {
            return;
        }

        //Update the Lock Icon only if the changed attribute is the Lock Attribute
        if (newRecord.attributeId.equals(new AttributeID(LOCK_STATE)) ) {
            updateDevice(newRecord.attributeId, newRecord.attribute);
        }

    }

    /**
     * Expects the value of attribute 0 to be an Enum8. For example, a value of 1 shows the lock
     * icon, 2 shows the unlock icon, and 3 changes nothing.
     */
    private void updateDevice(AttributeID attributeID, AnyType attribute) {
        if (attributeID.getValue() == LOCK_STATE) {
            Enum8 value = (Enum8) attribute.getValue();
            if (value != null) {
                byte lockState = value.getValue();
                if (lockState == LOCK_STATE_LOCKED) {
                    lockDoor();
                } else if (lockState == LOCK_STATE_UNLOCKED) {
                    unlockDoor();
                }
            }
        }
    }

    private void lockDoor() {
        // lockDoor and unlockDoor are reached from frame handling and attribute updates as well as
        // from the UI, so the icon change is passed to CustomSwingUtil.invokeNowOrLater rather
        // than set directly.
        CustomSwingUtil.invokeNowOrLater(() -> {
            doorLockLabel.setIcon(mLockIcon);
        });
    }

    private void unlockDoor() {
        CustomSwingUtil.invokeNowOrLater(() -> {
            doorLockLabel.setIcon(mUnlockIcon);
        });
    }

    /**
     * Maps the byte state to a LockStateEnum code. For example, 2 becomes the UNLOCKED code. Any
     * other value is logged and nothing is sent.
     */
    private void sendLockConfirm(byte lockState) {
        RHALockConfirm lockConfirm = new RHALockConfirm();
        LockStateEnum lockStateEnum = null;
        if (lockState == LOCK_STATE_LOCKED) {
            lockStateEnum = new LockStateEnum(LockStateEnum.ConcreteLockStateEnum.LOCKED.getCode());
        } else if (lockState == LOCK_STATE_UNLOCKED) {
            lockStateEnum = new LockStateEnum(LockStateEnum.ConcreteLockStateEnum.UNLOCKED.getCode());
        } else {
            LOG.warn("Unknown Lock State: {}. Aborting Sending Lock Confirm", String.valueOf(lockState));
            return;
        }
        lockConfirm.setLockState(lockStateEnum);
        mConnection.sendMessage(lockConfirm);
    }

    /**
     * A lock-confirm is turned back into an Enum8 of 1 or 2 and written locally to attribute 0.
     * This is the reverse of the mapping in sendLockConfirm.
     */
    @Override
    protected void receiveClusterMessage(IFrame frame) {
        if (frame instanceof RHALockConfirm) {
            RHALockConfirm lockConfirm = (RHALockConfirm) frame;
            //Update the relevant attribute
            AnyType attribute = null;
            if (lockConfirm.getLockState().getCode() == LockStateEnum.ConcreteLockStateEnum.LOCKED.getCode()) {
                attribute = new AnyType(new Enum8(LOCK_STATE_LOCKED));
            } else if (lockConfirm.getLockState().getCode() == LockStateEnum.ConcreteLockStateEnum.UNLOCKED.getCode()) {
                attribute = new AnyType(new Enum8(LOCK_STATE_UNLOCKED));
            }

            localAttributeWrite(new AttributeID(LOCK_STATE), attribute);
        } else if (frame instanceof RHAUnlockDoor) {
            // Door commands update the icon before the confirm goes out; each confirm carries the
            // state that matches the command received.
            unlockDoor();
            sendLockConfirm(LOCK_STATE_UNLOCKED);
        } else if (frame instanceof RHALockDoor) {
            lockDoor();
            sendLockConfirm(LOCK_STATE_LOCKED);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents
        doorLockTabPane = new JTabbedPane();
        mainPanel = new JPanel();
        lockButton = new JButton();
        unlockButton = new JButton();
        doorLockLabel = new JLabel();
        refreshButton = new JButton();

        setBackground(new Color(255, 255, 255));
        setName("Form"); // NOI18N
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

        doorLockTabPane.setName("doorLockTabPane"); // NOI18N

        mainPanel.setName("mainPanel"); // NOI18N

        lockButton.setText("Lock");
        lockButton.setName("lockButton"); // NOI18N
        lockButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                lockButtonActionPerformed(evt);
            }
        });

        unlockButton.setText("Unlock");
        unlockButton.setName("unlockButton"); // NOI18N
        unlockButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                unlockButtonActionPerformed(evt);
            }
        });

        doorLockLabel.setBackground(new Color(255, 255, 255));
        doorLockLabel.setHorizontalAlignment(SwingConstants.CENTER);
        doorLockLabel.setFocusTraversalKeysEnabled(false);
        doorLockLabel.setFocusable(false);
        doorLockLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        doorLockLabel.setName("doorLockLabel"); // NOI18N
        doorLockLabel.setOpaque(true);

        refreshButton.setText("Refresh State from Device");
        refreshButton.setName("refreshButton"); // NOI18N
        refreshButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                refreshButtonActionPerformed(evt);
            }
        });

        // Lock and Unlock are stacked on the left and doorLockLabel is fixed at 200 by 130 to
        // their right. The refresh button sits at the bottom, pushed right by a 201-pixel gap.
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 405, Short.MAX_VALUE)
            .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mainPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(mainPanelLayout.createSequentialGroup()
                            .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(lockButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(unlockButton, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                            .addGap(18, 18, 18)
                            .addComponent(doorLockLabel, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
                        .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                            .addGap(201, 201, 201)
                            .addComponent(refreshButton)))
                    .addContainerGap()))
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 180, Short.MAX_VALUE)
            .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mainPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(doorLockLabel, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                        .addGroup(mainPanelLayout.createSequentialGroup()
                            .addComponent(lockButton)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(unlockButton)))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(refreshButton)
                    .addContainerGap()))
        );

        // The first tab added, so the tabbed pane selects it.
        doorLockTabPane.addTab("Door Lock", mainPanel);

        add(doorLockTabPane);
    }//GEN-END:initComponents

    /**
     * Both buttons go through sendDoorLockCommand, which decides between a local write and a sent
     * command.
     */
    private void lockButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_lockButtonActionPerformed
        sendDoorLockCommand(LOCK_CMD);
    }//GEN-LAST:event_lockButtonActionPerformed

    private void unlockButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_unlockButtonActionPerformed
        sendDoorLockCommand(UNLOCK_CMD);
    }//GEN-LAST:event_unlockButtonActionPerformed

    /**
     * Refresh only re-requests attribute 0; any change to the icon comes from the resulting
     * attribute update.
     */
    private void refreshButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_refreshButtonActionPerformed
        refreshDeviceState();
    }//GEN-LAST:event_refreshButtonActionPerformed

    /**
     * For a local device the command becomes a state value: 0 gives 1 (locked) and 1 gives 2
     * (unlocked); any other byte passes through unchanged. The state is written to attribute 0.
     * For a remote device the command ID is sent as a short.
     */
    private void sendDoorLockCommand(byte command) {
        if (mIsLocalDevice) {
            byte lockState = command;
            if (command == LOCK_CMD) {
                lockState = LOCK_STATE_LOCKED;
            } else if (command == UNLOCK_CMD) {
                lockState = LOCK_STATE_UNLOCKED;
            }

            AnyType newVal = new AnyType(new Enum8(lockState));
            localAttributeWrite(new AttributeID(LOCK_STATE), newVal);
        } else {
            sendClusterSpecificCommand((short) command);
        }
    }

    /**
     * Reads only attribute 0. It is called once from initClusterSpecific and again each time
     * Refresh is pressed.
     */
    private void refreshDeviceState() {
        attributeRequest(new AttributeID(LOCK_STATE));
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel doorLockLabel;
    /**
     * All six widgets are assigned in initComponents, and the constructor depends on them being
     * non-null.
     */
    private JTabbedPane doorLockTabPane;
    private JButton lockButton;
    private JPanel mainPanel;
    private JButton refreshButton;
    private JButton unlockButton;
    // End of variables declaration//GEN-END:variables
}

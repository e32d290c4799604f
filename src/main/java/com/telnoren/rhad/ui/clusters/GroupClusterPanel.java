/*
 * Builds a Swing tab for the Groups cluster of a connected device: users add, view and remove
 * group IDs, and the panel shows the device's group list, remaining capacity and name support. A
 * factory pairs the panel with a GroupsClusterHandler, and each button or command becomes a
 * handler call that returns a reactive stream. Each stream is subscribed on the RxJava io
 * scheduler, and its results are posted back to the Swing event thread, where they update the
 * GroupListModel and the capacity label. The NameSupport attribute sets the shared
 * mSupportGroupNames flag. That flag decides whether the name field is enabled, whether list
 * entries show names and whether repeated group IDs update a stored name.
 */
package com.telnoren.rhad.ui.clusters;

import com.telnoren.dialogues.DialogueManager;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.DiscoveryBuilder;
import com.telnoren.rapidconnectdevice.LocalDiscoveryBuilder;
import com.telnoren.rapidconnectdevice.zcl.AttributeRecord;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rhad.ui.misc.HexInputIndicator;
import com.telnoren.rhad.util.CustomSwingUtil;
import com.telnoren.rhad.zigbee.ZCLCommand;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.CharacterString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZCLStatusEnum;

import io.reactivex.schedulers.Schedulers;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;

/**
 * A cluster panel with two tabs. "Groups" holds the command form and the group list, and
 * "Attributes" holds the inherited attribute table. Instances are built only through
 * createGroupClusterPanel, because the constructor is private.
 */
public class GroupClusterPanel extends ClusterPanel {
    /**
     * The handler that sends every Groups command and returns its replies as streams. It is
     * assigned last in the constructor and is used by each request method.
     */
    private final GroupsClusterHandler mGroupManager;
    /**
     * A group ID is two octets, so the ID text field takes exactly GROUP_ID_OCTETS * 2 = 4 hex
     * characters; both the input filter and sendButtonActionPerformed use this.
     */
    private final int GROUP_ID_OCTETS = 2;
    /**
     * handleAttributeUpdate compares each incoming attribute ID with this one to find NameSupport
     * updates.
     */
    private final AttributeID NameSupport_ATTRIBUTE = new AttributeID(0x0000);    // Bitmap8
    /**
     * Represents whether the remote device supports group names.
     * This value is reset with each instance of a new GroupClusterPanel meaning
     * each time a new cluster is selected this value must be read from the
     * NameSupport attribute.
     */
    private boolean mSupportGroupNames = false;
    /**
     * Backing model of groupJList. It is changed only inside Runnables posted to or run on the
     * Swing event thread.
     */
    private final GroupListModel mGroupListModel;
    private JComboBox<String> commandComboBox;
    private JLabel commandTitle;
    private JLabel currentCapacityLabel;
    private JLabel currentCapacityTitle;
    private Box.Filler filler1;
    private Box.Filler filler2;
    private JPanel groupControlPanel;
    private JLabel groupIDIndicatorLabel;
    private JTextField groupIDTextField;
    private JScrollPane groupIdScrollPane;
    private JList groupJList;
    private JLabel groupListTitle;
    private JPanel groupMainPanel;
    private JLabel groupNameLabel;
    private JTextField groupNameTextField;
    private JTabbedPane groupTabPane;
    private JLabel groupdIDLabel;
    private JPanel groupsPanel;
    private JLabel jLabel2;
    private JLabel nameSupportLabel;
    private JLabel nameSupportTitle;
    private JButton refreshGroupsButton;
    private JButton removeAllGroupsButton;
    private JButton removeGroupButton;
    private JButton sendButton;

    /**
     * Creates new form GroupClusterPanel
     */
    private GroupClusterPanel(ClusterDescriptor cD, DeviceConnection deviceConnection, boolean isLocal, UInt8 localEndpoint, GroupsClusterHandler handler, DiscoveryBuilder discoveryBuilder, LocalDiscoveryBuilder localZigBeeDiscoveryBuilder, DialogueManager dialogueManager) {
        // The superclass sets up the cluster descriptor, the connection and mAttributeTable, which
        // the next lines need.
        super(cD, deviceConnection, isLocal, localEndpoint, discoveryBuilder, localZigBeeDiscoveryBuilder, dialogueManager);
        // initComponents must run first, because the tab pane, the list and the text fields it
        // creates are used by every later step of the constructor.
        initComponents();
        // The attribute table from the superclass becomes the second tab, after the "Groups" tab
        // that initComponents added.
        groupTabPane.addTab("Attributes", mAttributeTable);
        groupTabPane.addChangeListener(new ClusterPanelChangeTabListener(this));
        addHierarchyListener(new ResizeHandler(groupMainPanel));
        mGroupListModel = new GroupListModel();
        groupJList.setModel(mGroupListModel);
        // Installs the hex filter on groupIDTextField, which exists only once initComponents has
        // run.
        addInputFilters();
        mGroupManager = handler;
    }

    /**
     * Creates the handler first, because the private constructor needs it to fill the final
     * mGroupManager field. The factory then runs initCluster on the finished panel.
     */
    public static GroupClusterPanel createGroupClusterPanel(ClusterDescriptor cD, DeviceConnection deviceConnection, boolean isLocal, UInt8 localEndpoint, DiscoveryBuilder discoveryBuilder, LocalDiscoveryBuilder localZigBeeDiscoveryBuilder, DialogueManager dialogueManager) {
        GroupsClusterHandler handler = GroupsClusterHandler.createGroupsClusterHandler(dialogueManager, deviceConnection, cD, isLocal, localEndpoint);
        GroupClusterPanel panel = new GroupClusterPanel(cD, deviceConnection, isLocal, localEndpoint, handler, discoveryBuilder, localZigBeeDiscoveryBuilder, dialogueManager);
        // initCluster runs only after the constructor has returned, so anything it triggers sees a
        // fully built panel with mGroupManager set.
        panel.initCluster();
        return panel;
    }

    /**
     * Runs the work needed when the cluster opens: it reads every attribute, which delivers
     * NameSupport through handleAttributeUpdate, and it fills the group list and the capacity
     * label.
     */
    @Override
    protected void initClusterSpecific() {
        readAllAttributes();
        refreshGroupList();
    }

    /**
     * Loads the checkmark icon from the classpath and attaches a 4-character hex indicator to the
     * group ID field. The indicator shows its state in groupIDIndicatorLabel.
     */
    private void addInputFilters() {
        URL imageLocation = this.getClass().getClassLoader().getResource("images/checkmark.png");
        ImageIcon imageIcon = new ImageIcon(imageLocation);
        addHexDocumentIndicator(groupIDTextField, groupIDIndicatorLabel, imageIcon, GROUP_ID_OCTETS * 2);
    }

    /**
     * Installs one HexInputIndicator as both the DocumentFilter and a DocumentListener of the
     * field's document, so a single object controls what is typed and updates the verifier label.
     */
    private void addHexDocumentIndicator(JTextField textBox, JLabel inputVerifier, ImageIcon verifyIcon, int length) {
        // A negative length is rejected before anything is installed on the field.
        if (length < 0) {
            throw new IllegalArgumentException("Length must be greater than 0");
        }
        AbstractDocument abstractDocument = (AbstractDocument) textBox.getDocument();
        HexInputIndicator documentIndicator = new HexInputIndicator(length, inputVerifier, verifyIcon);
        abstractDocument.setDocumentFilter(documentIndicator);
        abstractDocument.addDocumentListener(documentIndicator);
    }

    /**
     * Stream error callbacks run on io threads, so the dialog is posted to the Swing event thread.
     * It is parented to the window that holds this panel.
     */
    private void showErrorMessage(String message, String title) {
        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(GroupClusterPanel.this), message, title, JOptionPane.ERROR_MESSAGE));
    }

    /**
     * Asks the handler for the group list and adds each successful record to the model. Only when
     * that stream completes does it ask for the current capacity. If the group list stream fails,
     * the error is logged and the capacity request is never made.
     */
    private void refreshGroupList() {
        mGroupManager.getGroupList().subscribeOn(Schedulers.io()).subscribe(
                response -> {
                    // Records whose status is not SUCCESS are dropped without a message.
                    if (response.getStatus().getCode() == ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode()) {
                        GroupViewModel model = new GroupViewModel(response.getGroupID(), response.getGroupName());
                        // addGroupModel does not add a group ID that is already listed, so
                        // refreshing again adds no duplicate rows.
                        SwingUtilities.invokeLater(() -> mGroupListModel.addGroupModel(model));
                    }
                },
                onError -> LOG.error(onError.getMessage()),
                () -> mGroupManager.getCurrentCapacity().
                        subscribeOn(Schedulers.io())
                        .subscribe(capacity -> SwingUtilities.invokeLater(() -> updateCapacity(capacity)),
                                onError -> LOG.error(onError.getMessage())));
    }

    /**
     * Redraws the capacity label from the value the handler reports through
     * getCurrentCapacityValue. It is called after each add, view or remove reply.
     */
    private void updateCapacity() {
        updateCapacity(mGroupManager.getCurrentCapacityValue());
    }

    /**
     * Keeps only the low byte before wrapping it in UInt8. For example, 300 & 0xFF gives 44, and
     * 255 stays 255.
     */
    private void updateCapacity(Integer capacity) {
        updateCapacity(new UInt8((short) (capacity & 0xFF)));
    }

    private void updateCapacity(UInt8 capacity) {
        // A capacity of 255 is shown as "Unknown". Any other value from 0 to 254 is shown as the
        // number of groups that can still be added.
        if (capacity.getValue() == 255) {
            currentCapacityLabel.setText("Unknown");
            currentCapacityLabel.setToolTipText("It is unknown if any further groups MAY be added");
        } else {
            currentCapacityLabel.setText(capacity.getValue() + " Groups Can Be Added");
            currentCapacityLabel.setToolTipText("Capacity holds the number of groups that may be added");
        }
    }

    /**
     * Sends Add Group off the event thread. On a reply it updates the list and the capacity label
     * together on the event thread. A stream error opens an "Add Group Error" dialog.
     */
    private void addGroup(UInt16 groupID, CharacterString groupName) {
        mGroupManager.addGroup(groupID, groupName)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        response -> SwingUtilities.invokeLater(() -> {
                            handleAddGroupResponse(response.getStatus(), response.getGroupID());
                            updateCapacity();
                        }),
                        onError -> showErrorMessage(onError.getMessage(), "Add Group Error"));
    }

    /**
     * Shared by Add Group and Add Group If Identifying. It turns the raw status code into the
     * concrete enum so the switch can branch on named cases.
     */
    private void handleAddGroupResponse(ZCLStatusEnum status, UInt16 groupID) {
        ZCLStatusEnum.ConcreteZCLStatusEnum statusEnum = ZCLStatusEnum.getConcreteZCLStatusEnum(status.getCode());
        switch (statusEnum) {
            case SUCCESS:
            // DUPLICATE_EXISTS is treated like SUCCESS, because the group is on the device either
            // way. The group is listed with an empty name, since this reply carries no name.
            case DUPLICATE_EXISTS:
                GroupViewModel model = new GroupViewModel(groupID);
                SwingUtilities.invokeLater(() -> mGroupListModel.addGroupModel(model));
                break;
            // NOT_FOUND gets its own dialog title and no status text.
            case NOT_FOUND:
                showErrorMessage("Failed To Add GroupID " + SerialUtil.toHexString(groupID.getBytes(), false, true), "Add Group If Identifying Error");
                break;
            default:
                // Other failures show the status label and its code as two hex digits. For
                // example, code 1 is formatted as "0x01".
                String statusMessage = status.getLabel() + " (" + String.format("0x%02X", status.getCode()) + ")";
                showErrorMessage("Failed To Add GroupID " + SerialUtil.toHexString(groupID.getBytes(), false, true) + ", " + statusMessage, "Add Group Error");
                break;
        }
    }

    /**
     * Sends View Group off the event thread and passes the status, ID and name of the reply to
     * handleViewGroupResponse on the event thread.
     */
    private void viewGroupRequest(UInt16 groupID) {
        mGroupManager.viewGroup(groupID)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        response -> SwingUtilities.invokeLater(() -> handleViewGroupResponse(response.getStatus(), response.getGroupID(), response.getGroupName())),
                        onError -> showErrorMessage(onError.getMessage(), "View Group Error"));
    }

    private void handleViewGroupResponse(ZCLStatusEnum status, UInt16 groupID, CharacterString groupName) {
        // A reply without a status is ignored: no list change and no dialog.
        if (status != null) {
            if (status.getCode() == ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode()) {
                // On success the group is added to the list. If it is already listed and names are
                // supported, only its name is refreshed. The capacity label is then redrawn in the
                // same posted task.
                GroupViewModel model = new GroupViewModel(groupID, groupName);
                SwingUtilities.invokeLater(() -> {
                    mGroupListModel.addGroupModel(model);
                    updateCapacity();
                });
            } else {
                String statusMessage = status.getLabel() + " (" + String.format("0x%02X", status.getCode()) + ")";
                showErrorMessage("Failed To View GroupID " + SerialUtil.toHexString(groupID.getBytes(), false, true) + ", " + statusMessage, "View Group Error");
            }
        }
    }

    /**
     * Sends Remove Group off the event thread, then handles the reply and redraws capacity on the
     * event thread. Both the Send button and the "Remove Group" button use this path.
     */
    private void removeGroupRequest(UInt16 groupID) {
        mGroupManager.removeGroup(groupID)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        response -> SwingUtilities.invokeLater(() -> {
                            handleRemoveGroupResponse(response.getStatus(), response.getGroupID());
                            updateCapacity();
                        }),
                        onError -> showErrorMessage(onError.getMessage(), "Remove Group Error"));
    }

    /**
     * The list entry is removed only when the device reports SUCCESS. Any other status leaves the
     * list unchanged and shows the label and code in a dialog.
     */
    private void handleRemoveGroupResponse(ZCLStatusEnum status, UInt16 groupID) {
        ZCLStatusEnum.ConcreteZCLStatusEnum statusEnum = ZCLStatusEnum.getConcreteZCLStatusEnum(status.getCode());
        switch (statusEnum) {
            case SUCCESS:
                mGroupListModel.removeGroup(groupID);
                break;
            default:
                String statusMessage = status.getLabel() + " (" + String.format("0x%02X", status.getCode()) + ")";
                showErrorMessage("Failed To Remove GroupID " + SerialUtil.toHexString(groupID.getBytes(), false, true) + ", " + statusMessage, "Remove Group Error");
                break;
        }
    }

    /**
     * The handler reports a single boolean. Only true clears the list and redraws capacity. False
     * changes nothing and shows no dialog, and a stream error is only logged.
     */
    private void removeAllGroupsRequest() {
        mGroupManager.removeAllGroups()
                .subscribeOn(Schedulers.io())
                .subscribe(
                        isSuccess -> {
                            if (isSuccess) {
                                SwingUtilities.invokeLater(() -> {
                                    mGroupListModel.clear();
                                    updateCapacity();
                                });
                            }
                        },
                        onError -> LOG.error("Failed Remove All Groups Request: {}", onError.getCause()));
    }

    /**
     * Sends Add Group If Identifying and handles the reply through the same handleAddGroupResponse
     * as Add Group. Here the capacity label is redrawn before the reply is handled.
     */
    private void addGroupIfIdentifyingCommand(UInt16 groupID, CharacterString groupName) {
        mGroupManager.addGroupIfIdentifying(groupID, groupName)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        response -> SwingUtilities.invokeLater(() -> {
                            updateCapacity();
                            handleAddGroupResponse(response.getStatus(), response.getGroupID());
                        }),
                        onError -> showErrorMessage(onError.getMessage(), "View Group Error"));
    }


    @Override
    protected void handleZCLCommand(ZCLCommand command) {

    }

    @Override
    protected void handleAttributeUpdate(AttributeRecord oldRecord, AttributeRecord newRecord) {
        // Skips incomplete records, so a null record, attribute or ID never reaches the cast in
        // handleNameSupportAttributeUpdate.
        if (newRecord != null && newRecord.attribute != null && newRecord.attributeId != null) {
            if (newRecord.attributeId.equals(NameSupport_ATTRIBUTE)) {
                handleNameSupportAttributeUpdate(newRecord.attribute);
            }
        }
    }

    /**
     * Reads the NameSupport Bitmap8 and stores bit 7 in mSupportGroupNames. The flag is set before
     * the UI task runs, so the posted code and any later list rendering see the new value.
     */
    private void handleNameSupportAttributeUpdate(AnyType value) {
        // An attribute with no value leaves the flag and the labels as they are.
        if (value.getValue() != null) {
            Bitmap8 nameSupport = (Bitmap8) value.getValue();
            // The text is chosen outside the lambda so the Runnable captures a fixed string.
            String nameSupportText;
            if (nameSupport.isBitSet(7)) {
                mSupportGroupNames = true;
                nameSupportText = "Group Names Are Supported";
            } else {
                mSupportGroupNames = false;
                nameSupportText = "Group Names Are Not Supported";
            }
            // The label text and the enabled state of the name field and its label are handed to
            // CustomSwingUtil.invokeNowOrLater, which keeps the form consistent with the flag.
            CustomSwingUtil.invokeNowOrLater(() -> {
                nameSupportLabel.setText(nameSupportText);
                groupNameLabel.setEnabled(mSupportGroupNames);
                groupNameTextField.setEnabled(mSupportGroupNames);
            });
        }
    }
    @Override
    protected void receiveClusterMessage(IFrame c) {

    }

    /**
     * One row of the group list. Two rows are the same group when their groupID values are equal,
     * whatever their names, and both contains and indexOf in GroupListModel rely on this.
     */
    private class GroupViewModel {
        private UInt16 groupID;
        private CharacterString groupName;

        public GroupViewModel(UInt16 groupID, CharacterString groupName) {
            this.groupID = groupID;
            this.groupName = groupName;
        }

        /**
         * Used when a reply carries no name, such as Add Group. The name becomes an empty
         * CharacterString instead of null, so toString can call getValue on it.
         */
        public GroupViewModel(UInt16 groupID) {
            this(groupID, new CharacterString(""));
        }

        public UInt16 getGroupID() {
            return groupID;
        }

        public CharacterString getGroupName() {
            return groupName;
        }

        public void setGroupID(UInt16 groupID) {
            this.groupID = groupID;
        }

        public void setGroupName(CharacterString groupName) {
            this.groupName = groupName;
        }

        /**
         * Depends only on groupID, as equals does. The int hash is widened to a long, and the low
         * 32 bits are XORed with the sign-extended high 32 bits. A hash of 5 stays 5, and a hash
         * of -1 becomes 0 because all 32 bits are flipped.
         */
        @Override
        public int hashCode() {
            long value = groupID.hashCode();
            return (int) (value & 0xFFFFFFFFL ^ value >> 32 & 0xFFFFFFFFL);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (null == obj) {
                return false;
            }
            if (!(obj instanceof GroupViewModel)) {
                return false;
            }
            GroupViewModel other = (GroupViewModel) obj;
            // Group names are left out of the comparison on purpose, so a reply for an existing ID
            // matches its row and can replace the name.
            return groupID.equals(other.getGroupID());
        }

        @Override
        public String toString() {
            String groupNameString = "";
            if (mSupportGroupNames && !groupName.getValue().isEmpty()) {
                groupNameString = (" - " + groupName.toString());
            }
            return "0x" + SerialUtil.toHexString(groupID.getBytes(), false, true) + " (" + groupID.toString() + groupNameString + ")";
        }
    }

    /**
     * The list model behind groupJList. The ArrayList has no locking, so it is only touched from
     * Runnables that run on the Swing event thread.
     */
    private class GroupListModel extends AbstractListModel<GroupViewModel> {
        private final List<GroupViewModel> groups = new ArrayList<>();

        /**
         * Appends at the end and fires an interval event for that single index. The index is the
         * size before the add, so an empty list reports 0..0.
         */
        public void addElement(final GroupViewModel model) {
            int index = groups.size();
            groups.add(model);
            fireIntervalAdded(model, index, index);
        }

        /**
         * Checks if the given group exists. If it does not :
         * the given group will be added to the bottom of the list.
         * <p>
         * Else: Update the list item.
         * (Note: Currently only trigger a fireContentsChanged if
         * Group Names is supported by the remote target)
         *
         * @param model {@link GroupViewModel} to be updated
         */
        private void addGroupModel(GroupViewModel model) {
            // contains and indexOf match by groupID only. When names are not supported, a repeated
            // ID leaves the existing row unchanged and fires no event.
            if (groups.contains(model)) {
                if (mSupportGroupNames) {
                    int index = groups.indexOf(model);
                    GroupViewModel groupViewModel = groups.get(index);
                    // The stored row object is kept and only its name is replaced, so any
                    // selection on that row stays valid.
                    groupViewModel.setGroupName(model.getGroupName());
                    fireContentsChanged(groupViewModel, index, index);
                }
            } else {
                addElement(model);
            }
        }

        /**
         * A linear scan finds the index of the first row with this ID. That index is needed for
         * the removal event. An ID that is not listed changes nothing and fires nothing.
         */
        private void removeGroup(UInt16 groupID) {
            boolean found = false;
            GroupViewModel groupViewModel = null;
            int index = 0;
            for (; index < groups.size(); index++) {
                groupViewModel = groups.get(index);
                if (groupViewModel.groupID.equals(groupID)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                // addGroupModel keeps IDs unique, so removeIf normally removes only the row at the
                // index found above.
                groups.removeIf((GroupViewModel model) -> {
                    return model.groupID.equals(groupID);
                });
                fireIntervalRemoved(groupViewModel, index, index);
            }
        }

        private void clear() {
            // The last index is read before clear() empties the list. With 3 groups the event
            // covers 0..2. With an empty list, -1 is clamped to 0, so the range is 0..0.
            int index = groups.size() - 1;
            groups.clear();
            index = Math.max(0, index);
            fireIntervalRemoved(groups, 0, index);
        }

        @Override
        public int getSize() {
            return groups.size();
        }

        @Override
        public GroupViewModel getElementAt(int index) {
            return groups.get(index);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        // Builds and places all components with GridBagLayout. The control panel rows are 1 name
        // support, 2 capacity, 3 command, 4 group ID, 5 group name and 6 the Send button. The
        // groups side stacks the title, the list and three buttons.
        GridBagConstraints gridBagConstraints;

        groupTabPane = new javax.swing.JTabbedPane();
        groupMainPanel = new javax.swing.JPanel();
        groupControlPanel = new javax.swing.JPanel();
        commandTitle = new javax.swing.JLabel();
        commandComboBox = new javax.swing.JComboBox<>();
        groupdIDLabel = new javax.swing.JLabel();
        groupIDTextField = new javax.swing.JTextField();
        groupNameLabel = new javax.swing.JLabel();
        groupNameTextField = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        currentCapacityTitle = new javax.swing.JLabel();
        currentCapacityLabel = new javax.swing.JLabel();
        sendButton = new javax.swing.JButton();
        nameSupportTitle = new javax.swing.JLabel();
        nameSupportLabel = new javax.swing.JLabel();
        groupIDIndicatorLabel = new javax.swing.JLabel();
        filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        groupsPanel = new javax.swing.JPanel();
        groupIdScrollPane = new javax.swing.JScrollPane();
        groupJList = new javax.swing.JList<>();
        removeAllGroupsButton = new javax.swing.JButton();
        removeGroupButton = new javax.swing.JButton();
        refreshGroupsButton = new javax.swing.JButton();
        groupListTitle = new javax.swing.JLabel();
        filler2 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));

        setName("Form"); // NOI18N
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.LINE_AXIS));

        groupTabPane.setName("groupTabPane"); // NOI18N

        groupMainPanel.setName("groupMainPanel"); // NOI18N
        groupMainPanel.setLayout(new GridBagLayout());

        groupControlPanel.setToolTipText("");
        groupControlPanel.setName("groupControlPanel"); // NOI18N
        groupControlPanel.setLayout(new GridBagLayout());

        commandTitle.setText("Command:");
        commandTitle.setName("commandTitle"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        groupControlPanel.add(commandTitle, gridBagConstraints);

        // These four labels are the exact strings matched by the switch in
        // sendButtonActionPerformed. Renaming one here without changing that switch would make its
        // command do nothing.
        commandComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Add Group", "Add Group If Identifying", "Remove Group", "View Group" }));
        commandComboBox.setName("commandComboBox"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        groupControlPanel.add(commandComboBox, gridBagConstraints);

        groupdIDLabel.setText("GroupID:");
        groupdIDLabel.setName("groupdIDLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        groupControlPanel.add(groupdIDLabel, gridBagConstraints);

        groupIDTextField.setName("groupIDTextField"); // NOI18N
        groupIDTextField.setPreferredSize(new java.awt.Dimension(60, 24));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        groupControlPanel.add(groupIDTextField, gridBagConstraints);

        groupNameLabel.setText("Group Name:");
        groupNameLabel.setName("groupNameLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        groupControlPanel.add(groupNameLabel, gridBagConstraints);

        groupNameTextField.setName("groupNameTextField"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        groupControlPanel.add(groupNameTextField, gridBagConstraints);

        // A fixed "0x" prefix in column 1 shows that the group ID field to its right takes hex
        // digits only.
        jLabel2.setText("0x");
        jLabel2.setName("jLabel2"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        groupControlPanel.add(jLabel2, gridBagConstraints);

        currentCapacityTitle.setText("Current Capacity:");
        currentCapacityTitle.setName("currentCapacityTitle"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        groupControlPanel.add(currentCapacityTitle, gridBagConstraints);

        currentCapacityLabel.setText("n/a");
        currentCapacityLabel.setName("currentCapacityLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        groupControlPanel.add(currentCapacityLabel, gridBagConstraints);

        sendButton.setText("Send");
        sendButton.setName("sendButton"); // NOI18N
        sendButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                sendButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        groupControlPanel.add(sendButton, gridBagConstraints);

        nameSupportTitle.setText("Name Support:");
        nameSupportTitle.setName("nameSupportTitle"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        groupControlPanel.add(nameSupportTitle, gridBagConstraints);

        nameSupportLabel.setText("n/a");
        nameSupportLabel.setName("nameSupportLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        groupControlPanel.add(nameSupportLabel, gridBagConstraints);

        // Column 3 of the ID row holds the label that HexInputIndicator updates with the checkmark
        // icon.
        groupIDIndicatorLabel.setName("groupIDIndicatorLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        groupControlPanel.add(groupIDIndicatorLabel, gridBagConstraints);

        // An empty filler in column 6 with weightx 1.0 takes extra width, so the form columns keep
        // their preferred size.
        filler1.setName("filler1"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        groupControlPanel.add(filler1, gridBagConstraints);

        // The control panel and the groups panel each get weightx 0.5, so they split the tab width
        // evenly.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        groupMainPanel.add(groupControlPanel, gridBagConstraints);

        groupsPanel.setName("groupsPanel"); // NOI18N
        groupsPanel.setLayout(new GridBagLayout());

        groupIdScrollPane.setName("groupIdScrollPane"); // NOI18N

        // Single selection makes sure that "Remove Group" acts on exactly one selected group.
        groupJList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        groupJList.setName("groupJList"); // NOI18N
        groupIdScrollPane.setViewportView(groupJList);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        groupsPanel.add(groupIdScrollPane, gridBagConstraints);

        removeAllGroupsButton.setText("Remove All Groups");
        removeAllGroupsButton.setName("removeAllGroupsButton"); // NOI18N
        removeAllGroupsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                removeAllGroupsButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        groupsPanel.add(removeAllGroupsButton, gridBagConstraints);

        removeGroupButton.setText("Remove Group");
        removeGroupButton.setName("removeGroupButton"); // NOI18N
        removeGroupButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                removeGroupButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        groupsPanel.add(removeGroupButton, gridBagConstraints);

        refreshGroupsButton.setText("Refresh Groups");
        refreshGroupsButton.setName("refreshGroupsButton"); // NOI18N
        refreshGroupsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                refreshGroupsButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        groupsPanel.add(refreshGroupsButton, gridBagConstraints);

        groupListTitle.setText("Groups");
        groupListTitle.setName("groupListTitle"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        groupsPanel.add(groupListTitle, gridBagConstraints);

        filler2.setName("filler2"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        groupsPanel.add(filler2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        groupMainPanel.add(groupsPanel, gridBagConstraints);

        groupTabPane.addTab("Groups", groupMainPanel);

        add(groupTabPane);
    }

    /**
     * Turns the form into one command. It checks and parses the group ID, wraps the name, then
     * calls the request method chosen in the combo box. Only the Add Group and Add Group If
     * Identifying commands use the name.
     */
    private void sendButtonActionPerformed(ActionEvent evt) {
        String item = (String) commandComboBox.getSelectedItem();
        String groupIDInput = groupIDTextField.getText();
        String groupNameInput = groupNameTextField.getText();
        UInt16 groupID = new UInt16();
        // An empty ID field is not an error. The command is sent with the default value of a new
        // UInt16.
        if (groupIDInput != null && !groupIDInput.isEmpty()) {
            // Any ID that is not empty must be exactly 4 hex characters: "1A2B" is accepted, and
            // "12" or "01A2B" show the error dialog and send nothing.
            if (groupIDInput.length() != (GROUP_ID_OCTETS * 2)) {
                JOptionPane.showMessageDialog(this, "Group ID must be " + GROUP_ID_OCTETS + " bytes", "Group ID Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Parses the hex string with the most significant byte first, so "1A2B" becomes the
            // bytes 0x1A then 0x2B before they are stored in the UInt16.
            byte[] ba = SerialUtil.hexStringToMSBByteArray(groupIDInput);
            groupID.setBytes(ba);
        }
        CharacterString groupName = new CharacterString("");
        // An empty name field leaves the empty CharacterString made above, so the Add commands
        // always receive a name object.
        if (groupNameInput != null && !groupNameInput.isEmpty()) {
            groupName.setValue(groupNameInput);
        }
        // The item is matched against the combo box labels defined in initComponents. A label with
        // no matching case sends nothing.
        switch (item) {
            case "Add Group":
                addGroup(groupID, groupName);
                break;
            case "Add Group If Identifying":
                addGroupIfIdentifyingCommand(groupID, groupName);
                break;
            case "Remove Group":
                removeGroupRequest(groupID);
                break;
            case "View Group":
                viewGroupRequest(groupID);
                break;
        }
    }

    private void removeAllGroupsButtonActionPerformed(ActionEvent evt) {
        removeAllGroupsRequest();
    }

    /**
     * Removes the group selected in the list by sending Remove Group. The row stays until the
     * device replies with SUCCESS. With no selection a dialog appears and nothing is sent.
     */
    private void removeGroupButtonActionPerformed(ActionEvent evt) {
        Object value = groupJList.getSelectedValue();
        if (value != null) {
            GroupViewModel group = (GroupViewModel) value;
            removeGroupRequest(group.groupID);
        } else {
            JOptionPane.showMessageDialog(this, "Please Select A Group To Remove", "Remove Group Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Runs the same pipeline as refreshGroupList. Successful records are merged into the model, so
     * rows already listed are not added twice and groups missing from the reply stay in the list.
     * When the stream completes, the current capacity is requested.
     */
    private void refreshGroupsButtonActionPerformed(ActionEvent evt) {
        mGroupManager.getGroupList().subscribeOn(Schedulers.io()).subscribe(
                response -> {
                    if (response.getStatus().getCode() == ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode()) {
                        GroupViewModel model = new GroupViewModel(response.getGroupID(), response.getGroupName());
                        SwingUtilities.invokeLater(() -> mGroupListModel.addGroupModel(model));
                    }
                },
                onError -> LOG.error(onError.getMessage()),
                () -> mGroupManager.getCurrentCapacity().
                        subscribeOn(Schedulers.io())
                        .subscribe(capacity -> SwingUtilities.invokeLater(() -> updateCapacity(capacity)),
                                onError -> LOG.error(onError.getMessage())));
    }
}

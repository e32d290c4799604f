/*
 * Lists the endpoints of every node known to a RoutingMMBDevice in a JavaFX list embedded in a
 * Swing panel, and for the selected endpoint shows its details, a Leave Network action and one
 * collapsible panel per cluster. Node events from the device table and endpoint events from each
 * node descriptor are turned into a DeviceModel on the Swing thread and then into a DeviceView on
 * the JavaFX thread, which alone reads and changes the list items. Selecting an item hops back to
 * Swing, where nodeSelectionChanged makes or reuses a ClusterPanel per node, endpoint, cluster ID
 * and side from a cache keyed by CompositeKey. Expanding or collapsing a cluster pane starts
 * attribute discovery while the network is up, and a shared queue of discovery statuses drives the
 * title above the device list. The panel must be made through the static factory, so that
 * initPanel registers it only after construction has finished.
 */
package com.telnoren.rhad.ui;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXListView;
import com.jfoenix.controls.JFXPopup;
import com.jfoenix.controls.JFXSpinner;
import com.telnoren.dialoguefactory.LeaveRequestRecord;
import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.DeviceTable;
import com.telnoren.rapidconnectdevice.NodeDescriptor;
import com.telnoren.rapidconnectdevice.RoutingMMBDevice;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rapidconnectdevice.zcl.SimpleDescriptor;
import com.telnoren.rapidconnectdevice.zcl.ZigBee;
import com.telnoren.rapidconnectdevice.zigbee.ZigbeeNetworkBuilder;
import com.telnoren.rhad.tasks.LeaveNetworkTask;
import com.telnoren.rhad.ui.clusters.AlarmsClusterPanel;
import com.telnoren.rhad.ui.clusters.BasicClientClusterPanel;
import com.telnoren.rhad.ui.clusters.BasicServerClusterPanel;
import com.telnoren.rhad.ui.clusters.ClusterPanel;
import com.telnoren.rhad.ui.clusters.DoorLockClusterPanel;
import com.telnoren.rhad.ui.clusters.GenericClusterPanel;
import com.telnoren.rhad.ui.clusters.GroupClusterPanel;
import com.telnoren.rhad.ui.clusters.IdentifyClientClusterPanel;
import com.telnoren.rhad.ui.clusters.IdentifyServerClusterPanel;
import com.telnoren.rhad.ui.clusters.LevelControlClusterPanel;
import com.telnoren.rhad.ui.clusters.OTAUpgradeClientClusterPanel;
import com.telnoren.rhad.ui.clusters.OTAUpgradeServerClusterPanel;
import com.telnoren.rhad.ui.clusters.OnOffClusterPanel;
import com.telnoren.rhad.ui.clusters.PowerConfigurationClusterPanel;
import com.telnoren.rhad.ui.clusters.SceneClusterPanel;
import com.telnoren.rhad.ui.clusters.ThermostatClusterPanel;
import com.telnoren.rhad.ui.clusters.ThermostatUIConfigClusterPanel;
import com.telnoren.rhad.ui.clusters.TimeClientClusterPanel;
import com.telnoren.rhad.ui.clusters.TimeServerClusterPanel;
import com.telnoren.rhad.ui.interfaces.NameStore;
import com.telnoren.rhad.ui.interfaces.TopLevelPanelComponent;
import com.telnoren.rhad.ui.plaf.CopyableLabel;
import com.telnoren.rhad.ui.plaf.CustomColours;
import com.telnoren.rhad.zigbee.ClusterIdEnum;
import com.telnoren.rhad.zigbee.RapidHASpecInformation;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.ClusterSideEnum;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NetworkStateEnum;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import io.reactivex.schedulers.Schedulers;

import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ListChangeListener;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;
import javafx.util.Callback;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTaskPane;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The panel listens both to the device table, for whole nodes, and to each node descriptor, for
 * single endpoints; both kinds of event feed the same add, update and remove paths, which order
 * themselves by posting work to the Swing and JavaFX event threads.
 */
public class DeviceManagementPanel extends javax.swing.JPanel implements DeviceTable.DeviceDataUpdateListener, NodeDescriptor.EndpointDataUpdate, TopLevelPanelComponent {
    
    /**
     * Logger named after the runtime class, set once in the constructor.
     */
    private final Logger LOG;

    private final DialogueManager mDialogueManager;
    private final RoutingMMBDevice mDevice;
    /**
     * Cache of cluster panels kept across selections, so selecting an endpoint again reuses the
     * same panel objects and whatever state they hold. Entries leave it only through
     * removeClusterPanels, and it is read and written on the Swing thread.
     */
    private final HashMap<CompositeKey, ClusterPanel> mClusterPanels = new HashMap<>();
    /**
     * Client cluster lists keyed by the node ID object alone, not by endpoint, so the client
     * clusters of every endpoint of one node gather in a single tree. Nothing in this class
     * removes an entry.
     */
    private final HashMap<Object, ClusterListPanel> mClusterListPanels = new HashMap<>();
    /**
     * The endpoint whose clusters fill the right side; null before the first selection and again
     * after the selected endpoint is removed. Leave Network acts on it.
     */
    private DeviceModel mCurrentSelectedDevice = null;
    /**
     * Matched against DeviceModel.toString, which starts with this text only for an endpoint of
     * the local node; the leave action uses the match to choose between taking the local device
     * off the network and asking a remote node to leave.
     */
    private final String LOCAL_NODE = "Local Device";
    private final DiscoveryHandler mDiscoveryHandler;
    private final DiscoveryTextHandler mDiscoveryTextHandler;
    private final NameStore mNodeListNameStore;
    /**
     * Created on the JavaFX thread in createScene, so it is null until that task has run; its
     * items are read and changed only on that thread.
     */
    private ListView<DeviceView> mDeviceViewList;

    /**
     * Construction and initPanel are split so that the panel registers itself on the device table
     * and starts discovery only once every field is set. Call it on the Swing thread, since the
     * constructor builds Swing components.
     */
    public static DeviceManagementPanel createNewDeviceManagementPanel(DialogueManager service, RoutingMMBDevice cDevice, NameStore nameStore) {
        DeviceManagementPanel panel = new DeviceManagementPanel(service, cDevice, nameStore);
        panel.initPanel();
        
        return panel;
    }
    
    private DeviceManagementPanel(DialogueManager service, RoutingMMBDevice cDevice, NameStore nameStore) {
        LOG = LoggerFactory.getLogger(this.getClass());
        mDialogueManager = service;        
        mDevice = cDevice;
        // initComponents must run before the lines below, because the scroll pane, node list panel
        // and split pane they use are created there.
        initComponents();
        mNodeListNameStore = nameStore;
        clusterScrollPane.getVerticalScrollBar().setUnitIncrement(16);
        mDiscoveryHandler = new DiscoveryHandler(mDialogueManager, cDevice.remoteDiscoveryManager);
        mDiscoveryTextHandler = new DiscoveryTextHandler();

        // Creating a JFXPanel starts the JavaFX runtime, so the Platform.runLater below has a
        // thread to run on.
        JFXPanel fxPanel = new JFXPanel(); 
        nodeListPanel.add(fxPanel);
      
        // The scene is built on the JavaFX thread. This task is queued before any list update that
        // initPanel triggers, and those reach the JavaFX thread only after a hop through Swing, so
        // mDeviceViewList exists before anything touches its items.
        Platform.runLater(() -> {
            fxPanel.setScene(createScene());
            SwingUtilities.invokeLater(() -> {
                // A proportional divider location takes effect only once the split pane has a
                // size, so it is set after the scene is ready and one more Swing hop later; 0.25
                // gives the device list a quarter of the width and replaces the 185 pixels set in
                // initComponents.
                deviceManagementSplitPane.setDividerLocation(0.25);
            });
        });


    }
    
    /**
     * Registers for node events before listing the nodes already in the table, so a node added in
     * between is still seen, then starts one background query of pending discovery work.
     */
    protected void initPanel() {
        mDevice.deviceTable.addListener(this);

        //Initialize all known Nodes
        Iterator<NodeDescriptor> iter = mDevice.deviceTable.getNodes().iterator();
        while (iter.hasNext()) {
            NodeDescriptor entry = iter.next();
            addNode(entry);
        }
        
        // One ID ties the status text queued at subscription to the clear that follows, so the
        // texts of other discoveries stay in the queue untouched.
        final UUID discoveryID = UUID.randomUUID();
        // The query runs on an io thread, and delay holds its completion back by five seconds, so
        // the "Discovering ..." title stays that long after a successful query ends. Completion
        // and error both clear the status, so this entry does not stay in the queue.
        mDiscoveryHandler.queryDiscoveryOperations()
            .subscribeOn(Schedulers.io())
            .delay(5L, TimeUnit.SECONDS)
            .doOnSubscribe(disposable -> mDiscoveryTextHandler.setStatus(discoveryID, "Discovering ..."))
            .subscribe(
            () -> {
                mDiscoveryTextHandler.clearStatus(discoveryID);
            }, onError -> {
                mDiscoveryTextHandler.clearStatus(discoveryID);
            });
    }
    
    /**
     * Builds the JavaFX list of DeviceViews inside a white StackPane; it must run on the JavaFX
     * thread because it creates JavaFX nodes.
     */
    private Scene createScene() { 
        mDeviceViewList = new ListView<>(); 
        mDeviceViewList.setCellFactory(new Callback<ListView<DeviceView>, ListCell<DeviceView>>() {
            @Override
            public ListCell<DeviceView> call(ListView<DeviceView> param) {
                // Cells are reused as the list scrolls, so a cell that becomes empty or gets a
                // null item must drop its graphic, or it would keep showing another device's view.
                ListCell<DeviceView> cell = new ListCell<DeviceView>() {
                    @Override
                    protected void updateItem(DeviceView item, boolean empty) {
                        super.updateItem(item, empty);
                        if(item != null && !empty) {
                            // getUI hands back the same cached Region each time, so a view's node
                            // moves to whichever cell now shows that view.
                            setGraphic(item.getUI());
                        }
                        else {
                            setGraphic(null);
                        }
                    }
                };
                return cell;
            }
        });
        mDeviceViewList.getSelectionModel().getSelectedItems().addListener(new ListChangeListener<DeviceView>() {
            @Override
            public void onChanged(ListChangeListener.Change<? extends DeviceView> c) {
                // Only the first change and its first added item are read; the list keeps the
                // default single selection, so one change adds at most one item. Changes that only
                // remove, such as clearing the selection, are ignored.
                if(c.next() && c.getAddedSize() > 0) {
                    DeviceView view = c.getAddedSubList().get(0);
                    // nodeSelectionChanged rebuilds Swing components, so it is posted to the Swing
                    // thread instead of running here on the JavaFX thread.
                    SwingUtilities.invokeLater(() -> nodeSelectionChanged(view.getDeviceModel()));
                }
            }
        });
        StackPane root = new StackPane(mDeviceViewList); 
        return new Scene(root, Color.WHITE);
    }
    
    /**
     * One list entry per endpoint: it wraps a DeviceModel, takes the shown name from the NameStore
     * and counts running attribute discoveries to drive a spinner. Its JavaFX properties are
     * written only on the JavaFX thread, and its equality follows the wrapped model.
     */
    private class DeviceView {
        /**
         * Longest name the Edit Name dialog accepts; a 26-character entry is refused with an error
         * box and nothing is stored.
         */
        private final int NAME_LIMIT = 25;
        private final DeviceModel deviceModel;
        private final NameStore nameStore;
        private final StringProperty deviceNameProperty;
        private final StringProperty networkAddressInformationProperty;
        /**
         * Bound both ways to the spinner's visibility once createUI has run.
         */
        private final BooleanProperty isCurrentlyRunningDiscovery;
        private Region containerRoot = null;
        /**
         * Number of attribute discoveries running for this endpoint; changed only under the view's
         * lock.
         */
        private Integer numOfDiscovery;

        public DeviceView(DeviceModel model, NameStore nameStore) {
            this.deviceModel = model;
            this.nameStore = nameStore;
            this.isCurrentlyRunningDiscovery = new SimpleBooleanProperty(false);
            this.numOfDiscovery = 0;
            
            // Computed once here; later changes reach the labels through the two properties below.
            String name = getDeviceName();

            this.deviceNameProperty = new SimpleStringProperty(name);
            // Starts as the "0x<node> : <endpoint>" text from DeviceModel.getName, the address
            // line under the name.
            this.networkAddressInformationProperty = new SimpleStringProperty(deviceModel.getName());
        }
        
        /**
         * A stored name wins. Without one, an endpoint of the local node shows its toString, such
         * as "Local Device : 01" for endpoint 1, and any other endpoint shows its ZigBee device
         * type name or "Remote Device".
         */
        private String getDeviceName() {
            String name = getName();
            if(name.isEmpty()) {
                if(deviceModel.isLocalNode()) {
                    name = deviceModel.toString();
                }
                else {
                    name = getDefaultDeviceName();
                }
            }
            
            return name;
        }

        public DeviceModel getDeviceModel() {
            return deviceModel;
        }
        
        /**
         * Refreshes the cluster list first, then the labels: the name, and the address, which a
         * node that announces itself with a new node ID changes. The labels are changed only on
         * the JavaFX thread.
         */
        public void triggerDeviceUpdate() {
            // The model's cluster list is refreshed on the caller's thread first, so it is current
            // before the labels change.
            deviceModel.triggerDeviceUpdate();

            String name = getName();
            // getName gives "" when neither ID is known; the null test also covers a NameStore
            // lookup that returns null.
            if(name == null || name.isEmpty()) {
                name = getDeviceName();
            }

            // The values are read on the calling thread and held in finals, so the JavaFX task
            // sets exactly what was read here.
            final String newName = name;
            final String newAddress = deviceModel.getName();

            Platform.runLater(() -> {
                deviceNameProperty.set(newName);
                networkAddressInformationProperty.set(newAddress);
            });

        }

        /**
         * Looks the application device ID up as a ZigBee.DeviceID, passing the value cast to a
         * short; an ID without an entry falls back to "Remote Device".
         */
        private String getDefaultDeviceName() {
            final ZigBee.DeviceID deviceID = ZigBee.DeviceID.getInstance((short) deviceModel.getDeviceID().getValue());
            String deviceName;
            if(deviceID != null) {
                deviceName = deviceID.toString();
            }
            else {
                deviceName = "Remote Device";
            }
            return deviceName;
        }

        /**
         * Stores the name under both the EUI64 and the node ID when each is known, so either
         * lookup key finds it later. The label is then read back from the store, EUI64 first as
         * getName does, so it shows what the store holds rather than the raw input.
         */
        private void setName(String name) {
            Optional<IEEEAddress> eui64 = deviceModel.getEUI64();
            Optional<NodeId> nodeID = deviceModel.getNodeID();
            UInt8 endpointID = deviceModel.getEndpointID();
            
            eui64.ifPresent(deviceEUI64 -> { nameStore.setName(deviceEUI64, endpointID, name); });
            nodeID.ifPresent(deviceNodeID -> { nameStore.setName(deviceNodeID, endpointID, name); });
            
            Platform.runLater(() -> {
                if(eui64.isPresent()) {
                    deviceNameProperty.set(nameStore.getName(eui64.get(), endpointID));
                }
                else {
                    nodeID.ifPresent(id -> deviceNameProperty.set(nameStore.getName(id, endpointID)));
                }
            });
        }
        
        /**
         * Looks the stored name up by EUI64 when it is known, otherwise by node ID, in both cases
         * for this endpoint; returns "" when neither ID is known.
         */
        private String getName() {
            Optional<IEEEAddress> eui64 = deviceModel.getEUI64();
            Optional<NodeId> nodeID = deviceModel.getNodeID();
            UInt8 endpointID = deviceModel.getEndpointID();
            
            if(eui64.isPresent()) {
                return nameStore.getName(eui64.get(), endpointID);
            }
            else if(nodeID.isPresent()) {
                return nameStore.getName(nodeID.get(), endpointID);
            }
            
            return "";
        }

        /**
         * Removes the name under both keys, then recomputes the label, which shows the default
         * name unless the store still returns one. It also runs when the endpoint leaves the list,
         * so a removed endpoint loses its stored name.
         */
        private void clearName() {
            Optional<IEEEAddress> address = deviceModel.getEUI64();
            Optional<NodeId> nodeID = deviceModel.getNodeID();
            UInt8 endpointID = deviceModel.getEndpointID();
            
            if(address.isPresent()) {
                nameStore.removeName(address.get(), endpointID);
            }
            
            if(nodeID.isPresent()) {
                nameStore.removeName(nodeID.get(), endpointID);
            }
            
            Platform.runLater(() -> {
                deviceNameProperty.set(getDeviceName());
            });
        }
        
        /**
         * Built lazily on first display and cached, so every cell showing this view shares one
         * Region and its bindings are made only once.
         */
        public Region getUI() {
            if(containerRoot == null) {
                containerRoot = createUI();
            }
            
            return containerRoot;
        }
        
        /**
         * Called from Rx callbacks of an attribute discovery, possibly off the JavaFX thread,
         * hence synchronized. Every increment turns the spinner on: two discoveries take the count
         * from 0 to 1 to 2, and the spinner stays on until both end.
         */
        public synchronized void incrementDiscovery() {
            Integer numOfDiscovery = this.numOfDiscovery;
            this.numOfDiscovery = this.numOfDiscovery + 1;
            setDiscoverySpinner(true);
        }
        
        /**
         * Only the step from 1 to 0 hides the spinner; from 2 the count drops to 1 and the spinner
         * stays, and at 0 nothing changes, so an extra call cannot drive the count below zero.
         */
        public synchronized void decrementDiscovery() {
            if(this.numOfDiscovery == 1) {
                Integer numOfDiscovery = this.numOfDiscovery;
                this.numOfDiscovery = this.numOfDiscovery - 1;
                setDiscoverySpinner(false);
            }
            else {
                if(this.numOfDiscovery > 1) {
                    Integer numOfDiscovery = this.numOfDiscovery;
                    this.numOfDiscovery = this.numOfDiscovery - 1;
                }
            }
        }

        /**
         * The property is bound to a JavaFX node, so it is changed only on the JavaFX thread
         * whichever thread asks.
         */
        private void setDiscoverySpinner(boolean enable) {
            Platform.runLater(() -> isCurrentlyRunningDiscovery.set(enable));
        }

        /**
         * Builds two rows: the name with a discovery spinner on the right, and the address with an
         * Edit menu offering rename, clear name and cluster discovery.
         */
        public Region createUI() {
            final VBox containerPane = new VBox();
            
            final BorderPane topBox = new BorderPane();
            // The placeholder text is replaced at once by the binding to the name property.
            final Label label = new Label("Remote Device Name");
            label.setWrapText(true);
            label.setTextAlignment(TextAlignment.JUSTIFY);
            label.textProperty().bind(deviceNameProperty);
            final HBox labelWrapper = new HBox(label);
            labelWrapper.setMinWidth(50);
            labelWrapper.setAlignment(Pos.CENTER_LEFT);
            topBox.setCenter(labelWrapper);
            
            final JFXSpinner spinner = new JFXSpinner();
            // Bidirectional, so setting the spinner's visibility, here or in the Discover Cluster
            // path, also writes the property, and a property change from the discovery counter
            // shows or hides the spinner.
            spinner.visibleProperty().bindBidirectional(isCurrentlyRunningDiscovery);
            spinner.setVisible(false);
            BorderPane.setAlignment(spinner, Pos.CENTER_RIGHT);

            topBox.setRight(spinner);
            
            final BorderPane middleBox = new BorderPane();
            final Label networkInformationName = new Label(networkAddressInformationProperty.get());
            networkInformationName.textProperty().bind(networkAddressInformationProperty);
            networkInformationName.setStyle("-fx-text-fill:#5264AE;");
            final HBox nodeIDBox = new HBox(networkInformationName);
            nodeIDBox.setAlignment(Pos.CENTER_LEFT);
            middleBox.setCenter(nodeIDBox);
            
            final JFXButton button = new JFXButton("Edit");
            button.setButtonType(JFXButton.ButtonType.FLAT);
            button.setStyle("-fx-text-fill:#5264AE; -fx-font-size:14px");
            // The popup's items are plain labels and the listener dispatches on their text, so the
            // item texts and the equals checks below must stay identical.
            final JFXListView<Label> list = new JFXListView<>();         
            final Label editNameLabel = new Label("Edit Name");
            final Label clearNameLabel = new Label("Clear Name");
            list.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
            
            // Acts on a newly selected menu item, then clears the selection so that picking the
            // same item next time counts as a new selection again.
            list.getSelectionModel().getSelectedItems().addListener((ListChangeListener.Change<? extends Label> change) -> {
                boolean next = change.next();
                if (next && change.getAddedSize() > 0) {
                    final Label newValue = change.getAddedSubList().get(0);
                    if (newValue.getText().equals("Edit Name")) {
                        // The input dialog is a modal Swing dialog, so it runs on the Swing
                        // thread; cancel gives null, and null or empty input stores nothing.
                        SwingUtilities.invokeLater(() -> {
                            String input = JOptionPane.showInputDialog(DeviceManagementPanel.this, "Please Input a Name For This Device");
                            if (input != null && !input.isEmpty()) {
                                if (input.length() > NAME_LIMIT) {
                                    JOptionPane.showMessageDialog(DeviceManagementPanel.this, "Input " + input + " is too long. It must not exceed " + NAME_LIMIT + " characters", "Input Error", JOptionPane.ERROR_MESSAGE);
                                    return;
                                }
                                
                                // The name is stored from the JavaFX thread, the thread that owns
                                // this view's properties.
                                Platform.runLater(() -> {
                                    setName(input);
                                });
                            }
                        });
                    }
                    else if (newValue.getText().equals("Clear Name")) {
                        clearName();
                    }
                    else if(newValue.getText().equals("Discover Cluster")) {
                        // Cluster discovery needs a node ID; without one nothing starts and
                        // neither spinner nor status appears.
                        final DeviceModel model = getDeviceModel();
                        final UUID discoveryID = UUID.randomUUID();
                        model.getNodeID().ifPresent(nodeID ->
                            mDiscoveryHandler.discoverClusterList(nodeID, model.getEndpointID())
                                .subscribeOn(Schedulers.io())
                                .doOnSubscribe(disposable -> {
                                    Platform.runLater(() -> {
                                        spinner.setVisible(true);
                                    });

                                    mDiscoveryTextHandler.setStatus(discoveryID,"Discovering Clusters...");
                                }).subscribe(() -> {
                                    Platform.runLater(() -> {
                                        spinner.setVisible(false);
                                    });

                                    mDiscoveryTextHandler.clearStatus(discoveryID);
                            }, onError -> {
                                Platform.runLater(() -> {
                                    spinner.setVisible(false);
                                });

                                mDiscoveryTextHandler.clearStatus(discoveryID);
                            })
                        );
                    }
                    // Clearing is posted rather than done at once, so the selection is not changed
                    // while this listener is still handling the change.
                    Platform.runLater(() -> {
                        list.getSelectionModel().clearSelection();
                    });                    
                }
            });
            
            list.getItems().add(editNameLabel);
            list.getItems().add(clearNameLabel);
            list.getItems().add(new Label("Discover Cluster"));
            // The popup holds the three-item list and opens at the click position relative to the
            // Edit button.
            final JFXPopup popup = new JFXPopup();
            popup.setPopupContent(list);
            list.setMinWidth(150);
            button.setOnMouseClicked(event -> {
                popup.show(button, JFXPopup.PopupVPosition.TOP, JFXPopup.PopupHPosition.LEFT, event.getX(), event.getY());
            });
            final HBox buttonBox = new HBox(button);
            buttonBox.setAlignment(Pos.CENTER_RIGHT);
            middleBox.setRight(buttonBox);
            
            containerPane.getChildren().add(topBox);
            containerPane.getChildren().add(middleBox);
            
            return containerPane;
        }

        /**
         * Hashing follows the wrapped model, matching equals below.
         */
        @Override
        public int hashCode() {
            return deviceModel.hashCode();
        }
        
        /**
         * A new view built for an endpoint already listed matches the listed one, since only the
         * models are compared.
         */
        @Override
        public boolean equals(Object other) {
            if(other == this) {
                return true;
            }
            else if (other == null) {
                return false;
            }
            else if (getClass() != other.getClass()) {
                return false;
            }
            else {
                final DeviceView otherDeviceView = (DeviceView)other;
                return deviceModel.equals(otherDeviceView.getDeviceModel());
            }
        }
    }

    /**
     * Registers the panel for endpoint changes of the node, then sends each of its endpoints
     * through the add-or-update path. Synchronized on the panel, as removeNode and updateNode are.
     */
    private synchronized void addNode(NodeDescriptor nodeDescriptor) {
        nodeDescriptor.addEndpointUpdateListener(this);
        
        //Add SimpleDescriptors to the view
        for (SimpleDescriptor sD : nodeDescriptor.getSimpleDescriptors()) {
            _addOrUpdateDevice(sD);
        }   
        
    }
    
    /**
     * Stops endpoint events first, then removes every endpoint the node still lists.
     */
    private synchronized void removeNode(NodeDescriptor nodeDescriptor) {
        nodeDescriptor.removeEndpointUpdateListener(this);
        for (SimpleDescriptor sD : nodeDescriptor.getSimpleDescriptors()) {
            _removeDevice(sD);
        }
    }
    
    /**
     * A node update is handled as an add: listed endpoints are refreshed and new ones added, while
     * endpoints the node no longer lists are not removed here.
     */
    private synchronized void updateNode(NodeDescriptor nodeDescriptor) {
        addNode(nodeDescriptor);
    }    
    
    /**
     * Hops to the Swing thread to build the model, then to the JavaFX thread to touch the list.
     * All reads and writes of the items therefore happen on one thread. For an entry already
     * listed, the new view is dropped and the listed one is refreshed. The cluster listener is
     * registered only when the entry is first added. It only hands the work on, so it takes no
     * lock: a node calls it while it holds the lock of its endpoints.
     */
    private void _addOrUpdateDevice(SimpleDescriptor sD) {
        SwingUtilities.invokeLater(() -> {
            final DeviceModel newDevice = new DeviceModel(sD);
            Platform.runLater(() -> {
                final DeviceView deviceView = new DeviceView(newDevice, mNodeListNameStore);
                // DeviceModel.equals compares EUI64, node ID and endpoint, reading the IDs from
                // the node descriptor at each call.
                boolean contains = mDeviceViewList.getItems().stream().anyMatch(item -> item.getDeviceModel().equals(newDevice));
                if(!contains) {
                    // The model registered as cluster listener is the one kept inside the listed
                    // view, the same instance _removeDevice later unregisters.
                    sD.addClusterUpdateListener(newDevice);
                    mDeviceViewList.getItems().add(deviceView);  
                    mDeviceViewList.refresh();
                }
                else {
                    mDeviceViewList.getItems().forEach(item -> {
                        if(item.getDeviceModel().equals(newDevice)) {
                            item.triggerDeviceUpdate();
                        }
                    });
                }
            });
        });
    }

    /**
     * Mirrors the add path: the Swing thread for the details area, the JavaFX thread for the list,
     * then Swing again for the cluster panel cache.
     */
    private void _removeDevice(SimpleDescriptor sD) {
        SwingUtilities.invokeLater(() -> {
            // A fresh model equal to the listed one by IDs and endpoint; its cluster list, read
            // from the descriptor now, supplies the cache keys to drop.
            final DeviceModel device = new DeviceModel(sD);
            // The details labels are Swing components, so they are reset on this Swing hop, before
            // the list changes.
            if(mCurrentSelectedDevice != null && device.equals(mCurrentSelectedDevice)) {
                resetDeviceProperties();
            }            
            Platform.runLater(() -> {
                mDeviceViewList.getItems().removeIf(item -> {
                    boolean itemRemoved = item.getDeviceModel().equals(device);
                    if(itemRemoved) {
                        item.clearName();
                        // The listed view's model is the instance that was registered as cluster
                        // listener, so removing that instance matches the registration.
                        sD.removeClusterUpdateListener(item.getDeviceModel());
                        // The panel cache and task pane are Swing state, so their cleanup goes
                        // back to the Swing thread.
                        SwingUtilities.invokeLater(() -> {
                            removeClusterPanels(device);
                        });
                    }
                    return itemRemoved;
                });                
            });
        });
    }
    
    /**
     * Drops the cached panels for the device's clusters, building each key exactly as
     * nodeSelectionChanged does from node ID object, endpoint, cluster ID as a short and side; the
     * node's client cluster list is kept.
     */
    private void removeClusterPanels(DeviceModel device) {
        final Object idObject = device.getID();
        final UInt8 endpointID = new UInt8(device.getEndpoint().shortValue());

        device.mClusterList.forEach(clusterNode -> {
            final CompositeKey compositeKey = new CompositeKey(idObject, endpointID, (short) clusterNode.getClusterId(), clusterNode.isServerCluster());
            if (mClusterPanels.containsKey(compositeKey)) {
                mClusterPanels.remove(compositeKey);
            }
        });

        if(mCurrentSelectedDevice != null && mCurrentSelectedDevice.equals(device)) { //Clear out any node panels if the current selected device is being removed.
            clusterTaskPane.removeAll();
            mCurrentSelectedDevice = null;
        }                
    }
    
    /**
     * Called by the device table on its own thread; each event is moved to the Swing thread before
     * the node is added, updated or removed.
     */
    @Override
    public void deviceDataUpdate(NodeDescriptor nD, DeviceTable.DeviceDataUpdateEnum update) {
        SwingUtilities.invokeLater(() -> {
            switch (update) {
                case NODE_REMOVE:
                    removeNode(nD);
                    break;
                case NODE_ADD:
                    addNode(nD);
                    break;
                case NODE_UPDATE:
                    updateNode(nD);
                    break;
                default:
                    break;
            }
        });
    }
    
    /**
     * Runs on the notifier's thread without a hop or a lock, since both methods it calls post
     * their work to the event threads; UPDATE takes the same path as ADD.
     */
    @Override
    public void endpointDataUpdate(SimpleDescriptor sD, NodeDescriptor.EndpointUpdateEnum update) {
        switch (update) {
            case ADD:
                _addOrUpdateDevice(sD);
                break;
            case REMOVE:
                _removeDevice(sD);
                break;
            case UPDATE:
                _addOrUpdateDevice(sD);
                break;
            default:
                break;
        }
    }

    /**
     * The name label shows the ZigBee.DeviceID name, or the ID in hex for device IDs that have no
     * entry.
     */
    private void updateDeviceProperties(DeviceModel device) {
        // Without a device ID the name label keeps whatever text it had.
        if (device.getDeviceID() != null) {
            final ZigBee.DeviceID deviceID = ZigBee.DeviceID.getInstance((short) device.getDeviceID().getValue());
            String deviceName;
            if (deviceID != null) {
                deviceName = deviceID.toString();
            } else {
                deviceName = "Unknown Device: 0x" + SerialUtil.toHexString(device.getDeviceID().getBytes(), false, true);
            }
            deviceNameText.setText(deviceName);
        }

        if(device.getEUI64().isPresent()) {
            deviceEUI64Text.setText(device.getEUI64().get().toString());
        }
        else {
            deviceEUI64Text.setText("Unknown");
        }
    }
    
    /**
     * Restores the texts shown before any endpoint is selected.
     */
    private void resetDeviceProperties() {
        deviceNameText.setText("Unknown");
        deviceEUI64Text.setText("Unknown");
    }
    
    /**
     * Runs on the Swing thread. Clears the cluster pane, refreshes the model's clusters and walks
     * them in sorted order, servers first, making or reusing one panel per cluster and side.
     * Panels for clusters with no ClusterIdEnum entry are added at once; the others are posted to
     * the Swing thread, and the client list pane is posted after them. So the pane shows
     * unknown-ID panels first, then known ones in list order, then "Available Client Clusters".
     */
    private void nodeSelectionChanged(DeviceModel device) {
        mCurrentSelectedDevice = device;

        updateDeviceProperties(device);
        clusterTaskPane.removeAll();
        final Object idObject = device.getID();
        final UInt8 endpointID = new UInt8(device.getEndpoint().shortValue());

        // Picks up clusters the descriptor gained since the model was built, so the loop below
        // sees them.
        device.triggerDeviceUpdate();
        
        final List<CompositeKey> compositeKeys = new ArrayList<>(device.mClusterList.size());
        device.mClusterList.forEach(clusterNode -> {
            final ClusterDescriptor clusterDescriptor = clusterNode.mClusterDescriptor;
            final boolean isServerCluster = clusterNode.isServerCluster();
            final ClusterIdEnum clusterIdEnum = ClusterIdEnum.getInstance((short) clusterNode.getClusterId());
            final CompositeKey compositeKey = new CompositeKey(idObject, endpointID,(short) clusterNode.getClusterId(), isServerCluster);

            // Identity rather than equality: the endpoint counts as local only when its node
            // descriptor is the very object the local device holds.
            final boolean isLocal = mDevice.nodeDescriptor == device.mSimpleDescriptor.nodeDescriptor;
            UInt8 localEndpoint;
            
            // Every panel gets an endpoint on the local side: a local endpoint uses itself, a
            // remote one uses the first endpoint the local node lists.
            if(isLocal) 
                localEndpoint = device.mSimpleDescriptor.endpointId;
            else {
                final Iterator<SimpleDescriptor> iter = mDevice.nodeDescriptor.getSimpleDescriptors().iterator();
                if(iter.hasNext())
                    localEndpoint = iter.next().endpointId;
                else {
                    LOG.error("Unable to find local device endpoint value for ClusterPanel initialization.");
                    // With no local endpoint at all, the error is logged and the panel gets a
                    // default UInt8.
                    localEndpoint = new UInt8();
                }
            }                                                    

            // No ClusterIdEnum entry: a generic panel is made once per key, titled from the spec
            // information or as manufacturer specific, and added straight away instead of through
            // the compositeKeys list.
            if (clusterIdEnum == null) {
                if (!mClusterPanels.containsKey(compositeKey)) {
                    mClusterPanels.put(compositeKey, GenericClusterPanel.createGenericClusterPanel(clusterDescriptor, mDevice.connection, isLocal, localEndpoint, mDevice.remoteDiscoveryManager, mDevice.localZigBeeDiscoveryManager, mDialogueManager));
                }
                
                String clusterName = "";
                final Optional<RapidHASpecInformation.ClusterInformation> clusterOptional = RapidHASpecInformation.getInstance().getClusterInformation(clusterDescriptor.clusterId);
                if(clusterOptional.isPresent()) {
                    final RapidHASpecInformation.ClusterInformation cluster = clusterOptional.get();
                    // For example a server cluster defined as ON_OFF_CLUSTER becomes "On Off " and
                    // then "On Off : Server (0x" with the hex ID and ")", the doubled space coming
                    // from the trailing space prettifyClusterName leaves.
                    final String definedName = prettifyClusterName(cluster.getDefinedName());
                    clusterName = getClusterName(definedName, clusterDescriptor);
                }
                else {
                    clusterName = "Manufacturer Specific : " + (isServerCluster ? "Server" : "Client") + " (0x" + SerialUtil.toHexString(compositeKey.mClusterId,4) + ")";
                }
                addClusterPanels(mClusterPanels.get(compositeKey), clusterName);
            }
            else {
                //If the panel has not been created yet, create it with the appropriate panel for the server/client cluster
                if (!mClusterPanels.containsKey(compositeKey)) {
                    // Server side: thirteen cluster types get their own panel class, and any other
                    // type with a ClusterIdEnum entry gets the generic one.
                    if (isServerCluster) {
                        switch(clusterIdEnum){
                            case Basic:                             
                                mClusterPanels.put(compositeKey, BasicServerClusterPanel.createBasicServerClusterPanel(clusterDescriptor, mDevice.connection, isLocal, localEndpoint, mDevice.remoteDiscoveryManager, mDevice.localZigBeeDiscoveryManager, mDialogueManager));
                                break;
                            case Groups:                               
                                mClusterPanels.put(compositeKey, GroupClusterPanel.createGroupClusterPanel(clusterDescriptor, mDevice.connection, isLocal, localEndpoint, mDevice.remoteDiscoveryManager, mDevice.localZigBeeDiscoveryManager, mDialogueManager));
                                break;
                            case Scenes:                               
                                mClusterPanels.put(compositeKey, SceneClusterPanel.createSceneClusterPanel(clusterDescriptor, mDevice.connection, isLocal, localEndpoint, mDevice.remoteDiscoveryManager, mDevice.localZigBeeDiscoveryManager, mDialogueManager));
                                break;
                            case On_Off:                                
                                mClusterPanels.put(compositeKey, OnOffClusterPanel.createOnOffCluster(clusterDescriptor, mDevice.connection, isLocal, localEndpoint, mDevice.remoteDiscoveryManager, mDevice.localZigBeeDiscoveryManager, mDialogueManager));
                                break;
                            case Level_Control:                                
                                mClusterPanels.put(compositeKey, LevelControlClusterPanel.createLevelControlCluster(clusterDescriptor, mDevice.connection, isLocal, localEndpoint, mDevice.remoteDiscoveryManager, mDevice.localZigBeeDiscoveryManager, mDialogueManager));
                                break;
                            case Thermostat:                                
                                mClusterPanels.put(compositeKey, ThermostatClusterPanel.createThermostatCluster(clusterDescriptor, mDevice.connection, isLocal, localEndpoint,  mDevice.remoteDiscoveryManager, mDevice.localZigBeeDiscoveryManager, mDialogueManager));
                                break;
                            case Door_Lock:                                
                                mClusterPanels.put(compositeKey, DoorLockClusterPanel.createDoorLockCluster(clusterDescriptor, mDevice.connection, isLocal, localEndpoint, mDevice.remoteDiscoveryManager, mDevice.localZigBeeDiscoveryManager, mDialogueManager));
                                break;
                            case Identify:                                
                                mClusterPanels.put(compositeKey, IdentifyServerClusterPanel.createIdentifyServerClusterPanel(clusterDescriptor, mDevice.connection, isLocal, localEndpoint, mDevice.remoteDiscoveryManager, mDevice.localZigBeeDiscoveryManager, mDialogueManager));
                                break;
                            case OTA_Upgrade:                                
                                mClusterPanels.put(compositeKey, OTAUpgradeServerClusterPanel.createOTAUpgradeServerClusterPanel(clusterDescriptor, mDevice.connection, isLocal, localEndpoint, mDevice.remoteDiscoveryManager, mDevice.localZigBeeDiscoveryManager, mDialogueManager));
                                break;
                            case Time:                                
                                mClusterPanels.put(compositeKey, TimeServerClusterPanel.createTimeServerClustePanel(clusterDescriptor, mDevice.connection, isLocal, localEndpoint, mDevice.remoteDiscoveryManager, mDevice.localZigBeeDiscoveryManager, mDialogueManager));
                                break;
                            case Thermostat_UI_Config:                              
                                mClusterPanels.put(compositeKey, ThermostatUIConfigClusterPanel.createThermostatUIConfigClusterPanel(clusterDescriptor, mDevice.connection, isLocal, localEndpoint, mDevice.remoteDiscoveryManager, mDevice.localZigBeeDiscoveryManager, mDialogueManager));
                                break;
                            case Alarm:                                
                                mClusterPanels.put(compositeKey, AlarmsClusterPanel.createAlarmsClusterPanel(clusterDescriptor, mDevice.connection, isLocal, localEndpoint, mDevice.remoteDiscoveryManager, mDevice.localZigBeeDiscoveryManager, mDialogueManager));
                                break;
                            case Power_Configuration:                               
                                mClusterPanels.put(compositeKey, PowerConfigurationClusterPanel.createPowerConfigurationClusterPanel(clusterDescriptor, mDevice.connection, isLocal, localEndpoint, mDevice.remoteDiscoveryManager, mDevice.localZigBeeDiscoveryManager, mDialogueManager));
                                break;
                            default:                              
                                mClusterPanels.put(compositeKey, GenericClusterPanel.createGenericClusterPanel(clusterDescriptor, mDevice.connection, isLocal, localEndpoint, mDevice.remoteDiscoveryManager, mDevice.localZigBeeDiscoveryManager, mDialogueManager));
                                break;
                        }
                    } else {
                        // Client clusters are also listed in the shared client list. Only Identify,
                        // OTA Upgrade, Basic and Time get a client panel.
                        addClusterToListPanel(idObject, clusterDescriptor);
                        switch(clusterIdEnum){
                            case Basic:
                                mClusterPanels.put(compositeKey, BasicClientClusterPanel.createBasicClientCluster(clusterDescriptor, mDevice.connection, isLocal, localEndpoint, mDevice.remoteDiscoveryManager, mDevice.localZigBeeDiscoveryManager, mDialogueManager));
                                break;
                            case Time:
                                mClusterPanels.put(compositeKey, TimeClientClusterPanel.createNewTimeClientClusterPanel(clusterDescriptor, mDevice.connection, isLocal, localEndpoint, mDevice.remoteDiscoveryManager, mDevice.localZigBeeDiscoveryManager, mDialogueManager));
                                break;
                            case Identify:                               
                                mClusterPanels.put(compositeKey, IdentifyClientClusterPanel.createIdentifyClientClusterPanel(clusterDescriptor, mDevice.connection, isLocal, localEndpoint, mDevice.remoteDiscoveryManager, mDevice.localZigBeeDiscoveryManager, mDialogueManager));
                                break;
                            case OTA_Upgrade:                                
                                mClusterPanels.put(compositeKey, OTAUpgradeClientClusterPanel.createOTAUpgradeClientClusterPanel(clusterDescriptor, mDevice.connection, isLocal, localEndpoint, mDevice.remoteDiscoveryManager, mDevice.localZigBeeDiscoveryManager, mDialogueManager));
                                break;
                            // Other client clusters get no panel; addClusterPanels finds nothing
                            // cached for their key and skips them, so they appear only in the
                            // client list.
                            default:
                                break;
                        }                        
                    }
                }
                 // Keys of clusters with a ClusterIdEnum entry are collected here, whether or not
                 // a panel exists, and added after the loop.
                 compositeKeys.add(compositeKey);
            }

        });
        
        // Each call posts its own Swing task, so these panels land after any that were added
        // directly in the loop.
        compositeKeys.forEach(compositeKey -> addClusterPanels(compositeKey));
        // Posted after the panel tasks, so the client list pane comes last; it is looked up by
        // node ID and shown only if a client cluster of the node has been seen.
        SwingUtilities.invokeLater(() -> {
            device.getNodeID().ifPresent(nodeID -> {
                addClusterListPanelToView(nodeID); 
            });  
        });
    }
    
    /**
     * Creates the node's list on first use; ClusterListPanel.add then ignores a cluster ID it
     * already lists.
     */
    private void addClusterToListPanel(Object idObj, ClusterDescriptor cD) {
        if(!mClusterListPanels.containsKey(idObj)) {
            final ClusterListPanel clusterListPanel = new ClusterListPanel();
            mClusterListPanels.put(idObj, clusterListPanel);
        }
        final ClusterListPanel clusterListPanel = mClusterListPanels.get(idObj);
        clusterListPanel.add(cD);
    }
    
    /**
     * Shows the node's client cluster list, if it has one, expanded inside a collapsed task pane.
     */
    private void addClusterListPanelToView(Object idObj) {
        final ClusterListPanel clusterListPanel = mClusterListPanels.get(idObj);

        if(clusterListPanel != null) {
            addClusterListPanelToView(clusterListPanel, "Available Client Clusters");
            clusterListPanel.expandAllRows();
        }
    }
    
    /**
     * Wraps the client list in a collapsed task pane; the container is laid out and repainted
     * because the pane is added while it is already showing.
     */
    private void addClusterListPanelToView(ClusterListPanel panel, String title) {
        JXTaskPane taskPane = new JXTaskPane();
        taskPane.add(panel);
        taskPane.setTitle(title);
        taskPane.setCollapsed(true);
        taskPane.setForeground(CustomColours.DarkText.getColor());
        clusterTaskPane.add(taskPane);
        clusterTaskPane.revalidate();
        clusterTaskPane.repaint();
    }
    
    /**
     * The pane is collapsed before the listener is attached, so the initial collapse does not
     * start discovery; only a later change of its collapsed state does.
     */
    private void addClusterPanels(ClusterPanel panel, String title) {
        JXTaskPane taskPane = new JXTaskPane();
        taskPane.add(panel);
        taskPane.setTitle(title);
        taskPane.setCollapsed(true);
        taskPane.setForeground(CustomColours.DarkText.getColor());
        // Every change of collapsed, opening or closing, calls the listener, which discovers
        // attributes only while the network is up and the cluster's attribute list is still
        // undiscovered.
        taskPane.addPropertyChangeListener("collapsed", new ClusterSelectionListener(panel.mClusterDescriptor));
        taskPane.setDoubleBuffered(true);
        clusterTaskPane.add(taskPane);
        clusterTaskPane.revalidate();
        clusterTaskPane.repaint();
    }
    
    /**
     * Only keys whose cluster ID has a ClusterIdEnum entry may come here, since the title calls
     * toString on that lookup; nodeSelectionChanged collects only such keys. A key with no cached
     * panel is skipped.
     */
    private void addClusterPanels(CompositeKey compositeKey) {
        SwingUtilities.invokeLater(() -> {
            final String serverOrClient = compositeKey.mIsServerCluster ? "Server" : "Client";
            final String title = ClusterIdEnum.getInstance(compositeKey.mClusterId).toString() +  " : " + serverOrClient + " (0x" + SerialUtil.toHexString(compositeKey.mClusterId, 4) + ")";
            final ClusterPanel cP = mClusterPanels.get(compositeKey);
            if (cP != null) {
                addClusterPanels(cP, title);
            }
        });
    }

    /**
     * clientOrServer 1 means server and any other value client. For example "Door Lock " on a
     * client cluster gives "Door Lock : Client (0x" followed by the hex ID and ")".
     */
    private String getClusterName(String definedName, ClusterDescriptor clusterDescriptor) {
        final String serverOrClient = clusterDescriptor.clientOrServer == 1 ? "Server" : "Client";
                                        
        return definedName + ": " + serverOrClient + " (0x" + SerialUtil.toHexString(clusterDescriptor.clusterId.getValue(), 4) + ")";
    }
    
    /**
     * Removes every "cluster" and "CLUSTER", splits on underscores and capitalises each part,
     * appending a space after each. "DOOR_LOCK_CLUSTER" becomes "DOOR_LOCK_", split drops the
     * trailing empty part to give ["DOOR", "LOCK"], and the result is "Door Lock " with a trailing
     * space. An empty part from a leading or doubled underscore adds only a space.
     */
    private String prettifyClusterName(String name) {
        String[] nameArray = name.replaceAll("cluster", "")
            .replaceAll("CLUSTER", "")
            .split("_");
        
        StringBuilder sb = new StringBuilder();
        for(String s : nameArray) {
            char[] c = s.toLowerCase().toCharArray();
            if( c.length > 0)
            {
                char firstChar = c[0];
                c[0] = Character.toUpperCase(firstChar);
            }
            String newString = new String(c);
            sb.append(newString).append(" ");
        }
        
        return sb.toString();
    }

    /**
     * Title for the top-level container that hosts this panel.
     */
    @Override
    public String getTitle() { 
        return "Device Management";
    }

    /**
     * Identifies one cached cluster panel by node ID object, endpoint, cluster ID and side, so the
     * server and the client of one cluster on one endpoint get separate panels.
     */
    private final class CompositeKey {

        private final Object mIDObj;
        private final UInt8 mEndpointId;
        private final short mClusterId;
        private final boolean mIsServerCluster;

        CompositeKey(Object idObj,
                UInt8 endpointId,
                short clusterId,
                boolean isServerCluster) {
            this.mIDObj = idObj;
            this.mEndpointId = endpointId;
            this.mClusterId = clusterId;
            this.mIsServerCluster = isServerCluster;
        }

        /**
         * Object fields compare with equals when both are set, and two nulls count as a match.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof CompositeKey)) {
                return false;
            }

            final CompositeKey c = (CompositeKey) obj;

            final boolean idObjMatch = (c.mIDObj != null && mIDObj != null) ? (c.mIDObj.equals(mIDObj))
                    : (c.mIDObj == null && mIDObj == null);

            final boolean endpointIdMatch = (c.mEndpointId != null && mEndpointId != null) ? (c.mEndpointId.equals(mEndpointId))
                    : (c.mEndpointId == null && mEndpointId == null);

            final boolean clusterIdMatch = c.mClusterId == mClusterId;

            final boolean serverOrClientMatch = c.mIsServerCluster == mIsServerCluster;

            return idObjMatch && endpointIdMatch && clusterIdMatch && serverOrClientMatch;
        }

        /**
         * Combines the four fields with multiplier 37 starting from 3; the side adds 0 for a
         * server and 1 for a client.
         */
        @Override
        public int hashCode() {
            int result = 3;
            final int node = mIDObj.hashCode();
            result = 37 * result + node;

            final int endpoint = mEndpointId.hashCode();
            result = 37 * result + endpoint;

            final int cluster = mClusterId;
            result = 37 * result + cluster;

            final int serverOrClient = mIsServerCluster ? 0 : 1;
            result = 37 * result + serverOrClient;

            return result;
        }

    }
    
    /**
     * Swing tree listing each client cluster seen on a node once, under a root named "Client
     * Clusters"; addClusterToListPanel fills it as endpoints are selected.
     */
    private class ClusterListPanel extends JPanel {
        private final JTree clientClusterTree;
        /**
         * Cluster IDs already in the tree; contains uses ClusterID.equals to reject repeats.
         */
        private final List<ClusterID> clusterList;
        
        public ClusterListPanel() {
            clientClusterTree = new JTree();
            
            DefaultMutableTreeNode clusterTop = new DefaultMutableTreeNode("Client Clusters");
            clusterList = new ArrayList<>();
            DefaultTreeModel treeModel = (DefaultTreeModel)clientClusterTree.getModel();
            treeModel.setRoot(clusterTop);
            
            // A single cell, so the tree fills the whole panel.
            setLayout(new GridLayout(1, 1));
            add(clientClusterTree);
        }
        
        /**
         * getRowCount is read on every pass, so rows made visible by an expansion are themselves
         * visited and expanded.
         */
        public void expandAllRows() {
            for (int i = 0; i < clientClusterTree.getRowCount(); i++) {
                clientClusterTree.expandRow(i);
            }
        }
        
        /**
         * Names the new child from the first source that knows the cluster: the ClusterIdEnum
         * entry, then the spec information, else a manufacturer-specific label.
         */
        public void add(ClusterDescriptor clusterDescriptor) {
            final ClusterID clusterID = clusterDescriptor.clusterId;
            if(!clusterList.contains(clusterID)) {
                clusterList.add(clusterID);
                String clusterName = null;
                // Masking to 16 bits before the short cast keeps the bit pattern: an ID of 0xFC00
                // becomes the short -1024.
                final ClusterIdEnum idEnum = ClusterIdEnum.getInstance((short)(clusterID.getValue() & 0xFFFF));
                
                if(idEnum != null) {
                    clusterName = idEnum.toString() + " : 0x" + clusterID.toString();
                }
                else {
                    final Optional<RapidHASpecInformation.ClusterInformation> clusterOptional = RapidHASpecInformation.getInstance().getClusterInformation(clusterID);
                    if(clusterOptional.isPresent()) {
                        final RapidHASpecInformation.ClusterInformation cluster = clusterOptional.get();
                        // Unlike the other two names, this one also states server or client, taken
                        // from the descriptor.
                        clusterName = getClusterName(prettifyClusterName(cluster.getDefinedName()), clusterDescriptor);

                    }
                    else {
                        clusterName = "Manufacturer Specific : 0x" + clusterID.toString();
                    }
                }
                DefaultTreeModel model = (DefaultTreeModel)clientClusterTree.getModel();
                DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
                final DefaultMutableTreeNode child = new DefaultMutableTreeNode(clusterName);
                // insertNodeInto notifies the tree model's listeners, so the child shows without a
                // reload; the root path is then expanded so new children are visible.
                model.insertNodeInto(child, root, root.getChildCount());
                
                clientClusterTree.expandPath(new TreePath(model.getPathToRoot(root)));
            } 
        }
    }

    /**
     * One endpoint of a node: its descriptor plus a sorted list of cluster nodes for both sides
     * with no repeats, brought up to date by re-reading the descriptor and by cluster events.
     */
    private class DeviceModel implements SimpleDescriptor.ClusterDataUpdate {

        private final SimpleDescriptor mSimpleDescriptor;
        /**
         * Changed only in the synchronized add, refresh and remove methods.
         */
        private List<ClusterNode> mClusterList;

        public DeviceModel(SimpleDescriptor sD) {
            mSimpleDescriptor = sD;
            mClusterList = new ArrayList<>();

            // Reads both sides, 0 and 1; ClusterNode treats 1 as server.
            for (int clusterSide = 0; clusterSide <= 1; clusterSide++) {
                sD.getClusterDescriptors(clusterSide).forEach((clusterDescriptor) -> {
                    addClusterNode(new ClusterNode(clusterDescriptor));
                });
            }                 
        }
        
        public Optional<IEEEAddress> getEUI64() {
            return mSimpleDescriptor.nodeDescriptor.getID(IEEEAddress.class);
        }
        
        public Optional<NodeId> getNodeID() {
            return mSimpleDescriptor.nodeDescriptor.getID(NodeId.class);
        }

        /**
         * The node's own ID object, used in cache keys and in the hash.
         */
        public Object getID() { return mSimpleDescriptor.nodeDescriptor.getID(); }
        
        /**
         * A node named "1a2b" with endpoint 1 gives "0x1A2B : 01".
         */
        public String getName() {
            return String.format("0x%s : %02X", mSimpleDescriptor.nodeDescriptor.getName().toUpperCase(), mSimpleDescriptor.endpointId.getValue());
        }
        
        public Short getEndpoint() { return mSimpleDescriptor.endpointId.getValue(); }
        
        public UInt8 getEndpointID() { return mSimpleDescriptor.endpointId; }
        
        /**
         * Two absent EUI64s compare equal, hence the isPresent test: an endpoint is local only
         * when both EUI64s are known and match.
         */
        public boolean isLocalNode() {
            final Optional<IEEEAddress> localDeviceEUI64 = mDevice.nodeDescriptor.getID(IEEEAddress.class);
            final Optional<IEEEAddress> deviceModelEUI64 = getEUI64();
            //Check if any device Model is the local zigbee device.
            return deviceModelEUI64.equals(localDeviceEUI64) && localDeviceEUI64.isPresent();
        }

        public UInt16 getDeviceID() {
            return mSimpleDescriptor.application_device_id;
        }
        
        /**
         * Skips a cluster already listed with the same ID and side, then re-sorts. For example
         * client 0x0003, server 0x0006 and server 0x0000 end up as server 0x0000, server 0x0006,
         * client 0x0003.
         */
        public synchronized void addClusterNode(ClusterNode clusterNode) {
            if(!mClusterList.contains(clusterNode)) { 
                mClusterList.add(clusterNode);
                
                // ensure logical order of nodes (servers first sorted ascending based on clusterId, then clients sorted asc by clusterId)
                mClusterList.sort((o1, o2) -> {
                    if(o1.equals(o2)) {
                        return 0;
                    }
                    if(o1.getServerOrClient() != o2.getServerOrClient()) {
                        return (o1.getServerOrClient() == 1) ? -1 : 1; 
                    }
                    // Equal IDs on one side are caught by equals above, so this line only ever
                    // sees two distinct IDs.
                    return ((o1.getClusterId() > o2.getClusterId()) ? 1 : -1);
                });                
            }
        }
        
        /**
         * Re-reads both sides of the descriptor; this refresh adds but does not remove, so a
         * cluster gone from the descriptor stays listed.
         */
        public synchronized void triggerDeviceUpdate() {
            for (int clusterSide = 0; clusterSide <= 1; clusterSide++) {
                mSimpleDescriptor.getClusterDescriptors(clusterSide).forEach((clusterDescriptor) -> {
                    addClusterNode(new ClusterNode(clusterDescriptor));
                });
            }
        }
        
        /**
         * Removes the node equal by cluster ID and side.
         */
        public synchronized void removeClusterNode(short endPoint, ClusterNode clusterNode) {
            mClusterList.remove(clusterNode);
        }
        
        /**
         * Called by the descriptor when a cluster changes: adds it here, then on the JavaFX thread
         * refreshes every listed view whose EUI64 equals this node's, which includes the node's
         * other endpoints.
         */
        @Override
        public void clusterDataUpdate(ClusterDescriptor cD) {
            addClusterNode(new ClusterNode(cD));

            Platform.runLater(() -> {
                mDeviceViewList.getItems().forEach(view -> {           
                    if(view.getDeviceModel().getEUI64().equals(mSimpleDescriptor.nodeDescriptor.getID(IEEEAddress.class))) {
                        view.triggerDeviceUpdate();
                    }
                });
            });
        }
        
        /**
         * The "Local Device" prefix is what the leave action tests for; other endpoints print the
         * node ID object, such as "0x<id> : 01".
         */
        @Override
        public String toString() {
            final Object id = getID();
            if (isLocalNode()) {
                return "Local Device : " + String.format("%02X", getEndpoint());
            }
            return String.format("0x%s : %02X", id, getEndpoint());
        }
        
        /**
         * Equal when EUI64, node ID and endpoint all match, each read live from the node
         * descriptor; an absent ID matches only another absent one.
         */
        @Override
        public boolean equals(Object other) {
            if(other == this) {
                return true;
            }
            else if(other == null) {
                return false;
            }
            else if(getClass() != other.getClass()) {
                return false;
            }
            else {
                final DeviceModel otherDeviceModel = (DeviceModel)other;
                final Optional<IEEEAddress> otherAddress = otherDeviceModel.getEUI64();
                final Optional<IEEEAddress> deviceAddress = getEUI64();
                final boolean addressIsEqual = otherAddress.equals(deviceAddress);
                final Optional<NodeId> deviceNodeId = getNodeID();
                final Optional<NodeId> otherNodeId = otherDeviceModel.getNodeID();
                final boolean nodeIdIsEqual = deviceNodeId.equals(otherNodeId);
                
                return addressIsEqual && nodeIdIsEqual && this.getEndpointID().equals(otherDeviceModel.getEndpointID());
            }
        }
        
        /**
         * Built from the node ID object and the endpoint number.
         */
        @Override
        public int hashCode() {
            int hash = 7;
            hash = 53 * hash + Objects.hashCode(this.getID());
            hash = 53 * hash + Objects.hashCode(this.getEndpoint());
            return hash;
        }

    }
    
    /**
     * Wraps one cluster descriptor; within a model's list, a cluster is identified by its ID and
     * side.
     */
    private final class ClusterNode {
        
        private final ClusterDescriptor mClusterDescriptor;
        
        public ClusterNode(ClusterDescriptor clusterDescriptor) {
            mClusterDescriptor = clusterDescriptor;
        }
        
        public int getClusterId() {
            return mClusterDescriptor.clusterId.getValue();
        }
        
        public boolean isServerCluster() {
            return mClusterDescriptor.clientOrServer == 1;
        }
        
        public ClusterDescriptor getClusterDescriptor() {
            return mClusterDescriptor;
        }
        
        /**
         * The raw side byte, 1 for server, which the sort compares.
         */
        public byte getServerOrClient() {
            return mClusterDescriptor.clientOrServer;
        }
        
        /**
         * Prints the enum name or "Unknown" plus four hex digits: cluster 0xFC00 splits into bytes
         * FC and 00 and shows as "(FC00)", since %02X prints a byte as unsigned.
         */
        @Override
        public String toString() {
            byte[] val = new byte [2];
            val[0] = (byte) ((getClusterId() >> 8) & 0xFF);
            val[1] = (byte)  (getClusterId() & 0xFF);
            StringBuilder sb = new StringBuilder();
            
            final ClusterIdEnum clusterIdEnum = ClusterIdEnum.getInstance((short)getClusterId());
            if(null != clusterIdEnum) {
                sb.append(clusterIdEnum.toString());
            }
            else {
                sb.append("Unknown");
            }
            
            sb.append(String.format(" (%02X%02X)", val[0], val[1]));

            return sb.toString();
        }
        
        /**
         * Compares cluster ID and side only; which descriptor instance is wrapped does not matter.
         */
        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }            
            if (other == null) {
                return false;
            }
             if (getClass() != other.getClass()) {
                return false;
            }
            
            final ClusterNode otherNode = (ClusterNode)other;
            return getClusterId() == otherNode.getClusterId() && isServerCluster() == otherNode.isServerCluster() ;
        }
        
        @Override
        public int hashCode() {      
            int hash = 7;
            hash = 59 * hash + this.getClusterId();
            hash = 59 * hash + this.getServerOrClient();
            return hash;
        }
    }
    
    /**
     * Double-click handler for a Swing JList whose items are DeviceModels: starts cluster
     * discovery for the clicked endpoint, with its status queued, when the node ID is known.
     */
    private class ClusterDiscoveryListeners extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent evt) {
            // Only an exact double click counts; a third click in the same burst has count 3 and
            // is ignored.
            if(evt.getClickCount() == 2) {
                final JList source = (JList)evt.getSource();
                final DeviceModel model = (DeviceModel)source.getSelectedValue();
                final UUID discoveryID = UUID.randomUUID();
                
                model.getNodeID().ifPresent(nodeID -> {
                    mDiscoveryHandler.discoverClusterList(nodeID, new UInt8(model.getEndpoint().shortValue()))
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> {
                        mDiscoveryTextHandler.setStatus(discoveryID, "Discovering Clusters...");
                    }).subscribe(
                            () -> {
                                mDiscoveryTextHandler.clearStatus(discoveryID);
                            }, onError -> {
                                mDiscoveryTextHandler.clearStatus(discoveryID);
                            });                         
                });
            }
        }
    }
    
    /**
     * Tied to one cluster descriptor: on a change of its pane's collapsed state it starts
     * attribute discovery for that cluster while the network is up, until one run has succeeded.
     */
    private class ClusterSelectionListener implements PropertyChangeListener {
        final ClusterDescriptor cD;
        
        public ClusterSelectionListener(ClusterDescriptor cD) {
            this.cD = cD;
        }
        
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // The network state is compared by code with the network-up state; in any other state
            // the toggle does nothing.
            if(mDevice.networkStatus.get().getValue() == NetworkStateEnum.ConcreteNetworkStateEnum.NETWORK_UP.getCode()) {
                final Object idObject = cD.simpleDescriptor.nodeDescriptor.getID();

                final ClusterID clusterID = cD.clusterId;
                final UInt8 endpointID = cD.simpleDescriptor.endpointId;
                final ClusterSideEnum clusterSide = new ClusterSideEnum(cD.clientOrServer);
                // The node's manufacturer code, replaced below for one cluster.
                UInt16 manufacturerCode = cD.simpleDescriptor.nodeDescriptor.getManufacturerCode();
                if (!cD.isAttributeListDiscovered) {
                    final UUID discoveryID = UUID.randomUUID();
                    // Finds the listed view for the same node and endpoint to drive its spinner;
                    // if none matches there is no spinner, but the status text still shows.
                    Optional<DeviceView> mSelectedView = mDeviceViewList.getItems().stream()
                            .filter(view -> {
                                final Optional<NodeId> nodeIDOptional = view.getDeviceModel().getNodeID();
                                return nodeIDOptional.isPresent()
                                        && nodeIDOptional.get().equals(idObject)
                                        && view.getDeviceModel().getEndpointID().equals(endpointID);
                            }).findFirst();
                    
                    // The WWAH cluster is discovered with its own manufacturer code
                    if (ZigBee.WWAHU_CID.equals(clusterID)) {
                        manufacturerCode = ZigBee.WWAHU_MANUFACTURER_CODE;
                    }

                    mDiscoveryHandler.discoverAttributeList(idObject, endpointID, clusterSide, clusterID, manufacturerCode)
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(disposable -> {
                            mSelectedView.ifPresent(view -> view.incrementDiscovery());
                            mDiscoveryTextHandler.setStatus(discoveryID,"Discovering Attributes...");
                        })
                        .doOnTerminate(() -> {
                            mSelectedView.ifPresent(view -> view.decrementDiscovery());
                            mDiscoveryTextHandler.clearStatus(discoveryID);
                    })
                    .subscribe(
                        () -> {
                            LOG.info("Finished discovery of attributes for cluster: {}", clusterID.toString());
                            // Set only on success, so a failed discovery is tried again at the
                            // next toggle of the pane.
                            cD.isAttributeListDiscovered = true;
                        },
                        onError -> LOG.error("Failed discovery of attributes for cluster: {}", clusterID.toString()));
                }
            }
        }
    }
    
    /**
     * Queue of running discoveries; the head's text is the title above the device list, and the
     * title returns to "Devices" when the queue empties. The public methods are synchronized so
     * that reading the head and changing the queue happen as one step.
     */
    private class DiscoveryTextHandler {
        private final Queue<DiscoveryProcess> statusQueue;
        
        public DiscoveryTextHandler() {
            statusQueue = new ConcurrentLinkedQueue<>();
        }

        /**
         * Only a discovery that finds the queue empty shows its text at once; later ones wait.
         * With A "Discovering ..." then B "Discovering Clusters...", A shows; clearing B removes
         * it silently; clearing A then empties the queue and the title becomes "Devices".
         */
        public synchronized void setStatus(UUID discoveryID, String status) {
            statusQueue.offer(new DiscoveryProcess(discoveryID, status));
            if(statusQueue.size() == 1) {
                setStatus(status);
            }
        }
        
        /**
         * The title belongs to a Swing component, so it is set on the Swing thread; null or empty
         * text means the default title.
         */
        private void setStatus(String status) {
            SwingUtilities.invokeLater(() -> {
                if(status != null && !status.equalsIgnoreCase("")) {
                    deviceTableTitledPanel.setTitle(status);
                }
                else {
                    deviceTableTitledPanel.setTitle("Devices");
                }
            });
        }
        
        /**
         * This shows the text of the entry now at the head and leaves it queued. An empty queue
         * shows the default title.
         */
        private void setNextStatus() {
            final DiscoveryProcess process = statusQueue.peek();
            if(process != null) {
                setStatus(process.getStatus());
            }
            else {
                setStatus("");
            }
        }
        
        /**
         * Clearing the head shows the next entry; clearing any other entry removes it without
         * touching the title, and an unknown ID on a queue that is not empty changes nothing,
         * while an empty queue resets the title.
         */
        public synchronized void clearStatus(UUID discoveryID) {
            final DiscoveryProcess process = statusQueue.peek();
            if (process != null) {
                if (process.getID().equals(discoveryID)) {
                    statusQueue.poll();
                    setNextStatus();
                }
                else {
                    statusQueue.removeIf(discoveryProcess -> discoveryProcess.getID().equals(discoveryID));
                }
            }
            else {
                setStatus("");
            }
        }
    }
    
    /**
     * Pairs a discovery ID with its status text for the queue.
     */
    private class DiscoveryProcess {
        private final UUID discoveryID;
        private final String status;
        
        public DiscoveryProcess(UUID discoveryID, String status) {
            this.discoveryID = discoveryID;
            this.status = status;
        }
        
        public UUID getID() {
            return discoveryID;
        }
        
        public String getStatus() {
            return status;
        }
    }
    
    /**
     * Collapses the task pane that fired any property change it receives.
     */
    private class DisableClusterListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            final JXTaskPane pane = (JXTaskPane)evt.getSource();
            pane.setCollapsed(true);
        }
    }
    
     
    /**
     * For a Swing JList of DeviceModels: passes a settled selection to nodeSelectionChanged,
     * skipping adjusting events and an empty selection.
     */
    private class DeviceSelectionListener implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            final JList source = (JList)e.getSource();
            if (!e.getValueIsAdjusting()) {
                final DeviceModel selectedDevice = (DeviceModel)source.getSelectedValue();
                if (selectedDevice != null) {
                    nodeSelectionChanged(selectedDevice);
                }
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Lays out a horizontal split: on the left the titled "Devices" panel holding
        // nodeListPanel, where the JavaFX list is placed; on the right the details panel on top
        // and the scrolling cluster pane below it.
        deviceManagementSplitPane = new javax.swing.JSplitPane();
        deviceTableTitledPanel = new org.jdesktop.swingx.JXTitledPanel();
        deviceTablePanel = new javax.swing.JPanel();
        nodeListPanel = new javax.swing.JPanel();
        mainPanel = new javax.swing.JPanel();
        clusterScrollPane = new javax.swing.JScrollPane();
        clusterTaskPane = new org.jdesktop.swingx.JXTaskPaneContainer();
        devicePanel = new org.jdesktop.swingx.JXTitledPanel();
        devicePropertiesCardPanel = new javax.swing.JPanel();
        devicePropertiesPanel = new javax.swing.JPanel();
        deviceNamePanel = new javax.swing.JPanel();
        deviceIDLabel = new javax.swing.JLabel();
        deviceNameText = new CopyableLabel();
        eui64Label = new javax.swing.JLabel();
        deviceEUI64Text = new CopyableLabel();
        actionsPanel = new javax.swing.JPanel();
        leaveNetworkButton = new javax.swing.JButton();

        setBackground(new java.awt.Color(167, 169, 172));
        setName("Form"); // NOI18N
        setLayout(new java.awt.GridLayout(1, 0));

        deviceManagementSplitPane.setBackground(CustomColours.DeviceManagementPanelBackground.getColor());
        deviceManagementSplitPane.setBorder(null);
        // Starting width in pixels; replaced by a quarter of the width once the JavaFX scene is
        // built.
        deviceManagementSplitPane.setDividerLocation(185);
        deviceManagementSplitPane.setDividerSize(12);
        deviceManagementSplitPane.setForeground(CustomColours.DeviceManagementPanelBackground.getColor());
        deviceManagementSplitPane.setName("deviceManagementSplitPane"); // NOI18N

        // DiscoveryTextHandler swaps this title for status texts and restores it when no discovery
        // is queued.
        deviceTableTitledPanel.setTitle("Devices");
        deviceTableTitledPanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 0, 0, new java.awt.Color(49, 49, 49)), javax.swing.BorderFactory.createEmptyBorder(7, 5, 5, 0)));
        deviceTableTitledPanel.setName("deviceTableTitledPanel"); // NOI18N
        deviceTableTitledPanel.getContentContainer().setLayout(new javax.swing.BoxLayout(deviceTableTitledPanel.getContentContainer(), javax.swing.BoxLayout.LINE_AXIS));

        deviceTablePanel.setBackground(new java.awt.Color(167, 169, 172));
        deviceTablePanel.setName("deviceTablePanel"); // NOI18N
        deviceTablePanel.setLayout(new java.awt.GridBagLayout());

        nodeListPanel.setName("nodeListPanel"); // NOI18N
        // A single cell, so the embedded JFXPanel fills the list area.
        nodeListPanel.setLayout(new java.awt.GridLayout(1, 1));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        deviceTablePanel.add(nodeListPanel, gridBagConstraints);

        deviceTableTitledPanel.getContentContainer().add(deviceTablePanel);

        deviceManagementSplitPane.setLeftComponent(deviceTableTitledPanel);

        mainPanel.setBackground(CustomColours.DeviceManagementPanelBackground.getColor());
        mainPanel.setToolTipText("");
        mainPanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 0, 0, new java.awt.Color(49, 49, 49)), javax.swing.BorderFactory.createEmptyBorder(7, 0, 0, 0)));
        mainPanel.setForeground(new java.awt.Color(167, 169, 172));
        mainPanel.setName("mainPanel"); // NOI18N
        mainPanel.setLayout(new java.awt.GridBagLayout());

        clusterScrollPane.setBackground(CustomColours.DeviceManagementPanelBackground.getColor());
        clusterScrollPane.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 5, 0));
        clusterScrollPane.setForeground(CustomColours.DeviceManagementPanelBackground.getColor());
        clusterScrollPane.setName("clusterScrollPane"); // NOI18N

        clusterTaskPane.setBackground(CustomColours.DeviceManagementPanelBackground.getColor());
        clusterTaskPane.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 0, 3, CustomColours.DeviceManagementPanelBackground.getColor()));
        clusterTaskPane.setForeground(CustomColours.DeviceManagementPanelBackground.getColor());
        clusterTaskPane.setName("clusterTaskPane"); // NOI18N
        // Cluster task panes are stacked vertically, 6 pixels apart.
        org.jdesktop.swingx.VerticalLayout verticalLayout1 = new org.jdesktop.swingx.VerticalLayout();
        verticalLayout1.setGap(6);
        clusterTaskPane.setLayout(verticalLayout1);
        clusterScrollPane.setViewportView(clusterTaskPane);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // The cluster list sits under the details panel and takes the spare height.
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        mainPanel.add(clusterScrollPane, gridBagConstraints);

        devicePanel.setTitle("Details");
        devicePanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 5, 0));
        devicePanel.setName("devicePanel"); // NOI18N

        devicePropertiesCardPanel.setName("devicePropertiesCardPanel"); // NOI18N
        devicePropertiesCardPanel.setLayout(new java.awt.CardLayout());
        // This second setLayout replaces the CardLayout set just above, so the custom layout is
        // the one in use.
        devicePropertiesCardPanel.setLayout(new CustomCardLayout());

        devicePropertiesPanel.setName("devicePropertiesPanel"); // NOI18N
        devicePropertiesPanel.setLayout(new java.awt.GridBagLayout());

        deviceNamePanel.setName("deviceNamePanel"); // NOI18N
        deviceNamePanel.setLayout(new java.awt.GridBagLayout());

        deviceIDLabel.setText("Device ID:");
        deviceIDLabel.setName("deviceIDLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 2, 5);
        deviceNamePanel.add(deviceIDLabel, gridBagConstraints);

        // resetDeviceProperties restores this text when the selection goes away.
        deviceNameText.setText("Unknown");
        deviceNameText.setName("deviceNameText"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 2, 2, 5);
        deviceNamePanel.add(deviceNameText, gridBagConstraints);

        eui64Label.setText("EUI64:");
        eui64Label.setName("eui64Label"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(3, 5, 5, 5);
        deviceNamePanel.add(eui64Label, gridBagConstraints);

        deviceEUI64Text.setText("Unknown");
        deviceEUI64Text.setName("deviceEUI64Text"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(3, 2, 5, 5);
        deviceNamePanel.add(deviceEUI64Text, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
        devicePropertiesPanel.add(deviceNamePanel, gridBagConstraints);

        deviceNamePanel.getAccessibleContext().setAccessibleDescription("");

        actionsPanel.setName("actionsPanel"); // NOI18N
        actionsPanel.setLayout(new java.awt.GridLayout(1, 0));

        leaveNetworkButton.setText("Leave Network");
        leaveNetworkButton.setFocusable(false);
        leaveNetworkButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        leaveNetworkButton.setName("leaveNetworkButton"); // NOI18N
        leaveNetworkButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        leaveNetworkButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                leaveNetworkButtonActionPerformed(evt);
            }
        });
        actionsPanel.add(leaveNetworkButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.PAGE_START;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 0, 5);
        devicePropertiesPanel.add(actionsPanel, gridBagConstraints);

        // The properties panel is the only card added.
        devicePropertiesCardPanel.add(devicePropertiesPanel, "rhaDevicePropertiesCard");

        javax.swing.GroupLayout devicePanelLayout = new javax.swing.GroupLayout(devicePanel.getContentContainer());
        devicePanel.getContentContainer().setLayout(devicePanelLayout);
        devicePanelLayout.setHorizontalGroup(
            devicePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(devicePropertiesCardPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        devicePanelLayout.setVerticalGroup(
            devicePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(devicePropertiesCardPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 8, 7);
        mainPanel.add(devicePanel, gridBagConstraints);

        deviceManagementSplitPane.setRightComponent(mainPanel);

        add(deviceManagementSplitPane);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Needs a selection with both node ID and EUI64 known; otherwise it logs at debug level and
     * returns, even for the local device.
     */
    private void leaveNetworkButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_leaveNetworkButtonActionPerformed
        if(mCurrentSelectedDevice != null) {
            Optional<NodeId> nodeIDOptional = mCurrentSelectedDevice.getNodeID();
            Optional<IEEEAddress> eui64Optional = mCurrentSelectedDevice.getEUI64();
        
            if(!nodeIDOptional.isPresent()) {                
                LOG.debug("Node ID is not present in the currently selected device");
                return;
            }
            if(!eui64Optional.isPresent()) {       
                LOG.debug("IEEEAddress is not present in the currently selected device");
                return;
            }
            
            NodeId selectedNodeId = nodeIDOptional.get();
            IEEEAddress selectedEUI64 = eui64Optional.get();
            LeaveRequestRecord lRRecord;
            // The dialogs are owned by the window that holds this panel, or null when the panel is
            // in none.
            final Window parentWindow = (Window) SwingUtilities.getAncestorOfClass(Window.class, this);
            // The local endpoint is recognised by the "Local Device" text of DeviceModel.toString;
            // the local node leaves through a LeaveNetworkTask shown in a modal progress dialog.
            if(mCurrentSelectedDevice.toString().contains(LOCAL_NODE)) {
                ProgressBarModalDialog dialog = new ProgressBarModalDialog(parentWindow, "Leaving Network", true);
                LeaveNetworkTask leaveNetworkTask = new LeaveNetworkTask(dialog, mDevice.connection);
                dialog.showDialog(leaveNetworkTask);
            } else {
                // A remote node is sent a ZDO leave request, tracked by a progress dialog tied to
                // the dialogue manager.
                DialogueProgressBar<LeaveRequestRecord> pbmd = new DialogueProgressBar<>(parentWindow, "Device 0x" + selectedNodeId.toString() + " Leaving Network", true, mDialogueManager);
                ZigbeeNetworkBuilder builder = new ZigbeeNetworkBuilder();
                // The callback logs success or failure, shows a failure in an error box, and
                // closes the progress dialog on the Swing thread whatever status it is given.
                lRRecord = builder.zdoNetworkLeave(mDevice.connection, selectedNodeId, selectedEUI64, pbmd, (record) -> {
                if(record.status == DialogueRecord.DialogueStatusEnum.SUCCESS) {
                    LOG.info("Leave Network on node: {} is successful", selectedNodeId.toString());
                }
                else if (record.status == DialogueRecord.DialogueStatusEnum.FAILED) {
                    LOG.info("Leave Network on node: {} has failed", selectedNodeId.toString());
                    SwingUtilities.invokeLater(() -> {
                    JOptionPane.showMessageDialog(DeviceManagementPanel.this, "Error: " + record.getErrorMessage(), "Leave Network Failed", JOptionPane.ERROR_MESSAGE);
                    });
                }
                SwingUtilities.invokeLater(() -> {
                    pbmd.closeDialog();
                });
            });
            
            // The dialog is shown only when the builder returned a record; a null record shows
            // nothing.
            if(lRRecord != null) {
                pbmd.showDialog(lRRecord);
            }
            }
        }
    }//GEN-LAST:event_leaveNetworkButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel actionsPanel;
    private javax.swing.JScrollPane clusterScrollPane;
    /**
     * Holds the task panes of the selected endpoint; emptied on each selection and when the
     * selected endpoint is removed.
     */
    private org.jdesktop.swingx.JXTaskPaneContainer clusterTaskPane;
    private CopyableLabel deviceEUI64Text;
    private javax.swing.JLabel deviceIDLabel;
    private javax.swing.JSplitPane deviceManagementSplitPane;
    private javax.swing.JPanel deviceNamePanel;
    private CopyableLabel deviceNameText;
    private org.jdesktop.swingx.JXTitledPanel devicePanel;
    private javax.swing.JPanel devicePropertiesCardPanel;
    private javax.swing.JPanel devicePropertiesPanel;
    private javax.swing.JPanel deviceTablePanel;
    /**
     * Its title shows the head of the discovery status queue.
     */
    private org.jdesktop.swingx.JXTitledPanel deviceTableTitledPanel;
    private javax.swing.JLabel eui64Label;
    private javax.swing.JButton leaveNetworkButton;
    private javax.swing.JPanel mainPanel;
    /**
     * Receives the JFXPanel that hosts the device list.
     */
    private javax.swing.JPanel nodeListPanel;
    // End of variables declaration//GEN-END:variables
}

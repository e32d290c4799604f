/*
 * Builds the Swing screen for binding clusters between network nodes, reading binding tables and
 * opening attribute reporting for a chosen binding. Its choice lists, table and tabs are all
 * derived from the device's node descriptors, which act as the shared store. The three ZDO actions
 * each build a request with the shared network builder, show a progress dialog for it, and in
 * their callback write the result back into the source node's simple descriptors. After that they
 * call refreshBindingTable to redraw the rows. Node lists are rebuilt from the device on demand,
 * whenever a popup opens or a choice changes, so they follow discovery that goes on while the
 * screen is open.
 */
package com.telnoren.rhad.ui.binding;

import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.rapidconnectdevice.NodeDescriptor;
import com.telnoren.rapidconnectdevice.RoutingMMBDevice;
import com.telnoren.rapidconnectdevice.zcl.AttributeRecord;
import com.telnoren.rapidconnectdevice.zcl.BindingEntry;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rapidconnectdevice.zcl.SimpleDescriptor;
import com.telnoren.rapidconnectdevice.zigbee.BindRequestRecord;
import com.telnoren.rapidconnectdevice.zigbee.MgmtBindingTableReqRecord;
import com.telnoren.rapidconnectdevice.zigbee.MultipleMgmtBindingTableReqRecord;
import com.telnoren.rapidconnectdevice.zigbee.UnbindRequestRecord;
import com.telnoren.rapidconnectdevice.zigbee.ZigbeeNetworkBuilder;
import com.telnoren.rhad.ui.DialogueProgressBar;
import com.telnoren.rhad.ui.DiscoveryHandler;
import com.telnoren.rhad.ui.interfaces.TopLevelPanelComponent;
import com.telnoren.rhad.util.CustomSwingUtil;
import com.telnoren.rhad.zigbee.ClusterIdEnum;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.ClusterSideEnum;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt8;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The coordinator's Binding screen: the binding tables of the nodes of the network, read with
 * Mgmt_Bind_req; a bind of a cluster from a source endpoint to a destination endpoint
 * (Bind_req); an unbind of the selected binding (Unbind_req); and the attribute reporting of the
 * selected binding's cluster, one tab per binding. The bindings are kept on the source node's
 * simple descriptors.
 */
public class BindingPanel extends javax.swing.JPanel implements TopLevelPanelComponent {

    /**
     * Records binding-table read failures and successful binds.
     */
    private final Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * Passed to every progress dialog, discovery handler and reporting panel created here.
     */
    private final DialogueManager mDialogueManager;
    /**
     * Supplies the local node descriptor, the device table, the connection used for requests and
     * the remote discovery manager. Its node descriptors are what this screen reads and changes.
     */
    private final RoutingMMBDevice mDevice;
    /**
     * One builder serves the bind, unbind and binding-table requests.
     */
    private final ZigbeeNetworkBuilder mBuilder = new ZigbeeNetworkBuilder();
    /**
     * Holds the table rows; refreshBindingTable replaces its whole list rather than editing rows.
     */
    private final BindingTableModel mTableModel = new BindingTableModel();
    /**
     * Only binding entries whose destination is an IEEE address (address mode 0x03) are made here.
     */
    private static final UInt8 IEEE_ADDRESS_MODE = new UInt8((short) 0x03);

    /**
     * The constructor is private, so panels come from here. refreshChoices runs after the
     * constructor has wired its listeners, so the node lists and binding table are filled before
     * the panel is shown.
     */
    public static BindingPanel createNewBindingPanel(DialogueManager service, RoutingMMBDevice device) {
        BindingPanel panel = new BindingPanel(service, device);
        panel.refreshChoices();
        return panel;
    }

    /**
     * initComponents must run first, because it creates the table and combo boxes that the
     * following lines configure.
     */
    private BindingPanel(DialogueManager service, RoutingMMBDevice device) {
        initComponents();
        mDialogueManager = service;
        mDevice = device;
        bindingTable.setModel(mTableModel);

        // Both node combo boxes share this renderer. A value that is not a NodeDescriptor, such as
        // null when nothing is chosen, is drawn as empty text.
        DefaultListCellRenderer nodeRenderer = new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean hasFocus) {
                String text = (value instanceof NodeDescriptor) ? nodeLabel((NodeDescriptor) value) : "";
                return super.getListCellRendererComponent(list, text, index, isSelected, hasFocus);
            }
        };
        sourceNodeComboBox.setRenderer(nodeRenderer);
        destinationNodeComboBox.setRenderer(nodeRenderer);
        // Shows each cluster as its name with its ID, using the same text as the table and tab
        // titles.
        clusterComboBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean hasFocus) {
                String text = (value instanceof ClusterID) ? clusterName((ClusterID) value) : "";
                return super.getListCellRendererComponent(list, text, index, isSelected, hasFocus);
            }
        });

        // Discovery goes on while the screen is open, so each list is filled anew when it opens,
        // and the lists that depend on a choice when that choice changes.
        refreshOnPopup(sourceNodeComboBox, () -> getNodes(true));
        // The supplier reads the source node combo's current choice each time, so the endpoints
        // match whichever node is selected when the popup opens.
        refreshOnPopup(sourceEndpointComboBox, () -> getEndpoints(sourceNodeComboBox));
        refreshOnPopup(clusterComboBox, this::getClusters);
        refreshOnPopup(destinationNodeComboBox, () -> getNodes(false));
        refreshOnPopup(destinationEndpointComboBox, () -> getEndpoints(destinationNodeComboBox));
        // Endpoints are refilled before clusters because getClusters reads the endpoint combo's
        // selection, which setChoices has just kept or replaced.
        sourceNodeComboBox.addActionListener(event -> {
            setChoices(sourceEndpointComboBox, getEndpoints(sourceNodeComboBox));
            setChoices(clusterComboBox, getClusters());
        });
        // Clusters come from the chosen endpoint's simple descriptor, so they change whenever the
        // endpoint does.
        sourceEndpointComboBox.addActionListener(event -> setChoices(clusterComboBox, getClusters()));
        // The destination side has no cluster list, so only its endpoints follow the node.
        destinationNodeComboBox.addActionListener(event -> setChoices(destinationEndpointComboBox, getEndpoints(destinationNodeComboBox)));
    }

    @Override
    public String getTitle() {
        return "Binding";
    }

    /**
     * Fills only the two node lists and the table. The endpoint and cluster lists are filled by
     * their popups and by the node and endpoint listeners.
     */
    private void refreshChoices() {
        setChoices(sourceNodeComboBox, getNodes(true));
        setChoices(destinationNodeComboBox, getNodes(false));
        refreshBindingTable();
    }

    /**
     * Calls the supplier each time the popup is about to appear, so the list reflects discovery up
     * to that moment. Closing or cancelling the popup does nothing.
     */
    private <T> void refreshOnPopup(JComboBox<T> comboBox, Supplier<List<T>> choices) {
        comboBox.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                setChoices(comboBox, choices.get());
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    /**
     * Keeps the current choice when it is still offered.
     */
    private static <T> void setChoices(JComboBox<T> comboBox, List<T> choices) {
        // The selection is read before the model is replaced, because setModel discards it
        // together with the old model.
        Object selected = comboBox.getSelectedItem();
        // A DefaultComboBoxModel built from a non-empty Vector starts with its first item
        // selected. So when the old choice has gone, the first new choice is selected instead; an
        // empty list leaves nothing selected.
        comboBox.setModel(new DefaultComboBoxModel<>(new Vector<>(choices)));
        // Matching uses equals. For example, endpoint 8 chosen before a refresh that yields [1, 8]
        // stays chosen; if the refresh yields [1, 2], endpoint 1 ends up selected.
        if (selected != null && choices.contains(selected)) {
            comboBox.setSelectedItem(selected);
        }
    }

    /**
     * The nodes of the device table and the local node, each once. A source node must have a node
     * ID to be asked; every node needs an IEEE address to be bound.
     */
    private List<NodeDescriptor> getNodes(boolean asSource) {
        // The local node is added first, so it leads both lists.
        List<NodeDescriptor> candidates = new ArrayList<>();
        candidates.add(mDevice.nodeDescriptor);
        candidates.addAll(mDevice.deviceTable.getNodes());
        List<NodeDescriptor> nodes = new ArrayList<>();
        List<IEEEAddress> addresses = new ArrayList<>();
        for (NodeDescriptor node : candidates) {
            Optional<IEEEAddress> address = node.getID(IEEEAddress.class);
            // Nodes are de-duplicated by IEEE address, and the first one seen wins, so a
            // device-table entry with the local node's address is dropped. A node with no IEEE
            // address is never offered. A source also needs a node ID, because readBindingTables
            // and bind send their requests to that ID.
            if (address.isPresent() && !addresses.contains(address.get()) && (!asSource || node.getID(NodeId.class).isPresent())) {
                addresses.add(address.get());
                nodes.add(node);
            }
        }
        return nodes;
    }

    /**
     * Returns an empty list when no node is chosen, which clears the endpoint combo through
     * setChoices.
     */
    private static List<UInt8> getEndpoints(JComboBox<NodeDescriptor> nodeComboBox) {
        NodeDescriptor node = (NodeDescriptor) nodeComboBox.getSelectedItem();
        if (node == null) {
            return new ArrayList<>();
        }
        // Sorted by numeric value; for example, endpoints 242, 1 and 8 give [1, 8, 242].
        return node.getSimpleDescriptors().stream()
            .map(sD -> sD.endpointId)
            .sorted(Comparator.comparingInt(UInt8::getValue))
            .collect(Collectors.toList());
    }

    /**
     * The server and client clusters of the chosen source endpoint.
     */
    private List<ClusterID> getClusters() {
        // Reads the live selections of the source combos, so callers must refill those first.
        NodeDescriptor node = (NodeDescriptor) sourceNodeComboBox.getSelectedItem();
        UInt8 endpoint = (UInt8) sourceEndpointComboBox.getSelectedItem();
        // Also guards against a selected endpoint that the node's descriptors no longer hold,
        // returning an empty list.
        if (node == null || endpoint == null || !node.containsSimpleDescriptor(endpoint.getValue())) {
            return new ArrayList<>();
        }
        SimpleDescriptor sD = node.getSimpleDescriptor(endpoint.getValue());
        // Both sides are merged, distinct() drops a cluster present on both, and the final sort
        // makes the side order irrelevant. For example, side 1 with {0x0006, 0x0000} and side 0
        // with {0x0006} give [0x0000, 0x0006].
        return Stream.concat(sD.getClusterDescriptors(1).stream(), sD.getClusterDescriptors(0).stream())
            .map(cD -> cD.clusterId)
            .distinct()
            .sorted(Comparator.comparingInt(ClusterID::getValue))
            .collect(Collectors.toList());
    }

    /**
     * With a node ID the label is "0x" + node ID followed by the IEEE address in parentheses;
     * without one it is the IEEE address alone.
     */
    private static String nodeLabel(NodeDescriptor node) {
        String eui64 = node.getID(IEEEAddress.class).map(IEEEAddress::toString).orElse("");
        return node.getID(NodeId.class).map(nodeId -> "0x" + nodeId + " (" + eui64 + ")").orElse(eui64);
    }

    /**
     * A cluster ID not known to ClusterIdEnum shows as "Unknown" followed by its ID in
     * parentheses.
     */
    private static String clusterName(ClusterID clusterID) {
        ClusterIdEnum clusterIdEnum = ClusterIdEnum.getInstance((short) clusterID.getValue());
        return ((clusterIdEnum == null) ? "Unknown" : clusterIdEnum.toString()) + " (0x" + clusterID + ")";
    }

    /**
     * Searches only getNodes(false), which holds nodes that have an IEEE address, so the get()
     * here cannot be empty. An address of a node not yet discovered gives an empty result.
     */
    private Optional<NodeDescriptor> findNode(IEEEAddress address) {
        return getNodes(false).stream().filter(node -> node.getID(IEEEAddress.class).get().equals(address)).findFirst();
    }

    /**
     * Falls back to the raw IEEE address for nodes that are not known, such as a destination
     * outside the discovered network.
     */
    private String addressLabel(IEEEAddress address) {
        return findNode(address).map(BindingPanel::nodeLabel).orElse(address.toString());
    }

    /**
     * Shows the bindings held on the simple descriptors of every node.
     */
    private void refreshBindingTable() {
        // Rebuilds every row from the simple descriptors, so the table shows exactly what the
        // descriptors hold after any read, bind or unbind. getNodes de-duplicates by address, so
        // one node's entries are never listed twice through a duplicate descriptor.
        CustomSwingUtil.invokeNowOrLater(() -> {
            List<BindingEntry> entries = new ArrayList<>();
            getNodes(false).forEach(node -> node.getSimpleDescriptors().forEach(sD -> entries.addAll(sD.getBindingEntries())));
            mTableModel.setEntries(entries);
        });
    }

    /**
     * Shows its own error when no row is selected, so callers only act on a present result.
     */
    private Optional<BindingEntry> getSelectedEntry() {
        int row = bindingTable.getSelectedRow();
        if (row < 0) {
            JOptionPane.showMessageDialog(this, "Please Select A Binding In The Binding Table", "Binding", JOptionPane.ERROR_MESSAGE);
            return Optional.empty();
        }
        // The selected row is a view index; it is converted to the model index so the entry stays
        // right even if the table is sorted or filtered.
        return Optional.of(mTableModel.getEntry(bindingTable.convertRowIndexToModel(row)));
    }

    /**
     * Goes through invokeNowOrLater because it is also called from request and discovery
     * callbacks.
     */
    private void showError(String title, String message) {
        CustomSwingUtil.invokeNowOrLater(() -> JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE));
    }

    /**
     * Reads the binding tables of all nodes that can be asked, and makes each node's simple
     * descriptors hold what its table holds.
     */
    private void readBindingTables() {
        // Both maps are keyed by node ID and keep getNodes order. The first goes to the request;
        // the second maps each reply's srcAddr back to its descriptor. If two nodes shared a node
        // ID, the later one would replace the earlier.
        Map<NodeId, IEEEAddress> nodes = new LinkedHashMap<>();
        Map<NodeId, NodeDescriptor> descriptors = new LinkedHashMap<>();
        getNodes(true).forEach(node -> {
            nodes.put(node.getID(NodeId.class).get(), node.getID(IEEEAddress.class).get());
            descriptors.put(node.getID(NodeId.class).get(), node);
        });
        // Returns before any dialog or request when no node can be asked.
        if (nodes.isEmpty()) {
            showError("Read Binding Tables", "No Nodes Have Been Discovered Yet");
            return;
        }
        DialogueProgressBar<MultipleMgmtBindingTableReqRecord> progressBar = new DialogueProgressBar<>(SwingUtilities.getWindowAncestor(this),
            "Reading Binding Tables...", true, mDialogueManager);
        MultipleMgmtBindingTableReqRecord record = mBuilder.zdoMgmtBindRequest(mDevice.connection, nodes, progressBar, (multipleRecord) -> {
            List<String> failedNodes = new ArrayList<>();
            for (MgmtBindingTableReqRecord nodeRecord : multipleRecord.recordMap.values()) {
                // Replies from nodes that were not asked are ignored.
                NodeDescriptor node = descriptors.get(nodeRecord.srcAddr);
                if (node == null) {
                    continue;
                }
                // A node whose read failed keeps its stored bindings untouched; only successful
                // reads change the descriptors. The ZDP status is added to the message when the
                // reply carries one.
                if (nodeRecord.status != DialogueRecord.DialogueStatusEnum.SUCCESS) {
                    failedNodes.add(nodeLabel(node) + ((nodeRecord.zdpStatus == null) ? "" : ": " + nodeRecord.zdpStatus));
                    continue;
                }
                // Stored entries that are missing from the node's read table are removed first,
                // then the read entries are added per source endpoint. For example, stored {A, B}
                // and a read table of {B, C} on endpoint 1: A is removed, and B and C are passed
                // to endpoint 1's descriptor.
                for (SimpleDescriptor sD : node.getSimpleDescriptors()) {
                    sD.removeBindingEntries(sD.getBindingEntries().stream()
                        .filter(entry -> !nodeRecord.bindingEntries.contains(entry))
                        .collect(Collectors.toList()));
                }
                nodeRecord.bindingEntries.stream()
                    .collect(Collectors.groupingBy(entry -> entry.srcEndpoint.getValue()))
                    .forEach((endpoint, entries) -> node.getSimpleDescriptor(endpoint).addBindingEntries(entries));
            }
            // All failures are reported together in one dialog, with HTML line breaks giving each
            // node its own line.
            if (!failedNodes.isEmpty()) {
                LOG.error("Read Binding Table Failed On {}", failedNodes);
                showError("Read Binding Tables", "<html>Failed To Read The Binding Table Of:<br>" + String.join("<br>", failedNodes) + "</html>");
            }
            // The dialog is closed and the table redrawn even after partial failure, so the nodes
            // that were read successfully show their new tables.
            progressBar.closeDialog();
            refreshBindingTable();
        });
        // The request is built first, so the dialog can be given its record.
        progressBar.showDialog(record);
    }

    /**
     * Needs all five selections. The source combo lists only nodes with a node ID and both node
     * combos only nodes with an IEEE address, so the get() calls below have values.
     */
    private void bind() {
        NodeDescriptor source = (NodeDescriptor) sourceNodeComboBox.getSelectedItem();
        UInt8 sourceEndpoint = (UInt8) sourceEndpointComboBox.getSelectedItem();
        ClusterID clusterID = (ClusterID) clusterComboBox.getSelectedItem();
        NodeDescriptor destination = (NodeDescriptor) destinationNodeComboBox.getSelectedItem();
        UInt8 destinationEndpoint = (UInt8) destinationEndpointComboBox.getSelectedItem();
        if (source == null || sourceEndpoint == null || clusterID == null || destination == null || destinationEndpoint == null) {
            showError("Bind", "Please Select The Source Node, Endpoint And Cluster And The Destination Node And Endpoint");
            return;
        }
        // The destination is given by IEEE address using mode 0x03; the request is sent to the
        // source node's node ID.
        BindingEntry entry = new BindingEntry(source.getID(IEEEAddress.class).get(), sourceEndpoint, clusterID,
            IEEE_ADDRESS_MODE, destination.getID(IEEEAddress.class).get(), destinationEndpoint);
        DialogueProgressBar<BindRequestRecord> progressBar = new DialogueProgressBar<>(SwingUtilities.getWindowAncestor(this),
            "Binding...", true, mDialogueManager);
        BindRequestRecord record = mBuilder.zdoBindRequest(mDevice.connection, source.getID(NodeId.class).get(), entry, progressBar, (bindRecord) -> {
            // Only a successful bind is stored on the source endpoint's descriptor; a failed one
            // leaves the descriptors as they were, so the table shows only confirmed bindings.
            if (bindRecord.status == DialogueRecord.DialogueStatusEnum.SUCCESS) {
                LOG.info("Bound cluster {} of node {} endpoint {}", clusterID, nodeLabel(source), sourceEndpoint);
                source.getSimpleDescriptor(sourceEndpoint.getValue()).addBindingEntry(entry);
            } else {
                showError("Bind", "Bind Failed" + bindRecord.getZDOStatus().map(status -> ": " + status).orElse(""));
            }
            progressBar.closeDialog();
            refreshBindingTable();
        });
        progressBar.showDialog(record);
    }

    /**
     * The selected entry's source must be a known node with a node ID, because the unbind request
     * is addressed to that ID.
     */
    private void unbind() {
        getSelectedEntry().ifPresent(entry -> {
            Optional<NodeDescriptor> source = findNode(entry.srcAddr).filter(node -> node.getID(NodeId.class).isPresent());
            if (!source.isPresent()) {
                showError("Unbind", "The Node ID Of " + entry.srcAddr + " Is Not Known");
                return;
            }
            DialogueProgressBar<UnbindRequestRecord> progressBar = new DialogueProgressBar<>(SwingUtilities.getWindowAncestor(this),
                "Unbinding...", true, mDialogueManager);
            UnbindRequestRecord record = mBuilder.zdoUnbindRequest(mDevice.connection, source.get().getID(NodeId.class).get(), entry, progressBar, (unbindRecord) -> {
                if (unbindRecord.status == DialogueRecord.DialogueStatusEnum.SUCCESS) {
                    // On success the binding is removed from the descriptor, and any reporting tab
                    // open for it is closed, since that tab belongs to the binding.
                    source.get().getSimpleDescriptor(entry.srcEndpoint.getValue()).removeBindingEntry(entry);
                    CustomSwingUtil.invokeNowOrLater(() -> getReportingPanel(entry).ifPresent(reportingTabbedPane::remove));
                } else {
                    showError("Unbind", "Unbind Failed" + unbindRecord.getZDOStatus().map(status -> ": " + status).orElse(""));
                }
                progressBar.closeDialog();
                refreshBindingTable();
            });
            progressBar.showDialog(record);
        });
    }

    /**
     * Tabs are matched to a binding with BindingEntry.equals; the first match is returned.
     */
    private Optional<AttributeReportingPanel> getReportingPanel(BindingEntry entry) {
        return Stream.of(reportingTabbedPane.getComponents())
            .filter(tab -> (tab instanceof AttributeReportingPanel) && ((AttributeReportingPanel) tab).getEntry().equals(entry))
            .map(tab -> (AttributeReportingPanel) tab)
            .findFirst();
    }

    /**
     * Opens the attribute reporting of the selected binding's cluster on its source endpoint. The
     * cluster's attributes are discovered first when that has not been done.
     */
    private void showAttributeReporting() {
        // An open tab for the same binding is brought forward instead of adding a second one.
        getSelectedEntry().ifPresent(entry -> {
            Optional<AttributeReportingPanel> open = getReportingPanel(entry);
            if (open.isPresent()) {
                reportingTabbedPane.setSelectedComponent(open.get());
                return;
            }
            Optional<NodeDescriptor> source = findNode(entry.srcAddr).filter(node -> node.getID(NodeId.class).isPresent());
            // Fails when the source is unknown, lacks a node ID, or its endpoint has not been
            // discovered.
            if (!source.isPresent() || !source.get().containsSimpleDescriptor(entry.srcEndpoint.getValue())) {
                showError("Attribute Reporting", "Endpoint " + entry.srcEndpoint + " Of " + entry.srcAddr + " Has Not Been Discovered");
                return;
            }
            SimpleDescriptor sD = source.get().getSimpleDescriptor(entry.srcEndpoint.getValue());
            // The server side of the cluster holds the attributes that are reported.
            int side = sD.containsClusterDescriptor(1, entry.clusterID.getValue()) ? 1 : 0;
            ClusterDescriptor cD = sD.getClusterDescriptor(side, entry.clusterID.getValue());
            // A new handler is made for each request.
            DiscoveryHandler discoveryHandler = new DiscoveryHandler(mDialogueManager, mDevice.remoteDiscoveryManager);
            // Attribute-list discovery is skipped only when it was already done and found
            // attributes; an empty list is discovered again. The flag is set only on completion,
            // so a failed discovery is retried next time.
            Completable attributeList = (cD.isAttributeListDiscovered && cD.getAttributeCount() > 0) ? Completable.complete()
                : discoveryHandler.discoverAttributeList(source.get().getID(NodeId.class).get(), sD.endpointId,
                    new ClusterSideEnum(cD.clientOrServer), cD.clusterId, source.get().getManufacturerCode())
                    .doOnComplete(() -> cD.isAttributeListDiscovered = true);
            // The data types of the attributes come with their values.
            attributeList.andThen(Completable.defer(() -> {
                // Runs inside defer, so the untyped records are gathered after the attribute-list
                // step has finished. Gathered when the chain was built, they would miss any
                // attributes that step found.
                List<AttributeRecord> untyped = cD.getAttributeRecords().stream()
                    .filter(record -> !record.getZCLDataType().isPresent())
                    .collect(Collectors.toList());
                // Only records that still lack a data type are read; when every record has one,
                // this step completes at once.
                return untyped.isEmpty() ? Completable.complete() : discoveryHandler.discoverAttributeValues(untyped);
            }))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                    // The chain is subscribed on the io scheduler, so this runs off the Swing
                    // thread, and the tab is added through invokeNowOrLater. The count is checked
                    // again because discovery can still find no attributes. Any error shows its
                    // message instead.
                    if (cD.getAttributeCount() > 0) {
                        CustomSwingUtil.invokeNowOrLater(() -> addReportingPanel(cD, entry));
                    } else {
                        showError("Attribute Reporting", "Cluster " + clusterName(cD.clusterId) + " Has No Attributes");
                    }
                }, error -> showError("Attribute Reporting", error.getMessage()));
        });
    }

    /**
     * The tab title has the form "<cluster name> (0x<id>) : <source label> EP <endpoint>", which
     * tells apart tabs for the same cluster on different nodes or endpoints.
     */
    private void addReportingPanel(ClusterDescriptor cD, BindingEntry entry) {
        AttributeReportingPanel panel = AttributeReportingPanel.createAttributeReportingPanel(mDialogueManager, cD, entry, mDevice);
        reportingTabbedPane.addTab(clusterName(entry.clusterID) + " : " + addressLabel(entry.srcAddr) + " EP " + entry.srcEndpoint, panel);
        reportingTabbedPane.setSelectedComponent(panel);
    }

    /**
     * One row for each binding: its source, cluster and destination.
     */
    private class BindingTableModel extends AbstractTableModel {

        /**
         * The column order must match the case numbers in getValueAt.
         */
        private final String[] COLUMNS = {"Source Node", "Source Endpoint", "Cluster", "Destination Node", "Destination Endpoint"};
        private List<BindingEntry> entries = new ArrayList<>();

        /**
         * Keeps the given list itself, not a copy. fireTableDataChanged redraws every row, and a
         * full data change also clears the table's selection.
         */
        void setEntries(List<BindingEntry> entries) {
            this.entries = entries;
            fireTableDataChanged();
        }

        /**
         * Takes a model index, not a view index.
         */
        BindingEntry getEntry(int row) {
            return entries.get(row);
        }

        @Override
        public int getRowCount() {
            return entries.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        /**
         * Labels are computed on each call, so a node ID discovered later appears without
         * rebuilding the rows. A column outside 0 to 4 gives null.
         */
        @Override
        public Object getValueAt(int row, int col) {
            BindingEntry entry = entries.get(row);
            switch (col) {
                case 0:
                    return addressLabel(entry.srcAddr);
                case 1:
                    return entry.srcEndpoint.toString();
                case 2:
                    return clusterName(entry.clusterID);
                case 3:
                    return addressLabel(entry.dstAddr);
                case 4:
                    return entry.dstEndpoint.toString();
            }
            return null;
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        mainPanel = new javax.swing.JPanel();
        bindTitledPanel = new org.jdesktop.swingx.JXTitledPanel();
        sourceNodeLabel = new javax.swing.JLabel();
        sourceNodeComboBox = new javax.swing.JComboBox<>();
        sourceEndpointLabel = new javax.swing.JLabel();
        sourceEndpointComboBox = new javax.swing.JComboBox<>();
        clusterLabel = new javax.swing.JLabel();
        clusterComboBox = new javax.swing.JComboBox<>();
        destinationNodeLabel = new javax.swing.JLabel();
        destinationNodeComboBox = new javax.swing.JComboBox<>();
        destinationEndpointLabel = new javax.swing.JLabel();
        destinationEndpointComboBox = new javax.swing.JComboBox<>();
        bindButton = new javax.swing.JButton();
        bindingTableTitledPanel = new org.jdesktop.swingx.JXTitledPanel();
        bindingTableScrollPane = new javax.swing.JScrollPane();
        bindingTable = new javax.swing.JTable();
        buttonPanel = new javax.swing.JPanel();
        readBindingTablesButton = new javax.swing.JButton();
        unbindButton = new javax.swing.JButton();
        attributeReportingButton = new javax.swing.JButton();
        reportingTabbedPane = new javax.swing.JTabbedPane();

        // The panel and mainPanel share one background colour, so the titled panels stand out
        // against it.
        setBackground(new java.awt.Color(167, 169, 172));
        setName("Form"); // NOI18N

        mainPanel.setBackground(new java.awt.Color(167, 169, 172));
        mainPanel.setName("mainPanel"); // NOI18N
        mainPanel.setLayout(new java.awt.GridBagLayout());

        bindTitledPanel.setTitle("Bind");
        org.jdesktop.swingx.border.DropShadowBorder dropShadowBorder1 = new org.jdesktop.swingx.border.DropShadowBorder();
        dropShadowBorder1.setShadowSize(7);
        bindTitledPanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEmptyBorder(0, 7, 0, 0), dropShadowBorder1));
        bindTitledPanel.setName("bindTitledPanel"); // NOI18N
        bindTitledPanel.getContentContainer().setLayout(new java.awt.GridBagLayout());

        sourceNodeLabel.setText("Source Node");
        // In the bind panel, the source row is gridy 0 and the destination row gridy 1; labels sit
        // in even columns and combos in odd ones, which addToBindPanel relies on for widths.
        addToBindPanel(sourceNodeLabel, 0, 0);
        sourceNodeComboBox.setName("sourceNodeComboBox"); // NOI18N
        sourceNodeComboBox.setPreferredSize(new java.awt.Dimension(230, 24));
        addToBindPanel(sourceNodeComboBox, 1, 0);
        sourceEndpointLabel.setText("Source Endpoint");
        addToBindPanel(sourceEndpointLabel, 2, 0);
        sourceEndpointComboBox.setName("sourceEndpointComboBox"); // NOI18N
        sourceEndpointComboBox.setPreferredSize(new java.awt.Dimension(80, 24));
        addToBindPanel(sourceEndpointComboBox, 3, 0);
        clusterLabel.setText("Cluster");
        addToBindPanel(clusterLabel, 4, 0);
        clusterComboBox.setName("clusterComboBox"); // NOI18N
        clusterComboBox.setPreferredSize(new java.awt.Dimension(200, 24));
        addToBindPanel(clusterComboBox, 5, 0);
        destinationNodeLabel.setText("Destination Node");
        addToBindPanel(destinationNodeLabel, 0, 1);
        destinationNodeComboBox.setName("destinationNodeComboBox"); // NOI18N
        destinationNodeComboBox.setPreferredSize(new java.awt.Dimension(230, 24));
        addToBindPanel(destinationNodeComboBox, 1, 1);
        destinationEndpointLabel.setText("Destination Endpoint");
        addToBindPanel(destinationEndpointLabel, 2, 1);
        destinationEndpointComboBox.setName("destinationEndpointComboBox"); // NOI18N
        destinationEndpointComboBox.setPreferredSize(new java.awt.Dimension(80, 24));
        addToBindPanel(destinationEndpointComboBox, 3, 1);

        bindButton.setText("Bind");
        bindButton.setName("bindButton"); // NOI18N
        bindButton.addActionListener(evt -> bind());
        // The Bind button sits in column 5 of the destination row, under the cluster combo.
        addToBindPanel(bindButton, 5, 1);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        // The bind panel has no vertical weight, so extra height goes to the table and the
        // reporting tabs.
        mainPanel.add(bindTitledPanel, gridBagConstraints);

        bindingTableTitledPanel.setTitle("Binding Table");
        org.jdesktop.swingx.border.DropShadowBorder dropShadowBorder2 = new org.jdesktop.swingx.border.DropShadowBorder();
        dropShadowBorder2.setShadowSize(7);
        bindingTableTitledPanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEmptyBorder(0, 7, 0, 0), dropShadowBorder2));
        bindingTableTitledPanel.setName("bindingTableTitledPanel"); // NOI18N
        bindingTableTitledPanel.getContentContainer().setLayout(new java.awt.GridBagLayout());

        bindingTableScrollPane.setName("bindingTableScrollPane"); // NOI18N
        // Single selection lets getSelectedRow identify the one binding that unbind and attribute
        // reporting act on.
        bindingTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        bindingTable.setName("bindingTable"); // NOI18N
        bindingTableScrollPane.setViewportView(bindingTable);
        bindingTableScrollPane.setMinimumSize(new java.awt.Dimension(750, 150));
        bindingTableScrollPane.setPreferredSize(new java.awt.Dimension(750, 150));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 0, 6);
        bindingTableTitledPanel.getContentContainer().add(bindingTableScrollPane, gridBagConstraints);

        buttonPanel.setName("buttonPanel"); // NOI18N
        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5, 0));

        readBindingTablesButton.setText("Read Binding Tables");
        readBindingTablesButton.setName("readBindingTablesButton"); // NOI18N
        readBindingTablesButton.addActionListener(evt -> readBindingTables());
        buttonPanel.add(readBindingTablesButton);

        unbindButton.setText("Unbind");
        unbindButton.setName("unbindButton"); // NOI18N
        unbindButton.addActionListener(evt -> unbind());
        buttonPanel.add(unbindButton);

        attributeReportingButton.setText("Attribute Reporting");
        attributeReportingButton.setName("attributeReportingButton"); // NOI18N
        attributeReportingButton.addActionListener(evt -> showAttributeReporting());
        buttonPanel.add(attributeReportingButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // The buttons are anchored to the right under the table.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        bindingTableTitledPanel.getContentContainer().add(buttonPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // Weights of 0.5 here and 1.0 for the reporting tabs split extra height 1 to 2 between the
        // table and the tabs.
        gridBagConstraints.weighty = 0.5;
        mainPanel.add(bindingTableTitledPanel, gridBagConstraints);

        reportingTabbedPane.setName("reportingTabbedPane"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        mainPanel.add(reportingTabbedPane, gridBagConstraints);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // mainPanel fills the width. Vertically it is followed by a container gap, so a margin
        // remains at the bottom.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 831, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .addContainerGap())
        );
    }// </editor-fold>

    /**
     * Only odd columns, which hold the combo boxes and the Bind button, get horizontal weight. So
     * gridx 3 gets 1.0 and gridx 2 gets 0.0, and extra width widens the combos while the labels
     * keep their size.
     */
    private void addToBindPanel(Component component, int gridx, int gridy) {
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = gridx;
        gridBagConstraints.gridy = gridy;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = (gridx % 2 == 1) ? 1.0 : 0.0;
        gridBagConstraints.insets = new java.awt.Insets(3, 6, 3, 6);
        bindTitledPanel.getContentContainer().add(component, gridBagConstraints);
    }

    // Variables declaration
    private javax.swing.JButton attributeReportingButton;
    private javax.swing.JButton bindButton;
    private org.jdesktop.swingx.JXTitledPanel bindTitledPanel;
    private javax.swing.JTable bindingTable;
    private javax.swing.JScrollPane bindingTableScrollPane;
    private org.jdesktop.swingx.JXTitledPanel bindingTableTitledPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JComboBox<ClusterID> clusterComboBox;
    private javax.swing.JLabel clusterLabel;
    private javax.swing.JComboBox<UInt8> destinationEndpointComboBox;
    private javax.swing.JLabel destinationEndpointLabel;
    private javax.swing.JComboBox<NodeDescriptor> destinationNodeComboBox;
    private javax.swing.JLabel destinationNodeLabel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JButton readBindingTablesButton;
    /**
     * Holds one AttributeReportingPanel per binding opened through showAttributeReporting; unbind
     * removes the matching tab.
     */
    private javax.swing.JTabbedPane reportingTabbedPane;
    private javax.swing.JComboBox<UInt8> sourceEndpointComboBox;
    private javax.swing.JLabel sourceEndpointLabel;
    /**
     * Lists only nodes that have both an IEEE address and a node ID, as getNodes(true) requires.
     */
    private javax.swing.JComboBox<NodeDescriptor> sourceNodeComboBox;
    private javax.swing.JLabel sourceNodeLabel;
    private javax.swing.JButton unbindButton;
    // End of variables declaration

}

package com.telnoren.rapidconnectdevice;

import com.telnoren.dialoguefactory.NetworkInfo;
import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.dialogues.events.MMBEventListener;
import com.telnoren.dialogues.events.MMBEventObject;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectdevice.zcl.AttributeRecord;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rapidconnectdevice.zcl.SimpleDescriptor;
import com.telnoren.rapidconnectdevice.zigbee.ZigBeeDiscoveryBuilder;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.ClusterSideEnum;
import com.telnoren.serial.types.NetworkStateEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A device that takes part in a network: it keeps the network state its module reports, runs its
 * dialogues through a dialogue manager and discovers the local module and the remote nodes.
 */
public abstract class ActiveMMBDevice extends MMBDevice implements MMBEventListener {

    /**
     * The network state of the last network status response; UNKNOWN until one arrives.
     */
    public final AtomicReference<NetworkStateEnum> networkStatus = new AtomicReference<>(new NetworkStateEnum());

    public final LocalDiscoveryBuilder localZigBeeDiscoveryManager;

    public final ZigBeeDiscoveryBuilder remoteDiscoveryManager;

    protected final DialogueManager dialogueManager;

    public ActiveMMBDevice(DeviceConnection connection, NodeDescriptor nodeDescriptor, DialogueManager dialogueManager) {
        super(connection, nodeDescriptor);
        this.dialogueManager = dialogueManager;
        this.localZigBeeDiscoveryManager = new LocalDiscoveryBuilder(this);
        this.remoteDiscoveryManager = new ZigBeeDiscoveryBuilder(this);
    }

    /**
     * Runs the record's dialogue.
     *
     * @return the future that the record completes
     */
    public <T extends DialogueRecord> CompletableFuture<T> submit(T record) {
        return dialogueManager.submit(record);
    }

    /**
     * Reports a change of the network state. The screens follow the network through the module's
     * network status responses themselves, so nothing more listens here.
     */
    protected void triggerNetworkStateListeners(NetworkInfo info) {
        LOG.info("{}, network {}.", this, info);
    }

    /**
     * Discovers each endpoint of the local module that the record found: its clusters, then the
     * attribute list of each cluster and the attributes' values. The steps run one after the other,
     * and the device table takes the results from the module's responses.
     */
    protected void localDiscoverEndpointListConsumer(DiscoverEndpointListRecord record) {
        Object id = record.nodeDescriptor.getID();
        CompletableFuture<?> done = CompletableFuture.completedFuture(null);
        for (SimpleDescriptor sD : record.nodeDescriptor.getSimpleDescriptors()) {
            done = done.thenCompose(previous -> submit(localZigBeeDiscoveryManager.discoverClusterList(id, sD.endpointId, DefaultRecord::defaultCallback)))
                    .thenCompose(clusterRecord -> localDiscoverClusters(id, clusterRecord.simpleDescriptor))
                    .exceptionally(e -> {
                        LOG.warn("{}, discovery of endpoint {} failed.", this, sD.endpointId, e);
                        return null;
                    });
        }
    }

    private CompletableFuture<?> localDiscoverClusters(Object id, SimpleDescriptor sD) {
        CompletableFuture<?> done = CompletableFuture.completedFuture(null);
        for (int side = 1; side >= 0; side--) {
            for (ClusterDescriptor cD : sD.getClusterDescriptors(side)) {
                done = done.thenCompose(previous -> submit(localZigBeeDiscoveryManager.discoverAttributeList(id, sD.endpointId,
                        new ClusterSideEnum(cD.clientOrServer), cD.clusterId, null, false, DefaultRecord::defaultCallback)))
                        .thenCompose(listRecord -> {
                            List<AttributeRecord> attributes = new ArrayList<>();
                            for (AttributeID attributeId : listRecord.attributeIDList) {
                                attributes.add(new AttributeRecord(listRecord.clusterDescriptor, attributeId));
                            }
                            return attributes.isEmpty() ? CompletableFuture.completedFuture(null)
                                    : submit(localZigBeeDiscoveryManager.discoverAttributeValues(attributes, false, DefaultRecord::defaultCallback));
                        });
            }
        }
        return done;
    }

    /**
     * Keeps the network state of each network status response, and reports it when it changes.
     */
    @Override
    public void receiveEvent(MMBEventObject<?> obj) {
        if (obj.eventObj instanceof RHANetworkStatusResponse) {
            RHANetworkStatusResponse present = (RHANetworkStatusResponse) obj.eventObj;
            NetworkStateEnum previous = networkStatus.getAndSet(present.getNetworkState());
            LOG.debug("{}, network status event {} to {}.", this, previous, present.getNetworkState());
            if (!present.getNetworkState().equals(previous)) {
                triggerNetworkStateListeners(new NetworkInfo(present.getChannel().getValue(),
                        present.getShortPANID().getValue(),
                        present.getNetworkState(),
                        present.getPermitJoinTime().getValue() > 0));
            }
        }
    }
}

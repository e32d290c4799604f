/*
 * Records which commands a remote cluster says it can generate or receive, taking them from
 * incoming discover-commands responses. handleDiscoverCommands keeps only general (profile-wide)
 * frames whose command ID matches one of two response codes. It derives the cluster side from the
 * frame's direction bit and passes a ClusterDescriptorParameter to updateDiscoverCommandReceived.
 * That method asks the injected lookup function for the matching ClusterDescriptor and adds one
 * Command per command ID in the payload. A frame that fails a filter, or whose descriptor the
 * lookup cannot supply, changes nothing.
 */
package com.telnoren.rapidconnectdevice.zcl;

import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.DiscoverCommandEnum;
import com.telnoren.rapidconnectdevice.zigbee.ClusterDescriptorParameter;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.ClusterSideEnum;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt8;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoverCommandsHandler {
    private final Logger LOG;
    /**
     * Command IDs of the two responses handled; any other ID makes handleDiscoverCommands return
     * without effect.
     */
    private static final short DISCOVER_COMMANDS_GENERATED_RESPONSE = 0x14;
    private static final short DISCOVER_COMMANDS_RECEIVED_RESPONSE = 0x12;
    private static final int NO_MORE_COMMANDS_TO_DISCOVER_VALUE = 0x01;

    /**
     * Supplies the descriptor to fill in, and the constructor requires it to be non-null. An empty
     * Optional makes a response be ignored, with only a trace log.
     */
    private Function<ClusterDescriptorParameter, Optional<ClusterDescriptor>> getClusterDescriptor;

    public DiscoverCommandsHandler(Function<ClusterDescriptorParameter, Optional<ClusterDescriptor>> getClusterDescriptor) {
        Objects.requireNonNull(getClusterDescriptor, "Cluster Descriptor Function cannot be null");
        LOG = LoggerFactory.getLogger(DiscoverCommandsHandler.class);

        this.getClusterDescriptor = getClusterDescriptor;
    }

    /**
     * Each argument must be non-null or a NullPointerException is thrown. These checks run before
     * any filter, so even frames that are later ignored must be fully populated.
     */
    public void handleDiscoverCommands(NodeId nodeId, UInt8 endpointID, ClusterID clusterID, Bitmap8 frameControl, UInt8 commandID, byte[] payload) {
        Objects.requireNonNull(nodeId, "NodeID cannot be null");
        Objects.requireNonNull(endpointID, "EndpointID cannot be null");
        Objects.requireNonNull(clusterID, "ClusterID cannot be null");
        Objects.requireNonNull(frameControl, "FrameControl cannot be null");
        Objects.requireNonNull(commandID, "CommandID cannot be null");
        Objects.requireNonNull(payload, "Payload cannot be null");

        // Only general (profile-wide) commands are handled here
        boolean isGeneral = !frameControl.isBitSet(ZigBee.FrameConstants.FRAME_CONTROL_BIT_POS_CLUSTER_COMMAND.toInt());

        if(!isGeneral)
            return;

        DiscoverCommandEnum commandType = null;
        if(isDiscoverCommandsGenerated(commandID.getValue()))
            commandType = DiscoverCommandEnum.COMMANDS_GENERATED;
        else if(isDiscoverCommandsReceived(commandID.getValue()))
            commandType = DiscoverCommandEnum.COMMANDS_RECEIVED;
        else
            return;

        // A set server-to-client bit selects the SERVER side code and a clear bit the CLIENT side
        // code. That side keys the descriptor lookup and is stored on every Command added.
        boolean serverToClient = frameControl.isBitSet(ZigBee.FrameConstants.FRAME_CONTROL_BIT_POS_SERVER_TO_CLIENT.toInt());
        ClusterSideEnum clusterSide = new ClusterSideEnum(serverToClient ? ClusterSideEnum.ConcreteClusterSideEnum.SERVER.getCode() : ClusterSideEnum.ConcreteClusterSideEnum.CLIENT.getCode());
        ClusterDescriptorParameter parameter = new ClusterDescriptorParameter(nodeId, endpointID, clusterSide, clusterID);
        updateDiscoverCommandReceived(commandType, parameter, payload);
    }

    private boolean isDiscoverCommandsGenerated(short code) {
        return code == DISCOVER_COMMANDS_GENERATED_RESPONSE;
    }

    private boolean isDiscoverCommandsReceived(short code) {
        return code == DISCOVER_COMMANDS_RECEIVED_RESPONSE;
    }

    /**
     * Example: payload {0x01, 0x06, 0x0A} adds commands 0x06 and 0x0A. A payload of zero or one
     * byte adds nothing, although the lookup still runs.
     */
    private void updateDiscoverCommandReceived(DiscoverCommandEnum commandType, ClusterDescriptorParameter parameter, byte[] payload) {
        // The first payload byte is the discovery-complete flag; command IDs follow
        int index = 1;

        Optional<ClusterDescriptor> clusterDescriptorOpt = getClusterDescriptor.apply(parameter);
        if(!clusterDescriptorOpt.isPresent()) {
            LOG.trace("ClusterDescriptor Does Not Exist For NodeID {}, EndpointID {}, ClusterSide {}, ClusterID {}", SerialUtil.toFormattedHexString(parameter.getNodeId().getBytes(), true), SerialUtil.toFormattedHexString(parameter.getEndpointID().getBytes()), parameter.getClusterSide().getLabel(), SerialUtil.toFormattedHexString(parameter.getClusterID().getBytes(), true));
            return;
        }
        
        ClusterDescriptor clusterDescriptor = clusterDescriptorOpt.get();
        while(index < payload.length) {
            // Masking with 0xFF turns the signed byte into 0..255, so (byte)0x85 becomes command
            // ID 133 rather than -123.
            UInt8 commandID = new UInt8((short)(payload[index++] & 0xFF));
            Command command = new Command(commandID, parameter.getClusterSide(), commandType);
            clusterDescriptor.addCommand(command);
        }
    }
}

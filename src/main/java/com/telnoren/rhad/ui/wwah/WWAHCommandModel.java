/*
 * Tracks outgoing ZCL unicasts and pairs each one with the device's later send-status, response
 * and timeout frames, then publishes WWAHFrameEvents to registered consumers. init registers the
 * model with the connection for sent unicasts and for three received frame types, and receiveEvent
 * routes each frame by type to a receiveMessage overload. A qualifying unicast is queued, and a
 * send status with the same frame sequence either records itself or drops the entry. A response
 * whose transaction sequence number matches a recorded status yields a full event and removes the
 * entry; any other response yields a response-only event. A matching WWAH-cluster timeout silently
 * removes entries.
 */
package com.telnoren.rhad.ui.wwah;

import com.telnoren.dialogues.events.MMBEventListener;
import com.telnoren.dialogues.events.MMBEventObject;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectdevice.zcl.ZigBee;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseTimeout;
import com.telnoren.serial.rha.zclmessages.RHAZCLSendStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WWAHCommandModel implements MMBEventListener,
                                         WWAHModel
{

    private final DeviceConnection connection;
    /**
     * Pending unicasts in arrival order. An entry stays until a failing send status, a matched
     * response or a matching timeout removes it.
     */
    private final ConcurrentLinkedQueue<ZCLCommandPair> wwahuCommandList;
    /**
     * A plain ArrayList with no locking. Consumers run synchronously on whichever thread delivers
     * the frame.
     */
    private final List<Consumer<WWAHFrameEvent>> listeners;
    private final Logger LOG;

    public static WWAHCommandModel createWWAHCommandModel(final DeviceConnection connection)
    {
        WWAHCommandModel model = new WWAHCommandModel(connection);
        model.init();
        return model;
    }

    private WWAHCommandModel(final DeviceConnection connection)
    {
        this.connection = connection;
        this.wwahuCommandList = new ConcurrentLinkedQueue<>();
        this.listeners = new ArrayList<>();
        LOG = LoggerFactory.getLogger(WWAHCommandModel.class);
    }

    public void addListeners(final Consumer<WWAHFrameEvent> listener)
    {
        // Duplicates are accepted, so a consumer added twice receives each event twice.
        if (!listeners.add(listener))
        {
            LOG.trace("Failed To Add WWAH Frame Event Listener: {}", listener.getClass().getSimpleName());
        }
    }

    private void triggerListeners(WWAHFrameEvent event)
    {
        // Consumers are called in registration order. An exception from one stops the ones after
        // it.
        listeners.forEach(listener -> listener.accept(event));
    }

    public void init()
    {
        connection.addReceiveMessageListener(RHAZCLResponseReceived.class, this);
        connection.addReceiveMessageListener(RHAZCLSendStatus.class, this);
        connection.addReceiveMessageListener(RHAZCLResponseTimeout.class, this);
        // Outgoing unicasts are registered too; the RHASendZCLUnicast branch of receiveEvent is
        // what queues them for tracking.
        connection.addSendMessageListener(RHASendZCLUnicast.class, this);
    }

    @Override
    public void sendMessage(RHASendZCLUnicast unicast)
    {
        // Nothing is queued here. Tracking happens only when the sent unicast comes back through
        // the send listener registered in init.
        connection.sendMessage(unicast);
    }

    private void receiveMessage(final RHASendZCLUnicast unicast)
    {
        // These are ZCL frame-control bits: bit 0 marks a cluster-specific command, bit 3 the
        // server-to-client direction, and bit 4 default response disabled. For example, 0x11 sets
        // bits 0 and 4 with bit 3 clear, so it is tracked. 0x19 also sets bit 3, so it is ignored.
        final boolean isClusterSpecific = unicast.getFrameControl().isBitSet(0);
        final boolean isClientToServer = !unicast.getFrameControl().isBitSet(3);
        final boolean isDefaultResponseDisabled = unicast.getFrameControl().isBitSet(4);

        // Unicasts that fail this test never enter the queue, so any response to them arrives as a
        // response-only event.
        if (isClusterSpecific && isClientToServer && isDefaultResponseDisabled)
        {
            wwahuCommandList.add(new ZCLCommandPair(unicast));
        }
    }

    /**
     * Matches on frame sequence. A status value of 0 is recorded on the entry, and any other value
     * removes it. The loop does not stop at the first hit, so every entry with that frame sequence
     * is updated.
     */
    private void receiveMessage(final RHAZCLSendStatus sendStatus)
    {
        if (!wwahuCommandList.isEmpty())
        {
            Iterator<ZCLCommandPair> iter = wwahuCommandList.iterator();
            while (iter.hasNext())
            {
                ZCLCommandPair pair = iter.next();
                RHASendZCLUnicast unicast = pair.getZCLUnicast();
                if (unicast.getFrameSequence()
                        .equals(sendStatus.getFrameSequence()))
                {
                    if (sendStatus.getStatus()
                            .getValue() == 0)
                    {
                        pair.setSendStatus(sendStatus);
                    }
                    else
                    {
                        iter.remove();
                    }
                }
            }
        }
    }

    /**
     * Matches the response's transaction sequence number against the recorded send status, so
     * entries still waiting for a status are skipped. The first match produces a full event and is
     * removed. If there is no match, including for other clusters, a response-only event is sent
     * instead.
     */
    private void receiveMessage(final RHAZCLResponseReceived response)
    {
        boolean found = false;
        if (!wwahuCommandList.isEmpty())
        {
            Iterator<ZCLCommandPair> iter = wwahuCommandList.iterator();
            while (iter.hasNext())
            {
                ZCLCommandPair pair = iter.next();
                Optional<RHAZCLSendStatus> sendStatusOptional = pair.getSendStatus();
                if (sendStatusOptional.isPresent())
                {
                    RHAZCLSendStatus sendStatus = sendStatusOptional.get();
                    if (response.getTransactionSequenceNumber()
                            .equals(sendStatus.getTransactionSequenceNumber()))
                    {
                        triggerListeners(new WWAHFrameEvent(pair.unicast, sendStatus, response));
                        found = true;
                        iter.remove();
                        break;
                    }
                }
            }
        }
        if (!found)
        {
            triggerListeners(new WWAHFrameEvent(response));
        }
    }

    /**
     * Removes every entry whose destination node, endpoint, local endpoint and recorded
     * transaction sequence number all match, provided the timeout is for the WWAH cluster. Entries
     * without a recorded status never match. No event is sent to listeners.
     */
    private void receiveMessage(final RHAZCLResponseTimeout timeout)
    {
        Iterator<ZCLCommandPair> iter = wwahuCommandList.iterator();
        while (iter.hasNext())
        {
            ZCLCommandPair pair = iter.next();
            final boolean nodeIDMatches = pair.unicast.getDestinationNodeID()
                    .equals(timeout.getSourceNodeID());
            final boolean endpointIDMatches = pair.unicast.getDestinationEndpoint()
                    .equals(timeout.getSourceEndpoint());
            final boolean localEndpointIDMatches = pair.unicast.getLocalEndpoint()
                    .equals(timeout.getLocalEndpoint());
            final Optional<RHAZCLSendStatus> sendStatus = pair.getSendStatus();
            boolean sequenceNumberMatches = false;
            final boolean clusterIDMatches = timeout.getClusterID()
                    .equals(ZigBee.WWAHU_CID);
            if (sendStatus.isPresent())
            {
                sequenceNumberMatches = sendStatus.get()
                        .getTransactionSequenceNumber()
                        .equals(timeout.getTransactionSequenceNumber());
            }
            if (nodeIDMatches && endpointIDMatches && localEndpointIDMatches && sequenceNumberMatches && clusterIDMatches)
            {
                iter.remove();
            }
        }
    }

    @Override
    public void receiveEvent(final MMBEventObject obj)
    {
        // The event payload is cast to IFrame before any type check. Frames of types not handled
        // below are ignored.
        IFrame c = (IFrame) obj.eventObj;

        if (c instanceof RHAZCLResponseReceived)
        {
            RHAZCLResponseReceived response = (RHAZCLResponseReceived) c;
            receiveMessage(response);
        }
        else
            if (c instanceof RHASendZCLUnicast)
            {
                RHASendZCLUnicast unicast = (RHASendZCLUnicast) c;
                receiveMessage(unicast);
            }
            else
                if (c instanceof RHAZCLSendStatus)
                {
                    RHAZCLSendStatus sendStatus = (RHAZCLSendStatus) c;
                    receiveMessage(sendStatus);
                }
                else
                    if (c instanceof RHAZCLResponseTimeout)
                    {
                        RHAZCLResponseTimeout timeout = (RHAZCLResponseTimeout) c;
                        receiveMessage(timeout);
                    }

    }

    /**
     * A non-static inner class. sendStatus stays null until a status with value 0 arrives, and
     * getSendStatus reports that as empty.
     */
    private class ZCLCommandPair
    {

        private final RHASendZCLUnicast unicast;
        private RHAZCLSendStatus sendStatus;

        public ZCLCommandPair(RHASendZCLUnicast unicast)
        {
            this.unicast = unicast;
        }

        public void setSendStatus(RHAZCLSendStatus sendStatus)
        {
            this.sendStatus = sendStatus;
        }

        public Optional<RHAZCLSendStatus> getSendStatus()
        {
            return Optional.ofNullable(sendStatus);
        }

        public RHASendZCLUnicast getZCLUnicast()
        {
            return unicast;
        }

    }
}

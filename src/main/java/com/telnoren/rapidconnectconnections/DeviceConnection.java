package com.telnoren.rapidconnectconnections;

import com.telnoren.dialogues.events.MMBEventListener;
import com.telnoren.dialogues.events.MMBEventObject;
import com.telnoren.dialogues.events.MMBEventSupplier;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.ISerialDelegate;
import com.telnoren.serial.MMBParser;
import com.telnoren.serial.ParserResult;
import com.telnoren.serial.rha.ARHAFrame;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A connection to a module that frames go through. Received bytes go through mParser, which hands
 * each frame back here (receiveMessage) for the receive listeners; frames to send wait in
 * mOutgoingQueue until the subclass's writer takes them to processOutgoing, which transmits them
 * and tells the send listeners. In the terms of MMBEventSupplier, received frames are passive
 * events and sent frames active events, so a dialogue's active entry completes on the echo of its
 * own frame.
 */
public abstract class DeviceConnection extends MMBEventSupplier implements ISerialDelegate {

    /** Time a dialogue waits for the echo of a frame it sends. */
    protected static final int DEFAULT_ACTIVE_TIMEOUT_MS = 4000;
    /** Time the parser waits for the next byte of a frame. */
    protected static final int DEFAULT_FRAME_PARSER_TIMEOUT_MS = 300;

    protected final Logger LOG = LoggerFactory.getLogger(getClass());
    protected final String mConnectionName;
    protected final MMBParser mParser;
    protected final BlockingDeque<WriteObject> mOutgoingQueue = new LinkedBlockingDeque<>();
    protected final ConcurrentLinkedQueue<RhaSerialByteListener> byteListenerList = new ConcurrentLinkedQueue<>();
    /** Receive listeners, each for the frames that are instances of its class. */
    protected final ConcurrentLinkedQueue<MessageListener> rxListenerList = new ConcurrentLinkedQueue<>();
    /** Send listeners, each for the frames that are instances of its class. */
    protected final ConcurrentLinkedQueue<MessageListener> txListenerList = new ConcurrentLinkedQueue<>();
    protected final ConcurrentLinkedQueue<DeviceConnectionStatusListener> statusListenerList = new ConcurrentLinkedQueue<>();
    /** Frames sent while the module acknowledges each serial frame, by sequence number. */
    protected final ConcurrentHashMap<Byte, WriteObject> serialAckMap = new ConcurrentHashMap<>();
    /** Sequence numbers of the serial acknowledgements received. */
    protected final BlockingQueue<Byte> mAckSignal = new LinkedBlockingQueue<>();

    private byte nextSequenceNumber = 0;

    public DeviceConnection(String name) {
        this(name, DEFAULT_FRAME_PARSER_TIMEOUT_MS, DEFAULT_ACTIVE_TIMEOUT_MS);
    }

    public DeviceConnection(String name, int frameParserTimeout, int activeTimeout) {
        super(activeTimeout, DialogueUtils.matchFrameSequence);
        mConnectionName = name;
        mParser = new MMBParser(this, frameParserTimeout);
    }

    /**
     * A frame queued to be written: the frame, its bytes and its sequence number, fixed when it is
     * queued. A frame without a sequence number takes the connection's next one, so the frames sent
     * on their own and those of dialogues don't share numbers.
     */
    public class WriteObject {
        public final ARHAFrame frame;
        public final byte[] rawBytes;
        public final byte frameSeqNum;

        public WriteObject(ARHAFrame frame) {
            if (null == frame.getFrameSequence()) {
                frame.setFrameSequence(getNextSequenceNumber());
            }
            this.frame = frame;
            this.rawBytes = frame.getBytes();
            this.frameSeqNum = frame.getFrameSequence();
        }
    }

    public abstract boolean connect();

    public abstract boolean close();

    public abstract Boolean isConnected();

    /**
     * Queues a frame to send.
     *
     * @param offerFirst whether the frame goes ahead of those already queued
     * @return the frame's sequence number
     */
    public abstract byte sendMessage(ARHAFrame frame, boolean offerFirst);

    /** Writes the bytes of a frame to the module. */
    protected abstract void transmit(WriteObject writeObject);

    public byte sendMessage(ARHAFrame frame) {
        return sendMessage(frame, false);
    }

    /**
     * Tells the send listeners of the frame, then transmits it. Telling them first, as the
     * websocket connection does, keeps a quick answer from reaching a dialogue before the send.
     */
    protected void processOutgoing(WriteObject writeObject) {
        triggerActiveEventListeners(new MMBEventObject<IFrame>(this, writeObject.frame, 0, MMBEventObject.ACTIVE));
        transmit(writeObject);
    }

    /**
     * @return the next frame sequence number of this connection, 0 to 127 and round again.
     */
    public synchronized byte getNextSequenceNumber() {
        byte sequence = nextSequenceNumber;
        nextSequenceNumber = (byte) ((nextSequenceNumber + 1) & 0x7F);
        return sequence;
    }

    /**
     * Gives a received frame to the receive listeners whose class it is an instance of.
     */
    public void handleMessage(MMBEventObject<IFrame> event) {
        if (null == event.eventObj) {
            LOG.warn("{}, received an event without a frame.", mConnectionName);
            return;
        }
        triggerPassiveEventListeners(event);
    }

    @Override
    public void receiveMessage(IFrame frame) {
        handleMessage(new MMBEventObject<>(this, frame, 0, MMBEventObject.PASSIVE));
    }

    @Override
    public void onParseFailure(byte[] erroneousBytes, ParserResult failureReason) {
        LOG.warn("{}, failed to parse [{}]: {}", mConnectionName, SerialUtil.toHexString(erroneousBytes), failureReason);
    }

    public void triggerByteListener(byte[] bytes) {
        for (RhaSerialByteListener listener : byteListenerList) {
            listener.receiveBytes(bytes);
        }
    }

    /**
     * Tells the status listeners whether the connection is up now.
     */
    public void triggerConnectionStatusListener() {
        boolean connected = Boolean.TRUE.equals(isConnected());
        for (DeviceConnectionStatusListener listener : statusListenerList) {
            listener.connectionStatusCallback(connected);
        }
    }

    public void addReceiveMessageListener(Class<?> messageClass, MMBEventListener listener) {
        rxListenerList.add(new MessageListener(messageClass, listener));
    }

    /** Removes every registration of the listener. */
    public void removeReceiveMessageListener(MMBEventListener listener) {
        rxListenerList.removeIf(each -> each.getListener() == listener);
    }

    public void addSendMessageListener(Class<?> messageClass, MMBEventListener listener) {
        txListenerList.add(new MessageListener(messageClass, listener));
    }

    public void removeSendMessageListener(MMBEventListener listener) {
        txListenerList.removeIf(each -> each.getListener() == listener);
    }

    public void addByteListener(RhaSerialByteListener listener) {
        byteListenerList.add(listener);
    }

    /**
     * @return whether any receive, send or byte listener is registered.
     */
    public boolean areListenersRegistered() {
        return !rxListenerList.isEmpty() || !txListenerList.isEmpty() || !byteListenerList.isEmpty();
    }

    private static void trigger(ConcurrentLinkedQueue<MessageListener> listeners, MMBEventObject<?> event) {
        for (MessageListener each : listeners) {
            if (each.getMessageClass().isInstance(event.eventObj)) {
                each.getListener().receiveEvent(event);
            }
        }
    }

    @Override
    protected boolean accessEventSource() {
        return connect();
    }

    @Override
    protected boolean releaseEventSource() {
        return close();
    }

    @Override
    public Object getSource() {
        return this;
    }

    @Override
    public String getSourceName() {
        return mConnectionName;
    }

    @Override
    public void addPassiveEventListener(MMBEventListener listener) {
        addReceiveMessageListener(Object.class, listener);
    }

    @Override
    public void addPassiveEventListener(Class<?> type, MMBEventListener listener) {
        addReceiveMessageListener(type, listener);
    }

    @Override
    public void removePassiveEventListener(MMBEventListener listener) {
        removeReceiveMessageListener(listener);
    }

    @Override
    protected void triggerPassiveEventListeners(MMBEventObject event) {
        trigger(rxListenerList, event);
    }

    @Override
    public void addActiveEventListener(MMBEventListener listener) {
        addSendMessageListener(Object.class, listener);
    }

    @Override
    public void addActiveEventListener(Class<?> type, MMBEventListener listener) {
        addSendMessageListener(type, listener);
    }

    @Override
    public void removeActiveEventListener(MMBEventListener listener) {
        removeSendMessageListener(listener);
    }

    @Override
    protected void triggerActiveEventListeners(MMBEventObject event) {
        trigger(txListenerList, event);
    }

    /**
     * Sends the frame that a dialogue's active entry holds.
     */
    @Override
    public void sourceAction(Object input) {
        sendMessage((ARHAFrame) input);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + mConnectionName + ")";
    }
}

/*
 * Base class for WebSocket device connections. Incoming binary payloads go to handleByteBuffer,
 * which tells the byte listeners, logs the bytes and feeds MMBParser. The parser calls
 * receiveMessage with each complete frame, and that frame goes to handleMessage. sendMessage
 * reports each outgoing frame to the active event listeners, then writes it straight to the
 * channel under mConnectionLock. For the handshake, one thread waits in completeHandshake and
 * another signals receiveHandshakeEvent. The flag is reset after each wait, so every connect needs
 * a new signal.
 */
package com.telnoren.rapidconnectconnections.websocket;

import com.telnoren.dialogues.events.MMBEventObject;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.ISerialDelegate;
import com.telnoren.serial.MMBParser;
import com.telnoren.serial.rha.ARHAFrame;

import io.netty.channel.Channel;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class MMBWebSocketConnection extends DeviceConnection implements ISerialDelegate {

    /**
     * Subclasses set this. sendText and sendMessage write to it directly, so a channel must be set
     * before either is called.
     */
    protected Channel mChannel = null;
    protected final Lock mConnectionLock = new ReentrantLock();
    protected final MMBParser mMBParser;
    private final Lock handshakeLock;
    private final Condition handshakeWaitCondition;

    static final int DEFAULT_FRAME_TIMEOUT_MS = 1500;
    
    /**
     * Writes happen under handshakeLock. The value is true only between a handshake signal and the
     * next completeHandshake return.
     */
    private Boolean handshakeComplete;

    public MMBWebSocketConnection(String connectionName, int frameParserTimeout) {
        super(connectionName);
        this.mMBParser = new MMBParser(this, frameParserTimeout);
        handshakeLock = new ReentrantLock();
        handshakeWaitCondition = handshakeLock.newCondition();
        handshakeComplete = false;
    }
    
    public MMBWebSocketConnection(String connectionName) {
        this(connectionName, DEFAULT_FRAME_TIMEOUT_MS);
    }

    /**
     * Listeners get the raw bytes before the parser, which may call receiveMessage in the same
     * call.
     */
    public final void handleByteBuffer(byte[] bytes) {
        triggerByteListener(bytes);
        LOG.info("RX: [{}]", SerialUtil.toHexString(bytes));
        mMBParser.receiveBytes(bytes);
    }

    public final void handleText(String text) {
    }

    public void sendText(String s) {
        LOG.info("WebSocket {} textwrite {}", getSourceName(), s);
        mChannel.writeAndFlush(new TextWebSocketFrame(s));
        // Each text frame is followed by a ping frame.
        mChannel.writeAndFlush(new PingWebSocketFrame());
    }

    public void receiveHandshakeEvent() {
        handshakeLock.lock();
        try {
            handshakeComplete = true;
            // Wakes every thread waiting in completeHandshake.
            handshakeWaitCondition.signalAll();
        } finally {
            handshakeLock.unlock();
        }
    }

    public boolean completeHandshake(long timeoutMS) {
        handshakeLock.lock();
        try {
            // If the signal came before this call, nothing waits and true is returned.
            if (!handshakeComplete) {
                long startTimeMS = System.currentTimeMillis();
                handshakeComplete = false;
                // Each await may last the full timeout, but the loop checks the total time that
                // has passed and re-checks the flag after each wake-up. Example: timeout 5000 with
                // a signal at 1200 ms returns true after about 1200 ms. An interrupt restores the
                // flag and stops waiting.
                while ((System.currentTimeMillis() - startTimeMS) < timeoutMS && !handshakeComplete) {
                    try {
                        handshakeWaitCondition.await(timeoutMS, TimeUnit.MILLISECONDS);
                    } catch (java.lang.InterruptedException ex) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        } finally {
            handshakeLock.unlock();
        }
        boolean result = handshakeComplete;
        // The flag is reset after reading, so the next call waits for a new signal.
        handshakeComplete = false;
        return result;
    }

    @Override
    public byte sendMessage(ARHAFrame frame, boolean offerFirst) {
        LOG.info("WebSocket {} write {}", getSourceName(), frame.getClass().getSimpleName());
        WriteObject writeObject = new WriteObject(frame);
        // The event is marked true and sent to the active listeners before the write. The
        // WriteObject is only used for the sequence number returned below.
        MMBEventObject<IFrame> obj = new MMBEventObject<>(this, frame, 0, true);
        triggerActiveEventListeners(obj);
        mConnectionLock.lock();
        try {
            // The write holds mConnectionLock, the same lock under which close clears mChannel.
            mChannel.writeAndFlush(frame);
        } finally {
            mConnectionLock.unlock();
        }
        return writeObject.frameSeqNum;
    }

    @Override
    public void receiveMessage(IFrame iframe) {
        // Incoming frames are wrapped with false and passed to handleMessage on the parser's
        // thread.
        MMBEventObject<IFrame> eventObj = new MMBEventObject<>(this, iframe, 0, false);
        handleMessage(eventObj);
    }
}

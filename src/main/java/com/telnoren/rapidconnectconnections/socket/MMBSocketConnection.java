package com.telnoren.rapidconnectconnections.socket;

import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.serial.rha.ARHAFrame;

import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousChannelGroup;
import java.nio.channels.AsynchronousSocketChannel;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.CompletionHandler;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/*
 * Base class for device connections over an AsynchronousSocketChannel.
 * Outgoing frames are written by a dedicated writer thread; incoming bytes
 * are handled by a read completion handler and passed to the parser.
 */
public abstract class MMBSocketConnection extends DeviceConnection {

    protected static final int SOCKET_CONNECT_TIMEOUT_MS = 2000;
    /**
     * Both buffers hold 2048 bytes. A frame longer than that overflows mOutputBuffer in transmit.
     */
    protected static final int SOCKET_BUFFER_LENGTH = 2048;
    protected static final int SOCKET_DEFAULT_FRAME_TIMEOUT_MS = 1500;
    protected static final int SOCKET_WRITE_TIMEOUT_MS = 500;

    protected final AsynchronousChannelGroup mChannelGroup;
    protected final ReentrantLock channelLock;
    protected AsynchronousSocketChannel channel;
    protected final ByteBuffer mOutputBuffer;
    protected final ByteBuffer mInputBuffer;
    private SerialWriter serialWriter = null;
    private Thread writeThread = null;
    protected final ReadCompletionHandler mReadCompletionHandler;


    public MMBSocketConnection(String connectionName, AsynchronousChannelGroup group) {
        this(connectionName, group, SOCKET_DEFAULT_FRAME_TIMEOUT_MS);
    }

    public MMBSocketConnection(String connectionName, AsynchronousChannelGroup group, int frameParserTimeout) {
        super(connectionName, frameParserTimeout, DEFAULT_ACTIVE_TIMEOUT_MS);
        mChannelGroup = group;
        // Init buffers.
        mOutputBuffer = ByteBuffer.allocate(SOCKET_BUFFER_LENGTH);
        mInputBuffer = ByteBuffer.allocate(SOCKET_BUFFER_LENGTH);
        mReadCompletionHandler = new ReadCompletionHandler();
        // The lock is reentrant so that close can be called while connect holds it.
        channelLock = new ReentrantLock();
    }


    protected void startWriting() {
        serialWriter = new SerialWriter();
        writeThread = new Thread(serialWriter, "TXTHREAD" + mConnectionName);
        writeThread.start();
    }

    protected void stopWriting() {
        if (serialWriter != null) {
            // stopWriting does not join. The writer may still be finishing a transmit when close
            // goes on.
            serialWriter.stop();
        }
        if (writeThread != null) {
            writeThread.interrupt();
        }
    }


    private class SerialWriter implements Runnable {

        private final AtomicBoolean keepAlive = new AtomicBoolean(true);


        @Override
        public void run() {
            while (keepAlive.get()) {
                try {
                    WriteObject wObj = mOutgoingQueue.take();
                    processOutgoing(wObj);
                } catch (InterruptedException ex) {
                    LOG.info("SerialWriter thread interrupted, quitting");
                    keepAlive.set(false);
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

        public void stop() {
            keepAlive.set(false);
        }
    }

    /**
     * All writes are done by putting them in the outgoing queue.
     *
     * @param frame   Command to send.
     * @param offerFirst Whether or not to place at the head of the queue.
     * @return The frame sequence number to use for tracking.
     */
    @Override
    public byte sendMessage(ARHAFrame frame, boolean offerFirst) {
        LOG.trace("{}, sendMessage {}, {}.", this, frame.getClass().getSimpleName(), offerFirst);

        WriteObject o = new WriteObject(frame);

        if (offerFirst) {
            mOutgoingQueue.offerFirst(o);
        } else {
            mOutgoingQueue.offer(o);
        }
        return o.frameSeqNum;
    }


    @Override
    protected void transmit(WriteObject writeObject) {
        /*
         * Put bytes in the buffer and then write it.
         */
        mOutputBuffer.put(writeObject.rawBytes); //buffer bytes
        // flip limits the write to the bytes just put. The clear in finally resets the buffer so
        // the next frame starts at position 0.
        mOutputBuffer.flip();
        LOG.trace("{}, TxBuffer buffered {} bytes: [{}]", this, writeObject.rawBytes.length, SerialUtil.toHexString(writeObject.rawBytes));

        LOG.debug("{}, TX: {} :[{}]", this, writeObject.frame.getClass().getSimpleName(), SerialUtil.toHexString(writeObject.rawBytes));
        Future<Integer> pendingWrite = null;
        try {

            // The write waits at most 500 ms. Every error is logged, not thrown. A timed-out write
            // is cancelled and the connection closed, so the buffer is no longer in use.
            pendingWrite = channel.write(mOutputBuffer);
            pendingWrite.get(SOCKET_WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS);

        } catch (InterruptedException e) {
            LOG.warn("{}, SerialWriter interrupted.", this, e);
            // Restoring the interrupt makes the writer's next take throw, which ends its loop.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            LOG.info("{}, execution error: likely channel is already closed.", this);
            LOG.trace(null, e);
        } catch (TimeoutException e) {
            LOG.error("{}, timeout error writing on SerialWriter.", this, e);
            pendingWrite.cancel(true);
            close();
        } finally {
            mOutputBuffer.clear();
        }
    }

    /**
     * The channel each read is made on is its attachment, so the next read goes to the same
     * channel even when the connection has meanwhile been closed and opened again.
     */
    private class ReadCompletionHandler implements CompletionHandler<Integer, AsynchronousSocketChannel> {

        @Override
        public void completed(Integer result, AsynchronousSocketChannel source) {
            // -1 means the peer closed the stream. No further read is armed, and the connection is
            // not closed here.
            if (result.intValue() == -1) {
                LOG.info("{}, has reached end of stream..", MMBSocketConnection.this);
                return;
            }
            //Get the bytes in the input buffer
            mInputBuffer.flip();
            byte[] bArr = new byte[mInputBuffer.remaining()];
            mInputBuffer.get(bArr);

            //Cleanup local buffers, etc before parsing stream
            mInputBuffer.clear();
            LOG.debug("{}, RX {} bytes: {}", MMBSocketConnection.this, result, SerialUtil.toHexString(bArr));

            // The raw bytes go to the byte listeners (the serial log) before they are parsed.
            triggerByteListener(bArr);
            // Parse Byte Array into frames
            mParser.receiveBytes(bArr);
            // The next read is armed only after this one is consumed. AsynchronousSocketChannel
            // allows one outstanding read at a time.
            source.read(mInputBuffer, source, this);
        }

        @Override
        public void failed(Throwable exc, AsynchronousSocketChannel source) {
            // A closed channel is the expected result of close, so no second close is attempted.
            if (exc instanceof ClosedChannelException) {
                LOG.trace("{}, Channel was closed during read.", MMBSocketConnection.this);
                return;
            }
            LOG.warn("{}, RX Failure.", MMBSocketConnection.this);
            LOG.trace(null, exc);
            // Any other read failure closes the whole connection.
            close();
        }
    }

}

/*
 * Connects as a socket client to one fixed address through the shared channel group, inherits
 * framing, queueing and reading from the socket base class, and adds connect, close and a
 * connected check. connect() opens a fresh channel, starts the writer thread and issues the first
 * read. The read completion handler then keeps reading on that channel. Every public method here
 * holds channelLock, so connect, close and isConnected never interleave on the channel field.
 */
package com.telnoren.rapidconnectconnections.socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.AsynchronousChannelGroup;
import java.nio.channels.AsynchronousSocketChannel;
import java.nio.channels.ClosedChannelException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MMBSocketClientConnection extends MMBSocketConnection {

    private final InetSocketAddress address;

    public MMBSocketClientConnection(InetSocketAddress address, AsynchronousChannelGroup group) {
        this(address, group, SOCKET_DEFAULT_FRAME_TIMEOUT_MS);
    }

    public MMBSocketClientConnection(InetSocketAddress address, AsynchronousChannelGroup group, int frameParserTimeout) {
        super(address.getHostString() + ":" + address.getPort(), group, frameParserTimeout);
        this.address = address;
    }

    @Override
    public boolean connect() {
        // channelLock is reentrant, so the close() call below can take it again while connect
        // still holds it.
        channelLock.lock();
        try {
            LOG.trace("{}, Connecting.", this);
            channel = AsynchronousSocketChannel.open(mChannelGroup);
            Future<Void> future = channel.connect(address);
            // A successful connect completes the Void future with null, so any non-null result is
            // treated as a failure. A connect still pending after 2000 ms ends in
            // TimeoutException.
            if (null != future.get(SOCKET_CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                LOG.error("Failed to connect to {}.", address);
                close();
                return false;
            }
            // The writer thread starts only once the socket is connected, and the first read is
            // issued after it. The channel is passed as the read's attachment, so the handler
            // re-arms each later read on this same channel.
            startWriting();
            channel.read(mInputBuffer, channel, mReadCompletionHandler);
            LOG.info("Done connecting.");
            return true;

        } catch (IOException | ExecutionException e) {
            LOG.warn("Connection refused on {}.", this);
            LOG.trace(null, e);
            // Each failure path closes the half-opened channel and returns false. The interrupt
            // path also restores the thread's interrupt flag.
            closeChannelQuietly();
        } catch (TimeoutException e) {
            LOG.debug("Timed out while connecting.", e);
            closeChannelQuietly();
        } catch (InterruptedException e) {
            LOG.debug("Interrupted while connecting.", e);
            closeChannelQuietly();
            Thread.currentThread().interrupt();
        } finally {
            channelLock.unlock();
        }
        return false;
    }

    // Closing the channel also aborts a connect that is still pending on it.
    private void closeChannelQuietly() {
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                LOG.trace(null, e);
            }
        }
    }

    @Override
    public boolean close() {
        channelLock.lock();
        try {
            LOG.trace("{}, Closing {}.", this, address);
            // The writer is stopped before the channel closes. The buffers are then reset so that
            // a later connect starts with empty positions.
            stopWriting();
            if (channel != null) {
                channel.close();
            }

            // Cleanup old Output Buffer Bytes
            mOutputBuffer.clear();
            mInputBuffer.clear();
            triggerConnectionStatusListener();
            return true;
        } catch (ClosedChannelException e) {
            LOG.trace("{}, Channel was already closed", this);
            return true;
        } catch (IOException e) {
            LOG.error("Exception while closing.", e);
            return false;

        } finally {
            channelLock.unlock();
        }
    }

    @Override
    public Boolean isConnected() {
        channelLock.lock();

        try {
            // getRemoteAddress returns null on an unconnected channel and throws
            // ClosedChannelException, an IOException, on a closed one, so both read as not
            // connected.
            return channel != null && channel.getRemoteAddress() != null;
        } catch (IOException e) {
            return false;
        } finally {
            channelLock.unlock();
        }

    }
}

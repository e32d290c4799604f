/*
 * Scans WebSocket client connections keyed by URI string, running each scan as a
 * DeviceConnectionScanTask on the inherited executor. The plain scan methods create a new executor
 * if the old one is shut down, for example after cancelScans. The IfNotTerminated variants return
 * null in that case instead. Each scan reuses the registered connection for the URI or creates a
 * new client with a 5000 ms handshake timeout. closeManager closes every connection and then shuts
 * down this manager's event loop group.
 */
package com.telnoren.rapidconnectconnections.websocket;

import com.telnoren.dialogues.events.EventSupplierInfo;
import com.telnoren.dialogues.events.MMBConnectionManager;
import com.telnoren.rapidconnectconnections.DeviceConnectionScanTask;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public class MMBWebSocketClientManager extends MMBConnectionManager {

    

    protected final EventLoopGroup mWorkerGroup = new NioEventLoopGroup();

    public MMBWebSocketClientManager() {
        super("WebSocketClientManager");
    }

    @Override
    public boolean closeManager() {
        LOG.info("ClientManager shutdown on ports: {}", connectionByName.keySet());
        closeAllConnections();
        mWorkerGroup.shutdownGracefully();
        return true;
    }

    public boolean isAlive() {
        return mWorkerGroup.isTerminated();
    }

    @Override
    public Future<EventSupplierInfo> scanConnection(String connectionName) {
        // Uses a parser timeout of 1500 ms.
        return scanConnection(connectionName, 1500);
    }

    public Future<EventSupplierInfo> scanConnection(String connectionName, int frameParserTimeout) {
        // A shut-down executor cannot accept tasks, so a new cached pool replaces it before
        // submitting.
        if (executorService.isTerminated() || executorService.isShutdown()) {
            executorService = Executors.newCachedThreadPool();
        }
        return _scanWebSocket(connectionName, frameParserTimeout);
    }

    @Override
    public Future<EventSupplierInfo> scanConnectionIfNotTerminated(String connectionName) {
        return scanConnectionIfNotTerminated(connectionName, 1500);
    }

    public Future<EventSupplierInfo> scanConnectionIfNotTerminated(String connectionName, int frameParserTimeout) {
        if (executorService.isTerminated() || executorService.isShutdown()) {
            // Returns null instead of restarting the executor, so callers must handle null.
            return null;
        } else {
            return _scanWebSocket(connectionName, frameParserTimeout);
        }
    }

    private Future<EventSupplierInfo> _scanWebSocket(String uri, int frameParserTimeout)
    {
        MMBWebSocketConnection connection;
        LOG.trace("Scanning {}", uri);
        // A registered connection is reused as it is. Its parser timeout was fixed when it was
        // built, so frameParserTimeout has no effect here. The cast requires the registered
        // supplier to be a client connection.
        if (connectionByName.containsKey(uri)) {
            connection = ((MMBWebSocketClientConnection) connectionByName.get(uri).eventSupplier);
        } else {
            try {
                connection = new MMBWebSocketClientConnection(new URI(uri), 5000, frameParserTimeout);
            } catch (URISyntaxException ex) {
                // An invalid URI string is logged and gives null, and no task is submitted.
                LOG.error(null, ex);
                return null;
            }
        }
        DeviceConnectionScanTask task = new DeviceConnectionScanTask(this, connection);
        try {
            // If the executor shuts down between the check and this submit, the rejection is
            // logged and null is returned.
            return executorService.submit(task);
        } catch (RejectedExecutionException e) {
            LOG.warn("WebSocketScanTask submitted but rejected from Executor Service: " + e.toString());
            return null;
        }
    }

    @Override
    public void cancelScans() {
        try {
            // shutdownNow interrupts running scans and drops queued ones. The next scanConnection
            // or scanAllConnections creates a new executor.
            executorService.shutdownNow();
        } catch (SecurityException e) {
            LOG.error("Error shutting down executor service in ComPortManager: " + e.getMessage());
        }
    }

    @Override
    public List<Future<EventSupplierInfo>> scanAllConnections() {
        return scanAllConnections(1500);
    }

    public List<Future<EventSupplierInfo>> scanAllConnections(int frameParserTimeout) {
        if (executorService.isTerminated() || executorService.isShutdown()) {
            executorService = Executors.newCachedThreadPool();
        }

        // The names are copied into a list before any scan is submitted, so the loop does not
        // iterate the live key set while submitting.
        List<String> connectionNameList = new ArrayList<>();
        List<Future<EventSupplierInfo>> futureList = new ArrayList<>();
        for (String name : connectionByName.keySet()) {
            connectionNameList.add(name);
        }
        for (String name : connectionNameList) {
            // Futures are added in the same order as the copied names, and an entry is null
            // wherever that scan returned null.
            futureList.add(scanConnection(name, frameParserTimeout));
        }
        return futureList;
    }

    @Override
    public List<CompletableFuture<EventSupplierInfo>> scanAllConnections(String addressString) {
        return null;
    }

    @Override
    public Class<? extends MMBWebSocketClientConnection> getSupportedConnectionType() {
        return MMBWebSocketClientConnection.class;
    }

}

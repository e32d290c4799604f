/*
 * Turns "host:port" strings into socket client connections and scans them on an executor,
 * returning one future per scan. Every connection it creates shares one asynchronous channel
 * group, which this manager shuts down in closeManager. The scan entry points first check the
 * inherited executor. Most replace a shut-down pool with a new cached one, while the
 * IfNotTerminated variants return null instead. Each path ends in _scanConnection, which reuses a
 * known connection by name or builds a new one, then runs a DeviceConnectionScanTask
 * asynchronously.
 */
package com.telnoren.rapidconnectconnections.socket;

import com.telnoren.dialogues.events.EventSupplierInfo;
import com.telnoren.dialogues.events.MMBConnectionManager;
import com.telnoren.dialogues.events.MMBEventSupplier;
import com.telnoren.rapidconnectconnections.DeviceConnectionScanTask;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.AsynchronousChannelGroup;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Connection manager that scans socket addresses given as "host:port" and
 * creates {@link MMBSocketClientConnection} instances for them.
 */
public class MMBSocketClientManager extends MMBConnectionManager {

    private static final int SHUTDOWN_TIMEOUT_MS = 1000;
    public static final int DEFAULT_SCAN_TIMEOUT_MS = 3000;
    private final AsynchronousChannelGroup mChannelGroup;

    public MMBSocketClientManager() throws IOException {
        // The group runs on a new cached thread pool with an initial size of 2 and carries the
        // connect, read and write completions of every connection made here.
        this(AsynchronousChannelGroup.withCachedThreadPool(Executors.newCachedThreadPool(), 2));
    }

    public MMBSocketClientManager(AsynchronousChannelGroup group) throws IOException {
        super("SocketClientManager");
        mChannelGroup = group;
    }

    @Override
    public boolean closeManager() {
        LOG.trace("Close manager.");
        boolean terminated = false;
        // Shutdown is done in two stages. First an orderly shutdown waits up to 1000 ms. If the
        // group has not terminated, shutdownNow closes its open channels and waits up to 1000 ms
        // more, so a full close takes at most about 2000 ms. The result is whether the group
        // ended.
        mChannelGroup.shutdown();
        try {
            terminated = mChannelGroup.awaitTermination(SHUTDOWN_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            LOG.debug(null, e);
            Thread.currentThread().interrupt();
        } finally {
            if (!terminated) {
                try {
                    mChannelGroup.shutdownNow();
                    terminated = mChannelGroup.awaitTermination(SHUTDOWN_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e1) {
                    LOG.debug(null, e1);
                    Thread.currentThread().interrupt();
                } catch (IOException e1) {
                    LOG.error(null, e1);
                }
            }
        }
        return terminated;
    }

    @Override
    public Future<EventSupplierInfo> scanConnection(String connectionName) {
        return scanConnection(connectionName, MMBSocketConnection.SOCKET_DEFAULT_FRAME_TIMEOUT_MS);
    }

    public Future<EventSupplierInfo> scanConnection(String connectionName, int frameParserTimeout) {

        // A pool stopped by cancelScans is replaced here, so a scan after a cancel still runs.
        if (executorService.isTerminated() || executorService.isShutdown()) {
            executorService = Executors.newCachedThreadPool();
        }
        return _scanConnection(connectionName, frameParserTimeout);

    }

    @Override
    public Future<EventSupplierInfo> scanConnectionIfNotTerminated(String connectionName) {
        return scanConnectionIfNotTerminated(connectionName, MMBSocketConnection.SOCKET_DEFAULT_FRAME_TIMEOUT_MS);

    }

    public Future<EventSupplierInfo> scanConnectionIfNotTerminated(String connectionName, int frameParserTimeout) {

        // Unlike scanConnection, this variant never revives a stopped pool. After cancelScans it
        // returns null and does not scan.
        if (executorService.isTerminated() || executorService.isShutdown()) {
            return null;
        }
        return _scanConnection(connectionName, frameParserTimeout);

    }

    @Override
    public List<Future<EventSupplierInfo>> scanAllConnections() {
        return scanAllConnections(MMBSocketConnection.SOCKET_DEFAULT_FRAME_TIMEOUT_MS);
    }

    public List<Future<EventSupplierInfo>> scanAllConnections(int frameParserTimeout) {
        if (executorService.isTerminated() || executorService.isShutdown()) {
            executorService = Executors.newCachedThreadPool();
        }

        List<String> connectionNameList = new ArrayList<>();
        List<Future<EventSupplierInfo>> futureList = new ArrayList<>();

        // The known names are copied to a list before any scan is submitted, so the loop runs over
        // a fixed snapshot of them.
        for (String name : connectionByName.keySet()) {
            connectionNameList.add(name);
        }

        for (String name : connectionNameList) {
            // Each entry can be null when the executor rejects its task, so the list may contain
            // nulls.
            futureList.add(scanConnection(name, frameParserTimeout));
        }

        return futureList;

    }

    @Override
    public List<CompletableFuture<EventSupplierInfo>> scanAllConnections(String argsCSV) {

        if (executorService.isTerminated() || executorService.isShutdown()) {
            executorService = Executors.newCachedThreadPool();
        }

        List<String> connectionNameList = new ArrayList<>();

        String[] args = argsCSV.split(",");
        for (String s : args) {
            connectionNameList.add(s.trim());
        }

        List<CompletableFuture<EventSupplierInfo>> futureList = new ArrayList<>();

        for (String connectionName : connectionNameList) {
            CompletableFuture<EventSupplierInfo> scanFuture = _scanConnection(connectionName, MMBSocketConnection.SOCKET_DEFAULT_FRAME_TIMEOUT_MS);
            // Scans rejected by the executor are logged and left out, so the list can be shorter
            // than the number of names. Every scan here uses the default frame timeout.
            if (scanFuture != null) {
                futureList.add(scanFuture);
            } else {
                LOG.error("{}, scan task {} failed.", this, connectionName);
            }
        }

        return futureList;
    }

    @Override
    public void cancelScans() {
        try {
            // shutdownNow interrupts running scan tasks and drops queued ones. Later scans either
            // revive the pool or return null, depending on which entry point is used.
            executorService.shutdownNow();
        } catch (SecurityException e) {
            LOG.error("Error shutting down executor service in ComPortManager: " + e.getMessage());
        }
    }

    @Override
    public Class<? extends MMBEventSupplier> getSupportedConnectionType() {
        return MMBSocketConnection.class;
    }

    private CompletableFuture<EventSupplierInfo> _scanConnection(String address, int frameParserTimeout) {
        LOG.trace("Scanning {}", address);
        MMBSocketConnection connection;
        // A name already known reuses its existing event supplier. A supplier that is not an
        // MMBSocketConnection makes this cast throw ClassCastException.
        if (connectionByName.containsKey(address)) {
            connection = (MMBSocketConnection) connectionByName.get(address).eventSupplier;
        } else {
            String addressArr[] = address.split(":");
            // The split must yield exactly two parts. "localhost:4000" gives host "localhost" and
            // port 4000, while an IPv6 literal such as "::1:4000" splits into more parts and fails
            // here with a failed future instead of an exception.
            if (addressArr.length != 2) {
                CompletableFuture<EventSupplierInfo> cFuture = new CompletableFuture<>();
                cFuture.completeExceptionally(new IllegalArgumentException(String.format("Invalid address %s.", address)));
                return cFuture;

            }
            // A non-numeric port fails the returned future. InetSocketAddress still throws for
            // ports outside 0–65535.
            int port;
            try {
                port = Integer.parseInt(addressArr[1]);
            } catch (NumberFormatException e) {
                CompletableFuture<EventSupplierInfo> cFuture = new CompletableFuture<>();
                cFuture.completeExceptionally(new IllegalArgumentException(String.format("Invalid address %s.", address), e));
                return cFuture;
            }
            InetSocketAddress inetSocketAddress = new InetSocketAddress(addressArr[0], port);
            connection = new MMBSocketClientConnection(inetSocketAddress, mChannelGroup, frameParserTimeout);

        }

        // The connection built here is handed only to the scan task, and the task's result becomes
        // the value of the returned future.
        DeviceConnectionScanTask task = new DeviceConnectionScanTask(this, connection);

        try {
            return CompletableFuture.supplyAsync(task, executorService);
        } catch (RejectedExecutionException e) {
            LOG.warn("Scan task submitted but rejected from Executor Service: " + e.toString());
            return null;
        }
    }
}

package com.telnoren.rapidconnectconnections.serial;

import com.telnoren.dialogues.events.EventSupplierInfo;
import com.telnoren.dialogues.events.MMBConnectionManager;
import com.telnoren.dialogues.events.MMBEventSupplier;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.rapidconnectconnections.DeviceConnectionScanTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import jssc.SerialPortList;

public class ComPortManager extends MMBConnectionManager
{

    /**
     * The lookahead drops "cu." devices whose name contains Bluetooth or iPhone.
     */
    public static final String STANDARD_MMB_PORT_REGEX = "(cu)\\.(?!.*Bluetooth|.*iPhone).*|COM.*|ttyUSB*";

    /**
     * Timeout in milliseconds given to each DeviceConnectionScanTask.
     */
    public static final int SCAN_PORT_TIMEOUT_MS = 1500;

    private ContinuousSerialPortScanTask mScanTask;

    /**
     * Used by every overload that is not given its own settings.
     */
    private static final SerialSettings DEFAULT_SERIAL_SETTINGS = new SerialSettings(115200, 8, 1, 0, 300);

    public ComPortManager(String namePrefix)
    {
        super(namePrefix);

        mScanTask = null;
    }

    /**
     * Submits a scan task for a single port, reusing an existing connection for that port if there is one.
     */
    private Future<EventSupplierInfo> _scanPort(String portName, SerialSettings settings)
    {
        LOG.info("Scanning {}", portName);

        // Get or create a connection
        DeviceConnection connection;
        // Reuses the connection already held for this port, so repeated scans do not create a
        // second connection object for it.
        if (connectionByName.containsKey(portName))
        {
            connection = (DeviceConnection) connectionByName.get(portName).eventSupplier;
        }
        else
        {
            connection = getNewSerialConnection(portName, settings);
        }

        DeviceConnectionScanTask task = new DeviceConnectionScanTask(this, connection, SCAN_PORT_TIMEOUT_MS);
        //Submit the task to the executor
        try
        {
            return CompletableFuture.supplyAsync(task, executorService);
        }
        catch (RejectedExecutionException e)
        {
            // If the tasks are being submitted too quickly, the executorservice may throw and exception
            LOG.warn("WebSocketScanTask submitted but rejected from Executor Service: " + e.toString());
        }
        // Callers get null when the executor rejects the task.
        return null;
    }

    /**
     * Schedules a scan for a single connection
     *
     * @param connectionName The connection to be scanned.
     */
    @Override
    public Future<EventSupplierInfo> scanConnection(String connectionName)
    {
        return scanConnection(connectionName, DEFAULT_SERIAL_SETTINGS);
    }

    public Future<EventSupplierInfo> scanConnection(String connectionName, SerialSettings settings)
    {
        // A shut-down executor is replaced, so scanning still works after cancelScans.
        if (executorService.isTerminated() || executorService.isShutdown())
        {
            executorService = Executors.newCachedThreadPool();
        }

        return _scanPort(connectionName, settings);
    }

    /**
     * Schedules a scan for a single connection
     *
     * @param connectionName The connection to be scanned.
     */
    @Override
    public Future<EventSupplierInfo> scanConnectionIfNotTerminated(String connectionName)
    {
        return scanConnectionIfNotTerminated(connectionName, DEFAULT_SERIAL_SETTINGS);
    }

    public Future<EventSupplierInfo> scanConnectionIfNotTerminated(String connectionName, SerialSettings settings)
    {
        // Unlike scanConnection, this returns null instead of restarting a shut-down executor.
        if (!executorService.isTerminated() && !executorService.isShutdown())
        {
            return _scanPort(connectionName, settings);
        }

        return null;
    }

    /**
     * Schedules a scan of all RXBs available. This uses the platform
     * dependant Regex String that matches the ports with the filter.
     */
    @Override
    public List<Future<EventSupplierInfo>> scanAllConnections()
    {
        // Goes through the overload that submits Callables, not the CompletableFuture one.
        return scanAllConnections(STANDARD_MMB_PORT_REGEX, DEFAULT_SERIAL_SETTINGS);
    }

    /**
     * Schedules a scan of all RXBs available. This uses the parameter String
     * a Regex of the port to scan.
     */
    @SuppressWarnings("Duplicates")
    @Override
    public List<CompletableFuture<EventSupplierInfo>> scanAllConnections(String portFilterRegex)
    {
        LOG.trace("{}, scanning all connections: Regex {}.", this, portFilterRegex);

        if (executorService.isTerminated() || executorService.isShutdown())
        {
            executorService = Executors.newCachedThreadPool();
        }

        // Get a list of all the currently available ports corresponding to
        // the platform specific regex string
        List<String> portList = getPortNames(portFilterRegex);
        List<CompletableFuture<EventSupplierInfo>> futureList = new ArrayList<>();

        // A port whose task is rejected is left out, so the list can be shorter than the number of
        // ports.
        for (String port : portList)
        {
            MMBEventSupplier connection;
            if (connectionByName.containsKey(port))
            {
                connection = connectionByName.get(port).eventSupplier;
            }
            else
            {
                connection = getNewSerialConnection(port, DEFAULT_SERIAL_SETTINGS);
            }

            // Ask our reader to check for RXBs on the port, into our readers map.
            Supplier<EventSupplierInfo> supplier = new DeviceConnectionScanTask(this, (DeviceConnection) connection, SCAN_PORT_TIMEOUT_MS);
            try
            {
                futureList.add(CompletableFuture.supplyAsync(supplier, executorService));
            }
            catch (RejectedExecutionException e)
            {
                // If the tasks are being submitted too quickly, the executorservice may throw and exception
                LOG.error("{}, scan task submitted but rejected by executor service {}", this, executorService, e);
            }
        }

        return futureList;
    }

    public List<Future<EventSupplierInfo>> scanAllConnections(SerialSettings settings)
    {
        return scanAllConnections(STANDARD_MMB_PORT_REGEX, settings);
    }

    public List<Future<EventSupplierInfo>> scanAllConnections(String portFilterRegex, SerialSettings settings)
    {
        if (executorService.isTerminated() || executorService.isShutdown())
        {
            executorService = Executors.newCachedThreadPool();
        }

        // Get a list of all the currently available ports corresponding to
        // the platform specific regex string
        List<String> portList = getPortNames(portFilterRegex);
        List<Future<EventSupplierInfo>> futureList = new ArrayList<>();

        for (String port : portList)
        {
            MMBEventSupplier connection;
            if (connectionByName.containsKey(port))
            {
                connection = connectionByName.get(port).eventSupplier;
            }
            else
            {
                connection = getNewSerialConnection(port, settings);
            }

            Callable<EventSupplierInfo> task = new DeviceConnectionScanTask(this, (DeviceConnection) connection, SCAN_PORT_TIMEOUT_MS);
            //Submit the task to the executor
            try
            {
                // The same task type serves as a Callable here and as a Supplier in the other
                // overload.
                futureList.add(executorService.submit(task));
            }
            catch (RejectedExecutionException e)
            {
                // If the tasks are being submitted too quickly, the executorservice may throw and exception
                LOG.warn("SerialScan task submitted but rejected from Executor Service: " + e.toString());
            }
        }

        return futureList;
    }

    /**
     * Schedules a scan of all RXBs available. This uses the platform
     * dependant Regex String that matches the ports with the filter
     */
    public void scanContinously()
    {
        scanContinously(DEFAULT_SERIAL_SETTINGS);
    }

    public void scanContinously(SerialSettings settings)
    {
        if (executorService.isTerminated() || executorService.isShutdown())
        {
            executorService = Executors.newCachedThreadPool();
        }
        // The task keeps running on the executor until stopSerialPortScan is called.
        mScanTask = new ContinuousSerialPortScanTask(this, settings);
        executorService.submit(mScanTask);
    }

    /**
     * Stops the continuous scan, if any, and shuts down the executor
     */
    @Override
    public void cancelScans()
    {
        try
        {
            // The stop flag is set before shutdown, so the loop does not start another pass.
            if (mScanTask != null)
            {
                mScanTask.stopSerialPortScan();
                mScanTask = null;
            }

            shutdownExecutor();
        }
        catch (SecurityException e)
        {
            // ExecutorService shutdown can throw SecurityException; it is logged, and closeManager
            // still reports true.
            LOG.error("Error shutting down executor service in ComPortManager: " + e.getMessage());
        }
    }

    /**
     * Returns null when no connection is stored under eui64; the cast assumes stored info is a
     * DeviceConnectionInfo.
     */
    public synchronized DeviceConnectionInfo getPort(String eui64)
    {
        if (mConnectionById.containsKey(eui64))
        {
            EventSupplierInfo info = mConnectionById.get(eui64);
            return (DeviceConnectionInfo) info;
        }
        return null;
    }

    private synchronized List<String> getPortNames(String regex)
    {

        String comPortRegexString = regex;

        // An invalid regex throws PatternSyntaxException. The copy is a mutable list.
        String[] ports = SerialPortList.getPortNames(Pattern.compile(comPortRegexString));
        return new LinkedList<>(Arrays.asList(ports));
    }

    private RhaSerial getNewSerialConnection(String portName, SerialSettings settings)
    {
        return new RhaSerial(portName, settings.baudRate, settings.dataBits, settings.stopBits, settings.parity, settings.frameTimeout);
    }

    @Override
    protected boolean closeManager()
    {
        cancelScans();
        return true;
    }

    @Override
    public Class<? extends DeviceConnection> getSupportedConnectionType()
    {
        return RhaSerial.class;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName();
    }
}

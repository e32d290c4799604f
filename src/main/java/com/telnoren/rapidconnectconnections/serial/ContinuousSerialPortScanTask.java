/*
 * Runs a polling loop on an executor thread that keeps the ComPortManager's connection set in step
 * with the ports present. Each pass scans all matching ports with the stored serial settings and
 * waits for each port's result. It registers every connection found, removes registered
 * connections that were not found, then sleeps. The loop ends when stopSerialPortScan sets the
 * shared flag from another thread, or when the thread is interrupted.
 */
package com.telnoren.rapidconnectconnections.serial;

import com.telnoren.dialogues.events.EventSupplierInfo;
import com.telnoren.dialogues.events.MMBEventSupplier;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Repeatedly scans all serial ports, adding the found connections and removing the ones no longer found.
 */
public class ContinuousSerialPortScanTask implements Runnable
{
    /**
     * Checked at the top of each pass, before registering each result and before pruning, so a
     * stop request mid-pass keeps later results from being added and skips removal.
     */
    private final AtomicBoolean mStopScanTask = new AtomicBoolean(false);

    private final ComPortManager mComPortManager;

    private final SerialSettings mSerialSettings;

    /**
     * Milliseconds slept between passes.
     */
    private static final int POLL_INTERVAL = 5000;

    public ContinuousSerialPortScanTask(ComPortManager comPortManager, SerialSettings settings)
    {
        mComPortManager = comPortManager;
        mSerialSettings = settings;
    }

    public synchronized void stopSerialPortScan()
    {
        mStopScanTask.set(true);
    }

    @Override
    public void run()
    {
        while (!mStopScanTask.get())
        {
            List<Future<EventSupplierInfo>> scanFutures = mComPortManager.scanAllConnections(mSerialSettings);
            Iterator<Future<EventSupplierInfo>> portScans = scanFutures.iterator();
            List<EventSupplierInfo> collectedResults = new ArrayList<>();

            while (portScans.hasNext())
            {

                try
                {
                    // Futures are awaited in list order, each for at most 15 seconds, so with
                    // three hung ports a pass can wait up to 45 seconds before pruning.
                    DeviceConnectionInfo result = (DeviceConnectionInfo) portScans.next().get(15, TimeUnit.SECONDS);
                    if (!mStopScanTask.get() && result != null)
                    {
                        collectedResults.add(result);
                        mComPortManager.addConnection(result);
                    }
                }
                catch (CancellationException | ExecutionException | TimeoutException e)
                {
                    // A failed or timed out port scan is skipped
                }
                catch (InterruptedException ex)
                {
                    // The remaining ports are not awaited. Pruning below still runs on the results
                    // gathered so far, and the sleep then throws at once, ending run.
                    Thread.currentThread().interrupt();
                    break;
                }
            }

            if (!mStopScanTask.get())
            {
                // Only this pass's results count, so a connection whose scan timed out or failed
                // is removed just like an unplugged port.
                removeNonExistentConnections(collectedResults);
                try
                {
                    Thread.sleep(POLL_INTERVAL);
                }
                catch (InterruptedException ex)
                {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /**
     * Matches by getSourceName equality. Removals are collected first, so iteration over
     * getAllConnections finishes before removeConnection changes the manager.
     */
    private void removeNonExistentConnections(List<EventSupplierInfo> deviceConnectionList)
    {
        Set<MMBEventSupplier> connections = mComPortManager.getAllConnections();
        Iterator<MMBEventSupplier> iter = connections.iterator();
        List<MMBEventSupplier> toBeRemoved = new ArrayList<>();
        while (iter.hasNext())
        {
            MMBEventSupplier connection = iter.next();
            boolean exists = false;
            for (EventSupplierInfo resultInfo : deviceConnectionList)
            {
                if (resultInfo.eventSupplier.getSourceName().equals(connection.getSourceName()))
                {
                    exists = true;
                    break;
                }
            }

            if (!exists)
            {
                toBeRemoved.add(connection);
            }
        }
        toBeRemoved.forEach(connection -> mComPortManager.removeConnection(connection.getSourceName()));
    }
}

/*
 * Joins a network over a device connection on a SwingWorker thread. It sends an explicit join
 * command when the scan count is zero, and otherwise an auto-join, or an auto-join reset.
 * receiveEvent only queues incoming network status messages. doInBackground takes from that queue
 * once per second: JOINING and JOIN_WAIT add progress steps, NETWORK_UP completes the join and
 * NETWORK_DOWN fails it, all within a timeout derived from the scan settings. done then reports to
 * the host, and on failure it also sends a leave-network command.
 */
package com.telnoren.rhad.tasks;

import com.telnoren.dialogues.events.MMBEventListener;
import com.telnoren.dialogues.events.MMBEventObject;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rhad.localization.ErrorKeys;
import com.telnoren.rhad.localization.LabelKeys;
import com.telnoren.rhad.localization.LocalizationManager;
import com.telnoren.serial.rha.networkcomissioning.RHAJoinNetwork;
import com.telnoren.serial.rha.networkcomissioning.RHALeaveNetwork;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkAutoJoin;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkResetAutoJoin;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.types.Bitmap32;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ExtendedPanId;
import com.telnoren.serial.types.NetworkStateEnum;
import com.telnoren.serial.types.PanId;
import com.telnoren.serial.types.UInt8;

import java.util.Calendar;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JoinNetworkTask extends SwingWorker<String, String> implements MMBEventListener {

    private final Logger LOG = LoggerFactory.getLogger(this.getClass());
    private final LocalizationManager mLocMgr = LocalizationManager.getInstance();

    /**
     * Seconds allowed for a plain join, used when the scan count is zero.
     */
    private static final int JOIN_NETWORK_TIMEOUT = 30; 
    private static final int AVERAGE_SCAN_PERIOD = 8; // seconds per scan when estimating the auto join timeout
    /**
     * Progress step for each JOINING or JOIN_WAIT status during a plain join, so two such statuses
     * reach 100 and the task returns "Done!".
     */
    private static final int DEFAULT_JOINING_PROGRESS = 50;
    
    private final IBackgroundTaskInterface mHost;
    private final DeviceConnection mSerialIo;
    /**
     * Thread-safe queue that hands statuses from receiveEvent to the polling loop, which takes at
     * most one per second.
     */
    private final Queue<RHANetworkStatusResponse> mIncomingMessages;
    private final Bitmap32 mChannelMask;
    private final PanId mShortPanId;
    private final ExtendedPanId mExtendedPanId;
    private final Bitmap8 mAutoOptions;
    private final UInt8 mAutoJoinScanCount;
    private final UInt8 mAutoJoinScanDelay;
    private final boolean mIsAutoJoinReset;

    public JoinNetworkTask(
        IBackgroundTaskInterface host, 
        DeviceConnection serialIO, 
        Bitmap32 channelMask, 
        PanId shortPanId, 
        ExtendedPanId extendedPanId, 
        Bitmap8 autoOptions, 
        UInt8 autoJoinScanCount,
        UInt8 autoJoinScanDelay,
        boolean autoJoinReset) {
        
        mHost = host;
        mSerialIo = serialIO;
        mChannelMask = channelMask;
        mShortPanId = shortPanId;
        mExtendedPanId = extendedPanId;
        mAutoOptions = autoOptions;
        mAutoJoinScanCount = autoJoinScanCount;
        mAutoJoinScanDelay = autoJoinScanDelay;
        mIsAutoJoinReset = autoJoinReset;
        mIncomingMessages = new LinkedBlockingQueue<>();
    }

    @Override
    protected String doInBackground() throws Exception {

        int joinTimeout; 
        int progressStepValue; 
        int progress = 0;
        
        // With scans, the timeout is count times (8 + delay) seconds. For example, 3 scans with a
        // 2-second delay give 3*8 + 2*3 = 30 seconds, and the step is 100/(3*2) = 16 under integer
        // division. Seven JOINING or JOIN_WAIT statuses are therefore needed to reach 100.
        if(mAutoJoinScanCount.getValue() > 0) {
            joinTimeout = (mAutoJoinScanCount.getValue() * AVERAGE_SCAN_PERIOD) + (mAutoJoinScanDelay.getValue() * mAutoJoinScanCount.getValue());
            progressStepValue = 100/(mAutoJoinScanCount.getValue()*2);
        } else {
            joinTimeout = JOIN_NETWORK_TIMEOUT;
            progressStepValue = DEFAULT_JOINING_PROGRESS;
        }

        // A null result makes done send a leave command and then report the join error.
        if (!mSerialIo.isConnected()) {
            return null;
        }

        // The listener is registered before any command is sent, so early status replies are
        // queued.
        mSerialIo.addReceiveMessageListener(RHANetworkStatusResponse.class, this);

        setProgress(0);

        publish(mLocMgr.getLabel(LabelKeys.sendingCommands));
        
        if(mAutoJoinScanCount.getValue() > 0) {
            // The reset and plain auto-join messages carry the same scan count and delay; the flag
            // only chooses which message type is sent.
            if(mIsAutoJoinReset) {
                RHANetworkResetAutoJoin nraj = new RHANetworkResetAutoJoin();
                nraj.setScanCount(mAutoJoinScanCount);
                nraj.setDelay(mAutoJoinScanDelay);
                mSerialIo.sendMessage(nraj);
            } else {
                RHANetworkAutoJoin naj = new RHANetworkAutoJoin();
                naj.setScanCount(mAutoJoinScanCount);
                naj.setDelay(mAutoJoinScanDelay);
                mSerialIo.sendMessage(naj);
            }
        } else {
            // send command
            RHAJoinNetwork jn = new RHAJoinNetwork();
            jn.setChannelMask(mChannelMask);
            jn.setShortPANID(mShortPanId);
            jn.setExtendedPANID(mExtendedPanId);
            jn.setAutoOptions(mAutoOptions);
            mSerialIo.sendMessage(jn);
        }
        

        Calendar startTime = Calendar.getInstance();
        Calendar now = startTime;
        // run until progress reaches 100 or the join timeout has passed
        while (progress < 100 && 
                joinTimeout > TimeUnit.MILLISECONDS.toSeconds(now.getTime().getTime() - startTime.getTime().getTime())) {
            
            now = Calendar.getInstance();
            Calendar startTimePlusTimeout = (Calendar) startTime.clone();
            startTimePlusTimeout.add(Calendar.SECOND, joinTimeout);
            if (now.after(startTimePlusTimeout)) {
                return null;
            }
            
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                return null;
            }
            // handle the next received network status, if any
            if(!mIncomingMessages.isEmpty()) {
                RHANetworkStatusResponse status = mIncomingMessages.poll();
                // Statuses other than these four leave progress unchanged.
                if (NetworkStateEnum.ConcreteNetworkStateEnum.NETWORK_DOWN == NetworkStateEnum.getConcreteNetworkStateEnum(status.getNetworkState().getValue())) {
                    // A negative value skips setProgress below, and the check after this block
                    // returns null on this same pass.
                    progress = Integer.MIN_VALUE;
                } else if (NetworkStateEnum.ConcreteNetworkStateEnum.JOINING == NetworkStateEnum.getConcreteNetworkStateEnum(status.getNetworkState().getValue())) {
                    publish(mLocMgr.getLabel(LabelKeys.joiningNetwork));
                    progress += progressStepValue;
                } else if (NetworkStateEnum.ConcreteNetworkStateEnum.NETWORK_UP == NetworkStateEnum.getConcreteNetworkStateEnum(status.getNetworkState().getValue())) {
                    publish(mLocMgr.getLabel(LabelKeys.networkJoined));
                    progress = 100;
                } else if(NetworkStateEnum.ConcreteNetworkStateEnum.JOIN_WAIT == NetworkStateEnum.getConcreteNetworkStateEnum(status.getNetworkState().getValue())) {
                    publish(mLocMgr.getLabel(LabelKeys.networkWaitBetweenScans));
                    progress += progressStepValue;
                }
                // SwingWorker.setProgress accepts only 0 to 100, so a negative value is skipped
                // and larger sums are capped at 100.
                if(progress >= 0) {
                    setProgress(Math.min(progress, 100));
                }
            }
            if(progress < 0)
                return null;
        }
        return "Done!";
    }

    @Override
    protected void process(List<String> chunks) {
        for (String s : chunks) {
            mHost.handleIntermediateResults(s);
        }

    }

    @Override
    protected void done() {
        try {
            mSerialIo.removeReceiveMessageListener(this);
            String result = get();
            if (null == result) {
                // On a null result (disconnected, timed out, interrupted or network down), the
                // device is told to leave before the host sees the error.
                mSerialIo.sendMessage(new RHALeaveNetwork());
                mHost.handleError(mLocMgr.getError(ErrorKeys.unableToJoinNetwork));

            } else {
                // doInBackground returns only null or "Done!", so this branch reports success.
                mHost.handleDone(result.equals("Done!"), result);
            }

        } catch (CancellationException | InterruptedException e) {
            // cancelled or interrupted; nothing to report
        } catch (ExecutionException ex) {
            LOG.error(null, ex);
            mHost.handleError(ex.getMessage());
        }
    }

    @Override
    public void receiveEvent(MMBEventObject obj) {
        if(obj.eventObj instanceof RHANetworkStatusResponse) {
            RHANetworkStatusResponse status = (RHANetworkStatusResponse) obj.eventObj;
            // This only queues the status; every progress change happens on the worker thread in
            // doInBackground.
            mIncomingMessages.offer(status);
        }
    }

}

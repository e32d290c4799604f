/*
 * Sends a leave-network command and waits on a SwingWorker thread for the device to report the
 * network down. receiveEvent sets mProgress to 100 when a NETWORK_DOWN status arrives. The loop in
 * doInBackground checks it once per second for up to five seconds before giving up. done reports
 * the outcome to the host, and after a failure it also asks the device for its current network
 * status.
 */
package com.telnoren.rhad.tasks;

import com.telnoren.dialogues.events.MMBEventListener;
import com.telnoren.dialogues.events.MMBEventObject;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rhad.localization.ErrorKeys;
import com.telnoren.rhad.localization.LabelKeys;
import com.telnoren.rhad.localization.LocalizationManager;
import com.telnoren.serial.rha.networkcomissioning.RHALeaveNetwork;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusRequest;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.types.NetworkStateEnum;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LeaveNetworkTask extends SwingWorker<String, String> implements MMBEventListener {

    private final Logger LOG = LoggerFactory.getLogger(this.getClass());
    private final LocalizationManager mLocMgr = LocalizationManager.getInstance();

    private final IBackgroundTaskInterface mHost;
    private final DeviceConnection mSerialIo;
    /**
     * Stays at 0 until receiveEvent sees NETWORK_DOWN, then becomes 100; no value in between is
     * ever set, so the progress jumps straight to complete.
     */
    private final AtomicInteger mProgress;

    public LeaveNetworkTask(IBackgroundTaskInterface host, DeviceConnection connection) {

        mHost = host;
        mSerialIo = connection;
        mProgress = new AtomicInteger(0);
    }

    @Override
    protected String doInBackground() throws Exception {

        // A disconnected device yields null, which done reports as the leave error and follows
        // with a status request.
        if (!mSerialIo.isConnected()) {
            return null;
        }

        // The listener is registered before sending, so a quick NETWORK_DOWN reply is not missed.
        mSerialIo.addReceiveMessageListener(RHANetworkStatusResponse.class, this);

        setProgress(0);

        publish(mLocMgr.getLabel(LabelKeys.sendingCommands));
        // send command
        mSerialIo.sendMessage(new RHALeaveNetwork());
        
        Calendar startTime = Calendar.getInstance();
        // keep updating the progress until the network is down or the timeout expires
        while (mProgress.get() < 100) {
            
            Calendar now = Calendar.getInstance();
            Calendar startTimePlusTimeout = (Calendar) startTime.clone();
            // Five-second limit; with the one-second sleep that allows about five polls.
            startTimePlusTimeout.add(Calendar.SECOND, 5);
            if (now.after(startTimePlusTimeout)) {
                return null;
            }
            
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignore) {
                return null;
            }

            // Only 0 or 100 can reach this call, and both are within the range setProgress
            // accepts.
            setProgress(Math.min(mProgress.get(), 100));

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
                // The listener was removed above, so this task does not handle the reply to the
                // status request sent next.
                mHost.handleError(mLocMgr.getError(ErrorKeys.unableToLeaveNetwork));
                mSerialIo.sendMessage(new RHANetworkStatusRequest() );
            } else {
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
            // Any other state is ignored, so a leave that ends in a different state is reported as
            // a timeout.
            if (NetworkStateEnum.ConcreteNetworkStateEnum.NETWORK_DOWN == NetworkStateEnum.getConcreteNetworkStateEnum(status.getNetworkState().getValue())) {
                mProgress.set(100);
            }
        }
    }

}

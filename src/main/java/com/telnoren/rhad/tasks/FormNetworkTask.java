/*
 * Sends a form-network command over a device connection and waits on a SwingWorker thread for the
 * device to report the network up. receiveEvent turns each incoming network status into a value in
 * mProgress. The polling loop in doInBackground reads that value once per second and copies it
 * into the worker's progress. Status text reaches the host through publish and process, and done
 * removes the listener before reporting success, failure or an exception to the host.
 */
package com.telnoren.rhad.tasks;

import com.telnoren.dialogues.events.MMBEventListener;
import com.telnoren.dialogues.events.MMBEventObject;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rhad.localization.ErrorKeys;
import com.telnoren.rhad.localization.LabelKeys;
import com.telnoren.rhad.localization.LocalizationManager;
import com.telnoren.serial.rha.networkcomissioning.RHAFormNetwork;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.types.Bitmap32;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ExtendedPanId;
import com.telnoren.serial.types.NetworkStateEnum;
import com.telnoren.serial.types.PanId;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormNetworkTask extends SwingWorker<String, String> implements MMBEventListener {

    private final Logger LOG = LoggerFactory.getLogger(this.getClass());
    private final LocalizationManager mLocMgr = LocalizationManager.getInstance();
    /**
     * Seconds doInBackground waits for NETWORK_UP before giving up with a null result.
     */
    private static final int FORM_NETWORK_TIMEOUT = 10; 
    private final IBackgroundTaskInterface mHost;
    private final DeviceConnection mSerialIo;
    /**
     * Written by receiveEvent and read by the polling loop: 0 at the start, 50 while forming, 100
     * once the network is up and Integer.MIN_VALUE once it is down.
     */
    private final AtomicInteger mProgress;
    private final Bitmap32 mChannelMask;
    private final PanId mShortPanId;
    private final ExtendedPanId mExtendedPanId;
    private final Bitmap8 mAutoOptions;

    public FormNetworkTask(IBackgroundTaskInterface host, DeviceConnection connection, Bitmap32 channelMask, PanId shortPanId, ExtendedPanId extendedPanId, Bitmap8 autoOptions) {
        mHost = host;
        mSerialIo = connection;
        mChannelMask = channelMask;
        mShortPanId = shortPanId;
        mExtendedPanId = extendedPanId;
        mAutoOptions = autoOptions;
        mProgress = new AtomicInteger(0);
    }

    @Override
    protected String doInBackground() throws Exception {

        // A null result makes done report the form-network error to the host.
        if (!mSerialIo.isConnected()) {
            return null;
        }

        // The listener is registered before the command is sent, so a status reply that arrives
        // quickly is not missed.
        mSerialIo.addReceiveMessageListener(RHANetworkStatusResponse.class, this);

        setProgress(0);

        publish(mLocMgr.getLabel(LabelKeys.sendingCommands));
        // send command
        RHAFormNetwork fn = new RHAFormNetwork();
        fn.setChannelMask(mChannelMask);
        fn.setShortPANID(mShortPanId);
        fn.setExtendedPANID(mExtendedPanId);
        fn.setAutoOptions(mAutoOptions);
        mSerialIo.sendMessage(fn);
        
        Calendar startTime = Calendar.getInstance();
        Calendar now = startTime;
        // keep updating the progress until the network is up, goes down or the timeout expires
        while (mProgress.get() < 100) {
            
            now = Calendar.getInstance();
            Calendar startTimePlusTimeout = (Calendar) startTime.clone();
            startTimePlusTimeout.add(Calendar.SECOND, FORM_NETWORK_TIMEOUT);
            // This check runs at the start of each pass. With the one-second sleep, about ten
            // passes run before the timeout returns null.
            if (now.after(startTimePlusTimeout)) {
                return null;
            }
            
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignore) {
                return null;
            }

            // The down marker is caught here, before setProgress, because SwingWorker.setProgress
            // throws for values outside 0 to 100.
            if (mProgress.get() < 0) {
                return null;
            }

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
            // get does not block here, because done runs only after doInBackground has finished.
            String result = get();

            if (null == result) {
                mHost.handleError(mLocMgr.getError(ErrorKeys.unableToFormNetwork));

            } else {
                // doInBackground returns only null or "Done!", so reaching this branch reports
                // success.
                mHost.handleDone(result.equals("Done!"), result);
            }

        } catch (CancellationException | InterruptedException e) {
            // cancelled or interrupted; nothing to report
        } catch (ExecutionException ex) {
            // get wraps any exception thrown from doInBackground in an ExecutionException, and its
            // message is passed to the host.
            LOG.error(null, ex);
            mHost.handleError(ex.getMessage());
        }
    }

    @Override
    public void receiveEvent(MMBEventObject obj) {
        if(obj.eventObj instanceof RHANetworkStatusResponse) {
            RHANetworkStatusResponse status = (RHANetworkStatusResponse) obj.eventObj;
            // Any other state leaves mProgress unchanged, so the loop keeps waiting until the
            // timeout.
            if(NetworkStateEnum.ConcreteNetworkStateEnum.NETWORK_DOWN == NetworkStateEnum.getConcreteNetworkStateEnum(status.getNetworkState().getValue())) {
                mProgress.set(Integer.MIN_VALUE);
            } else if (NetworkStateEnum.ConcreteNetworkStateEnum.FORMING == NetworkStateEnum.getConcreteNetworkStateEnum(status.getNetworkState().getValue())) {
                publish(mLocMgr.getLabel(LabelKeys.sendingCommands));
                mProgress.set(50);
            } else if (NetworkStateEnum.ConcreteNetworkStateEnum.NETWORK_UP == NetworkStateEnum.getConcreteNetworkStateEnum(status.getNetworkState().getValue())) {
                publish(mLocMgr.getLabel(LabelKeys.networkFormed));
                mProgress.set(100);
            }
        } 
    }

}

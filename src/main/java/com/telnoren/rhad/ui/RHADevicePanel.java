/*
 * Builds the Swing panel for one RHA device connection and keeps its network status display
 * current. A static factory creates either a coordinator device or a generic device, builds the
 * panel around it, adds the matching toolbars and sub-panels, and chooses the panel shown first.
 * Network status responses reach receiveEvent and are handled according to the device type they
 * report. For a coordinator with a nonzero permit-join time, a Swing timer counts the seconds down
 * in the status text. That timer and its counter are shared between the response handler and the
 * timer callback.
 */
package com.telnoren.rhad.ui;

import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.events.MMBEventObject;
import com.telnoren.dialogues.exceptions.EventSupplierException;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.rapidconnectdevice.ActiveMMBDevice;
import com.telnoren.rapidconnectdevice.RoutingMMBDevice;
import com.telnoren.rapidconnectdevice.zigbee.CoordinatorDevice;
import com.telnoren.rapidconnectdevice.zigbee.GenericMMBDevice;
import com.telnoren.rhad.exceptions.InvalidConfigurationException;
import com.telnoren.rhad.localization.LabelKeys;
import com.telnoren.rhad.ui.binding.BindingPanel;
import com.telnoren.rhad.ui.interfaces.ButtonType;
import com.telnoren.rhad.ui.interfaces.NetworkStatusChangeListener;
import com.telnoren.rhad.ui.interfaces.PanelType;
import com.telnoren.rhad.zigbee.ZigbeeMessageHelper;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusRequest;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.rha.utility.RHAModuleInfoResponse;
import com.telnoren.serial.types.DeviceTypeEnum;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.w3c.dom.Document;

public class RHADevicePanel extends TopLevelDeviceUI {
 
    /**
     * Drives the coordinator permit-join countdown. It stays null until a coordinator response
     * arrives with a nonzero permit-join time, and each later coordinator response stops it and
     * may replace it.
     */
    private Timer mUpdatePermitJoinTimer = null;
    /**
     * Seconds still to show in the countdown, or -1 before any countdown starts. The timer
     * decrements it and stops itself once it falls below zero.
     */
    private int mCurrentPermitJoinRemaining = -1;

    /**
     * A coordinator gets the device management, binding and WWAH panels and opens on device
     * management. Any other device gets only the local properties toolbar and opens there.
     * Exceptions from device creation propagate, so no panel is returned.
     */
    public static final RHADevicePanel createRHADevicePanel(DialogueManager service, DeviceConnectionInfo serialPortInfo, Document configDocument, final boolean isCoordinator, NetworkStatusChangeListener networkStatusChangeListener) throws EventSupplierException, InvalidConfigurationException {
        
        RHADevicePanel panel = null; 
        if (isCoordinator) {
            CoordinatorDevice routingDevice = CoordinatorDevice.createNewCoordinatorDevice(serialPortInfo, service);
            panel = new RHADevicePanel(service, routingDevice, configDocument, isCoordinator, networkStatusChangeListener);
            panel.addCoordinatorToolBar();
            panel.addDeviceManagementPanel(service, routingDevice);
            panel.addBindingPanel(routingDevice);
            panel.addWWAHPanel();
            panel.switchTo(PanelType.DEVICE_MANAGEMENT);
        } else {
            GenericMMBDevice device = GenericMMBDevice.createNewGenericMMBDevice(serialPortInfo, service);
            panel = new RHADevicePanel(service, device, configDocument, isCoordinator, networkStatusChangeListener);
            panel.addDeviceToolBar();
            panel.switchTo(PanelType.LOCAL_PROPERTIES);
        }
        
        return panel;
    }
    
    /**
     * Private, so a panel is only built through the factory, which is what adds the toolbars and
     * panels.
     */
    private RHADevicePanel(DialogueManager service, ActiveMMBDevice device, Document configDocument, boolean isCoordinator, NetworkStatusChangeListener networkStatusChangeListener) throws InvalidConfigurationException {
        super(service, configDocument, device, isCoordinator, networkStatusChangeListener);
    }
    
    /**
     * The network status request goes after the base class messages. Its response arrives later
     * through receiveEvent and fills in the status display.
     */
    @Override
    protected void sendInitMessages() {
        super.sendInitMessages();
        mConnection.sendMessage(new RHANetworkStatusRequest());
    }

    /**
     * Registers this panel for network status and module info responses. Only network status
     * responses get extra handling in this class's receiveEvent.
     */
    @Override
    protected void addMessageListeners() {
        super.addMessageListeners();

        mConnection.addReceiveMessageListener(RHANetworkStatusResponse.class, this);
        mConnection.addReceiveMessageListener(RHAModuleInfoResponse.class, this);
    }
    
    protected void addCoordinatorToolBar() {
        addToolBar(ButtonType.DEVICE_MANAGEMENT, PanelType.DEVICE_MANAGEMENT);
        addMessageToolbar();
    }
    
    protected void addDeviceToolBar() {
        addToolBar(ButtonType.LOCAL_PROPERTIES, PanelType.LOCAL_PROPERTIES);
        addMessageToolbar();
    }
    
    /**
     * Each message type gets a toolbar button with a fixed, untranslated label and then its panel.
     * Both device kinds share these.
     */
    protected void addMessageToolbar() {
        addToolBar(ButtonType.ZCL_MESSAGE, "ZCL", PanelType.ZCL_MESSAGE); //$NON-NLS-1$
        addToolBar(ButtonType.ZDO_MESSAGE, "ZDO", PanelType.ZDO_MESSAGE); //$NON-NLS-1$
        addToolBar(ButtonType.RAW_MESSAGE, "RAW", PanelType.RAW_MESSAGE); //$NON-NLS-1$

        addZCLMessagePanel();
        addZDOMessagePanel();
        addRawMessagePanel();    
    }
    
    /**
     * The binding panel is wrapped in scrolling and registered under the same panel type as its
     * toolbar button.
     */
    protected void addBindingPanel(RoutingMMBDevice routingDevice) {
        addToolBar( ButtonType.BINDING, PanelType.BINDING );
        addToRootPanelWithScrolling( BindingPanel.createNewBindingPanel( mDialogueManager, routingDevice ), PanelType.BINDING );	
    }
    
    @Override
    public void receiveEvent(MMBEventObject obj) {
        super.receiveEvent(obj);
        // Device types are compared by numeric code. Any code other than the coordinator's,
        // routers included, takes the end-device path.
        if (obj.eventObj instanceof RHANetworkStatusResponse) {
            final RHANetworkStatusResponse networkStatusResponse = (RHANetworkStatusResponse) obj.eventObj;
            if (networkStatusResponse.getZigBeeDeviceType().getCode() == DeviceTypeEnum.ConcreteDeviceTypeEnum.COORDINATOR.getCode()) {
                handleNetworkStatusResponseForCoordinator(networkStatusResponse);
            } else {
                handleNetworkStatusResponseForEndDevice(networkStatusResponse);
            }
        }
    }
    
    /**
     * The status display is updated right away. A countdown timer left over from an earlier
     * coordinator response is stopped only when this response reports a permit-join time of 0.
     */
    private void handleNetworkStatusResponseForEndDevice(final RHANetworkStatusResponse networkStatusResponse) {
        final String newStatusString = mLocMgr.getLabel(LabelKeys.networkStatus) + ": " + ZigbeeMessageHelper.getNetworkStatus(networkStatusResponse); //$NON-NLS-1$
        final Color newStatusColor = ZigbeeMessageHelper.getNetworkStatusColor(networkStatusResponse.getNetworkState().getValue());
        final ImageIcon newStatusIcon = ZigbeeMessageHelper.getNetworkStatusIcon(networkStatusResponse.getNetworkState().getValue());
        updateNetworkStatus(newStatusString, newStatusColor, newStatusIcon);
        SwingUtilities.invokeLater(() -> {
            if ((null != mUpdatePermitJoinTimer) && (networkStatusResponse.getPermitJoinTime().getValue() == 0)) {
                mUpdatePermitJoinTimer.stop();
            }
        }); 
    }
    
    private void handleNetworkStatusResponseForCoordinator(final RHANetworkStatusResponse networkStatusResponse) {
        // All of the work runs on the event dispatch thread, so the timer callback and this
        // handler never touch the timer and counter at the same time.
        SwingUtilities.invokeLater(() -> {

            final String newStatusString = mLocMgr.getLabel(LabelKeys.networkStatus) + ": " + ZigbeeMessageHelper.getNetworkStatus(networkStatusResponse); //$NON-NLS-1$
            final Color statusColor = ZigbeeMessageHelper.getNetworkStatusColor(networkStatusResponse.getNetworkState().getValue());
            final ImageIcon statusIcon = ZigbeeMessageHelper.getNetworkStatusIcon(networkStatusResponse.getNetworkState().getValue());
            updateNetworkStatus(newStatusString, statusColor, statusIcon);
            // The previous countdown is stopped before a new one can start, so two timers never
            // write the label together.
            if (null != mUpdatePermitJoinTimer) {
                mUpdatePermitJoinTimer.stop();
            }
            // A permit-join time of 0 means joining is closed. The status already shown is final,
            // and no countdown starts.
            if (0 == networkStatusResponse.getPermitJoinTime().getValue()) {
                return;
            }
            mCurrentPermitJoinRemaining = networkStatusResponse.getPermitJoinTime().getValue();
            // Counts the remaining permit-join seconds down once per second
            mUpdatePermitJoinTimer = new Timer(1000, (evt) -> {
                // With a permit-join time of 3, ticks show 3, 2, 1 and 0, because the postfix
                // decrement passes the current value before lowering it. The fifth tick sees -1
                // and stops the timer.
                if (mCurrentPermitJoinRemaining >= 0) {
                    final String newLabel = mLocMgr.getLabel(LabelKeys.networkStatus) + ": " + ZigbeeMessageHelper.getNetworkStatus(networkStatusResponse, mCurrentPermitJoinRemaining--); //$NON-NLS-1$
                    final Color newStatusColor = ZigbeeMessageHelper.getNetworkStatusColor(networkStatusResponse.getNetworkState().getValue());
                    final ImageIcon newStatusIcon = ZigbeeMessageHelper.getNetworkStatusIcon(networkStatusResponse.getNetworkState().getValue());
                    updateNetworkStatus(newLabel, newStatusColor, newStatusIcon);
                } else {
                    mUpdatePermitJoinTimer.stop();
                }
            });
            mUpdatePermitJoinTimer.setRepeats(true);
            // A zero initial delay makes the first tick show the full permit-join time at once
            // instead of one second later.
            mUpdatePermitJoinTimer.setInitialDelay(0);
            mUpdatePermitJoinTimer.start();
        });
    }
}

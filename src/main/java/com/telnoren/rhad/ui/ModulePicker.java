/*
 * Shows a Swing panel listing the device connections found by a serial port manager, a TCP socket
 * manager and a web socket manager, and tells registered listeners which device the user selected.
 * start() registers the three managers as providers on the list model, adds a selection handler
 * and begins continuous serial scanning; stop() undoes these in reverse order and drops all
 * connections. A selection is resolved through the model into a DeviceConnectionInfo, which is
 * handed to each listener in turn. The button opens an address entry dialog and starts a TCP or
 * web socket scan for the chosen address. While that scan runs, the button shows a busy state, and
 * a failed scan raises an error dialog.
 */
package com.telnoren.rhad.ui;

import com.telnoren.dialogues.events.EventSupplierInfo;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.rapidconnectconnections.serial.ComPortManager;
import com.telnoren.rapidconnectconnections.serial.SerialSettings;
import com.telnoren.rapidconnectconnections.socket.MMBSocketClientManager;
import com.telnoren.rapidconnectconnections.websocket.MMBWebSocketClientManager;
import com.telnoren.rhad.preferences.PreferenceStore;
import com.telnoren.rhad.ui.interfaces.ModulePickerListener;
import com.telnoren.rhad.ui.interfaces.ModulePickerModel;
import com.telnoren.rhad.util.CustomSwingUtil;

import io.reactivex.schedulers.Schedulers;

import java.awt.Component;
import java.awt.Window;
import java.util.Iterator;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModulePicker extends javax.swing.JPanel {

    private final Logger LOG = LoggerFactory.getLogger(this.getClass());
    private final ComPortManager mComPortManager;
    private final MMBSocketClientManager mSocketClientManager;
    private final MMBWebSocketClientManager mWebSocketClientManager;
    private final WebSocketHandler mWebSocketHandler;
    private final ModulePickerModel mModel;
    /**
     * A concurrent queue lets triggerListeners iterate while listeners are added or removed from
     * another thread without a ConcurrentModificationException.
     */
    private final ConcurrentLinkedQueue<ModulePickerListener> mListenerList;
    private final ListSelectionHandler mListSelectionHandler;
    private javax.swing.JButton connectRemoteConnectionButton;
    private javax.swing.JList devicesList;
    private javax.swing.JScrollPane devicesScrollPane;

    /**
     * initComponents must run first because devicesList is created there and is needed by setModel
     * below. Only the web socket manager and its handler are built here; the serial and socket
     * managers are supplied by the caller and shared with it.
     */
    public ModulePicker(ComPortManager comPortManager, MMBSocketClientManager socketClientManager) {
        initComponents();
        mComPortManager = comPortManager;
        mSocketClientManager = socketClientManager;
        mWebSocketClientManager = new MMBWebSocketClientManager();
        mWebSocketHandler = new WebSocketHandler(mWebSocketClientManager);
        mModel = new ModulePickerModel();
        devicesList.setModel(mModel);
        mListenerList = new ConcurrentLinkedQueue<>();
        mListSelectionHandler = new ListSelectionHandler();
    }

    /**
     * Duplicates are detected with equals: a listener equal to one already queued is logged and
     * not added, so each listener is notified at most once per selection.
     */
    public void addModuleSelectionListener(ModulePickerListener l) {
        for (ModulePickerListener listener : mListenerList) {
            if (listener.equals(l)) {
                LOG.warn("addModuleSelectionListener called with a duplicate");
                return;
            }
        }
        mListenerList.add(l);
    }

    /**
     * Removes every queued entry equal to the argument; if none match, nothing changes.
     */
    public void removeModuleSelectionListener(ModulePickerListener listenerToRemove) {
        Iterator<ModulePickerListener> i = mListenerList.iterator();
        while (i.hasNext()) {
            ModulePickerListener listener = i.next();
            if (listener.equals(listenerToRemove)) {
                i.remove();
            }
        }
    }

    /**
     * Providers and the selection handler are registered before serial scanning begins.
     */
    public void start() {
        registerListListeners();
        startScanningPorts();
    }

    /**
     * Reverses start(): listeners come off first, then scans are cancelled and every connection in
     * all three managers is removed.
     */
    public void stop() {
        deregisterListListeners();
        stopScanningPorts();
    }

    /**
     * Only cancels serial scans; providers, the selection handler and existing connections stay in
     * place. resume() restarts scanning with settings read fresh from preferences.
     */
    public void pause() {
        mComPortManager.cancelScans();
    }

    public void resume() {
        mComPortManager.scanContinously(getSerialSettings());
    }

    /**
     * Returns null when nothing is selected, and the cast fails if the selected element is not a
     * String.
     */
    public String getSelectedEui64() {
        return (String) devicesList.getSelectedValue();
    }

    /**
     * Reads the model back from the list; it is the same ModulePickerModel the constructor
     * installed as mModel.
     */
    public DeviceConnectionInfo getDeviceConnection(String eui64) {
        return ((ModulePickerModel) devicesList.getModel()).getPort(eui64);
    }

    private void startScanningPorts() {
        mComPortManager.scanContinously(getSerialSettings());
    }

    private void stopScanningPorts() {
        mComPortManager.cancelScans();
        mComPortManager.removeAllConnections();
        mSocketClientManager.removeAllConnections();
        mWebSocketClientManager.removeAllConnections();
    }

    private void registerListListeners() {
        mModel.registerProvider(mComPortManager);
        mModel.registerProvider(mWebSocketClientManager);
        mModel.registerProvider(mSocketClientManager);
        devicesList.getSelectionModel().addListSelectionListener(mListSelectionHandler);
    }

    /**
     * The selection listener is removed before the providers, so no selection event is dispatched
     * while the model's providers are being detached.
     */
    private void deregisterListListeners() {
        devicesList.getSelectionModel().removeListSelectionListener(mListSelectionHandler);
        mModel.deregisterProvider(mSocketClientManager);
        mModel.deregisterProvider(mWebSocketClientManager);
        mModel.deregisterProvider(mComPortManager);
    }

    /**
     * The button is changed through CustomSwingUtil.invokeNowOrLater because callers include scan
     * callbacks that run off the Swing event thread.
     */
    private void enableScanningLabel() {
        CustomSwingUtil.invokeNowOrLater(() -> {
            connectRemoteConnectionButton.setText("Connecting...");
            connectRemoteConnectionButton.setEnabled(false);
        });
    }

    private void disableScanningLabel() {
        CustomSwingUtil.invokeNowOrLater(() -> {
            connectRemoteConnectionButton.setText("Add Remote Connection");
            connectRemoteConnectionButton.setEnabled(true);

        });
    }

    /**
     * Notifies all the registered listeners of the selected device.
     *
     * @param deviceInfo - connection Port
     */
    private void triggerListeners(DeviceConnectionInfo deviceInfo) {
        // If a listener throws, the exception leaves this method and the listeners after it in the
        // queue are not notified for that selection.
        for (ModulePickerListener listener : mListenerList) {
            try {
                listener.moduleSelected(deviceInfo);
            } catch (Exception e) {
                throw e; //propagate the listener's Exception to the caller
            }
        }
    }

    private void connectToRemoteConnectionServer(SocketAddressPair addressPair) {
        switch (addressPair.type) {
            case TCP_SOCKET:
                enableScanningLabel();
                @SuppressWarnings({"unchecked", "rawtypes"})
                CompletableFuture<EventSupplierInfo> cFuture = (CompletableFuture) mSocketClientManager.scanConnection(addressPair.address, getSocketFrameParserTimeout());
                cFuture.thenAccept((EventSupplierInfo info) -> {
                    if (info == null) {
                        LOG.error("Error while scanning for socket on address {}", addressPair.address);
                        showErrorDialog(String.format("Error while scanning for socket on address %s", addressPair.address));
                    }
                    disableScanningLabel();
                });
                break;
            case WEB_SOCKET:
                // subscribeOn(Schedulers.io()) runs the scan, doOnSubscribe and doFinally on an IO
                // thread, which is why the label helpers dispatch to Swing themselves.
                mWebSocketHandler.scanWebSockets(addressPair.address, getSocketFrameParserTimeout())
                        .doOnSubscribe((disp) -> {
                            enableScanningLabel();
                        })
                        .doFinally(() -> {
                            //only cleanup gui stuff if there is no more scanning work to be done
                            if (mWebSocketHandler.getNumberOfScanningWebSockets().intValue() <= 1) {
                                disableScanningLabel();
                            }
                        }).subscribeOn(Schedulers.io())
                        .subscribe(() -> {
                            // nothing to do
                        }, onError -> {
                            LOG.debug("Error While Scanning For Web Sockets On Address {}", addressPair.address, onError);
                            // The throwable's message is shown as given, so the dialog text
                            // depends entirely on the scanner's exception.
                            String message = onError.getMessage();
                            showErrorDialog(message);
                        });
                break;

            default:
                // UNKNOWN types are filtered out before this method is called, so this branch is
                // reached only by any other type value.
                LOG.error("Connect called on {}, address: {}", addressPair.type, addressPair.address);
        }
    }

    private void showErrorDialog(String message) {
        // invokeLater is required because this is called from future and Rx callbacks off the
        // event thread. The dialog is parented to the enclosing window, or to none if the panel is
        // not in a window.
        SwingUtilities.invokeLater(() -> {
            Component c = SwingUtilities.getAncestorOfClass(java.awt.Window.class, this);
            JOptionPane.showMessageDialog(c, message, "Error", JOptionPane.ERROR_MESSAGE);
        });

    }

    /**
     * All five values are read from the preference store on every call, so changed preferences
     * take effect at the next start() or resume().
     */
    private SerialSettings getSerialSettings() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        int baudRate = prefs.getInt("serial_baud_rate");
        int dataBits = prefs.getInt("serial_data_bits");
        int stopBits = prefs.getInt("serial_stop_bits");
        int parity = prefs.getInt("serial_parity");
        int timeout = prefs.getInt("serial_frame_parser_timeout");
        return new SerialSettings(baudRate, dataBits, stopBits, parity, timeout);
    }

    private int getSocketFrameParserTimeout() {
        return PreferenceStore.getInstance().getInt("socket_frame_parser_timeout");
    }

    private void initComponents() {

        devicesScrollPane = new javax.swing.JScrollPane();
        devicesList = new javax.swing.JList<>();
        connectRemoteConnectionButton = new javax.swing.JButton();
        devicesList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        devicesList.setToolTipText("");
        devicesList.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                devicesListMouseClicked(evt);
            }
        });
        devicesScrollPane.setViewportView(devicesList);
        connectRemoteConnectionButton.setText("Add Remote Connection");
        connectRemoteConnectionButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                connectRemoteConnectionButtonActionPerformed(evt);
            }
        });
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The button's preferred width of 220 sets the panel's width. The list's scroll pane sits
        // above the button with a preferred height of 254 and takes any extra space.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(connectRemoteConnectionButton, javax.swing.GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                .addComponent(devicesScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(devicesScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 254, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(connectRemoteConnectionButton))
        );
    }

    private void devicesListMouseClicked(java.awt.event.MouseEvent evt) {
    }

    private void connectRemoteConnectionButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The dialog is constructed with the modal flag set, so showDialog blocks until the user
        // closes it. A null or UNKNOWN result is only logged.
        AddressEntryDialog getIpAddressDialog = new AddressEntryDialog((Window) SwingUtilities.getAncestorOfClass(Window.class, this), true);
        SocketAddressPair addressPair = getIpAddressDialog.showDialog();
        if (addressPair == null || SocketAddressPair.SocketAddressType.UNKNOWN.equals(addressPair.type)) {
            LOG.error("Error getting address");
        } else {
            LOG.debug("Using {} address: {}", addressPair.type, addressPair.address);
            connectToRemoteConnectionServer(addressPair);
        }
    }

    /**
     * Turns list selection changes into listener notifications for the selected device.
     */
    private class ListSelectionHandler implements javax.swing.event.ListSelectionListener {
        // Listens for selection changes in the list

        @Override
        public void valueChanged(ListSelectionEvent e) {
            ListSelectionModel lsm = (ListSelectionModel) e.getSource();
            boolean isAdjusting = e.getValueIsAdjusting();
            // Empty selections and intermediate events fired while the selection is still
            // adjusting are skipped, so listeners hear about each completed selection once.
            if (!lsm.isSelectionEmpty() && !isAdjusting) {
                String eui64 = null;
                try {
                    // A non-String element makes the cast throw; it is caught and logged, and no
                    // listener is called.
                    eui64 = (String) devicesList.getSelectedValue();
                } catch (Exception ex) {
                    LOG.error("Invalid selection", ex);
                    return;
                }
                if (eui64 == null) {
                    return;
                }

                DeviceConnectionInfo deviceInfo = getDeviceConnection(eui64);
                // A value with no matching connection in the model produces no notification.
                if (deviceInfo == null) {
                    return;
                }
                triggerListeners(deviceInfo);
            }
        }
    }
}

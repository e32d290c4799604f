/*
 * Keeps a Swing list of device connections in step with provider events. Each connection is stored
 * under an ID, which is its EUI64 or, when that is "Unknown", its source name. The list's rows are
 * those ID strings in insertion order. Provider callbacks are cast to DeviceConnectionInfo and
 * become add, remove or update tasks posted with invokeLater, so map changes and list events
 * happen on the Swing event thread. Events only arrive after registerProvider has attached the
 * model.
 */
package com.telnoren.rhad.ui.interfaces;

import com.telnoren.dialogues.events.EventSupplierInfo;
import com.telnoren.dialogues.events.EventSupplierInfoListener;
import com.telnoren.dialogues.events.EventSupplierInfoProvider;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModulePickerModel extends AbstractListModel implements EventSupplierInfoListener {
    private final Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * Keyed by the ID from getUsefulID. Iteration order gives each row's index, so a new key lands
     * at the last row.
     */
    private final LinkedHashMap<String, DeviceConnectionInfo> mDeviceConnections = new LinkedHashMap<>(10);

    public void registerProvider(EventSupplierInfoProvider dcip) {
        dcip.addListener(this);
    }

    public void deregisterProvider(EventSupplierInfoProvider dcip) {
        dcip.removeListener(this);
    }

    public DeviceConnectionInfo getPort(String id) {
        return mDeviceConnections.get(id);
    }

    @Override
    public int getSize() {
        return mDeviceConnections.size();
    }

    @Override
    public Object getElementAt(int index) {
        // Copies the keys on each call to reach a position, so index must lie in 0 to getSize() -
        // 1.
        List<String> list = new ArrayList<>(mDeviceConnections.keySet());
        return list.get(index);
    }

    @Override
    public void eventSupplierInfoUpdate(EventSupplierUpdateType type, EventSupplierInfo info) {
        LOG.info("Event Supplier Info Update, {}, {}.", type, info);
        switch (type) {
            case SUPPLIER_UPDATED:
                updateDevice((DeviceConnectionInfo) info);
                break;
            case SUPPLIER_ADDED:
                addDevice((DeviceConnectionInfo) info);
                break;
            case SUPPLIER_REMOVED:
                removeDevice((DeviceConnectionInfo) info);
        }
    }

    private void updateDevice(DeviceConnectionInfo dc) {
        // Removes the matching row, then re-adds the device through addDevice. Its own invokeLater
        // runs in a later event-thread task, so the device moves to the last row: with rows A, B,
        // C, an update of A leaves B, C, A.
        SwingUtilities.invokeLater(() -> {
            int index = 0;
            boolean found = false;
            for (Iterator<String> keyIter = mDeviceConnections.keySet().iterator(); keyIter.hasNext(); ) {
                String key = keyIter.next();
                // Matches on either EUI64 or source name, which also finds a key stored under the
                // source name while EUI64 was Unknown.
                if (key.equals(dc.eui64) || key.equals(dc.eventSupplier.getSourceName())) {
                    found = true;
                    keyIter.remove();
                    fireIntervalRemoved(this, index, index);
                    break;
                } else {
                    index++;
                }
            }
            if (found) {
                addDevice(dc);
            } else {
                LOG.warn("Attempted update of nonexisting connection.");
            }
        });
    }

    private void addDevice(DeviceConnectionInfo dc) {
        SwingUtilities.invokeLater(() -> {
            String id = getUsefulID(dc);
            mDeviceConnections.put(id, dc);
            int index = mDeviceConnections.size() - 1;
            fireIntervalAdded(this, index, index);
        });
    }

    private void removeDevice(DeviceConnectionInfo dc) {
        SwingUtilities.invokeLater(() -> {
            String id = getUsefulID(dc);
            // The position is read before removal because the event needs it. An absent ID gives
            // -1, removes nothing and fires nothing.
            int index = new ArrayList<>(mDeviceConnections.keySet()).indexOf(id);
            mDeviceConnections.remove(id);
            if (index != -1) {
                fireIntervalRemoved(this, index, index);
            }
        });
    }

    private String getUsefulID(DeviceConnectionInfo dc) {
        if (dc.eui64.equals("Unknown")) {
            return dc.eventSupplier.getSourceName();
        }
        return dc.eui64;
    }
}

/*
 * Shows the source names of a connection manager's connections as rows of a Swing list. The
 * constructor registers for supplier events, then seeds rows from the current connections. Later
 * events are handled on the Swing event thread, where rows are appended, refreshed or removed by
 * source name and matching list events are fired. Row reads and the event handler are synchronized
 * on the model.
 */
package com.telnoren.rhad.ui.misc;

import com.telnoren.dialogues.events.EventSupplierInfo;
import com.telnoren.dialogues.events.EventSupplierInfoListener;
import com.telnoren.dialogues.events.MMBConnectionManager;
import com.telnoren.dialogues.events.MMBEventSupplier;

import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.SwingUtilities;

/**
 * A Swing component model for the list of active connections (by name).
 */
public class ConnectionListModel extends AbstractListModel<String> implements EventSupplierInfoListener {
    private final MMBConnectionManager mManager;
    private final ArrayList<String> mConnectionList = new ArrayList<>();
    private static final long serialVersionUID = -9076860453728146524L;

    /**
     * Constructs the model, binding connections to the given provider
     */
    public ConnectionListModel(MMBConnectionManager manager) {
        mManager = manager;
        mManager.addListener(this);
        // Seeded rows are announced as one interval posted to the event thread. With three
        // connections that is rows 0 to 2; with none, no event is fired.
        int size = 0;
        for (MMBEventSupplier connection : mManager.getAllConnections()) {
            mConnectionList.add(connection.getSourceName());
            size++;
        }
        if (size > 0) {
            notifyIntervalAdded(0, size - 1);
        }
    }

    @Override
    public synchronized int getSize() {
        return mConnectionList.size();
    }

    @Override
    public synchronized String getElementAt(int i) {
        return mConnectionList.get(i);
    }

    protected void notifyContentsChanged(int index0, int index1) {
        SwingUtilities.invokeLater(() -> fireContentsChanged(this, index0, index1));
    }

    protected void notifyIntervalAdded(int index0, int index1) {
        SwingUtilities.invokeLater(() -> fireIntervalAdded(this, index0, index1));
    }

    protected void notifyIntervalRemoved(int index0, int index1) {
        SwingUtilities.invokeLater(() -> fireIntervalRemoved(this, index0, index1));
    }

    @Override
    public synchronized void eventSupplierInfoUpdate(EventSupplierUpdateType type, EventSupplierInfo info) {
        // A call from another thread re-posts itself to the event thread and returns, so rows
        // change and events fire only there.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> eventSupplierInfoUpdate(type, info));
            return;
        }
        // Rows hold source names, as the constructor stores them.
        String name = info.eventSupplier.getSourceName();
        // Looked up before the switch so that removal can report the row the name held; the result
        // is -1 if the name is absent.
        int index = mConnectionList.indexOf(name);
        switch (type) {
            case SUPPLIER_ADDED:
                // Appends even when the name is already a row; indexOf and remove then act on its
                // first occurrence.
                mConnectionList.add(name);
                int addedIndex = mConnectionList.size() - 1;
                fireIntervalAdded(this, addedIndex, addedIndex);
                break;
            case SUPPLIER_UPDATED:
                fireContentsChanged(this, index, index);
                break;
            case SUPPLIER_REMOVED:
                boolean existed = mConnectionList.remove(name);
                if (existed) {
                    fireIntervalRemoved(this, index, index);
                }
                break;
            default:
                throw new IllegalArgumentException("Invalid EventSupplierUpdateType " + type);
        }
    }
}

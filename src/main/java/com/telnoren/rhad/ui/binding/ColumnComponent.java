package com.telnoren.rhad.ui.binding;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * <p/>
 * Some column value (cell) need more customization than only a text field. Be it a check box or a combo box or
 * whatever. Here is an abstract class that handles presentation and editing of such a component.
 * <p/>
 * It is important to note that cell editing is not necessarily triggered, i.e. the appropriate component will be
 * created but most of the time the table editor has not been activated. In order to let the component work "out of the
 * box", the implementation of this class has to handle this life cycle.
 * <p/>
 * This implementation has no such notification, so components will be statically associated with the column and never
 * removed. That's not optimal but simple...
 *
 * @param <T> component type
 */
public abstract class ColumnComponent<T extends Component> extends AbstractCellEditor
        implements TableCellEditor, TableCellRenderer {

    /**
     * Components are cached per row, then per column, using the view row and column JTable passes
     * in. Each one is created on the first render or edit of its cell and is never removed, so
     * every later paint of that cell reuses the same instance.
     */
    private final Map<Integer, Map<Integer, T>> mComponents = new HashMap<>();

    /**
     * Handlers are called in the order they were added. The list allows duplicates, so a handler
     * added twice gets each event twice. Removing it drops only the first occurrence.
     */
    private final List<ColumnComponentEventHandler> mHandlers = new ArrayList();

    /**
     * Implement this interface and subscribe to a ColumnComponent to receive the action events of its components.
     */
    public interface ColumnComponentEventHandler {
        /**
         * row and col are the values captured when the listener was built by
         * createDefaultActionListener, not the cell currently being edited.
         */
        void onColumnComponentEvent(ActionEvent actionEvent, int row, int col);
    }

    protected ColumnComponent() {
    }

    /**
     * Null is rejected here so the forEach in the default listener never meets a null handler.
     */
    public void addHandler(ColumnComponentEventHandler handler) {
        if (handler == null) {
            throw new IllegalArgumentException("Parameter handler must not be null");
        }
        mHandlers.add(handler);
    }

    public void removeHandler(ColumnComponentEventHandler handler) {
        if (handler == null) {
            throw new IllegalArgumentException("Parameter handler must not be null");
        }
        mHandlers.remove(handler);
    }

    /**
     * <p/>
     * to make the component somehow bindable (i.e. more stateful), one has to query the components to update a
     * checkbox, etc. In case the component has never been initialized before, it'll be created here.
     *
     * @param row the table row
     * @param col the table column
     * @return the component
     */
    protected T getComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        // The per-row map is created on demand, so a row gets a map only after one of its cells is
        // first rendered or edited.
        Map<Integer, T> columnComponent = mComponents.get(row);
        if (columnComponent == null) {
            columnComponent = new HashMap<>();
            mComponents.put(row, columnComponent);
        }

        T component = columnComponent.get(col);
        if (component == null) {
            // createComponent runs only once per row and column. Later calls return the cached
            // instance even when value, selection or focus differ, so any change of state has to
            // be applied through the update hooks.
            component = createComponent(table, value, isSelected, hasFocus, row, col);
            columnComponent.put(col, component);
        }
        return component;
    }

    /**
     * This looks up a component without creating one. The result is empty for any cell that has
     * never been rendered or edited.
     */
    protected Optional<T> getComponentAt(int row, int col) {
        Map<Integer, T> columnComponent = mComponents.get(row);
        if (columnComponent == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(columnComponent.get(col));
    }

    /**
     * @return the map of all created components, keyed by row and then by column
     */
    @Override
    public Object getCellEditorValue() {
        return mComponents;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
        // The hook runs before the component is fetched. On the first access to a cell,
        // getComponentAt inside the hook is still empty.
        updateEditorComponent(table, value, isSelected, row, col);
        // The editor has no focus argument, so focus is passed as true.
        return getComponent(table, value, isSelected, true, row, col);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int col) {
        // Same order as the editor: the hook runs first, then the cached or newly created
        // component is returned.
        updateRendererComponent(table, value, isSelected, hasFocus, row, col);
        return getComponent(table, value, isSelected, hasFocus, row, col);
    }

    /**
     * <p/>
     * Creates the component for a cell the first time it is rendered or edited.
     *
     * @param table      the table
     * @param value      the model's value
     * @param isSelected is row selected
     * @param hasFocus   whether the cell has the focus
     * @param row        the row (the displayed row is transformed; i.e row could be different than model row)
     * @param col        the column (the displayed column is transformed; i.e column could be different than model
     *                   column)
     */
    protected abstract T createComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                         int row, int col);

    /**
     * <p/>
     * eventually model state has been changed outside the the renderer/editor management. This hook allows implementors
     * to adapt the underlying component to untangle from the model for the editor.
     *
     * @param table      the table
     * @param value      the model's value
     * @param isSelected is row selected
     * @param row        the row (the displayed row is transformed; i.e row could be different than model row)
     * @param col        the column (the displayed column is transformed; i.e column could be different than model
     *                   column)
     */
    public abstract void updateEditorComponent(JTable table, Object value, boolean isSelected, int row, int col);

    /**
     * <p/>
     * eventually model state has been changed outside the the renderer/editor management. This hook allows implementors
     * to adapt the underlying component to untangle from the model from the renderer.
     *
     * @param table      the table
     * @param value      the model's value
     * @param isSelected is row selected
     * @param hasFocus   whether the cell has the focus
     * @param row        the row (the displayed row is transformed; i.e row could be different than model row)
     * @param col        the column (the displayed column is transformed; i.e column could be different than model
     *                   column)
     */
    public abstract void updateRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                 int row, int col);

    /**
     * The component is looked up on the calling thread but changed later on the event thread. A
     * cell that has never been rendered is left alone. The table is revalidated and repainted
     * because the cached component only shows its new state on the next paint.
     */
    public void setEnabled(JTable table, final boolean enable, final int row, final int col) {
        final Optional<T> component = getComponentAt(row, col);
        SwingUtilities.invokeLater(() -> {
            component.ifPresent(comp -> {
                comp.setEnabled(enable);
                table.revalidate();
                table.repaint();
            });
        });
    }

    /**
     * The handler list is read when the event fires, not when the listener is built, so handlers
     * added afterwards still receive its events.
     */
    public ActionListener createDefaultActionListener(final int row, final int col) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ColumnComponent.this.mHandlers.forEach(handler -> handler.onColumnComponentEvent(e, row, col));
            }
        };
    }
}

/*
 * Receives a new value for the table cell at a given row and column.
 */
package com.telnoren.rhad.ui.binding;

public interface ColumnComponentObserver {
	public void update(Object value, int row, int col);
}

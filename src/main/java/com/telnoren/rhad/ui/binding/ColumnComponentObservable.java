/*
 * Lets a caller register an observer for one table cell, given by row and column.
 */
package com.telnoren.rhad.ui.binding;

public interface ColumnComponentObservable {
	public void addObservers(int row, int col, ColumnComponentObserver observer);
}

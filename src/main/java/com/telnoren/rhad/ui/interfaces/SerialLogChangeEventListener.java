/*
 * Callback told which serial log pane has changed.
 */
package com.telnoren.rhad.ui.interfaces;

import com.telnoren.rhad.ui.SerialLogPane;

public interface SerialLogChangeEventListener {
    void onSerialLogChange(SerialLogPane targetPane);
}

/*
 * Observer told when the top-level panel switches its component or closes.
 */
package com.telnoren.rhad.ui.interfaces;

public interface TopLevelPanelObserver {
    void onScreenChange(TopLevelPanelComponent component);
    void onClose();
}

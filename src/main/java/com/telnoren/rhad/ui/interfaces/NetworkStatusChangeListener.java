/*
 * Receives network status updates, either as text alone or as text with a color and an icon.
 */
package com.telnoren.rhad.ui.interfaces;

import java.awt.Color;

import javax.swing.ImageIcon;

public interface NetworkStatusChangeListener {
    void onNetworkStatusChange(String text, Color color, ImageIcon icon);

    void onNetworkStatusChange(String text);
}

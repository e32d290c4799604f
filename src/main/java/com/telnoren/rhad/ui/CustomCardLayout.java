package com.telnoren.rhad.ui;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * A CardLayout whose preferred size is that of the card on show, not of the largest card, so a
 * scroll pane around it scrolls only as far as the screen the user sees.
 */
public class CustomCardLayout extends CardLayout {

    private static final long serialVersionUID = 5137604815702219362L;

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            for (Component component : parent.getComponents()) {
                if (component.isVisible()) {
                    Insets insets = parent.getInsets();
                    Dimension size = component.getPreferredSize();
                    return new Dimension(size.width + insets.left + insets.right + getHgap() * 2,
                            size.height + insets.top + insets.bottom + getVgap() * 2);
                }
            }
            return super.preferredLayoutSize(parent);
        }
    }
}

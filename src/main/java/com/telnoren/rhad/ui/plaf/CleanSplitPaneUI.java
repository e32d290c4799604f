/*
 * Swing gets this delegate through the static createUI factory. installDefaults and
 * createDefaultDivider each let the basic UI do its work and then replace the border it would draw
 * with an empty one.
 */
package com.telnoren.rhad.ui.plaf;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * A split pane without borders: neither the pane nor its divider draws one.
 */
public class CleanSplitPaneUI extends BasicSplitPaneUI {

    public static ComponentUI createUI(JComponent component) {
        // A new delegate is made for each split pane, because the basic UI keeps per-pane state
        // such as splitPane.
        return new CleanSplitPaneUI();
    }

    @Override
    protected void installDefaults() {
        // super installs the look-and-feel border, so the empty border must be set after it, or it
        // would be overwritten.
        super.installDefaults();
        splitPane.setBorder(BorderFactory.createEmptyBorder());
    }

    @Override
    public BasicSplitPaneDivider createDefaultDivider() {
        // A plain basic divider is used, and only its border is changed.
        BasicSplitPaneDivider divider = new BasicSplitPaneDivider(this);
        divider.setBorder(BorderFactory.createEmptyBorder());
        return divider;
    }
}

package com.telnoren.rhad.util;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A RepaintManager that reports each repaint asked for off the event dispatch thread, with the
 * stack of the caller, and then lets the repaint go ahead.
 */
public class CheckThreadViolationRepaintManager extends RepaintManager {

    private static final Logger LOG = LoggerFactory.getLogger(CheckThreadViolationRepaintManager.class);

    @Override
    public synchronized void addInvalidComponent(JComponent component) {
        checkThread(component);
        super.addInvalidComponent(component);
    }

    @Override
    public void addDirtyRegion(JComponent component, int x, int y, int w, int h) {
        checkThread(component);
        super.addDirtyRegion(component, x, y, w, h);
    }

    private void checkThread(JComponent component) {
        if (!SwingUtilities.isEventDispatchThread() && component.isShowing()) {
            LOG.warn("Repaint of {} off the event dispatch thread", component.getClass().getName(),
                    new IllegalStateException("EDT violation"));
        }
    }
}

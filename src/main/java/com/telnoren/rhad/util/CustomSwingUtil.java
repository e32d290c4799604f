package com.telnoren.rhad.util;

import javax.swing.SwingUtilities;

/**
 * Helpers for running work on the Swing event dispatch thread.
 */
public final class CustomSwingUtil {

    private CustomSwingUtil() {
    }

    /**
     * Runs the task at once when called on the event dispatch thread, otherwise queues it there.
     */
    public static void invokeNowOrLater(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }
}

package com.telnoren.rhad.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * What the screen tests share: finding a screen's components, working on the Swing thread and
 * waiting for what the screen or the module shows.
 */
public final class Components {

    /** A condition to wait for; it may ask the module. */
    public interface Check {
        boolean holds() throws Exception;
    }

    private Components() {
    }

    /** @return the first component of the type in the container, of the name when one is given */
    public static <T> T find(Container in, Class<T> type, String name) {
        return all(in, type).stream().filter(c -> null == name || name.equals(((Component) c).getName())).findFirst()
                .orElseThrow(() -> new AssertionError("no " + type.getSimpleName() + " " + name));
    }

    public static <T> List<T> all(Container in, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : in.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    public static void edt(Runnable work) throws Exception {
        SwingUtilities.invokeAndWait(work);
    }

    /** Waits up to ten seconds for the condition to hold. */
    public static void waitFor(Check condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(20);
        }
    }

    public static <T> T onEdt(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        edt(task);
        return task.get();
    }

    /** Waits for the message dialog whose text starts with the given text, and closes it. */
    public static void dismissMessage(String text) throws Exception {
        waitFor(() -> onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && all(((JDialog) w).getContentPane(), JLabel.class).stream()
                        .anyMatch(l -> String.valueOf(l.getText()).startsWith(text))) {
                    w.dispose();
                    return true;
                }
            }
            return false;
        }));
    }
}

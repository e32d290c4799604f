package com.telnoren.rhad.ui;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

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
}

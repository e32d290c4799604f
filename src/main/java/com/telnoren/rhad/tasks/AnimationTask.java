/*
 * Resizes a window toward a target size in small steps from a background thread, keeping it
 * centred on its owner each time. doInBackground first measures the gap and works out the per-step
 * sizes, then applies each step in turn, and finally snaps the window to the exact target size.
 */
package com.telnoren.rhad.tasks;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class AnimationTask extends SwingWorker<Void, Void> {

    private final Window parent;
    private final Dimension target;
    private final float speed;

    public AnimationTask(Window parent, Dimension target, float speed) {
        this.parent = parent;
        this.target = target;
        this.speed = speed;
    }

    @Override
    protected Void doInBackground() throws Exception {

        // Swing components may only be touched on the event dispatch thread, so each resize step
        // is posted there separately and waited for, letting the window repaint between steps.
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            // The larger of the two gaps sets the step count. For 400x300 going to 600x350 at
            // speed 10, dx is 200 and dy is 50, pixel becomes 200/10 = 20, and each of the 20
            // steps changes the width by 10 and the height by 2.5.
            dx = (float) Math.abs(parent.getWidth() - target.getWidth());
            dy = (float) Math.abs(parent.getHeight() - target.getHeight());
            if (dx >= dy) {
                pixel = dx;
            } else {
                pixel = dy;
            }
            pixel = pixel / speed;
            dx = dx / pixel;
            dy = dy / pixel;
            
            x = parent.getWidth();
            y = parent.getHeight();

            // dxGrow and dyGrow are true when the current size is already at least the target, and
            // in that case each step subtracts instead of adding.
            if (parent.getWidth() < target.getWidth()) {
                dxGrow = false;
            } else {
                dxGrow = true;
            }

            if (parent.getHeight() < target.getHeight()) {
                dyGrow = false;
            } else {
                dyGrow = true;
            }
        });
            for (float i = 1; i <= pixel; i++) {
                javax.swing.SwingUtilities.invokeAndWait(() -> {
                if (dxGrow) {
                    x -= dx;
                } else {
                    x += dx;
                }

                if (dyGrow) {
                    y -= dy;
                } else {
                    y += dy;
                }

                parent.setSize((int) x, (int) y);
                parent.setLocationRelativeTo(parent.getParent());
                parent.revalidate();
                });
            }

        // The float steps can stop a little short of or past the target, so this last call sets
        // the exact size.
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            parent.setSize((int) target.getWidth(), (int) target.getHeight());
            parent.setLocationRelativeTo(parent.getParent());
            parent.revalidate();
        });

        return null;
    }
    /**
     * These are fields rather than locals because the lambdas assign them and must share the
     * values across separate invokeAndWait calls.
     */
    private float dx;
    private float dy;
    private float x;
    private float y;
    private float pixel;
    private boolean dxGrow;
    private boolean dyGrow;
}

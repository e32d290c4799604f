/*
 * Shows a borderless dialog with a title bar, a status label and a progress bar while a
 * SwingWorker runs, and returns the worker's result once it is done. showDialog registers the
 * dialog as the worker's property listener, starts the worker and then blocks in setVisible until
 * the dialog closes. Progress property changes move the bar. The IBackgroundTaskInterface
 * callbacks update the label, store the result or show an error, and then close the dialog,
 * cancelling the worker if it has not finished.
 */
package com.telnoren.rhad.ui;

import com.telnoren.rhad.tasks.IBackgroundTaskInterface;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * This class displays a progress bar and description label in a dialog while a
 * SwingWorker completes.
 */
public class ProgressBarModalDialog extends JDialog implements IBackgroundTaskInterface, PropertyChangeListener {

    /**
     * Set only by handleDone; stays null if the dialog closes through handleError.
     */
    private Object mResult = null;
    /**
     * Kept so that closeDialog can cancel a worker that is still running.
     */
    private SwingWorker mTask = null;


    public ProgressBarModalDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        commonConstructor(parent, title);
    }

    public ProgressBarModalDialog(Window parent, String title, boolean modal){
        // Maps the boolean to APPLICATION_MODAL or MODELESS, but initComponents later calls
        // setModal(true), which leaves the dialog modal either way.
        super(parent, title, modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        commonConstructor(parent, title);
    }

    private void commonConstructor(Component c, String title){
        initComponents();
        titleLabel.setText(title);
        // Runs after initComponents has packed the dialog, so its size is known when it is centred
        // on the parent (or on the screen when the parent is null).
        setLocationRelativeTo(c);
    }

    public Object showDialog(SwingWorker task) {
        mTask = task;
        // The wait cursor is cleared again in handleDone and handleError.
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The listener is attached before execute so that no early progress events are missed.
        // execute must come before setVisible, because setVisible does not return until the dialog
        // is closed.
        task.addPropertyChangeListener(this);
        task.execute();
        // setVisible is blocking
        setVisible(true);
        return mResult;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the SwingWorker "progress" property (0 to 100, matching the bar's default range) is
        // handled; "state" and other properties are ignored.
        if (evt.getPropertyName().equalsIgnoreCase("progress")) {
            int progress = (Integer) evt.getNewValue();
            progressBar.setValue(progress);
        }
    }

    private void closeDialog() {
        // cancel(true) may interrupt a worker that is still running. A finished worker, such as
        // one that has just reported handleDone, is left alone.
        if (mTask != null && !mTask.isDone()) {
            mTask.cancel(true);
        }
        setVisible(false);
        dispose();
    }

    private javax.swing.JProgressBar progressBar;
    private javax.swing.JLabel progressLabel;
    private javax.swing.JPanel rootPanel;
    private javax.swing.JPanel titleBarPanel;
    private javax.swing.JLabel titleLabel;

    private void initComponents() {

        rootPanel = new javax.swing.JPanel();
        progressBar = new javax.swing.JProgressBar();
        progressLabel = new javax.swing.JLabel();
        titleBarPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setModal(true);
        setName("Form");
        // With no window decorations, the title appears in titleLabel inside the dark title bar
        // panel instead.
        setUndecorated(true);

        rootPanel.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(0, 51, 51)));
        rootPanel.setName("rootPanel");

        progressBar.setName("progressBar");

        progressLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        progressLabel.setText(" ");
        progressLabel.setToolTipText("");
        progressLabel.setName("progressLabel"); // NOI18N

        titleBarPanel.setBackground(new java.awt.Color(71, 71, 71));
        titleBarPanel.setName("titleBarPanel"); // NOI18N
        titleBarPanel.setPreferredSize(new java.awt.Dimension(0, 25));

        titleLabel.setBackground(new java.awt.Color(71, 71, 71));
        titleLabel.setForeground(new java.awt.Color(255, 255, 255));
        titleLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        titleLabel.setName("titleLabel"); // NOI18N

        javax.swing.GroupLayout titleBarPanelLayout = new javax.swing.GroupLayout(titleBarPanel);
        titleBarPanel.setLayout(titleBarPanelLayout);
        titleBarPanelLayout.setHorizontalGroup(
                titleBarPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(titleLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        titleBarPanelLayout.setVerticalGroup(
                titleBarPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(titleLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        javax.swing.GroupLayout rootPanelLayout = new javax.swing.GroupLayout(rootPanel);
        rootPanel.setLayout(rootPanelLayout);
        rootPanelLayout.setHorizontalGroup(
                rootPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(titleBarPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 348, Short.MAX_VALUE)
                .addGroup(rootPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(rootPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(progressLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 336, Short.MAX_VALUE)
                                .addComponent(progressBar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
        );
        rootPanelLayout.setVerticalGroup(
                rootPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, rootPanelLayout.createSequentialGroup()
                        .addComponent(titleBarPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(progressLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(rootPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(rootPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Sizes the dialog from the layout's preferred sizes, for example a width of 348 from the
        // title bar.
        pack();
    }

    @Override
    public void handleDone(boolean success, Object result) {
        this.setCursor(null);
        mResult = result;
        closeDialog();
    }

    @Override
    public void handleIntermediateResults(Object o) {
        // The argument must be non-null, since its toString() becomes the label text.
        progressLabel.setText(o.toString());
    }

    @Override
    public void handleError(String error) {
        this.setCursor(null);
        // The error box is modal over this dialog, so the progress dialog stays open until the
        // user dismisses the message. mResult is left unchanged.
        JOptionPane.showMessageDialog(this, error, "Error", JOptionPane.ERROR_MESSAGE);
        closeDialog();
    }
}

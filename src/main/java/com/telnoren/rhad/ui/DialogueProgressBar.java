/*
 * A generic undecorated progress dialog that submits a record to a DialogueManager, shows itself,
 * and moves its bar in response to "progress" property-change events. The constructors differ only
 * in how the owner window and modality are chosen. Each one stores the manager, clears the record,
 * then builds the components, sets the title text, shows or hides the cancel button, packs, and
 * positions itself relative to the parent. showDialog must run before closeDialog, because
 * closeDialog dereferences mRecord. The cancel button passes the current record to the optional
 * callback before hiding and disposing the dialog.
 */
package com.telnoren.rhad.ui;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.dialogues.DialogueManager;
import com.telnoren.rhad.util.CustomSwingUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class DialogueProgressBar<T extends DefaultRecord> extends JDialog implements PropertyChangeListener {

    //internal variable to add cancel dialogue record callback
    private DefaultRecordCallback<T> mCancelCallback = null;
    
    /**
     * Receives the record in showDialog. It is final, so one manager serves the dialog for its
     * whole life.
     */
    protected final DialogueManager mDialogueManager;
    /**
     * Stays null until showDialog assigns it. Both closeDialog and the cancel handler read it.
     */
    protected T mRecord;

    /**
     * Standard constructor with a modal parameter & service manager
     *
     * @param parent
     * @param title
     * @param service
     */
    public DialogueProgressBar(Frame parent, String title, boolean modal, DialogueManager service) {
        // Passes the modal flag straight to JDialog(Frame, String, boolean). With no cancel
        // callback, the cancel button is hidden.
        super(parent, title, modal);
        this.mDialogueManager = service;
        this.mRecord = null;
        commonConstructor(parent, title, false);
    }

    /**
     * Standard constructor with a modal parameter & service manager
     *
     * @param parent
     * @param title
     * @param service
     */
    public DialogueProgressBar(Window parent, String title, boolean modal, DialogueManager service) {
        // A true modal flag maps to APPLICATION_MODAL, which blocks input to every other window of
        // the application while the dialog is shown. A false flag maps to MODELESS.
        super(parent, title, (modal) ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        this.mDialogueManager = service;
        this.mRecord = null;
        commonConstructor(parent, title, false);
    }

    /**
     * Standard constructor with a modal parameter & service manager & cancel dialogue callback
     *
     * @param parent
     * @param title
     * @param modal
     * @param service
     * @param Callback
     */
    public DialogueProgressBar(Component parent, String title, boolean modal, DialogueManager service, DefaultRecordCallback<T> Callback) {
        // The owner is the window that contains parent. If parent is not inside a window,
        // getWindowAncestor returns null and the dialog has no owner.
        super(SwingUtilities.getWindowAncestor(parent), title, (modal) ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        this.mDialogueManager = service;
        this.mRecord = null;
        this.mCancelCallback = Callback;
        // This is the only constructor that passes true here, so it is the only one that shows the
        // cancel button.
        commonConstructor(parent, title, true);
    }

    /**
     * Standard constructor with a modal parameter & service manager
     *
     * @param parent
     * @param title
     * @param service
     */
    public DialogueProgressBar(Component parent, String title, boolean modal, DialogueManager service) {
        super(SwingUtilities.getWindowAncestor(parent), title, (modal) ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        this.mDialogueManager = service;
        this.mRecord = null;
        commonConstructor(parent, title, false);
    }
    
    /**
     * initComponents must run first, because it creates titleLabel and cancelButton. pack follows
     * the visibility change so the size accounts for the button. setLocationRelativeTo comes after
     * pack so the placement uses the final size.
     */
    private void commonConstructor(Component c, String title, boolean canCancel) {
        initComponents();
        this.titleLabel.setText(title);
        this.cancelButton.setVisible(canCancel);
        this.pack();
        setLocationRelativeTo(c);
    }

    public void showDialog(T dialogueRecord) {
        this.mRecord = dialogueRecord;
        // The wait cursor is set on the dialog only, so it shows while the pointer is over the
        // dialog.
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The submit happens before setVisible. For a modal dialog, setVisible(true) blocks until
        // the dialog is hidden, so submitting afterwards would delay the work until the dialog
        // closed.
        this.mDialogueManager.submit(mRecord);
        this.setVisible(true);
    }

    /**
     * Intended method of response to Progress Events
     *
     * @param evt
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The bar update is handed to CustomSwingUtil.invokeNowOrLater instead of running inline
        // in the listener.
        CustomSwingUtil.invokeNowOrLater(() -> {
            // The property name is matched case-insensitively, so "Progress" also counts. Events
            // for any other property are ignored.
            if (evt.getPropertyName().equalsIgnoreCase("progress")) {
                // The new value must be an Integer, or the cast throws. JProgressBar clamps to its
                // range, which defaults to 0 to 100, so a value of 150 shows as 100 and -5 shows
                // as 0.
                int progress = (Integer) evt.getNewValue();
                this.progressBar.setValue(progress);
            }
        });
    }

    /**
     * Closes the dialog, finishing the record's dialogue first if it is not done yet.
     *
     */
    public void closeDialog() {
        // mRecord must already be set by showDialog. A record that is not yet done has its
        // dialogue finished before the window goes away; a done record skips that step.
        if (!mRecord.isDone()) {
            this.mRecord.dialogue.finish();
        }
        // Hiding and disposing go through the same helper as progress updates, so this method can
        // be called from a non-Swing thread too.
        CustomSwingUtil.invokeNowOrLater(() -> {
            this.setVisible(false);
            dispose();
        });
    }
    /**
     * Protected, unlike the other components, so subclasses can drive the bar directly.
     */
    protected JProgressBar progressBar;
    private JPanel rootPanel;
    private JPanel titleBarPanel;
    private JLabel titleLabel;
    private JButton cancelButton;

    private void initComponents() {
        rootPanel = new JPanel();
        progressBar = new JProgressBar();
        titleBarPanel = new JPanel();
        titleLabel = new JLabel();
        cancelButton = new JButton();

        // Closing the window by the platform means disposes it without calling finish on the
        // record, unlike closeDialog.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(340, 127));
        setName("Form");
        // The dialog has no native title bar, so titleLabel inside titleBarPanel stands in for it.
        // setUndecorated throws once the window is displayable, so it has to come before pack.
        setUndecorated(true);

        rootPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(0, 51, 51)));
        rootPanel.setName("rootPanel"); // NOI18N

        progressBar.setName("progressBar"); // NOI18N
        // Painting the string shows the percentage text over the bar.
        progressBar.setStringPainted(true);

        titleBarPanel.setBackground(new Color(71, 71, 71));
        titleBarPanel.setName("titleBarPanel"); // NOI18N
        // This preferred height of 25 is overridden by the root layout, which fixes the title bar
        // at 28 by setting its minimum and maximum to the preferred size.
        titleBarPanel.setPreferredSize(new Dimension(0, 25));

        titleLabel.setBackground(new Color(71, 71, 71));
        titleLabel.setForeground(new Color(255, 255, 255));
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setName("titleLabel"); // NOI18N

        GroupLayout titleBarPanelLayout = new GroupLayout(titleBarPanel);
        titleBarPanel.setLayout(titleBarPanelLayout);
        // The label stretches across the full title bar. It prefers 350 pixels but can grow
        // without limit, and the centered alignment keeps the text in the middle.
        titleBarPanelLayout.setHorizontalGroup(
                titleBarPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 338, Short.MAX_VALUE)
                .addGroup(titleBarPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(titleLabel, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE))
        );
        titleBarPanelLayout.setVerticalGroup(
                titleBarPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 28, Short.MAX_VALUE)
                .addGroup(titleBarPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(titleLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE))
        );

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        GroupLayout rootPanelLayout = new GroupLayout(rootPanel);
        rootPanel.setLayout(rootPanelLayout);
        // The progress bar fills the width between the container gaps. An expanding zero-width gap
        // pushes the cancel button to the right edge.
        rootPanelLayout.setHorizontalGroup(
                rootPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(titleBarPanel, GroupLayout.DEFAULT_SIZE, 338, Short.MAX_VALUE)
                .addGroup(rootPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(rootPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(progressBar, GroupLayout.DEFAULT_SIZE, 326, Short.MAX_VALUE)
                                .addGroup(GroupLayout.Alignment.TRAILING, rootPanelLayout.createSequentialGroup()
                                        .addGap(0, 0, Short.MAX_VALUE)
                                        .addComponent(cancelButton)))
                        .addContainerGap())
        );
        // From top to bottom: the 28-pixel title bar, an 18-pixel gap, a 38-pixel-high bar, a
        // related gap, the button, then a flexible bottom gap that absorbs any extra height.
        rootPanelLayout.setVerticalGroup(
                rootPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(rootPanelLayout.createSequentialGroup()
                        .addComponent(titleBarPanel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The content pane holds only rootPanel, stretched in both directions, so the matte border
        // outlines the whole window.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(rootPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(rootPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // This pack runs before the cancel button's visibility is set, which is why
        // commonConstructor packs again.
        pack();
    }

    /**
     * Unlike closeDialog, this does not call finish on the record's dialogue. Stopping the work is
     * left to the callback, and without a callback the dialog simply closes.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        if(mCancelCallback != null)
            mCancelCallback.apply(mRecord);
        this.setVisible(false);
        dispose();
    }

}

/*
 * Builds a top-level screen that shows the serial upload panel as a single card in a card-layout
 * root. The static factory runs the private constructor, which builds the fixed panels, starts the
 * upload panel's scanning and queues its scroll-wrapped card on the event thread. The factory then
 * sets the title observer and queues the switch to that card. Both tasks are posted with
 * invokeLater from one thread, so the add runs before the show. close stops the scanning begun in
 * the constructor.
 */
package com.telnoren.rhad.ui;

import com.telnoren.dialogues.DialogueManager;
import com.telnoren.rapidconnectconnections.serial.ComPortManager;
import com.telnoren.rapidconnectconnections.socket.MMBSocketClientManager;
import com.telnoren.rhad.ui.interfaces.ConnectionChangeListener;
import com.telnoren.rhad.ui.interfaces.PanelType;
import com.telnoren.rhad.ui.interfaces.TopLevelPanelComponent;
import com.telnoren.rhad.ui.interfaces.TopLevelPanelObserver;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.stream.Stream;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public final class TopLevelSerialUploadUI extends TopLevelUIPanel {
    private TopLevelPanelObserver mScreenTitleObserver;
    private final SerialUploadPanel mSerialUploadPanel;

    /**
     * The observer must be in place before the queued switch task calls onScreenChange. Queuing
     * the switch after the constructor's add task means the SERIAL_UPLOAD card already exists when
     * CardLayout.show runs.
     */
    public static final TopLevelSerialUploadUI createSerialUploadUI(final TopLevelPanelObserver screenTitleChangeListener,
                                                                    ConnectionChangeListener listen,
                                                                    ComPortManager portManager,
                                                                    MMBSocketClientManager sClientManager,
                                                                    DialogueManager mDialogueManager,
                                                                    ReturnStatusConsumer returnStatusConsumer) {

        TopLevelSerialUploadUI panel = new TopLevelSerialUploadUI(listen, portManager, sClientManager, mDialogueManager, returnStatusConsumer);
        panel.setScreenTitleObserver(screenTitleChangeListener);

        //Request the inital panel when no longer in constructor
        panel.switchTo(PanelType.SERIAL_UPLOAD);

        return panel;
    }

    /**
     * initComponents must run before addToRootPanelWithScrolling, since the queued add task uses
     * the rootPanel it creates.
     */
    private TopLevelSerialUploadUI(ConnectionChangeListener listener,
                                   ComPortManager pManager,
                                   MMBSocketClientManager sClientManager,
                                   DialogueManager mDialogManager,
                                   final ReturnStatusConsumer returnStatusConsumer) {
        initComponents();

        //Create our panels
        mSerialUploadPanel = new SerialUploadPanel(listener, pManager, sClientManager, mDialogManager, returnStatusConsumer);
        // Scanning starts during construction, before the card is visible; close in this class is
        // what stops it.
        mSerialUploadPanel.startScanning();

        //Add panels to the root
        addToRootPanelWithScrolling(mSerialUploadPanel, PanelType.SERIAL_UPLOAD);
    }

    /**
     * The one-cell GridLayout makes the scroll pane fill the wrapper card. The card's name and
     * constraint are both type.name, which is the key switchTo shows. Running on the event thread
     * keeps Swing changes on that thread, but the card appears only once the task runs.
     */
    private void addToRootPanelWithScrolling(Component component, PanelType type) {
        SwingUtilities.invokeLater(() -> {
            //Wrap with JPanel for proper background color.
            JPanel panel = new JPanel();
            panel.setLayout(new GridLayout(1, 1));

            JScrollPane scrollPane = new JScrollPane();
            scrollPane.setViewportView(component);
            scrollPane.setBorder(null);
            // Each scroll unit moves the view 16 pixels.
            scrollPane.getVerticalScrollBar().setUnitIncrement(16);//Scroll a little faster.

            panel.add(scrollPane);
            panel.setBackground(new Color(0xA7A9AC));
            panel.setBorder(null);
            panel.setName(type.name);
            // The root may already be displayed, so revalidate and repaint are needed for the new
            // card to be laid out and drawn.
            rootPanel.add(panel, type.name);
            rootPanel.revalidate();
            rootPanel.repaint();
        });
    }

    /**
     * Pairs with startScanning in the constructor; mSerialUploadPanel is final and set there, so
     * it is never null here.
     */
    public void close() {
        mSerialUploadPanel.stopScanning();
    }

    /**
     * Returns an empty array, not null: this screen adds no toolbar buttons.
     */
    public JButton[] getToolbarButtons() {
        return new JButton[0];
    }

    /**
     * The cast relies on initComponents having installed a CardLayout on rootPanel. Once show has
     * run, CardLayout hides the other cards, so the visibility filter passes on only the selected
     * card.
     */
    protected void switchTo(PanelType type) {

        final String panelName = type.name;
        final CardLayout cardLayout = (CardLayout) rootPanel.getLayout();

        SwingUtilities.invokeLater(() -> {
            //First - switch screens
            cardLayout.show(rootPanel, panelName);

            //Now loop through components / panels
            Stream.of(rootPanel.getComponents())// Get all panels
                    .filter(comp -> comp.isVisible() && (comp instanceof JComponent)) //Get currently visible panels
                    .map(comp -> (JComponent) comp)
                    .forEach(comp -> {
                        //Either the component is a TopLevelPanelComponent itself, or one of its sub-components holds the screen title
                        if (comp instanceof TopLevelPanelComponent) {
                            // Applies only when a card itself implements TopLevelPanelComponent;
                            // the scroll wrappers built here are plain JPanels and take the else
                            // branch.
                            mScreenTitleObserver.onScreenChange((TopLevelPanelComponent) comp);
                        } else {
                            // Descends through the wrapper, scroll pane and viewport to find the
                            // upload panel if it is a TopLevelPanelComponent; an empty result
                            // means no title update.
                            getScreenTitleComponent(comp.getComponents())
                                    .ifPresent(screenTitleComponent -> mScreenTitleObserver.onScreenChange(screenTitleComponent));
                        }
                    });
        });
    }

    private void setScreenTitleObserver(TopLevelPanelObserver observer) {
        mScreenTitleObserver = observer;
    }

    /**
     * The GroupLayout makes topLevelPanel fill this panel, topLevelPanel's one-row GridLayout
     * gives rootPanel its whole area, and rootPanel holds the cards.
     */
    private void initComponents() {

        topLevelPanel = new JPanel();
        rootPanel = new JPanel();

        setName("Settings Panel");

        topLevelPanel.setName("topLevelPanel");
        topLevelPanel.setLayout(new GridLayout(1, 0));

        rootPanel.setBackground(new Color(0xA7A9AC));
        rootPanel.setName("rootPanel");
        rootPanel.setLayout(new CardLayout());
        // The layout set here supersedes the one on the line above and is the one switchTo casts.
        rootPanel.setLayout(new CustomCardLayout());

        topLevelPanel.add(rootPanel);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(topLevelPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // A 555-pixel preferred height with a Short.MAX_VALUE maximum lets topLevelPanel grow with
        // the window.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(topLevelPanel, GroupLayout.DEFAULT_SIZE, 555, Short.MAX_VALUE)
        );
    }

    private javax.swing.JPanel rootPanel;
    private javax.swing.JPanel topLevelPanel;
}

/*
 * Builds a top-level screen that shows the available-modules panel as a single card in a
 * card-layout root. The static factory runs the private constructor, which lays out the fixed
 * panels, starts the module panel's scanning and queues its scroll-wrapped card on the event
 * thread. The factory then stores the title observer and queues the switch to that card. Both
 * tasks go through invokeLater from the same thread, so the card is added before it is shown.
 * close stops the scanning that construction started.
 */
package com.telnoren.rhad.ui;

import com.telnoren.dialogues.DialogueManager;
import com.telnoren.rapidconnectconnections.serial.ComPortManager;
import com.telnoren.rapidconnectconnections.socket.MMBSocketClientManager;
import com.telnoren.rapidconnectdevice.RapidConnectConfigurationBuilder;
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

public final class TopLevelAvailableModulesUI extends TopLevelUIPanel {

    private TopLevelPanelObserver mScreenTitleObserver;
    private final AvailableModulesPanel mAddModulePanel;

    /**
     * The observer must be stored before the queued switch task runs, because that task calls
     * onScreenChange on it. The switch is queued after the card-adding task, so CardLayout.show
     * finds the card under its name.
     */
    public static final TopLevelAvailableModulesUI createAvailableModulesUI(final TopLevelPanelObserver screenTitleChangeListener,
                                                                            RapidConnectConfigurationBuilder configureManager,
                                                                            ConnectionChangeListener listen,
                                                                            ComPortManager portManager,
                                                                            MMBSocketClientManager sClientManager, DialogueManager mDialogueManager, ReturnStatusConsumer returnStatusConsumer) {
        TopLevelAvailableModulesUI panel = new TopLevelAvailableModulesUI(configureManager, listen, portManager, sClientManager, mDialogueManager, returnStatusConsumer);
        panel.setScreenTitleObserver(screenTitleChangeListener);

        //Request the inital panel when no longer in constructor
        panel.switchTo(PanelType.AVAILABLE_MODULES);
        return panel;
    }

    /**
     * initComponents runs first so that rootPanel exists before the queued add task reads it.
     */
    private TopLevelAvailableModulesUI(RapidConnectConfigurationBuilder configManager,
                                       ConnectionChangeListener listener,
                                       ComPortManager pManager,
                                       MMBSocketClientManager sClientManager,
                                       DialogueManager mDialogManager, ReturnStatusConsumer returnStatusConsumer) {
        initComponents();

        //Create our panels
        mAddModulePanel = new AvailableModulesPanel(configManager, listener, pManager, sClientManager, mDialogManager, returnStatusConsumer);
        // Scanning begins as soon as the panel is built, before it is shown; in this class only
        // close stops it.
        mAddModulePanel.startScanning();

        //Add panels to the root
        addToRootPanelWithScrolling(mAddModulePanel, PanelType.AVAILABLE_MODULES);
    }

    /**
     * Puts component in a scroll pane inside a one-cell GridLayout panel so it fills the card. The
     * card is registered under type.name, the same key switchTo passes to CardLayout.show. The
     * work is queued on the event thread, so the card exists only once this task has run.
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
            // revalidate and repaint make an already displayed root lay out and draw the new card.
            rootPanel.add(panel, type.name);
            rootPanel.revalidate();
            rootPanel.repaint();
        });
    }

    public void close() {
        mAddModulePanel.stopScanning();
    }

    /**
     * Returns an empty array rather than null, so callers can loop over it without a check.
     */
    public JButton[] getToolbarButtons() {
        return new JButton[0];
    }

    /**
     * The layout is read outside the queued task, and the cast needs the layout installed in
     * initComponents to be a CardLayout. CardLayout.show hides the other cards, so the visibility
     * filter then keeps the card just shown.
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
                            // Cards added by addToRootPanelWithScrolling are plain JPanel
                            // wrappers, so for them the else branch runs instead.
                            mScreenTitleObserver.onScreenChange((TopLevelPanelComponent) comp);
                        } else {
                            // Searches the wrapper's scroll pane and viewport depth first; if no
                            // TopLevelPanelComponent is found, the observer gets no call.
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
     * this holds topLevelPanel through a GroupLayout, topLevelPanel holds rootPanel in a one-row
     * GridLayout, and rootPanel stacks the cards.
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
        // This replaces the layout set on the line above, and it is the layout that switchTo reads
        // and casts.
        rootPanel.setLayout(new CustomCardLayout());

        topLevelPanel.add(rootPanel);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(topLevelPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The preferred height is 555 pixels, and the Short.MAX_VALUE maximum lets topLevelPanel
        // stretch taller. The horizontal group likewise lets it fill any width.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(topLevelPanel, GroupLayout.DEFAULT_SIZE, 555, Short.MAX_VALUE)
        );
    }

    private javax.swing.JPanel rootPanel;
    private javax.swing.JPanel topLevelPanel;
}

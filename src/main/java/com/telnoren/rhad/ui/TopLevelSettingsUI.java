/*
 * Builds a top-level screen that shows a SettingsPanel as a single card in a card-layout root, and
 * saves its settings on close. The factory runs the private constructor, which builds the fixed
 * panels and queues the scroll-wrapped settings card on the event thread. It then stores the title
 * observer and queues a switch to the SETTINGS card. Because invokeLater runs tasks in posting
 * order, the card exists before it is shown.
 */
package com.telnoren.rhad.ui;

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

public final class TopLevelSettingsUI extends TopLevelUIPanel {
    private TopLevelPanelObserver mScreenTitleObserver;

    private SettingsPanel mSettingsPanel;

    /**
     * The observer is set before the switch is queued because the switch task calls onScreenChange
     * on it.
     */
    public static final TopLevelSettingsUI createSettingsUI(final TopLevelPanelObserver screenTitleChangeListener) {
        TopLevelSettingsUI panel = new TopLevelSettingsUI();
        panel.setScreenTitleObserver(screenTitleChangeListener);

        //Request the inital panel when no longer in constructor
        panel.switchTo(PanelType.SETTINGS);

        return panel;
    }

    /**
     * mSettingsPanel is created in the constructor, so it is set by the time the factory returns
     * the screen.
     */
    public void close() {
        mSettingsPanel.saveAllSettings();
    }

    public JButton[] getToolbarButtons() {
        return new JButton[0];
    }

    /**
     * The cast to CardLayout depends on the layout installed by initComponents. show hides every
     * other card, so the filter keeps only the settings card's wrapper.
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
                            mScreenTitleObserver.onScreenChange((TopLevelPanelComponent) comp);
                        } else {
                            // The wrapper is a plain JPanel, so the lookup searches its scroll
                            // pane and viewport for the settings panel. The observer is called
                            // only if a TopLevelPanelComponent is found.
                            getScreenTitleComponent(comp.getComponents())
                                    .ifPresent(screenTitleComponent -> mScreenTitleObserver.onScreenChange(screenTitleComponent));
                        }
                    });
        });
    }

    /**
     * initComponents must come first, since the add task queued by addSettingsPanel adds to
     * rootPanel.
     */
    private TopLevelSettingsUI() {
        initComponents();
        addSettingsPanel();
    }

    private void addSettingsPanel() {
        mSettingsPanel = new SettingsPanel();
        // The card is keyed by PanelType.SETTINGS's name, matching the factory's switchTo call.
        addToRootPanelWithScrolling(mSettingsPanel, PanelType.SETTINGS);
    }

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
            rootPanel.add(panel, type.name);
            rootPanel.revalidate();
            rootPanel.repaint();
        });
    }

    private void setScreenTitleObserver(TopLevelPanelObserver observer) {
        mScreenTitleObserver = observer;
    }

    /**
     * Nests rootPanel in topLevelPanel, and topLevelPanel in this panel through a GroupLayout.
     * topLevelPanel fills both directions, with a preferred height of 555 pixels.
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
        // This layout replaces the CardLayout set above and is what switchTo casts.
        rootPanel.setLayout(new CustomCardLayout());

        topLevelPanel.add(rootPanel);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(topLevelPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(topLevelPanel, GroupLayout.DEFAULT_SIZE, 555, Short.MAX_VALUE)
        );
    }

    private javax.swing.JPanel rootPanel;
    private javax.swing.JPanel topLevelPanel;
}

/*
 * Hosts one RF-test available-modules panel inside a scroll pane, as a card in a card-layout root
 * panel. The module panel starts scanning when it is built and stops when close() is called. The
 * factory builds the panel, sets the title observer and then switches to the card. The constructor
 * queues the card insertion with invokeLater, and switchTo queues the show after it. Because both
 * run in queue order on the event dispatch thread, the card is present before it is shown. The
 * switch then reports the visible card's title component to the observer.
 */
package com.telnoren.rhad.ui.rftest;

import com.telnoren.rapidconnectconnections.serial.ComPortManager;
import com.telnoren.rapidconnectconnections.socket.MMBSocketClientManager;
import com.telnoren.rhad.ui.CustomCardLayout;
import com.telnoren.rhad.ui.ReturnStatusConsumer;
import com.telnoren.rhad.ui.TopLevelUIPanel;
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

public final class TopLevelRFTestAvailableModulesUI extends TopLevelUIPanel
{

    private TopLevelPanelObserver mScreenTitleObserver;

    private final RFTestAvailableModulesPanel mAddModulePanel;

    /**
     * Only this factory can build the panel, because the constructor is private. It sets the
     * observer before the switch is queued, so the queued title notification always has a target.
     */
    public static final TopLevelRFTestAvailableModulesUI createRFTestAvaialbleModulesUI(final TopLevelPanelObserver screenTitleChangeListener, ComPortManager portManager, ConnectionChangeListener listener,
                                                                                        MMBSocketClientManager sClientManager, ReturnStatusConsumer returnStatusConsumer)
    {
        final TopLevelRFTestAvailableModulesUI panel = new TopLevelRFTestAvailableModulesUI(portManager, listener, sClientManager, returnStatusConsumer);
        panel.setScreenTitleObserver(screenTitleChangeListener);
        // The constructor has already queued the card insertion, so this show runs after it on the
        // event dispatch thread and finds the card by name.
        panel.switchTo(PanelType.RFTEST_AVAILABLE_MODULES);
        return panel;
    }

    private TopLevelRFTestAvailableModulesUI(ComPortManager pManager, ConnectionChangeListener listener, MMBSocketClientManager sClientManager, ReturnStatusConsumer returnStatusConsumer)
    {
        initComponents();
        mAddModulePanel = new RFTestAvailableModulesPanel(pManager, listener, sClientManager, returnStatusConsumer);
        // Scanning begins before the panel is visible or even added to the root. close() is the
        // only place that stops it.
        mAddModulePanel.startScanning();
        addToRootPanelWithScrolling(mAddModulePanel, PanelType.RFTEST_AVAILABLE_MODULES);
    }

    /**
     * The single-cell GridLayout makes the scroll pane fill the wrapper. type.name is both the
     * wrapper's component name and the card key that switchTo shows. All of this runs later on the
     * event dispatch thread, not in the caller.
     */
    private void addToRootPanelWithScrolling(final Component component, final PanelType type)
    {
        SwingUtilities.invokeLater(() ->
        {
            final JPanel panel = new JPanel();
            panel.setLayout(new GridLayout(1, 1));
            JScrollPane scrollPane = new javax.swing.JScrollPane();
            scrollPane.setViewportView(component);
            scrollPane.setBorder(null);
            // Each arrow or wheel unit scrolls 16 pixels instead of the scroll bar's default step.
            scrollPane.getVerticalScrollBar().setUnitIncrement(16);
            panel.add(scrollPane);
            panel.setBackground(new Color(167, 169, 172));
            panel.setBorder(null);
            panel.setName(type.name);
            rootPanel.add(panel, type.name);
            // The card is added after the root may already be laid out, so layout and painting are
            // requested again.
            rootPanel.revalidate();
            rootPanel.repaint();
        });
    }

    @Override
    public void close(){
        // Only scanning stops; the card stays in the root panel.
        mAddModulePanel.stopScanning();
    }

    @Override
    public JButton[] getToolbarButtons()
    {
        // Returns an empty array rather than null, so callers can iterate it without a check.
        return new JButton[]{};
    }

    @Override
    protected void switchTo(final PanelType type)
    {
        String panelName = type.name;
        // The cast relies on the layout set last in initComponents being a CardLayout.
        CardLayout c = (CardLayout) rootPanel.getLayout();
        SwingUtilities.invokeLater(() ->
                                   {
                                       c.show(rootPanel, panelName);
                                       // After the show, only the displayed card is visible, so
                                       // this normally visits a single component. A
                                       // TopLevelPanelComponent is reported directly. Otherwise,
                                       // as with the plain JPanel wrapper built here, its children
                                       // go to getScreenTitleComponent and any result is reported.
                                       Stream.of(rootPanel.getComponents())
                                               .filter(comp -> comp.isVisible() && comp instanceof JComponent)
                                               .map(comp -> (JComponent) comp)
                                               .forEach(comp ->
                                               {
                                                   if (comp instanceof TopLevelPanelComponent)
                                                   {
                                                       mScreenTitleObserver.onScreenChange((TopLevelPanelComponent) comp);
                                                   }
                                                   else
                                                   {
                                                       getScreenTitleComponent(comp.getComponents()).ifPresent(mScreenTitleObserver::onScreenChange);
                                                   }
                                               });
                                   });
    }

    private void setScreenTitleObserver(TopLevelPanelObserver observer)
    {
        mScreenTitleObserver = observer;
    }

    private void initComponents()
    {
        // Must run before anything touches rootPanel, which is why the constructor calls it first.
        topLevelPanel = new javax.swing.JPanel();
        rootPanel = new javax.swing.JPanel();

        setName("Settings Panel"); // NOI18N

        topLevelPanel.setName("topLevelPanel"); // NOI18N
        topLevelPanel.setLayout(new java.awt.GridLayout(1, 0));

        rootPanel.setBackground(new java.awt.Color(167, 169, 172));
        rootPanel.setName("rootPanel"); // NOI18N
        rootPanel.setLayout(new java.awt.CardLayout());
        // This replaces the CardLayout set on the line above, so CustomCardLayout is the layout in
        // effect.
        rootPanel.setLayout(new CustomCardLayout());
        topLevelPanel.add(rootPanel);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(topLevelPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The preferred height is 555 and the maximum is Short.MAX_VALUE, so the content stretches
        // to the available height.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(topLevelPanel, GroupLayout.DEFAULT_SIZE, 555, Short.MAX_VALUE)
        );
    }

    private javax.swing.JPanel rootPanel;
    private javax.swing.JPanel topLevelPanel;

}

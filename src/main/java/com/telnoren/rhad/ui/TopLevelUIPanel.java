/*
 * Base class for the top-level screens, whose subclasses supply close, their toolbar buttons, and
 * a switchTo that shows a card by PanelType. It builds toolbar buttons whose clicks call switchTo
 * and collects them in mSidebarButtons. It also queues components into a caller's card root on the
 * event thread. A depth-first search over a component tree finds the component that carries the
 * screen title.
 */
package com.telnoren.rhad.ui;

import com.telnoren.rhad.ui.interfaces.ButtonType;
import com.telnoren.rhad.ui.interfaces.PanelType;
import com.telnoren.rhad.ui.interfaces.TopLevelPanelComponent;
import com.telnoren.rhad.ui.plaf.CustomButtonFactory;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class TopLevelUIPanel extends JPanel {

    /**
     * Filled by addToolBar in call order, except that createToolBars puts the network button at
     * the front.
     */
    protected final ArrayList<JButton> mSidebarButtons = new ArrayList<>();

    public TopLevelUIPanel() {
    }

    public abstract void close();

    /**
     * @return the toolbar buttons for this panel
     */
    public abstract JButton[] getToolbarButtons();

    protected abstract void switchTo(PanelType type);

    /**
     * A click calls the subclass's switchTo with panelType, so the button shows that card; the
     * tooltip is the button type's name.
     */
    protected JButton createToolbarButton(final ButtonType buttonType, final PanelType panelType) {
        JButton toolbarButton = CustomButtonFactory.getInstance().getToolbarButton(buttonType);
        toolbarButton.setToolTipText(buttonType.name);

        toolbarButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                switchTo(panelType);
            }
        });
        return toolbarButton;
    }

    protected JButton createToolbarButton(final ButtonType buttonType, final String label, final PanelType panelType) {
        JButton defaultButton = new JButton();
        // A fresh JButton supplies the look-and-feel's default font, from which a bold 12-point
        // font is derived for the text label.
        Font f = defaultButton.getFont();
        Font newFont = f.deriveFont(Font.BOLD, 12);
        JButton toolbarButton = CustomButtonFactory.getInstance().getToolbarButton(CustomButtonFactory.DEFAULT_PREFERRED_SIZE, newFont, 0.0f, label);
        toolbarButton.setToolTipText(buttonType.name);

        toolbarButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                switchTo(panelType);
            }
        });
        return toolbarButton;
    }

    protected void addToolBar(final ButtonType buttonType, final PanelType panelType) {
        mSidebarButtons.add(createToolbarButton(buttonType, panelType));
    }

    protected void addToolBar(final ButtonType buttonType, final String label, final PanelType panelType) {
        mSidebarButtons.add(createToolbarButton(buttonType, label, panelType));
    }

    /**
     * Inserting at index 0 keeps the network button first even if addToolBar has already added
     * others.
     */
    protected void createToolBars() {
        //Network Settings
        mSidebarButtons.add(0, createToolbarButton(ButtonType.NETWORK_SETTINGS, PanelType.NETWORK));
    }

    /**
     * Queued on the event thread. The component is keyed by type.name, which a CardLayout show
     * call needs in order to find it.
     */
    protected void addToRootPanel(JPanel rootPanel, Component component, PanelType type) {
        SwingUtilities.invokeLater(() -> {
            rootPanel.add(component, type.name);
            rootPanel.revalidate();
            rootPanel.repaint();
        });
    }

    /**
     * Depth-first search in each container's child order that returns the first
     * TopLevelPanelComponent found; a null or empty array, or a tree with no match, gives an empty
     * Optional. For a wrapper JPanel holding a JScrollPane, it descends into the scroll pane, then
     * the viewport, and returns the viewed component if it matches.
     */
    protected Optional<TopLevelPanelComponent> getScreenTitleComponent(Component[] components) {
        if ((components == null) || (components.length == 0)) {
            return Optional.empty();
        } else {
            for (Component comp : components) {
                if (comp instanceof TopLevelPanelComponent) {
                    return Optional.of((TopLevelPanelComponent) comp);
                } else if (comp instanceof JComponent) {
                    JComponent jComp = (JComponent) comp;
                    Optional<TopLevelPanelComponent> screenTitleOptional = getScreenTitleComponent(jComp.getComponents());
                    if (screenTitleOptional.isPresent()) {
                        return screenTitleOptional;
                    }
                }
            }
        }

        return Optional.empty();
    }

}

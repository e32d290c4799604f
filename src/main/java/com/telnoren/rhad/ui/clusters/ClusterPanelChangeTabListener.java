package com.telnoren.rhad.ui.clusters;

import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *
 ChangeListener for JTabbedPane() used on the JPanels that call initComponents().
 *
 */

public class ClusterPanelChangeTabListener implements ChangeListener {
    
    /**
     * Resizes the owning ClusterPanel whenever the selected tab changes. Each non-attribute tab
     * keeps the height it was first given, so switching back and forth does not make it jump.
     */
    private final ClusterPanel mClusterPanel;
    //Map to keep track of each Components stored sizes to save the re-sizing
    //when swapping between tabs
    private final Map<Component, Integer> storedHeightMap;
    //The ClusterPanel's preferred size before any tab change or show replaced it
    private final Dimension mOriginalPreferredSize;
    
    public ClusterPanelChangeTabListener(ClusterPanel clusterPanel) {
        mClusterPanel = clusterPanel;
        storedHeightMap = new HashMap<Component, Integer>();
        mOriginalPreferredSize = new Dimension(clusterPanel.getPreferredSize());
    }
    @Override
    public void stateChanged(ChangeEvent e) {
        JTabbedPane sourceTabbedPane = (JTabbedPane) e.getSource();
        Dimension sourceDimension = sourceTabbedPane.getSelectedComponent().getPreferredSize();
        int width = 0; 
        int height = 0;
        /* Special case to handle making the ClusterPanel larger then what the ClusterPanel's Preferred
        * so we can ensure its attribute table fits its entire content without the need of a scrollbar or anything else.
        */
        if (!sourceTabbedPane.getSelectedComponent().equals(mClusterPanel.mAttributeTable)) {
            // This is the space the panel uses beyond the tab's own content. For example, a 300 px
            // panel showing a 270 px tab adds 30 px.
            int additionalHeight = Math.abs(mClusterPanel.getHeight() - sourceTabbedPane.getSelectedComponent().getHeight());
            //Take the minimum value of the selected tab and the ClusterPanel
            width = (int)Math.min(sourceDimension.getWidth(), mOriginalPreferredSize.getWidth());
            // Entries are keyed per tab component and are never removed, so a tab's height is
            // fixed at its first selection.
            if (storedHeightMap.containsKey(sourceTabbedPane.getSelectedComponent())) {
                height = storedHeightMap.get(sourceTabbedPane.getSelectedComponent());
            } else {
                //Reset it to the preferred size of the cluster
                height = (int) Math.min(sourceDimension.getHeight()+additionalHeight, mOriginalPreferredSize.getHeight());
                storedHeightMap.put(sourceTabbedPane.getSelectedComponent(),height);
            }                
        } else {
            //Take the MAXIMUM values to make sure the ClusterPanel does not get resized SMALLER then
            //it's preferredSize
            width = (int)Math.max(sourceDimension.getWidth(), mClusterPanel.getPreferredSize().getWidth());
            // The panel's preferred size is replaced below. Later max calls in this branch therefore
            // compare against the last size set, not the panel's original preferred size.
            height = (int)Math.max(sourceDimension.getHeight(), mClusterPanel.getPreferredSize().getHeight());
        }
        //Because we are checking for the max height above the ClusterPreferredSize,
        //wee need to set it here for the panels with smaller preferred sizes,
        //otherwise we get larger deadspace when a ClusterPanel's height is larger
        //than the TabbedPanels largest height
        mClusterPanel.setPreferredSize(new Dimension(width,height));

        //Make sure it tries to update the top level panel
        mClusterPanel.revalidate(); 
        mClusterPanel.repaint();
        }
}

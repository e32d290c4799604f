package com.telnoren.rhad.ui.clusters;

import java.awt.Dimension;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Adjusts the preferred height of the listening component when its showing
 * state changes, based on the preferred size of a reference panel plus the
 * difference between the component's height and the reference panel's height,
 * without exceeding the component's current height.
 */
public class ResizeHandler implements HierarchyListener
{
    private JPanel mReferencePanel;

	public ResizeHandler(JPanel referencePanel)
	{
		mReferencePanel = referencePanel;
	}

    @Override
    public void hierarchyChanged(HierarchyEvent e)
	{
		// Assumes the listener is attached only to JComponents, or the cast throws.
		JComponent source = (JComponent) e.getSource();

		// Exact equality means events that also carry other change bits are ignored.
		if(e.getChangeFlags() == HierarchyEvent.SHOWING_CHANGED)
		{
			int currentHeight = source.getHeight();
			Dimension tabDimension = mReferencePanel.getPreferredSize();
			double additionalHeight = Math.abs(currentHeight - mReferencePanel.getHeight());
			//keep height within panel
			int height = (int) Math.min((tabDimension.getHeight() + additionalHeight),source.getHeight());
			source.setPreferredSize(new Dimension((int) source.getPreferredSize().getWidth(), height));
			source.revalidate();
			source.repaint();
		}
	}
}

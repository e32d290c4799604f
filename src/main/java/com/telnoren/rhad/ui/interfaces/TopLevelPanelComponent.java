package com.telnoren.rhad.ui.interfaces;

/**
 * Components to be added on the top level display should only implement this interface only.
 * Subclass this interface to add new features.
 */
public interface TopLevelPanelComponent {
    /**
     * Retrieve the title for the Component
     */
    String getTitle();
}

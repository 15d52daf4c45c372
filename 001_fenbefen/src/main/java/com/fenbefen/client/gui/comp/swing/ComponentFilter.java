package com.fenbefen.client.gui.comp.swing;

import java.awt.Component;

/**
 * A filter used to discriminate one component from others.
 */
public interface ComponentFilter
{

    /**
     * Returns true for components the filter selects.
     */
    public boolean accepts(Component component);
}

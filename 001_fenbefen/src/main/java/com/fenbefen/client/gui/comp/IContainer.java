package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IFocusListener;

/**
 * Base interface for all Containers which can be used by datasources
 * directly. Directly derived from this interface are only components, which
 * will be offered by the GuiComponentFactory only and not being allocated as a
 * child of the parent panel.
 * <p>
 * Note: The interface is called IContainer instead of Container
 * to avoid possible misunderstanding with Java AWT.
 */

public interface IContainer extends IComponent {
    /**
     * Adds another IComponent to this Container. It is the layouter's
     * differentiation to decide if this component is the end of a line or
     * whatever. 
     * @param c the component to add.
     */
    public void addIComponent(final IComponent c);

    /**
     * Adds another IComponent to this Container using the given constraints.
     */
    public void addIComponent(final IComponent component, final Object constraints); 

    /**
     * Returns the number of IComponents in this container. 
     * @return the number of IComponents.
     */
    public int getIComponentCount();

    /**
     * Returns the component at a specified index
     * @param index 
     * @return The IComponent at this particular index
     */
    public IComponent getIComponent(final int index);
    
    /**
     * This registers a focus listener on the container itself. Indices used by getIComponent and
     * returned by getIndexOf refer to the same ordering as getIComponentCount.
     */
    public void addFocusListener(IFocusListener l);
    

    /**
     * Sets a custom tab order for the components of this container. 
     */
    void setCustomTabOrder(CustomTabOrderMap customTabOrderMap);
    
    /**
     * Searches for a given IComponent in this container and returns its 
     * index in this Container
     * @param c
     * @return the index of the component.
     */
    public int getIndexOf(final IComponent c);   
}

package com.fenbefen.client.gui.comp;

/**
 * IComponents implementing this interface provide a means to convert 
 * their data contents to a string.
 */
public interface IContentCapturable {
    
    /**
     * The component Threshhold (in pixel) when no new line is drawn between components in
     * the client panel. If the distance between a IComponent and components below/next to it
     * is lesser than the Threshhold, no line break is produced.
     */
    public static final int COMPONENT_NEWLINE_TRESHHOLD = 2;
    
    /**
     * Converts the contents of the component(s) specified by bounds to a String.
     * For each component, the smallest rectangle containing all accessible data is 
     * determined and written into the output string.
     * @param bounds The bounds of the area whose contents should be converted to a string.
     *      Only Icomponents which are at least partially covered by this rectangle should
     *      be included into the string.
     * @return a String containing the text contents of the specified screen area
     */
    public String getContentAsString(final GuiRect bounds);

}

package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IItemListener;

/**
 * A simple check box, which is a component in the parent panel.
 */
public interface ICheckBox extends IPanelField, IMnemonicComponent, IImageComponent, ITabbable, IFocusColored {

    /**
     * Display label on the right.
     */
    public static final int LABEL_POSITION_RIGHT = 1;

    /**
     * Display label on the left.
     */
    public static final int LABEL_POSITION_LEFT = 2;

    /**
     * Sets the text displayed by this ICheckBox. Passing null as parameter should not throw an exception, but it may have no effect. A platform may ignore this text if a set image should be displayed instead. If the component has to display an empty label, pass an empty string as parameter.
     * 
     * @param text - label for this ICheckBox.
     */
    void setTitle(String text);

    /**
     * Add an item listener.
     * 
     * @param listener - listener for this ICheckBox.
     */
    void addItemListener(IItemListener listener);

    /**
     * Remove an item listener.
     * 
     * @param listener - listener for this ICheckBox.
     */
    void removeItemListener(IItemListener listener);

    /**
     * Sets the position of the label relative to the check box.
     * 
     * @param x - a LABEL_POSITION_* constant.
     */
    void setLabelPosition(int x);

    /**
     * Selects or deselects the ICheckBox.
     *
     * @param select The selected state value of the ICheckBox. true selects, false deselects the ICheckBox.
     */
    void setSelectedState(boolean select);

    /**
     * Sets whether the ICheckBox can be edited.
     *
     * @param enable the enable state value of the ICheckBox.
     */
    void setEditable(boolean enable);

    /**
     * If true, a focus line will be displayed.
     *
     * @param focusline true to display a focus line.
     */
    void setFocusline(boolean focusline);

    /**
     * Set the invalid text value of the check box.
     *
     * @param invalid - the invalid value of the check box.
     */
    void setInvalid(boolean invalid);

    /**
     * Return whether or not this CheckBox is selected. 
     * True if the button is selected, false otherwise.
     *
     */
    boolean isSelected();

	/**
	 * This takes a boolean flag for the disabled foreground. It is separate from setEditable and
	 * from the IFocusColored colors, so changing one of those leaves this flag unchanged.
	 */
	void setDisabledForegroundSet(boolean b);

}

/*
 * Check box field that combines mnemonic, image, tab-order, focus-color and click-toggle behavior.
 * It reports changes to item listeners, and its selected state can be both set and read.
 */
package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.comp.event.IItemListener;

public interface ICheckBox extends IPanelField, IMnemonicComponent, IImageComponent, ITabbable, IFocusColored,IClickReplacable {
    /**
     * Values for setLabelPosition: 1 puts the title to the right of the box and 2 to the left.
     */
    public static final int LABEL_POSITION_RIGHT = 1;
    public static final int LABEL_POSITION_LEFT = 2;

    void setTitle(String text);

    void addItemListener(IItemListener itemListener);

    void removeItemListener(IItemListener itemListener);

    void setLabelPosition(int labelPosition);

    void setSelectedState(boolean selected);

    void setEditable(boolean editable);

    void setFocusline(boolean focusline);

    void setInvalid(boolean invalidChecked);

    boolean isSelected();

}

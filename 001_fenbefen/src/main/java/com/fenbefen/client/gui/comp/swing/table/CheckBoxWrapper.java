/*
 * Presents a check box interface over a primary and a secondary control, both built by
 * createControl as ItemLabel. Label position, mnemonic, image and focus-colour setters are
 * forwarded to the primary control first and then to the secondary one. Selection, listener,
 * editability and invalid-state methods do nothing here. isSelected reports false whatever the
 * controls show.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.ICheckBox;
import com.fenbefen.client.gui.comp.event.IItemListener;
import com.fenbefen.client.gui.comp.swing.SwingPanelField;

import java.awt.Image;

/**
 * Each forwarding method casts both controls to ICheckBox, so the controls built by createControl
 * must implement that interface.
 */
public class CheckBoxWrapper extends SwingControlPair implements ICheckBox {
    /**
     * 
     * {@inheritDoc}
     */
    @Override
    SwingPanelField createControl() { return new ItemLabel(); }

    public void addItemListener(IItemListener itemListener) {}
    /**
     * The answer is fixed and is not read from either control.
     */
    public boolean isSelected() { return false; }
    public void removeItemListener(IItemListener itemListener) {}
    public void setEditable(boolean editable) {}
    public void setFocusline(boolean focusline) {}
    public void setInvalid(boolean invalid) {}
    /**
     * 
     * {@inheritDoc}
     */
    public void setLabelPosition(int labelPosition) { ((ICheckBox) primaryControl).setLabelPosition(labelPosition); ((ICheckBox) secondaryControl).setLabelPosition(labelPosition);
    }
    /**
     * A no-op, so the selected state can be changed only on the underlying controls.
     */
    public void setSelectedState(boolean selected) {}
    /**
     * 
     * {@inheritDoc}
     */
    public void setMnemonic(int mnemonic, int shortCut) { ((ICheckBox) primaryControl).setMnemonic(mnemonic, shortCut); ((ICheckBox) secondaryControl).setMnemonic(mnemonic, shortCut);
    }
    /**
     * 
     * {@inheritDoc}
     */
    public void setImage(Image image, int style) { ((ICheckBox) primaryControl).setImage(image, style); ((ICheckBox) secondaryControl).setImage(image, style);    
    }
    /**
     * Forwarded to both controls like the other image setters, but takes no arguments.
     */
    public void setImageInvalid() { ((ICheckBox) primaryControl).setImageInvalid(); ((ICheckBox) secondaryControl).setImageInvalid();    }
    /**
     * 
     * {@inheritDoc}
     */
    public void setImageStretched(boolean stretched) { ((ICheckBox) primaryControl).setImageStretched(stretched); ((ICheckBox) secondaryControl).setImageStretched(stretched);
    }
    /**
     * Reports no tab stop, so the wrapper does not claim keyboard focus itself.
     */
    public boolean hasTabStop() { return false; }
    /**
     * 
     * {@inheritDoc}
     */
    public void setFocusBackground(GuiColor color) { ((ICheckBox) primaryControl).setFocusBackground(color); ((ICheckBox) secondaryControl).setFocusBackground(color);
    }
    /**
     * 
     * {@inheritDoc}
     */
    public void setFocusForeground(GuiColor color) { ((ICheckBox) primaryControl).setFocusForeground(color); ((ICheckBox) secondaryControl).setFocusForeground(color);
    }
    public void setDisabledForegroundSet(boolean disabledForeground) {}
//@formatter:on
}

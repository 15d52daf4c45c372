/*
 * Wraps a radio button panel field. Selecting the button sends action 4 with the field number and
 * 1. A double-click sends action 8 unless isDownKeyFlag is set, and key codes go out with the
 * current selection. loadProperties reads the title, selection and display options on the calling
 * thread and applies them to the widget in a queued task.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.protocol.action.Action2;
import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.IRadioButton;
import com.fenbefen.client.gui.comp.event.IMouseListener;

/**
 * Implementation of the radio button.
 *
 * @see IRadioButton
 */
public class RadioButtonField extends AbstractPanelField {

    public RadioButtonField(SessionContext session, PropertyObject properties) {
        super(session, properties);

        getRadioButton().addItemListener(new GuiItemStateListener(session) {
            @Override
            public void onStateChanged(boolean selected) {
                // Deselection sends nothing; unregisterField runs before each action is sent, both
                // here and on double-click.
                if (selected) {
                    unregisterField();
                    getPanel().sendAction(new Action2(4, getFieldNumber(), 1));
                }
            }
        });

        addMouseListenerTracked(new IMouseListener() {
            @Override
            public void mousePressed(boolean popupTrigger, int x, int y) {
            }

            @Override
            public void mouseReleased(boolean popupTrigger) {
            }

            @Override
            public void mouseDoubleClicked(int modifiers) {
                // The same flag turns on the widget's left double-click replacement in
                // loadProperties; while it is set, this listener sends nothing.
                if (isDownKeyFlag()) {
                    return;
                }

                unregisterField();

                getPanel().sendAction(new Action2(8, getFieldNumber()));
            }
        });

        loadProperties(properties);
    }

    private IRadioButton getRadioButton() {
        return (IRadioButton) getPanelField();
    }

    @Override
    public void loadProperties(final PropertyObject properties) {
        super.loadProperties(properties);

        // Selected only when byte 4097 equals exactly 1.
        final boolean selected = properties.getByte(4097) == 1;
        final boolean underlineMnemonic = properties.hasEnabledFlags(4096L);
        final MnemonicLabel label = MnemonicLabel.createTabbed(properties.getName(), underlineMnemonic);
        // Label position is 1000 when state flag 32 is set and 1001 otherwise.
        final int labelPosition = properties.hasStateFlags(32L) ? 1000 : 1001;

        runLater(new Runnable() {
            @Override
            public void run() {
                final IRadioButton rb = getRadioButton();
                rb.setTitle(label.getText());
                rb.setSelected(selected);
                rb.setLabelPosition(labelPosition);
                // Editable unless visible flag 8192 is set; the focus line is shown unless align
                // flag 134217728 is set.
                rb.setEditable(!properties.hasVisibleFlags(8192L));
                rb.setFocusLine(!properties.hasAlignFlags(134217728L));
                
                // The right, down, up and page key flags map in turn to left click, left
                // double-click, right click and right double-click replacement.
                rb.setLeftClickReplOisEnabled(isRightKeyFlag());
                rb.setLeftDblClickReplOisEnabled(isDownKeyFlag());
                rb.setRightClickReplOisEnabled(isUpKeyFlag());
                rb.setRightDblClickReplOisEnabled(isPageKeyFlag());
            }

        });
    }

    @Override
    public int getStateCode(int stateConstant) {
        // State constant 3 answers 11; all other constants go to the superclass.
        if (stateConstant == 3) {
            return 11;
        } else {
            return super.getStateCode(stateConstant);
        }
    }

    /**
     * Selects the radio button on the GUI thread.
     */
    @Override
    public void onCreated() {
        getPanel().getIGuiThread().runUpdateLater(new Runnable() {
            @Override
            public void run() {
                getRadioButton().setSelected(true);
            }

        });
    }

    @Override
    public String toString() {
        if (GlobalSettings.getInstance().isDebug()) {
            return "JtRadioButton: " + getFieldNumber();
        } else {
            return super.toString();
        }
    }

    @Override
    protected IPanelField createPanelField(PropertyObject properties) {
        return ComponentFactory.getInstance().createIRadioButton();
    }

    @Override
    protected void sendKeyCode(int keyCode) {
        // Sends the key code as the action, together with the field number and the current
        // selected state.
        getPanel().sendAction(new Action2(keyCode, getFieldNumber(), getRadioButton().isSelected()));
    }
}

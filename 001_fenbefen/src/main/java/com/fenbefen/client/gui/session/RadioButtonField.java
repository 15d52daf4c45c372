/*
 * Wraps a radio-button widget for a session field. Selection changes that pass the adapter's check
 * send a radio-check packet with value 1, and a double click sends a double-click packet, each
 * after releaseName. update applies selection, mnemonic text, label position, editability and
 * focus line through runLater. Read-only buttons, or buttons not enabled by state, also get
 * explicit colours. onCreated selects the button through the GUI thread's update queue.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.attribute.ColorAttribute;
import com.fenbefen.client.core.attribute.FontAttribute;
import com.fenbefen.client.core.packet.Packet;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.IRadioButton;
import com.fenbefen.client.gui.comp.event.IMouseListener;
import com.fenbefen.client.gui.util.FontColorObjects;

/**
 * RadioButtonField.java: Represents Radio Buttons
 */
public class RadioButtonField extends BaseGuiComponent {

    public RadioButtonField(SessionContext session, AttributeSet attributes) {
        super(session, attributes);

        // Deselection sends nothing; only a change to selected dispatches the packet.
        getRadioButton().addItemListener(new ItemListenerAdapter(session) {

            @Override
            public void onItemStateChanged(boolean selected) {
                if (selected) {
                    releaseName();
                    getSession().dispatchEvent(new Packet(Packet.MIN_RADIOCHECK,
                                                          getComponentId(), 1));
                }
            }
        });

        // Presses and releases are ignored, and only double clicks are reported.
        addMouseListenerTracked(new IMouseListener() {
            public void mousePressed(boolean isPopupTrigger) {
            }

            public void mouseReleased(boolean isPopupTrigger) {
            }

            public void mouseDoubleClicked() {
                releaseName();
                getSession().dispatchEvent(new Packet(Packet.MIN_DBLCLICK,
                                                      getComponentId()));
            }
        });

        // Applies the initial attributes once both listeners are in place.
        update(attributes);
    }

    private IRadioButton getRadioButton() {
        return (IRadioButton) getField();
    }

    @Override
    public void update(final AttributeSet attributes) {
        super.update(attributes);

        // Byte 4097 equal to 1 means selected; any other value, such as 0 or 2, leaves the button
        // unselected.
        final boolean selected = attributes.getByte(4097) == 1;
        final boolean hasMnemonic = attributes.hasOpts1Flag(4096L);
        final MnemonicText mnemonic = new MnemonicText(attributes.getText(), hasMnemonic);
        final int labelPosition = attributes.hasOpts4Flag(32L)
                                  ? 1000
                                  : 1001;
        runLater(new Runnable() {
            public void run() {
                IRadioButton rb = getRadioButton();
                rb.setTitle(mnemonic.getText());
                rb.setSelected(selected);
                rb.setLabelPosition(labelPosition);
                // Opts2 flag 8192 makes the button non-editable and opts3 flag 134217728 hides the
                // focus line. Both flags are read from attributes when the runnable runs.
                rb.setEditable(!attributes.hasOpts2Flag(8192L));
                rb.setFocusLine(!attributes.hasOpts3Flag(134217728L));
            }
        });

        /*
         * read-only buttons, and buttons not enabled by state, take the
         * explicit font colours
         */

        if (!attributes.hasOpts2Flag(8192L) && isEnabledState()) {
            // Editable buttons that are enabled by state return here and keep their current
            // colours.
            return;
        }

        // Foreground and background are derived from the RGB font attribute and the colour
        // attribute together, and a null result leaves that colour untouched.
        final FontAttribute font = attributes.findFontRgbColor(33293);
        final ColorAttribute color = attributes.findFontColor(24599);
        final GuiColor foreground = FontColorObjects.getForeground(font, color);
        final GuiColor background = FontColorObjects.getBackground(font, color);
        runLater(new Runnable() {
            public void run() {
                IRadioButton rb = getRadioButton();

                if (foreground != null) {
                    rb.setForeground(foreground);
                    // Raised only when a foreground is given, together with it.
                    rb.setDisabledForegroundSet(true);
                }

                if (background != null) {
                    rb.setBackground(background);
                }
            }
        });
    }

    @Override
    public int getStateValue(int state) {
        // State 3 always reports 11; other states use the base value.
        if (state == 3) {
            return 11;
        }

        return super.getStateValue(state);
    }

    @Override
    public void onCreated() {
        // Selects the button through runUpdateLater, the same queue the settings handlers use.
        getSession().getIGuiThread().runUpdateLater(new Runnable() {
            public void run() {
                getRadioButton().setSelected(true);
            }
        });
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    protected IPanelField createField(AttributeSet attributes) {
        // Must be a radio button, because getRadioButton casts getField to that type.
        return ComponentFactory.getInstance().createIRadioButton();
    }
}

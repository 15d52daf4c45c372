/*
 * Connects a combo box widget to a session field and reports the user's value back to the server.
 * Outside native mode, the constructor adds three listeners. The update listener records each
 * typed value. The commit, focus-loss and scroll paths then call runDeferred, which leads to
 * onDeferred. onDeferred sends a packet only when currentValue differs from committedValue. update
 * reads the attribute set first and then queues the widget changes on the GUI thread. Those queued
 * changes also reset both values to the server text, so a value that came from the server is not
 * sent straight back.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.attribute.ColorAttribute;
import com.fenbefen.client.core.attribute.FontAttribute;
import com.fenbefen.client.core.packet.Packet;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.IComboBox;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.ListItem;
import com.fenbefen.client.gui.comp.event.IFieldCommitListener;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.UpdateEvent;
import com.fenbefen.client.gui.util.FontColorObjects;

import java.util.logging.Logger;

class ComboBoxField extends BaseGuiComponent {

    /** Creates a new combo box field. */
    public ComboBoxField(final SessionContext context,
        AttributeSet attrset) {
        super(context, attrset);

        // In native mode no listener is added, so only update changes currentValue, and it always
        // sets it equal to committedValue.
        if (!isNativeMode()) {
            getComboBox()
                .addUpdateListener(
                    new GuardedUpdateListener(context) {
                        @Override
                        public void onUpdate(UpdateEvent event) {
                            // Every change is recorded, but it is sent at once only for scrollable
                            // fields; otherwise it waits for a commit or for focus loss.
                            currentValue = event.getValue();
                            if (isScrollable()) {
                                runDeferred();
                            }
                        }
                    });

            // These labels come from the settings, whose defaults are set in SessionSettings (for
            // example "Undo").
            getComboBox().setPopupItemTranslation("PopupUndo",
                context.getSettings().getStringSetting("PopupUndo"));
            getComboBox().setPopupItemTranslation("PopupCut",
                context.getSettings().getStringSetting("PopupCut"));
            getComboBox().setPopupItemTranslation("PopupCopy",
                context.getSettings().getStringSetting("PopupCopy"));
            getComboBox().setPopupItemTranslation("PopupPaste",
                context.getSettings().getStringSetting(
                    "PopupPaste"));
            getComboBox().setPopupItemTranslation("PopupDelete",
                context.getSettings().getStringSetting(
                    "PopupDelete"));
            getComboBox().setPopupItemTranslation("PopupSelectAll",
                context.getSettings().getStringSetting(
                    "PopupSelectAll"));

            getComboBox().setDefaultPopupMenu();

            getComboBox().addFieldCommitListener(new IFieldCommitListener() {

                public void fieldCommitted(boolean eodField) {
                    // Sent with the next packet, which then carries the 32768 bit.
                    commitPending = eodField;
                    runDeferred();
                }
            });

            addFocusListenerTracked(new IFocusListener() {

                public void focusGained() {

                }


                // Losing focus sends an edited value even when the field was never committed.
                public void focusLost() {
                    runDeferred();
                }
            });
        }
        // Runs in both modes and applies the initial attributes.
        update(attrset);
    }


    //------------------------------------------------------------------------
    // Private members
    private static final Logger LOG =
        Logger.getLogger("com.fenbefen.client.gui.session.o");

    /**
     * The last value received from or sent to the server; onDeferred compares currentValue against
     * it.
     */
    private String committedValue = "";

    private String currentValue = "";

    /**
     * Set by the commit listener and cleared by every onDeferred call, whether or not a packet
     * goes out.
     */
    private boolean commitPending = false;


    // end Private members
    //------------------------------------------------------------------------

    // Supplies a concrete type for the associated field.
    private IComboBox getComboBox() {
        // The cast holds because createField always builds an IComboBox.
        return (IComboBox)getField();
    }


    @Override
    public void update(AttributeSet attrset) {
        super.update(attrset);

        final byte comboStyle = attrset.getByte(4101);
        final boolean listCompletionPlus =
            attrset.hasOpts1Flag(-2147483648L);
        final ListItem[] items = SessionUtils.toListItems(attrset
            .getStringList(60416),
            listCompletionPlus);
        final String text = attrset.getText();

        runLater(new Runnable() {
            public void run() {
                getComboBox().setComboStyle(comboStyle);

                getComboBox().setItems(items);

                getComboBox().setCaseSensitiveLookup(
                    !attrset.hasOpts1Flag(1073741824L));

                getComboBox().setScrollbarsWhenNeeded(
                    attrset.hasOpts3Flag(32L));

                // The same flag also controls how SessionUtils builds the list items.
                if (listCompletionPlus) {
                    getComboBox().setMaxInputLength(0);
                }
                // Example: the server sends "A" and the user then picks "B". currentValue "B"
                // differs from "A", so one packet goes out and committedValue becomes "B".
                committedValue = currentValue = text;
                getComboBox().setTitle(text);
            }
        });

        final boolean editable =
            !attrset.hasOpts2Flag(8192L);

        // Colours are applied only to fields that are read-only or not enabled. The first Runnable
        // has already been queued before this return.
        if (editable && isEnabledState()) {
            return;
        }
        final FontAttribute font =
            attrset.findFontRgbColor(33293);
        final ColorAttribute color =
            attrset.findFontColor(24599);
        // A null result leaves that colour on the widget unchanged.
        final GuiColor fg = FontColorObjects.getForeground(font, color);
        final GuiColor bg = FontColorObjects.getBackground(font, color);

        runLater(new Runnable() {
            public void run() {

                if (fg != null) {
                    getComboBox().setForeground(fg);
                }
                if (bg != null) {
                    getComboBox().setBackground(bg);
                }
            }
        });
    }


    // Sends a changed value to the server; 32768 marks a committed field.
    @Override
    public void onDeferred() {
        // With no change nothing is sent, and the commit is dropped.
        if (currentValue.equals(committedValue)) {
            commitPending = false;
            return;
        }

        // Updated before sending, so a repeated call with the same value sends nothing. The flags
        // are 0x7fff | 32768 = 65535 when a commit is pending, and 32767 otherwise.
        committedValue = currentValue;
        getSession().dispatchEvent(
            new Packet(
                Packet.MIN_EDITFIELD, getComponentId(),
                0x7fff
                    | ((commitPending)
                        ? 32768 : 0x0),
                currentValue));
        commitPending = false;
    }


    @Override
    public int getStateValue(int stateEventId) {
        // State event 3 reports 2; any other id is left to the base class.
        if (stateEventId == 3) {
            return 2;
        }
        return super.getStateValue(stateEventId);
    }


    @Override
    protected PanelPart resolveSystemMenu(int subtype) {
        // Subtype 0 yields no menu part.
        if (subtype == 0) {
            return null;
        }
        return super.resolveSystemMenu(subtype);
    }


    @Override
    public String toString() {
        return super.toString();
    }


    @Override
    protected IPanelField createField(AttributeSet attrset) {
        return ComponentFactory.getInstance().createIComboBox();
    }
}

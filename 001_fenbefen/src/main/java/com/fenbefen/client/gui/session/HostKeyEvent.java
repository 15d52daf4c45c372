/*
 * Connects a multi-line entry field to the session: host attribute sets fill it, and user edits go
 * back to the session as edit-field packets. The update, commit and focus-loss listeners record
 * the field's text and cursor, or the commit flag, and call runDeferred. onDeferred sends a packet
 * only when the text or cursor differs from what was last committed or sent. update applies host
 * text, colours, option flags and wrap lengths through runLater. Both sides share committedText,
 * currentText, sentCursor, cursorPos and committedFlag.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.attribute.ColorAttribute;
import com.fenbefen.client.core.attribute.FontAttribute;
import com.fenbefen.client.core.attribute.IntAttribute;
import com.fenbefen.client.core.attribute.Property;
import com.fenbefen.client.core.attribute.RectAttribute;
import com.fenbefen.client.core.packet.Packet;
import com.fenbefen.client.core.util.IntList;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.IMultiLineEntryField;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.event.IFieldCommitListener;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.UpdateEvent;
import com.fenbefen.client.gui.util.FontColorObjects;

import java.util.Iterator;
import java.util.logging.Logger;

public class HostKeyEvent extends BaseGuiComponent
    {
    private static final Logger LOG = Logger.getLogger("com.fenbefen.client.gui.session.yb");

    /**
     * Text last set by the host in update or last sent in onDeferred. It is compared with
     * currentText to tell whether the user changed anything.
     */
    private String committedText = "";
    private String currentText = "";
    /**
     * Cursor position last sent in a packet. Focus loss resets it and cursorPos to 32767, so both
     * match until a new cursor position arrives.
     */
    private int sentCursor = 32767;
    private int cursorPos = 32767;
    /**
     * Set from the commit listener's enter argument, sent as bit 32768 of the packet's cursor
     * value, and cleared after every onDeferred.
     */
    private boolean committedFlag = false;

    public HostKeyEvent(SessionContext context, AttributeSet atts)
        {
        super(context, atts);

        // Text and cursor are recorded on every update. Only a scrollable field sends at once;
        // other fields wait for a commit or focus loss.
        getMultiLineField().addUpdateListener(new GuardedUpdateListener(context)
            {
            @Override
            public void onUpdate(UpdateEvent event)
                {
                currentText = event.getValue();
                cursorPos = event.getCursorPosition();

                if (isScrollable())
                    runDeferred();
                }
            });

        getMultiLineField().addFieldCommitListener(new IFieldCommitListener()
            {
            public void fieldCommitted(boolean enter)
                {
                committedFlag = enter;
                runDeferred();
                }
            });

            // runDeferred is called before both cursor fields are reset to 32767. Afterwards they
            // are equal, so a later onDeferred with unchanged text finds nothing to send.
            addFocusListenerTracked(new IFocusListener()
            {
            public void focusGained()
                {
                }

            public void focusLost()
                {
                runDeferred();
                sentCursor = cursorPos = 32767;
                }
            });

        // Labels for the paste-truncation prompt and for the popup menu items come from session
        // settings under these keys.
        getMultiLineField().setTruncateYesButtonText(context.getSettings().getStringSetting("MessageBoxPasteYes"));
        getMultiLineField().setTruncateNoButtonText(context.getSettings().getStringSetting("MessageBoxPasteNo"));
        getMultiLineField().setTruncateWarningText(context.getSettings().getStringSetting("MessageBoxPasteWarning"));
        getMultiLineField().setTruncateRememberText(context.getSettings().getStringSetting("MessageBoxPasteWarnings"));
        getMultiLineField().setPopupItemTranslation("PopupUndo",
                                            context.getSettings().getStringSetting("PopupUndo"));
        getMultiLineField().setPopupItemTranslation("PopupCut",
                                            context.getSettings().getStringSetting("PopupCut"));
        getMultiLineField().setPopupItemTranslation("PopupCopy",
                                            context.getSettings().getStringSetting("PopupCopy"));
        getMultiLineField().setPopupItemTranslation("PopupPaste",
                                            context.getSettings().getStringSetting("PopupPaste"));
        getMultiLineField().setPopupItemTranslation("PopupDelete",
                                            context.getSettings().getStringSetting("PopupDelete"));
        getMultiLineField().setPopupItemTranslation("PopupSelectAll",
                                            context.getSettings().getStringSetting("PopupSelectAll"));
        getMultiLineField().setDefaultPopupMenu();

        // Initial attributes pass through the same update path as later host updates, once the
        // listeners are in place.
        update(atts);
        }

    private IMultiLineEntryField getMultiLineField()
        {
        return (IMultiLineEntryField)getField();
        }

    @Override
    protected PanelPart resolveSystemMenu(int i)
        {
        // Index 0 resolves to no panel part; every other index is left to the base class.
        if (i == 0)
            return null;
        else
            return super.resolveSystemMenu(i);
        }

    @Override
    public void update(AttributeSet atts)
        {
        // An attribute set with code 61581 and a rect is a cursor-only message. For example,
        // rect.left 12 schedules setCursorPosition(12), and nothing else is applied. A missing
        // rect or a negative left falls through to the full update.
        RectAttribute rect = atts.getCode() == 61581 ? atts.getRect() : null;
        final int cursor = rect != null ? rect.left : -1;

        if (cursor > -1)
            {
            runLater(new Runnable()
                {
                public void run()
                    {
                    getMultiLineField().setCursorPosition(cursor);
                    }
                });
            return;
            }

        super.update(atts);

        final String text = atts.getString(57344);
        final FontAttribute fontAtt = atts.findFontRgbColor(33286);
        final ColorAttribute colorAtt = atts.findFontColor(24591);
        final GuiColor fore = FontColorObjects.getForeground(fontAtt, colorAtt);
        final GuiColor back = FontColorObjects.getBackground(fontAtt, colorAtt);

        final int hostLengths[];
        Property litAtt = atts.findAttribute(61479);

        // Each integer child of attribute 61479 (iterated under 8253) adds its value minus 1.
        // Results of zero, and children that are not integers, are skipped. For example, values
        // 81, 1 and 41 give [80, 40]. Without the attribute, hostLengths stays null and the
        // field's wrap lengths are left unchanged.
        if (litAtt != null)
            {
            AttributeSet offsets = (AttributeSet)litAtt;
            IntList hostLengthsList = new IntList();

            for (Iterator it = offsets.attributeIterator(8253); it.hasNext();)
                {
                int offset = 0;
                Property att = (Property)it.next();

                if (att instanceof IntAttribute)
                    offset = ((IntAttribute)att).getValue() - 1;
                if (offset != 0)
                    hostLengthsList.add(offset);
                }

            hostLengths = hostLengthsList.toArray();
            }
        else
            {
            hostLengths = null;
            }

        runLater(new Runnable()
            {
            public void run()
                {
                IMultiLineEntryField field = getMultiLineField();

                // Host text sets both copies, so onDeferred sees no difference and does not echo
                // the host's text back.
                committedText = currentText = text;

                field.setTitle(text);

                // A field that cannot scroll always shows the cursor at 0, and the stored cursor
                // moves to 0 unless it holds 32767. A scrollable field keeps the user's last
                // cursor.
                if (!isScrollable())
                    {
                    if (cursorPos != 32767)
                        cursorPos = 0;
                    field.setCursorPos(0);
                    }
                else
                    {
                    field.setCursorPos(cursorPos);
                    }

                // Each field option comes from one bit of the opts1 or opts2 flags.
                field.setEnterEnabled(atts.hasOpts2Flag(2048L));
                field.setWordWrap(atts.hasOpts1Flag(67108864L));
                field.setHorizontalScrollbar(atts.hasOpts1Flag(134217728L));
                field.setVerticalScrollbar(atts.hasOpts1Flag(268435456L));
                field.setFocusBorderColor(back);
                field.setBorderColor(fore);

                if (hostLengths != null)
                    field.setHostWrapLineLengths(hostLengths);
                }
            });

        // The field counts as editable when opts2 bit 8192 is clear. The disabled colours below
        // apply only when it is not editable or the component is not enabled. A null colour leaves
        // the current one in place.
        final boolean editable = !atts.hasOpts2Flag(8192L);

        System.out.println(getComponentId() + ": editable - " + editable + ", enabled - " + isEnabledState());

        if (editable && isEnabledState())
            return;

        final FontAttribute disFontAtt = atts.findFontRgbColor(33293);
        final ColorAttribute disColorAtt = atts.findFontColor(24599);
        final GuiColor disfore = FontColorObjects.getForeground(disFontAtt, disColorAtt);
        final GuiColor disback = FontColorObjects.getBackground(disFontAtt, disColorAtt);

        runLater(new Runnable()
            {
            public void run()
                {
                IMultiLineEntryField field = getMultiLineField();

                if (disfore != null) field.setForeground(disfore);
                if (disback != null) field.setBackground(disback);
                }
            });
        }

    @Override
    public void onDeferred()
        {
        // No change since the last send: only the commit flag is dropped. For example, text "abc"
        // with cursor 3 against a sent cursor of 3 sends nothing.
        if ((currentText.equals(committedText)) && (cursorPos == sentCursor))
            {
            committedFlag = false;
            return;
            }

        // The sent state is updated before dispatch, so the next check compares against what this
        // packet carries.
        sentCursor = cursorPos;
        committedText = currentText;

        // Cursor and commit flag travel as one int. Cursor 4 after Enter gives 4 | 32768 = 32772;
        // without Enter it is just 4.
        super.getSession().dispatchEvent(new Packet(Packet.MIN_EDITFIELD, getComponentId(), cursorPos | (committedFlag ? 32768 : 0), currentText));

        committedFlag = false;
        }

    @Override
    public int getStateValue(int state)
        {
        switch (state)
            {
            // State 4 first activates the "ITextInputCapable" key binding and then returns the
            // base value. State 3 always reports 8.
            case 4:
                ((ListBoxColumnBinder)getKeyHandler().getBinding("ITextInputCapable")).activate();
                return super.getStateValue(state);
            case 3:
                return 8;
            }
        return super.getStateValue(state);
        }

    @Override
    public String toString()
        {
        return super.toString();
        }

    @Override
    protected IPanelField createField(AttributeSet atts)
        {
        // getMultiLineField depends on the field always being a multi-line entry field, as created
        // here.
        return ComponentFactory.getInstance().createIMultiLineEntryField();
        }
    }

package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.protocol.action.Action2;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IComboBox;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.ListItem;
import com.fenbefen.client.gui.comp.event.IFieldCommitListener;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.UpdateEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * ComboBoxField is the session field backed by an IComboBox
 * </p>
 */
class ComboBoxField extends AbstractPanelField
{
    private static final Logger LOG = Logger.getLogger("com.fenbefen.client.gui.session.q");

	/**
	 * hostText is what the host last received and currentText is what the field shows. onRefresh
	 * sends a message only while the two differ, so they must be kept in step whenever text is
	 * sent or loaded.
	 */
	private String hostText = ""; // the last message sent to the host
    private String currentText = ""; // the text currently in the field
    // (different from hostText when the field has been changed, but not yet
    // sent to the host)
    private boolean committed = false;
    /**
     * This starts above any text length, so sendKeyCode treats the caret as being at the end until
     * the first update event. For example, with text "abc" and no update yet, the insertion point
     * is 3.
     */
    private int cursorPosition = Short.MAX_VALUE;
	
    /**
     * Creates a ComboBoxField. Unless headless, listeners that handle field
     * updates, commits and focus loss are added to the combo box.
     * 
     * @param parent - the element's parent, the panel onto which the element
     *        is to be embedded 
     * @param propertyObject - the object holding the element's properties (created by
     *        the constructor's invoker)
     */
    public ComboBoxField(SessionContext parent, PropertyObject propertyObject)
    {
        super(parent, propertyObject);

        if (!isHeadless())
        {
            // Each edit records the text and caret for later sending. Only auto-sized fields
            // refresh on every keystroke; other fields send on commit or on focus loss.
            getComboBox().addUpdateListener(new GuardedUpdateListener(parent)
            {
                @Override
                public void onUpdate (UpdateEvent event)
                {
                    currentText = event.getValue();
                    cursorPosition = event.getCursorPosition();
                    if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINE))
                    {
                        LOG.fine("JtComboBox.doFieldUpdated (" + getFieldNumber() + "): hostText_ = '" + hostText + "'"
                                + "currentText_ = '" + currentText + "'");
                    }
                    if (isAutoSize())
                    {
                        refresh();
                    }
                }
            });

            // These keys must match the POPUP_* names in SessionHost, because the strings are
            // passed here as literals.
            getComboBox().setPopupItemTranslation("PopupUndo", parent.getCharacterSet().getStringSetting("PopupUndo"));
            getComboBox().setPopupItemTranslation("PopupCut", parent.getCharacterSet().getStringSetting("PopupCut"));
            getComboBox().setPopupItemTranslation("PopupCopy", parent.getCharacterSet().getStringSetting("PopupCopy"));
            getComboBox().setPopupItemTranslation("PopupPaste", parent.getCharacterSet().getStringSetting("PopupPaste"));
            getComboBox().setPopupItemTranslation("PopupDelete", parent.getCharacterSet().getStringSetting("PopupDelete"));
            getComboBox().setPopupItemTranslation("PopupSelectAll", parent.getCharacterSet().getStringSetting("PopupSelectAll"));
            getComboBox().setDefaultPopupMenu();

            getComboBox().addFieldCommitListener(new IFieldCommitListener()
            {
                @Override
                public void fieldCommitted (boolean committed)
                {
                    // The flag only affects the next message built by onRefresh, which resets it
                    // afterwards.
                    ComboBoxField.this.committed = committed;
                    refresh();
                }
            });
            addFocusListenerTracked(new IFocusListener()
            {
                @Override
                public void focusGained ()
                {
                    // do nothing
                }

                @Override
                public void focusLost ()
                {
                    // Losing focus pushes any uncommitted edit to the host. If the text is
                    // unchanged, onRefresh returns without sending.
                    refresh();
                }
            });
        }
        
        // to fill in attributes and properties
        loadProperties(propertyObject);
    }

    /**
     * Casts the panel field to an IComboBox
     * 
     * @return the IComboBox casting of the panel field
     */
    private IComboBox getComboBox()
    {
        return (IComboBox) (getPanelField());
    }

    /**
     * Loads the field's properties and applies them to the combo box.
     */
    @Override
    public void loadProperties(final PropertyObject propertyObject)
    {
        super.loadProperties(propertyObject);
        // These values are read now and captured by the deferred task. The flags at the case and
        // scrollbar lines are read from propertyObject only when the task runs.
        final byte comboStyle = propertyObject.getByte(4101);
        final boolean maxInputLimited = propertyObject.hasEnabledFlags(-2147483648L);
        final ListItem[] items = KeyCodeMapper.toListItems(propertyObject.getStringList(60416), maxInputLimited);
        final String initialText = propertyObject.getName();
        runLater(new Runnable()
        {
            @Override
            public void run ()
            {

                IComboBox box = getComboBox();
                box.setComboStyle(comboStyle);
                box.setItems(items);
                box.setCaseSensitiveLookup(!propertyObject.hasEnabledFlags(1073741824L));
                box.setScrollbarsWhenNeeded(propertyObject.hasAlignFlags(32L)); // Scrollbars
                // Appear
                // When
                // Needed

                box.setLeftClickReplOisEnabled(isRightKeyFlag());
                box.setLeftDblClickReplOisEnabled(isDownKeyFlag());
                box.setRightClickReplOisEnabled(isUpKeyFlag());
                box.setRightDblClickReplOisEnabled(isPageKeyFlag());

                // The same flag also decides how toListItems builds the items.
                if (maxInputLimited)
                {
                    box.setMaxInputLength(0);
                }

                if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINE))
                {
                    LOG.fine("JtComboBox.update (" + getFieldNumber() + "): currentText_ = hostText_ = '" + initialText + "'");
                }
                // Setting both to the loaded text makes onRefresh a no-op until the user edits.
                // Text loaded from properties is therefore never echoed back to the host.
                currentText = hostText = initialText;
                box.setTitle(initialText);
            }
        });
    }

    /**
     * Sends the field text at most once per change. If a refresh comes with no edit since the last
     * send or load, no message is built.
     */
    @Override
    public void onRefresh()
    {
        // nothing to do, if the text is not changed
        if (currentText.equals(hostText))
        {
            committed = false;
            return;
        }
        if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINE))
        {
            LOG.fine("JtComboBox.doSendActionActions (" + getFieldNumber() + "): hostText_ = '" + hostText + "', currentText_ = '"
                    + currentText + "'");
        }
        // This is updated before sending, so a second refresh with the same text sends nothing.
        hostText = currentText;

        // The value is 0xFFFF after a commit and 0x7FFF otherwise.
        getPanel().addMessage(
                new Action2(3, getFieldNumber(), committed ? 0xFFFF : 0x7FFF, currentText));
        // Only the first message after a commit carries 0xFFFF.
        committed = false;
    }

    /**
     * Returns 2 for protocol 3; for any other protocol the superclass
     * decides.
     * 
     * @param protocol - protocol
     * @return the state code for the protocol
     */
    @Override
    public int getStateCode(int protocol)
    {
        if (protocol == 3)
        {
            return 2;
        }
        return super.getStateCode(protocol);
    }

    /**
     * Returns no popup menu for the ID 0; any other ID is handled by the
     * superclass.
     * 
     * @param id - ID of the popup menu that is to be returned 
     * @return the popup menu, or null
     */
    @Override
    protected SubMenu getMenu(int id)
    {
        switch (id)
        {
            // ID 0 yields no menu; the superclass never sees it.
            case 0:
                return null;
        }
        return super.getMenu(id);
    }

    @Override
    public String toString()
    {
        if (GlobalSettings.getInstance().isDebug())
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append("JtComboBox: ");
            buffer.append(getFieldNumber());
            buffer.append(" (IPanelField : '");
            buffer.append(getComboBox());
            buffer.append("')");
            return buffer.toString();
        }
        return super.toString();
    }

    @Override
    protected IPanelField createPanelField(PropertyObject propertyObject)
    {
        // Only the byte value 1 selects a multiline box; every other value gives a single-line
        // box.
        boolean multiline = propertyObject.getByte(4413) == 1;
        return ComponentFactory.getInstance().createIComboBox(multiline);
    }

    @Override
    protected void sendKeyCode(int keyCode)
    {
        String textUpToCaret = "";
        // A caret past the end, including the initial Short.MAX_VALUE, counts as the whole text. A
        // caret of -1 counts as empty, which gives insertion point 0.
        if (cursorPosition > currentText.length())
        {
            textUpToCaret = currentText;
        } else if (cursorPosition != -1)
        {
            textUpToCaret = currentText.substring(0, cursorPosition);
        }
        // the insertion point is the length of the text before the caret
        int insertionPoint = textUpToCaret.length();

        // set index of cursor position in action
        Action2 action = new Action2(keyCode, getFieldNumber());
        // The insertion point is sent as a decimal string, for example "3" for a caret after
        // "abc".
        action.setGeneralString(Integer.toString(insertionPoint));
        getPanel().addMessage(action);
    }
}

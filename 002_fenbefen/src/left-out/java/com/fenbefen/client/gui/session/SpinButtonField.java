/*
 * Host spin button field that keeps the text last agreed with the host separate from the text
 * being edited, and sends the edited text back only when the two differ. Widget updates record the
 * text and cursor position. Commits and focus loss call refresh, and onRefresh queues an Action2
 * carrying the text and whether the last commit came from lookup. Property loads choose between a
 * numeric range and a fixed item list, and reset both texts to the host value. sendKeyCode reports
 * the cursor offset within the current text.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.protocol.action.Action2;
import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.ISpinButton;
import com.fenbefen.client.gui.comp.ListItem;
import com.fenbefen.client.gui.comp.event.IFieldCommitListener;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.UpdateEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SpinButtonField extends AbstractPanelField
{
  private static final Logger logger = Logger.getLogger("com.fenbefen.client.gui.session.lc");
  /**
   * Text as last received from or sent to the host; onRefresh compares currentText against it to
   * decide whether to send.
   */
  private String hostText = "";
  private String currentText = "";
  private boolean committed = false;
  /**
   * Stays Short.MAX_VALUE until the first update, and sendKeyCode treats that value as past the
   * end of the text.
   */
  private int cursorPosition = Short.MAX_VALUE;

  public SpinButtonField(final SessionContext panel, final PropertyObject props)
  {
    super(panel, props);
    getSpinButton().addUpdateListener(new GuardedUpdateListener(panel)
    {
      @Override
      public void onUpdate(UpdateEvent event)
      {
        currentText = event.getValue();
        cursorPosition = event.getCursorPosition();
        if (GlobalSettings.getInstance().isDebug() && logger.isLoggable(Level.FINER))
        {
          logger.fine("JtSpinButton.doFieldUpdated (" + SpinButtonField.this.getFieldNumber() + "): currentText_ = '"
              + currentText + "'");
        }
        // Each edit calls unregisterField. A refresh is forced here only for auto-size fields;
        // otherwise it waits for a commit or focus loss.
        SpinButtonField.this.unregisterField();
        if (SpinButtonField.this.isAutoSize())
        {
          SpinButtonField.this.refresh();
        }
      }
    });

    // Popup captions come from the panel's character set and are set before the default popup menu
    // is built.
    getSpinButton().setPopupItemTranslation("PopupUndo", panel.getCharacterSet().getStringSetting("PopupUndo"));
    getSpinButton().setPopupItemTranslation("PopupCut", panel.getCharacterSet().getStringSetting("PopupCut"));
    getSpinButton().setPopupItemTranslation("PopupCopy", panel.getCharacterSet().getStringSetting("PopupCopy"));
    getSpinButton().setPopupItemTranslation("PopupPaste", panel.getCharacterSet().getStringSetting("PopupPaste"));
    getSpinButton().setPopupItemTranslation("PopupDelete", panel.getCharacterSet().getStringSetting("PopupDelete"));
    getSpinButton().setPopupItemTranslation("PopupSelectAll", panel.getCharacterSet().getStringSetting("PopupSelectAll"));
    getSpinButton().setDefaultPopupMenu();
    getSpinButton().addFieldCommitListener(new IFieldCommitListener()
    {
      @Override
      public void fieldCommitted(boolean byLookup)
      {
        // Kept until the next onRefresh, which puts it into the message and then clears it.
        committed = byLookup;
        refresh();
      }
    });

    addFocusListenerTracked(new IFocusListener()
    {
      @Override
      public void focusGained()
      {
      }

      @Override
      public void focusLost()
      {
        refresh();
      }
    });

    loadProperties(props);
  }

  private ISpinButton getSpinButton()
  {
    return (ISpinButton) getPanelField();
  }

  @Override
  protected SubMenu getMenu(int defaultCommand)
  {
    switch (defaultCommand)
    {
      // Default command 0 has no menu for spin buttons; other commands fall back to the base
      // class.
      case 0:
        return null;
      default:
        return super.getMenu(defaultCommand);
    }
  }

  @Override
  public void loadProperties(final PropertyObject props)
  {
    super.loadProperties(props);
    final int minValue = (int) props.getLong(16484);
    final int maxValue = (int) props.getLong(16485);
    int stepRaw = (int) props.getLong(16486);
    // A zero step from the host is replaced by 1.
    final int step = stepRaw == 0 ? 1 : stepRaw;
    final ListItem[] items = KeyCodeMapper.toListItems(props.getStringList(60416),
        props.hasEnabledFlags(-2147483648L));
    final String text = props.getName();

    runLater(new Runnable()
    {
      @Override
      public void run()
      {
        final ISpinButton button = getSpinButton();
        // Visible flag 2 selects numeric range mode; otherwise the widget steps through the item
        // list.
        if (props.hasVisibleFlags(2L))
        {
          button.setValueRange(minValue, maxValue, step);
        }
        else
        {
          button.setItems(items);
        }
        if (GlobalSettings.getInstance().isDebug() && logger.isLoggable(Level.FINE))
        {
          logger.fine("JtSpinButton.update (" + getFieldNumber() + "): currentText_ = hostText_ = '" + text + "'");
        }
        // Both texts are set to the host value, so the next onRefresh sends nothing until the user
        // edits.
        currentText = hostText = text;
        button.setTitle(text);
        button.setLeftClickReplOisEnabled(isRightKeyFlag());
        button.setLeftDblClickReplOisEnabled(isDownKeyFlag());
        button.setRightClickReplOisEnabled(isUpKeyFlag());
        button.setRightDblClickReplOisEnabled(isPageKeyFlag());
        button.setManualInputEnabled(!props.hasVisibleFlags(1L));
        button.setContinuousSpin(!props.hasAlignFlags(262144L));
        button.setCaseSensitiveLookup(!props.hasEnabledFlags(1073741824L));
      }
    });
  }

  @Override
  public void onRefresh()
  {
    // Unchanged text sends nothing, but a pending commit flag is still dropped.
    if (currentText.equals(hostText))
    {
      committed = false;
      return;
    }

    if (GlobalSettings.getInstance().isDebug() && logger.isLoggable(Level.FINE))
    {
      logger.fine("JtSpinButton.doSendClientActions: " + getFieldNumber() + " hostText_ = '" + hostText
          + "', currentText_ = '" + currentText + "'");
    }
    hostText = currentText;
    // The third value is 0x7fff with bit 0x8000 added for a lookup commit, so it is 0xffff when
    // committed and 0x7fff otherwise.
    getPanel().addMessage(
        new Action2(3, getFieldNumber(), 0x7fff | (committed ? 0x8000 : 0), currentText));
    committed = false;
  }

  @Override
  public int getStateCode(int code)
  {
    if (code == 3)
    {
      return 13;
    }
    else
    {
      return super.getStateCode(code);
    }
  }

  @Override
  public String toString()
  {
    if (GlobalSettings.getInstance().isDebug())
    {
      StringBuffer b = new StringBuffer();
      b.append("JtSpinButton: ");
      b.append(getFieldNumber());
      b.append(" (IPanelField : '");
      b.append(getSpinButton());
      b.append("')");
      return b.toString();
    }
    else
    {
      return super.toString();
    }
  }

  @Override
  protected IPanelField createPanelField(final PropertyObject props)
  {
    return ComponentFactory.getInstance().createISpinButton();
  }

  @Override
  protected void sendKeyCode(int defaultCommand)
  {
    String left = "";
    // With text "12345", a cursor at 2 gives start position 2, the initial Short.MAX_VALUE gives
    // 5, and -1 gives 0.
    if (cursorPosition > currentText.length())
    {
      left = currentText;
    }
    else if (cursorPosition != -1)
    {
      left = currentText.substring(0, cursorPosition);
    }
    int startPosition = left.length();

    final Action2 action = new Action2(defaultCommand, getFieldNumber());
    action.setGeneralString(Integer.toString(startPosition));
    getPanel().addMessage(action);
  }
}

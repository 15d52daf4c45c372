/*
 * Keeps a multi-line text widget in step with the host by holding the host's last known text and
 * cursor beside the user's current text and cursor. Widget listeners record edits, record commits
 * and react to focus loss, and each path ends in refresh, whose onRefresh sends an action message
 * only when the two pairs differ. loadProperties either only moves the caret, for one property
 * tag, or reloads text, colors, flags and wrap line lengths. All widget changes from
 * loadProperties are deferred through runLater.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.e.e.value.FontColorValue;
import com.fenbefen.client.core.e.e.value.FontStyle;
import com.fenbefen.client.core.e.e.value.IntValue;
import com.fenbefen.client.core.e.e.value.Property;
import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.e.e.value.RectProperty;
import com.fenbefen.client.core.protocol.action.Action2;
import com.fenbefen.client.core.util.GlobalSettings;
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
import java.util.logging.Level;
import java.util.logging.Logger;

public class MultiLineEntryField extends AbstractPanelField {
  private static final Logger LOG = Logger.getLogger("com.fenbefen.client.gui.session.ec");
  /**
   * The host values are the last text and cursor received from or sent to the host; onRefresh
   * compares them with the current values.
   */
  private String hostText = "";
  private String currentText = "";
  /**
   * Host and current cursor both start at 32767, so a fresh field shows no cursor difference.
   */
  private int hostCursorPosition = 32767;
  private int currentCursorPosition = 32767;
  /**
   * Caret line and column come from the last widget update event and are used only by sendKeyCode.
   */
  private int caretLineNumber = 0;
  private int caretPositionInLine = 0;
  /**
   * When set, 32768 is ORed into the cursor value of the next message; onRefresh clears it after
   * every refresh.
   */
  private boolean committed = false;

  public MultiLineEntryField(final SessionContext context, PropertyObject propertyObject) {
    super(context,propertyObject);
    // Each edit records text, cursor and caret position; refresh runs at once only in auto-size
    // mode, otherwise the change waits for a commit or focus loss.
    getField().addUpdateListener(new GuardedUpdateListener(context) {
        @Override
        public void onUpdate(UpdateEvent updateEvent) {
          currentText = updateEvent.getValue();
          currentCursorPosition = updateEvent.getCursorPosition();
          caretLineNumber = updateEvent.getCaretLineNumber();
          caretPositionInLine = updateEvent.getCaretPositionInLine();
          if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINE)) {
            LOG.fine("JtMultiLineEntryField.doFieldUpdated (" + getFieldNumber()
                     + "): currentText_ = '" + currentText
                     + "', currentCursorPosition_ = " + currentCursorPosition);
          }
          if (isAutoSize()) refresh();
        }
      } );

    getField().addFieldCommitListener(new IFieldCommitListener() {
        @Override
        public void fieldCommitted(boolean committed) {
          // The flag is stored before refresh so that the message sent by that refresh carries it.
          MultiLineEntryField.this.committed = committed;
          refresh();
        }
      } );

    addFocusListenerTracked(new IFocusListener() {
        @Override
        public void focusGained() {
        }

        @Override
        public void focusLost() {
            // Refresh first so a pending change goes out with the real cursor, then set both
            // cursors to 32767 so they match and a later refresh compares text only.
            refresh();
            hostCursorPosition = currentCursorPosition = 32767;
          }
      } );
    // Texts for the paste truncation prompt and the popup menu items are read from the session
    // character set before the default popup menu is installed.
    getField().setTruncateYesButtonText(context.getCharacterSet().getStringSetting("MessageBoxPasteYes"));
    getField().setTrancateNoButtonText(context.getCharacterSet().getStringSetting("MessageBoxPasteNo"));
    getField().setTrancateWarningText(context.getCharacterSet().getStringSetting("MessageBoxPasteWarning"));
    getField().setTrancateRememberText(context.getCharacterSet().getStringSetting("MessageBoxPasteWarnings"));
    getField().setPopupItemTranslation("PopupUndo", context.getCharacterSet().getStringSetting("PopupUndo"));
    getField().setPopupItemTranslation("PopupCut", context.getCharacterSet().getStringSetting("PopupCut"));
    getField().setPopupItemTranslation("PopupCopy", context.getCharacterSet().getStringSetting("PopupCopy"));
    getField().setPopupItemTranslation("PopupPaste", context.getCharacterSet().getStringSetting("PopupPaste"));
    getField().setPopupItemTranslation("PopupDelete", context.getCharacterSet().getStringSetting("PopupDelete"));
    getField().setPopupItemTranslation("PopupSelectAll", context.getCharacterSet().getStringSetting("PopupSelectAll"));
    getField().setDefaultPopupMenu();
    // Properties are loaded last, after all listeners are registered.
    loadProperties(propertyObject);
  }

  private IMultiLineEntryField getField() {
    return (IMultiLineEntryField) getPanelField();
  }

  @Override
  protected SubMenu getMenu(final int id) {
    // Id 0 gives this field no menu; every other id uses the superclass lookup.
    if (id == 0) return null;
    return super.getMenu(id);
  }

  @Override
  public void loadProperties(PropertyObject po) {
    final PropertyObject propertyObject = po;
    RectProperty positionProperty = null;
    // For tag 61581 the rect's x is a caret position: x = 5 moves the cursor to 5 and returns,
    // skipping super.loadProperties and the text reload. No rect or a negative x falls through to
    // the full load.
    if (propertyObject.getTag() == 61581) {
      positionProperty = propertyObject.getRect();
    }
    final int caretPosition = (positionProperty != null ? positionProperty.x : -1);
    if (caretPosition > -1) {
      runLater(new Runnable() {
          @Override
          public void run() {
            IMultiLineEntryField field = getField();
            if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINE)) {
              LOG.fine("JtMultiLineEntryField.update ("
                       + getFieldNumber() + "): caret position = '"
                       + caretPosition + "'");
            }
            field.setCursorPosition(caretPosition);
          }
        } );
      return;
    }
    super.loadProperties(po);
    final String text = propertyObject.getString(57344);
    FontColorValue fcv = propertyObject.getMetrics(33286);
    FontStyle fs = propertyObject.getColor(24591);
    // Background becomes the focus border color and foreground the border color below.
    final GuiColor foreground = FontColorObjects.getForeground(fcv, fs);
    final GuiColor background = FontColorObjects.getBackground(fcv, fs);
    Property wrapStructProperty = propertyObject.getChildByTag(61479);
    int[] wells = null;
    if (wrapStructProperty != null) {
      PropertyObject wrapStruct = (PropertyObject)wrapStructProperty;
      IntList wellList = new IntList();
      Iterator l = wrapStruct.iterator(8253);
      while (l.hasNext()) {
        Property p = (Property)l.next();
        int wl = 0;
        // Host values are 1-based; a value of 1, or a non-IntValue child, yields 0 and is dropped
        // by the next line. So values 1, 41, 81 become the lengths 40, 80.
        if (p instanceof IntValue) wl = ((IntValue)p).getValue() - 1; // convert from 1-based to 0-based
        if (wl != 0) wellList.add(wl);
      }
      // Without the wrap child, wells stays null and the host wrap line lengths are not set on the
      // widget.
      wells = wellList.toArray();
    }

    final int[] wellLineLengths = wells;

    runLater(new Runnable() {
        @Override
        public void run() {
          IMultiLineEntryField field = getField();
          if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINE)) {
            LOG.fine("JtMultiLineEntryField.update ("
                     + getFieldNumber() + "): currentText_ = hostText_ = '"
                     + text + "'");
          }
          // Setting both texts to the host text keeps onRefresh from sending this text straight
          // back.
          hostText = currentText = text;
          field.setTitle(text);
          // Auto-size keeps the user's cursor. Otherwise the widget cursor goes to 0, and the
          // current cursor, line and column are zeroed unless the cursor is 32767.
          // hostCursorPosition is left unchanged, so a differing host value makes the next refresh
          // send cursor 0.
          if (isAutoSize()) {
            field.setCursorPos(currentCursorPosition);
          } else {
            if (currentCursorPosition != 32767) currentCursorPosition = caretLineNumber = caretPositionInLine = 0;
            field.setCursorPos(0);
          }
          // Visible and enabled flag bits select enter handling, word wrap and each scrollbar.
          field.setEnterEnabled(propertyObject.hasVisibleFlags(2048L));
          field.setWordWrap(propertyObject.hasEnabledFlags(67108864L));
          field.setHorizontalScrollbar(propertyObject.hasEnabledFlags(134217728L));
          field.setVerticalScrollbar(propertyObject.hasEnabledFlags(268435456L));
          field.setFocusBorderColor(background);
          field.setBorderColor(foreground);
          if (wellLineLengths != null) field.setHostWrapLineLengths(wellLineLengths);
          field.setLeftClickReplOisEnabled(isLeftClickReplOisEnabled());
          field.setLeftDblClickReplOisEnabled(isLeftDblClickReplOisEnabled());
          field.setRightClickReplOisEnabled(isRightClickReplOisEnabled());
          field.setRightDblClickReplOisEnabled(isRightDblClickReplOisEnabled());
        }
      } );
  }

  @Override
  public void onRefresh() {
    // A message is sent only if text or cursor changed since the last send or host update. A
    // commit alone does not send one, and the committed flag is then cleared.
    if (! currentText.equals(hostText) || currentCursorPosition != hostCursorPosition) {
      if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINE)) {
        LOG.fine("JtMultiLineEntryField.doSendClientActions ("
                 + getFieldNumber() + "): hostText_ = '"
                 + hostText + "', currentText_ = '"
                 + currentText + "', hostCursorPosition_ = "
                 + hostCursorPosition + ", currentCursorPosition_ = "
                 + currentCursorPosition);
      }
      // Host values are updated before sending so a repeated refresh does not send the same state
      // twice.
      hostCursorPosition = currentCursorPosition;
      hostText = currentText;
      // The cursor and commit flag share one int; cursor 12 with a commit gives 12 | 32768 =
      // 32780.
      super.getPanel().addMessage(new Action2(3,
                                        getFieldNumber(),
                                        currentCursorPosition | (committed ? 32768 : 0),
                                        currentText));
    }
    committed = false;
  }

  @Override
  public int getStateCode(int state) {
    // State 3 always maps to 8. State 4 first releases the ITextInputCapable capability and then
    // takes the superclass code.
    if (state == 3) {
      return 8;
    }
    if (state == 4) {
      ((TextInputSettings)getFieldModel().getCapability("ITextInputCapable")).release();
    }
    return super.getStateCode(state);
  }

  @Override
  public String toString() {
    // Debug mode shows the field number and the widget's own string form.
    if (GlobalSettings.getInstance().isDebug()) {
      StringBuffer sb = new StringBuffer();
      sb.append("JtMultiLineEntryField: ");
      sb.append(getFieldNumber());
      sb.append(" (IPanelField : '");
      sb.append(getField());
      sb.append("')");
      return sb.toString();
    } else {
      return super.toString();
    }
  }

  @Override
  protected IPanelField createPanelField(PropertyObject po) {
    // The property object is not used; the widget comes from the shared ComponentFactory.
    return ComponentFactory.getInstance().createIMultiLineEntryField();
  }

  @Override
  protected void sendKeyCode(int keyCode) {
    int line = caretLineNumber;
    int pos = caretPositionInLine;
    Action2 akdMessage = new Action2(keyCode, getFieldNumber());
    akdMessage.setGeneralString(pos + ";" + line);
    getPanel().addMessage(akdMessage);
  }
}

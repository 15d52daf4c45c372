/*
 * Single-line text entry that keeps local edits and sends them to the host as edit-field packets,
 * only when the text or cursor has actually changed. Widget listeners record the live text and
 * cursor, then request a deferred flush. onDeferred compares them with the last sent copies and
 * dispatches the difference, with bit 0x8000 set when Enter committed the field. update handles
 * two kinds of host message: a cursor-only message that just moves the caret, and a full update
 * that resets the text and both copies and chooses disabled colours.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.attribute.ColorAttribute;
import com.fenbefen.client.core.attribute.FontAttribute;
import com.fenbefen.client.core.attribute.RectAttribute;
import com.fenbefen.client.core.packet.Packet;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.IEntryField;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.event.IEmulatorKeyListener;
import com.fenbefen.client.gui.comp.event.IFieldCommitListener;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.UpdateEvent;
import com.fenbefen.client.gui.util.FontColorObjects;

import java.awt.event.KeyEvent;
import java.util.logging.Logger;

/**
 * Text input field.
 */
 class EntryField extends BaseGuiComponent {

  private static final Logger logger=Logger.getLogger("com.fenbefen.client.gui.session.lb");
  /**
   * The committed pair holds what was last sent to or received from the host. The current pair
   * holds what the widget shows now. onDeferred sends only when the two pairs differ.
   */
  private String committedText = "";
  private String currentText = "";
  /**
   * Both cursors start at the same value, so before any edit the cursor alone never triggers a
   * send.
   */
  private int committedCursor = 0x7fff;
  private int cursorPosition = 0x7fff;
  /**
   * Set only by the commit listener and cleared by every onDeferred run, so the 0x8000 bit covers
   * at most one packet.
   */
  private boolean committed = false;

  public EntryField(final SessionContext session,final AttributeSet attrs) {
    super(session, attrs);

    // Popup menu entries get their labels from the session settings before the default popup menu
    // is built.
    this.entryField().setPopupItemTranslation("PopupUndo", session.getSettings().getStringSetting("PopupUndo"));
    this.entryField().setPopupItemTranslation("PopupCut", session.getSettings().getStringSetting("PopupCut"));
    this.entryField().setPopupItemTranslation("PopupCopy", session.getSettings().getStringSetting("PopupCopy"));
    this.entryField().setPopupItemTranslation("PopupPaste", session.getSettings().getStringSetting("PopupPaste"));
    this.entryField().setPopupItemTranslation("PopupDelete", session.getSettings().getStringSetting("PopupDelete"));
    this.entryField().setPopupItemTranslation("PopupSelectAll", session.getSettings().getStringSetting("PopupSelectAll"));
    this.entryField().setDefaultPopupMenu();
    
    entryField().addUpdateListener(new GuardedUpdateListener(session){
      @Override
      public void onUpdate(final UpdateEvent event) {
        currentText=event.getValue();
        cursorPosition=event.getCursorPosition();
        // While the user is still typing in a non-scrollable field, no flush is requested. The
        // value is sent once the change finishes.
        if(EntryField.this.isScrollable()||!event.isChanging())
          EntryField.this.runDeferred();
      }
    });
    entryField().addFieldCommitListener(new IFieldCommitListener(){
      public void fieldCommitted(final boolean enterPressed) {
        // A commit without Enter still flushes, but with committed false, so the 0x8000 bit is not
        // set.
        committed=enterPressed;
        EntryField.this.runDeferred();
      }
    });
    entryField().addEmulatorKeyListener(new IEmulatorKeyListener(){
      public void emulatorKeyTyped(final char aChar, final int keyCode, final boolean shift, final boolean ctrl, final boolean alt) {
        if(keyCode == KeyEvent.VK_CONTROL){
          // The Control key sends at once with the 0x8000 bit always set, and doesn't update the
          // committed copies.
          EntryField.super.getSession().dispatchEvent(new Packet(Packet.MIN_EDITFIELD,getComponentId(),EntryField.this.cursorPosition | 0x8000,currentText));
        }
      }
    }
    );
    addFocusListenerTracked(new IFocusListener(){
      public void focusGained(){
      }

      // A focus loss flushes pending edits first and then resets both cursors to the start value.
      // A cursor change alone then does not count as an edit after refocus.
      public void focusLost(){
        EntryField.this.runDeferred();
        EntryField.this.cursorPosition = committedCursor = 0x7fff;
      }
    });
    update(attrs);
  }

  private IEntryField entryField(){
    return (IEntryField)getField();
  }

  @Override
  public void update(final AttributeSet attrs){
    // a cursor-only update just moves the caret
    final RectAttribute rect = attrs.getCode()==61581?attrs.getRect():null;
    // A missing rectangle maps to -1. Any left value of 0 or more is taken as the new caret
    // position, and the method returns before super.update, so nothing else about the field
    // changes.
    final int rectLeft=rect != null?rect.left:-1;
    if(rectLeft>-1){
      runLater(new Runnable(){
        public void run(){
          entryField().setCursorPosition(rectLeft);
        }
      });
      return;
    }
    super.update(attrs);
    final String text=attrs.getString(57344);
    final FontAttribute fontAttr  = attrs.findFontRgbColor(33286);
    final ColorAttribute colorAttr  =  attrs.findFontColor(24591);
    final GuiColor foreground = FontColorObjects.getForeground
                             (fontAttr,colorAttr);
    final GuiColor background = FontColorObjects.getBackground
                             (fontAttr,colorAttr);
    final boolean enabled = !attrs.hasOpts2Flag(8192L);
    final boolean transparent = attrs.hasOpts3Flag(67108864L);
    final boolean cursorHidden =
                !attrs.hasOpts1Flag(8388608L);

    final boolean hasPointer=attrs.hasOpts1Flag(33554432L);

    GuiColor fgColor  = null;
    GuiColor bgColor = null;
    boolean useBgForFormer = false;

    // Disabled colours come from two attribute pairs, A and B. The background is B's when the
    // field is not transparent and B has one, which also sets finalBgSet. Otherwise it is A's,
    // falling back to B's. The foreground is A's when the cursor is hidden or B has none,
    // otherwise B's. For example, an opaque field with both backgrounds set gets background B.
    if(!enabled||!this.isEnabledState()){
      final FontAttribute fontA=attrs.findFontRgbColor(33292);
      final ColorAttribute colorA=attrs.findFontColor(24598);
      final FontAttribute fontB=attrs.findFontRgbColor(33293);
      final ColorAttribute colorB=attrs.findFontColor(24599);
      final GuiColor foregroundA=FontColorObjects.getForeground(fontA,colorA);
      final GuiColor backgroundA=FontColorObjects.getBackground(fontA,colorA);
      final GuiColor foregroundB=FontColorObjects.getForeground(fontB,colorB);
      final GuiColor backgroundB=FontColorObjects.getBackground(fontB,colorB);
      if(!transparent&&backgroundB!=null){
        bgColor=backgroundB;
        useBgForFormer=backgroundB!=null;
      }
      else
        bgColor=backgroundA!=null?backgroundA:backgroundB;
      if(cursorHidden||foregroundB==null)
        fgColor=foregroundA;
      else
        fgColor=foregroundB;
    }
    final GuiColor finalBg=bgColor;
    final GuiColor finalFg=fgColor;
    final boolean finalBgSet=useBgForFormer;

    runLater(new Runnable(){
      public void run(){
        final IEntryField field = entryField();
        // Resetting both texts to the host's value means the next flush sends nothing unless the
        // user edits the text or the cursor moves.
        currentText=committedText=text;
        field.setTitle(text);
        field.setFocusBorderColor(background);
        field.setBorderColor(foreground);
        // The parent background is used only for a disabled field that has no explicit background
        // chosen, either from the non-transparent B case or from a transparent field with a
        // colour.
        field.setUseParentBackground(((!enabled||!isEnabledState())&&!(transparent&&finalBg!=null))&&!finalBgSet);
      }
    });

    if(!enabled||!isEnabledState()){
      runLater(new Runnable(){
        public void run(){
          final IEntryField field = entryField();
          if (finalFg != null)
            field.setForeground(finalFg);
          // A transparent field or one with a chosen B background keeps its normal background
          // while disabled.
          field.setUseNormalBackgroundWhenDisabled(transparent||finalBgSet);
          if (finalBg != null)
            field.setBackground(finalBg);
        }
      });
    }
  }

  @Override
  public void onDeferred() {
    // When nothing changed, the flush is a no-op, but the commit flag is still cleared so a stale
    // Enter does not mark a later send.
    if(this.currentText.equals(this.committedText)&&this.cursorPosition==this.committedCursor){
      this.committed = false;
      return;
    }
    this.committedText=currentText;
    this.committedCursor=cursorPosition;
    // The cursor and the commit flag share one int. For example, cursor 5 after Enter gives 5 |
    // 0x8000 = 0x8005.
    super.getSession().dispatchEvent(
            new Packet(Packet.MIN_EDITFIELD, getComponentId(), cursorPosition | (committed ? 0x8000 : 0x0
    ), currentText));
    this.committed = false;
  }

  @Override
  public int getStateValue(final int state){
    // State query 3 answers 3. Query 4 first activates the text-input binding from the key handler
    // and then still returns the base class's answer.
    if(state==3)
      return 3;
    if(state == 4)
        ((ListBoxColumnBinder)this.getKeyHandler().getBinding("ITextInputCapable")).activate();
    return super.getStateValue(state);
  }

  @Override
  protected PanelPart resolveSystemMenu(final int id){
    // System menu id 0 resolves to nothing for entry fields. Every other id goes to the base
    // class.
    if(id==0)
      return null;
    return super.resolveSystemMenu(id);
  }

  @Override
  public String toString(){
    return super.toString();
  }

  @Override
  protected IPanelField createField(final AttributeSet attrs){
    // The factory flag is true only when the attribute byte equals exactly 1.
    return ComponentFactory.getInstance().createIEntryField(attrs.getByte(4098)==1);
  }
}

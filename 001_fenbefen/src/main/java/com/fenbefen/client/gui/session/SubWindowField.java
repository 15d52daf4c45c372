/*
 * Sub-window field that holds child components and can also act as a page in a notebook through a
 * NotebookTabField. The constructor configures the session action handler: its default action
 * sends an action packet unless the parent notebook is locked, and a widget action runs the
 * handler with a focus-change marker set for that call only. update applies background, background
 * image, scrollbars, border and the tab's settings. onCreated makes the window the notebook's
 * active page, and dispose queues widget disposal on the GUI thread.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.attribute.ColorAttribute;
import com.fenbefen.client.core.packet.Packet;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.IJustifiable;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.ISubWindow;
import com.fenbefen.client.gui.comp.event.ActionEvent;
import com.fenbefen.client.gui.comp.event.IActionListener;
import com.fenbefen.client.gui.comp.event.SubWindowActionEvent;
import com.fenbefen.client.gui.session.resource.ImageLoader;
import com.fenbefen.client.gui.session.resource.ResourcePath;
import com.fenbefen.client.gui.util.FontColorObjects;

import java.awt.Image;
import java.util.logging.Level;

/**
 * Sub window field, optionally shown as a page of a notebook.
 */
 class SubWindowField extends BaseGuiComponent implements FieldValueListener {

  private final NotebookTabField tabField;
  /**
   * Null when the window is not inside a notebook. It can be replaced later through setParentPage.
   */
  private SessionNotebook parentPage;
  /**
   * True only while handler.execute runs for an action caused by a focus change, so the packet's
   * third value becomes 1.
   */
  private boolean dueFocusChange=false;

  public SubWindowField(final SessionContext session,final SessionNotebook parent,final AttributeSet attrs,final SessionActionHandler handler) {
    super(session, attrs);
    this.parentPage=parent;
    tabField=new NotebookTabField(session,attrs);
    handler.setDefaultAction(new Runnable(){
      public void run() {
        // A locked parent notebook suppresses the action packet completely.
        if(parentPage==null||!parentPage.isLocked())
          session.dispatchEvent(new Packet(Packet.MIN_ACTION,getComponentId(),dueFocusChange?1:0));
      }
    });
    handler.setCallback(new Runnable(){
      public void run() {
        getField().showPopupMenu();
      }
    });
    subWindow().addActionListener(new IActionListener(){
      public void actionInvoked(ActionEvent event) {
        if(event instanceof SubWindowActionEvent)
          dueFocusChange=((SubWindowActionEvent)event).isDueFocusChange();
        // The finally block resets the marker even if the handler throws, so later actions do not
        // inherit a stale focus-change value.
        try{
          handler.execute();
        }finally{
          dueFocusChange=false;
        }
      }
    });
    if(handler!=null){
      // The action code is 6 when this client flag is set, and otherwise is taken from the
      // attribute short.
      if(attrs.hasJavaClientOptsFlag(256L))
        handler.setAction(6);
      else
        handler.setAction(attrs.getShort(8443));
    }
    if(parentPage!=null)
      subWindow().setNotebookTab(tabField.getTab());
    // Host justification is used only when its flag is set. Otherwise the sub-window is centred.
    this.getKeyHandler().register("IJustifiable",new JustificationHandler(subWindow(),session){
      @Override
      void applySettings(AttributeSet attrs) {
        if(attrs.hasOpts3Flag(32768L))
          super.applySettings(attrs);
        else
          subWindow().setJustification(IJustifiable.JUSTIFICATION_CENTER);
      }
    });
    // Registration with the notebook happens after the tab is attached and before the first
    // update.
    if(parentPage!=null)
      parentPage.addWindow(this);
    update(attrs);
  }

  @Override
  public void update(final AttributeSet attrs){
    super.update(attrs);
    // The background colour combines the font colour with the colour attribute found under 24576.
    final GuiColor background= FontColorObjects.getBackground(attrs.getFontRgbColor(),(ColorAttribute) attrs.findAttribute(24576));
    final boolean mnemonicsEnabled=attrs.hasOpts1Flag(4096L);
    final boolean hasImage=attrs.hasOpts3Flag(4096L);
    final boolean stretchImage=attrs.hasOpts1Flag(8192L);
    // Without the mnemonic flag the caption is not split, so its label stays null and no image is
    // loaded even when the image flag is set.
    final MnemonicText caption=new MnemonicText(attrs.getText(),mnemonicsEnabled);
    if(hasImage&&caption.getLabel()!=null){
      try {
        getSession().addResource(new ImageLoader(caption.getLabel()){
          @Override
          public void display(final Image image,final boolean success){
            // A failed load, or a window whose widget is gone, leaves the background unchanged.
            if(success&&subWindow()!=null)
              subWindow().setBackgroundImage(image,stretchImage);
          }
        });
      } catch (ResourcePath.InvalidPathException ex) {
        // An invalid image name is only logged, and the rest of the update still runs.
        Log.message("com.fenbefen.client.gui.GuiClient.GENERAL",Level.SEVERE,"SERVER SPECIFIED IMAGE NAME INVALID: '"+caption.getLabel()+"'");
      }
    }
    runLater(new Runnable(){
      public void run(){
        final ISubWindow window = subWindow();
        window.setBackground(background);
        window.setHorizontalScrollbar(attrs.hasOpts1Flag(134217728L));
        window.setVerticalScrollbar(attrs.hasOpts1Flag(268435456L));
        window.setBorder(!attrs.hasOpts1Flag(32768L));
      }
    });
    // Tab settings are applied on every update, even when the window has no parent notebook.
    tabField.applySettings(attrs);
  }

  ISubWindow subWindow(){
    return (ISubWindow)getField();
  }

  @Override
  public String toString(){
    return super.toString();
  }

  @Override
  public int getStateValue(final int state){
    // State query 3 answers 14 for a sub-window.
    if(state==3)
      return 14;
    else
      return super.getStateValue(state);
  }

  /**
   * Children are added on the GUI thread, with the entry object passed along for placement.
   */
  public void setFieldValue(final IPanelField field,final Object entry){
    runLater(new Runnable(){
      public void run(){
        subWindow().addIComponent(field,entry);
      }
    });
  }

  @Override
  public void onCreated() {
    getSession().getIGuiThread().runUpdateLater(new Runnable(){
      public void run() {
        // Only a window inside a notebook becomes its active page.
        if(parentPage!=null)
          parentPage.getNotebook().setActivePage(subWindow());
      }
    });
  }

  void setParentPage(final SessionNotebook parent){
    parentPage=parent;
  }

  @Override
  protected IPanelField createField(final AttributeSet attrs){
    return ComponentFactory.getInstance().createISubWindow();
  }
  
  @Override
  public void dispose() {
    // Only the widget disposal is queued on the GUI thread. super.dispose() runs at once, so the
    // widget can outlive this component briefly.
    getSession().getIGuiThread().invokeLater(new Runnable(){
      public void run() {
        subWindow().dispose();
      }
    });
    super.dispose();
  }
}

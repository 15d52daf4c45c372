/*
 * Wraps a notebook tab widget and applies host attributes to it: caption, selected and unselected
 * colours, justification, width and an optional image. The constructor creates the tab and two
 * helpers, an image binder and a mnemonic binding, then applies the first attribute set. Each
 * applySettings call runs both helpers, computes colours on the calling thread and queues the
 * widget changes on the session's GUI thread.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.attribute.ColorAttribute;
import com.fenbefen.client.core.attribute.FontAttribute;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.IJustifiable;
import com.fenbefen.client.gui.comp.INotebookTab;
import com.fenbefen.client.gui.util.FontColorObjects;

/**
 * Represents a {@link com.fenbefen.client.gui.comp.INotebookTab} that can easily get settings from {@link AttributeSet}
 */
public class NotebookTabField {

  private final INotebookTab tab;
  private final ImageBinder imageBinder;
  private final MnemonicBinding mnemonicBinding;
  /**
   * The session is held only as a GUI-thread provider, for queuing updates and building the
   * mnemonic binding.
   */
  private final GuiThreadProvider settingsHost;

  NotebookTabField(final SessionContext session,final AttributeSet attrs){
    tab=ComponentFactory.getInstance().createINotebookTab();
    settingsHost=session;
    imageBinder=new ImageBinder(tab,session){
      @Override
      void applySettings(final AttributeSet attrs){
        // An image is loaded only when the image flag is set, the relative flag is clear and the
        // caption has a label, which is the text before the first tab.
        final boolean hasImage=attrs.hasOpts1Flag(4096L);
        final boolean stretched=attrs.hasOpts1Flag(8192L);
        final boolean relative=attrs.hasOpts3Flag(4096L);
        final MnemonicText caption=new MnemonicText(attrs.getText(),hasImage);
        tab.setImageStretched(stretched);
        if(hasImage&&!relative&&caption.getLabel()!=null)
          loadImages(caption.getLabel());
      }
    };
    mnemonicBinding=new MnemonicBinding(tab,settingsHost);
    applySettings(attrs);
  }

  /**
   * The helpers apply their own settings before the tab's colours and text are queued.
   */
  void applySettings(final AttributeSet attrs){
    final FontAttribute selectedFont=attrs.findFontRgbColor(33282);
    final ColorAttribute selectedColor=attrs.findFontColor(24587);
    final FontAttribute unselectedFont=attrs.findFontRgbColor(33283);
    final ColorAttribute unselectedColor=attrs.findFontColor(24588);
    final GuiColor selectedBackground= FontColorObjects.getBackground(selectedFont,selectedColor);
    final GuiColor selectedForeground=FontColorObjects.getForeground(selectedFont,selectedColor);
    final GuiColor unselectedBackground=FontColorObjects.getBackground(unselectedFont,unselectedColor);
    final GuiColor unselectedForeground=FontColorObjects.getForeground(unselectedFont,unselectedColor);
    final int justification=SessionUtils.toJustification(attrs.hasOpts1Flag(16L),attrs.hasOpts1Flag(8L),attrs.hasOpts3Flag(131072L),attrs.hasOpts3Flag(65536L));
    final boolean hasImage=attrs.hasOpts1Flag(4096L);
    final boolean relative=attrs.hasOpts3Flag(4096L);
    // Passing hasImage splits the caption, so the tab shows only the text after the tab character
    // when an image is named.
    final MnemonicText caption=new MnemonicText(attrs.getText(),hasImage);
    imageBinder.applySettings(attrs);
    mnemonicBinding.applySettings(attrs);
    settingsHost.getIGuiThread().runUpdateLater(new Runnable(){
      public void run(){
        tab.setText(caption.getText());
        tab.setSelectedBackground(selectedBackground);
        tab.setSelectedForeground(selectedForeground);
        tab.setUnselectedBackground(unselectedBackground);
        tab.setUnselectedForeground(unselectedForeground);
        // Explicit justification wins when its flag is set. Otherwise a non-relative image centres
        // the content, and everything else goes to the south-west.
        if(attrs.hasOpts3Flag(32768L))
          tab.setJustification(justification);
        else if(hasImage&&!relative)
          tab.setJustification(IJustifiable.JUSTIFICATION_CENTER);
        else
          tab.setJustification(IJustifiable.JUSTIFICATION_SOUTH_WEST);
        // The width and the justification flag are read from attrs when the runnable runs, not
        // when applySettings is called.
        tab.setWidth(attrs.getShort(8563));
      }
    });
  }

  INotebookTab getTab(){
    return tab;
  }
}

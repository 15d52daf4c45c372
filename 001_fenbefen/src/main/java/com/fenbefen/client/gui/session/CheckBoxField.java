/*
 * Check box field that mirrors a host-controlled check state and reports user toggles and
 * double-clicks back as packets. The constructor wires listeners only when the component is not in
 * native mode, then calls update to apply the first attribute set. Each later update reads the
 * caption, label side, editability and three-way check value from the attributes and queues the
 * widget changes on the GUI thread through runLater. When the field is disabled, by a flag or by
 * the base component's state, update also applies the disabled colours.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.attribute.ColorAttribute;
import com.fenbefen.client.core.attribute.FontAttribute;
import com.fenbefen.client.core.packet.Packet;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.ICheckBox;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.event.IMouseListener;
import com.fenbefen.client.gui.util.FontColorObjects;

/**
 * Check box field.
 */
 class CheckBoxField extends BaseGuiComponent {

  public CheckBoxField(final SessionContext session,final AttributeSet attrs) {
    super(session,attrs);
    if(!this.isNativeMode()){
      // Toggles are sent as a radio/check packet, with 1 meaning selected and 2 meaning cleared.
      // releaseName runs before each dispatch.
      checkBox().addItemListener(new ItemListenerAdapter(session){
        @Override
        public void onItemStateChanged(boolean selectedState) {
          releaseName();
          getSession().dispatchEvent(new Packet(Packet.MIN_RADIOCHECK,getComponentId(),selectedState?1:2));
        }
      });
      // Only double-clicks produce a packet. Press and release are deliberately no-ops.
      addMouseListenerTracked(new IMouseListener(){
        public void mousePressed(boolean isPopupTrigger){
        }

        public void mouseReleased(boolean isPopupTrigger){
        }

        public void mouseDoubleClicked(){
          releaseName();
          getSession().dispatchEvent(new Packet(Packet.MIN_DBLCLICK,getComponentId()));
        }
      });
    }
    update(attrs);
  }
  
  private ICheckBox checkBox(){
    return (ICheckBox)getField();
  }

  @Override
  public void update(final AttributeSet attrs){
    super.update(attrs);
    // The byte read here drives the switch below. The other values are captured now, so the queued
    // runnable uses the values of this call.
    final byte value=attrs.getByte(4097);
    final boolean hasImage=attrs.hasOpts1Flag(4096L);
    // With an image, the caption text is split at the first tab and only the part after it is
    // shown as the title.
    final MnemonicText caption=new MnemonicText(attrs.getText(),hasImage);
    // The label-position code is 1000 when this option flag is set and 1001 otherwise.
    final int labelPosition=attrs.hasOpts4Flag(32L)?1000:1001;
    runLater(new Runnable(){
      public void run(){
        final ICheckBox box= checkBox();
        box.setTitle(caption.getText());
        box.setLabelPosition(labelPosition);
        box.setEditable(!attrs.hasOpts2Flag(8192L));
        box.setFocusline(!attrs.hasOpts3Flag(134217728L));
        // 0 = unchecked, 1 = checked, 2 = checked but invalid
        switch(value){
          case 0:
            box.setSelectedState(false);
            box.setInvalid(false);
            break;
          case 1:
            box.setSelectedState(true);
            box.setInvalid(false);
            break;
          case 2:
            box.setSelectedState(true);
            box.setInvalid(true);
            break;
          // Any value outside 0–2 leaves both the selected and the invalid state as they were.
          default:
        }
      }
    });
    // Colours are touched only when the field is marked read-only or is not enabled. An enabled
    // field keeps whatever colours super.update set.
    if(attrs.hasOpts2Flag(8192L)||!isEnabledState()){
      final FontAttribute fontAttr=attrs.findFontRgbColor(33293);
      final ColorAttribute colorAttr=attrs.findFontColor(24599);
      final GuiColor foreground=FontColorObjects.getForeground(fontAttr,colorAttr);
      final GuiColor background=FontColorObjects.getBackground(fontAttr,colorAttr);
      runLater(new Runnable(){
        public void run(){
          final ICheckBox box= checkBox();
          if(foreground!=null){
            box.setForeground(foreground);
            // This call goes only with a non-null foreground, so the widget keeps its default
            // disabled text colour when none is given.
            box.setDisabledForegroundSet(true);
          }
          if(background!=null)
            box.setBackground(background);
        }
      });
    }
  }

  @Override
  public int getStateValue(final int state){
    // State query 3 always answers 1 for a check box. Other queries fall through to the base
    // class.
    if(state==3)
      return 1;
    else
      return super.getStateValue(state);
  }

  @Override
  public String toString(){
    return super.toString();
  }

  @Override
  public void onCreated() {
    // Once the field is created, the selected state is inverted once on the GUI thread.
    getSession().getIGuiThread().runUpdateLater(new Runnable(){
      public void run() {
        checkBox().setSelectedState(!checkBox().isSelected());
      }
    });
  }

  @Override
  protected IPanelField createField(final AttributeSet attrs){
    return ComponentFactory.getInstance().createICheckBox();
  }
}

package com.fenbefen.client.gui.comp.event;

import java.util.EventObject;

public class UpdateEvent extends EventObject {
  private int     cursorPosition  = 0;
  /**
   * May be null; getValue returns an empty string instead.
   */
  private String  value           = null;
  private boolean changing        = true;

  public UpdateEvent(Object source, int cp, String value) {
    // This form defaults changing to true.
    this(source,cp,value,true);
  }

  public UpdateEvent(Object source, int cp, String value, boolean changing) {
    super(source);
    this.cursorPosition = cp;
    this.value          = value;
    this.changing       = changing;
  }

  public int getCursorPosition() {
    return cursorPosition;
  }

  public String getValue() {
    if ( value == null ) {
      return "";
    } else {
      return value;
    }
  }

  /**
   * Replaces the source inherited from EventObject. The source is not part of equals, so duplicate
   * detection is unaffected.
   */
  public void setSource( Object source ) {
    this.source = source;
  }
  
  public boolean isChanging() {
    return changing;
  }
  
  /**
   * equals only checks value, position, changing. Any other value is ignored. 
   * @param o the other object
   * @return true if the value of this event is equal to the passed object.
   */
  public boolean equals(Object o) {
    if(o instanceof  UpdateEvent) {
      UpdateEvent ue = (UpdateEvent) o;
      // Null values equal only each other: a null value and "" are unequal here, even though
      // getValue returns "" for both.
      boolean value = (this.value == null && ue.value == null) ||
                      (this.value != null && this.value.equals(ue.value));
      boolean cPos = (cursorPosition == ue.cursorPosition);
      boolean change = (changing == ue.changing);
      return cPos&value&change;
    }
    return false;
  }
}

package com.fenbefen.client.gui.comp.event;

import com.fenbefen.client.gui.comp.GuiPoint;
import com.fenbefen.client.gui.comp.GuiSize;

import java.util.EventListener;

/**
 * WindowListenerSupport calls each method on a copy of its listeners, in the order they were
 * added. Moved and resized pass the new point and size.
 */
public interface IWindowListener extends EventListener {
  /**
   * The window is closed. Everything that should happen after this should now
   * be done.
   */
  public void windowClosing();

  /**
   * The window just has been opened.
   */
  public void windowOpened();

  /**
   * Called after the window was moved.
   *
   * @param newPoint the new position
   */
  public void windowMoved(GuiPoint newPoint);

  /**
   * Called after the window was resized.
   *
   * @param newSize the new size
   */
  public void windowResized(GuiSize newSize);

  /**
   * called after the window was maximized.
   */
  public void windowMaximized();

  /**
   * called after the window was restored.
   */
  public void windowRestored();
}

/*
 * Host notebook field: it builds an INotebook, applies tab appearance from the properties, and
 * adds sub windows as pages when they register through addSubWindow. The active page named by the
 * host is remembered until the sub window with that field number is added. It also tracks the
 * window locking state, which SubWindowField checks before sending its command.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.INotebook;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.ISubWindow;
import com.fenbefen.client.gui.comp.IWindow;
import com.fenbefen.client.gui.comp.event.ILockingStateListener;
import com.fenbefen.client.gui.util.FontColorObjects;

public class NotebookField extends AbstractPanelField implements ILockingStateListener
{
  /**
   * Field number of the page to activate once it is added; 0 means none is pending.
   */
  private int pendingActivePage;
  private boolean locked2;

  public NotebookField(SessionContext panel, final PropertyObject props)
  {
    super(panel, props);
    loadProperties(props);
  }

  INotebook getNotebook()
  {
    return (INotebook) getPanelField();
  }

  @Override
  public void loadProperties(final PropertyObject props)
  {
    super.loadProperties(props);
    // This is re-read on every property load, so a later addSubWindow with this number activates
    // that page.
    pendingActivePage = props.getInt(8562);

    runLater(new Runnable()
    {
      @Override
      public void run()
      {
        final INotebook notebook = getNotebook();
        notebook.setWrapTabs(getPanel().getFontInfo().getBooleanSetting("WrapNotebookTabs"));
        // Tab height is the host value less 5; for example, 30 becomes 25.
        notebook.setTabHeight(props.getInt(8207) - 5);
        notebook.setHandCursorOnTabs(props.hasAlignFlags(512L));
        notebook.setLeftTabErase(props.getInt(8366));
        notebook.setRightTabErase(props.getInt(8367));
        notebook.setRoundedTabs(props.hasAlignFlags(2048L));
        notebook.setTabSpaceColor(FontColorObjects.getBackground(props.getMetrics(33284),
            props.getColor(24589)));

      }
    });
  }

  public void addSubWindow(final SubWindowField subWindow)
  {
    // The back-reference is set at once, while the page is added to the widget later through
    // runLater.
    subWindow.setNotebook(this);
    runLater(new Runnable()
    {
      @Override
      public void run()
      {
        final ISubWindow window = (ISubWindow) subWindow.getPanelField();
        getNotebook().add(window);
        if (pendingActivePage != 0 && subWindow.getFieldNumber() == pendingActivePage)
        {
          getNotebook().setActivePage(window, true);
          // Cleared after use, so pages added afterwards do not take over the active page.
          pendingActivePage = 0;
        }
      }
    });
  }

  @Override
  public int getStateCode(int code)
  {
    if (code == 3)
    {
      return 9;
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
      return "JtNotebook: " + getFieldNumber();
    }
    else
    {
      return super.toString();
    }
  }

  @Override
  protected IPanelField createPanelField(final PropertyObject props)
  {
    return ComponentFactory.getInstance().createINotebook();
  }

  @Override
  public void lockingStateChanged(IWindow component)
  {
    // Mirrors the locking state of the window that fired the change; isLocked2 returns the last
    // value seen, which is false until the first event.
    locked2 = component.isLocked();
  }

  public boolean isLocked2()
  {
    return locked2;
  }
}

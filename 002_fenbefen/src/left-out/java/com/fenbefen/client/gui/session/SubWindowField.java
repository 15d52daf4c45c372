/*
 * Host sub window field that may be a page inside a NotebookField. The constructor wires the menu
 * handler: a widget action records whether it came from a focus change and runs the menu, whose
 * command action sends an Action2 unless the owning notebook is locked. Property loads set
 * colours, scrollbars, border and click flags, can request a file named by the tab label, and pass
 * tab settings to NotebookTabController. Child fields are collected, so their enabled state can
 * follow the window's active state when DisableSubwindowContents is set.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.protocol.action.Action2;
import com.fenbefen.client.core.e.e.value.FontStyle;
import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.ISubWindow;
import com.fenbefen.client.gui.comp.event.ActionEvent;
import com.fenbefen.client.gui.comp.event.IActionListener;
import com.fenbefen.client.gui.comp.event.SubWindowActionEvent;
import com.fenbefen.client.gui.session.cache.CancellableFileRequest;
import com.fenbefen.client.gui.session.cache.FileName;
import com.fenbefen.client.gui.util.FontColorObjects;

import java.util.ArrayList;
import java.util.List;

class SubWindowField extends AbstractPanelField implements ActionCallback
{
  private final NotebookTabController notebookTab;
  private NotebookField notebook;
  /**
   * True only while actionInvoked runs the menu for a focus-change event; the command action then
   * sends 1 as its third value.
   */
  private boolean dueFocusChange = false;
  private List<AbstractPanelField> children = new ArrayList<AbstractPanelField>();

  public SubWindowField(final SessionContext context, NotebookField notebook,
                        final PropertyObject props, final MenuCommandHandler menu)
  {
    super(context, props);
    this.notebook = notebook;
    notebookTab = new NotebookTabController(context, props);
    menu.setCommandAction(new Runnable()
    {

      @Override
      public void run()
      {
        // Commands from a page of a locked notebook are dropped; windows outside a notebook always
        // send.
        if (SubWindowField.this.notebook == null || !SubWindowField.this.notebook.isLocked2())
        {
          context.addMessage(new Action2(2, getFieldNumber(), dueFocusChange ? 1 : 0));
        }
      }
    });
    menu.setPopupAction(new Runnable()
    {
      @Override
      public void run()
      {
        getPanelField().showPopupMenu();
      }
    });
    getSubWindow().addActionListener(new IActionListener()
    {
      @Override
      public void actionInvoked(ActionEvent event)
      {
        if (event instanceof SubWindowActionEvent)
        {
          dueFocusChange = ((SubWindowActionEvent) event).isDueFocusChange();
        }
        try
        {
          menu.execute();
        }
        finally
        {
          // Reset in finally, so a later command is not reported as a focus change, even after
          // execute throws.
          dueFocusChange = false;
        }
      }
    });
    if (menu != null)
    {
      // Layout flag 256 forces command code 6; otherwise the code comes from the properties.
      if (props.hasLayoutFlags(256L))
      {
        menu.setCommandCode(6);
      }
      else
      {
        menu.setCommandCode(props.getInt(8443));
      }
    }
    if (this.notebook != null)
    {
      getSubWindow().setNotebookTab(notebookTab.getTab());
    }

    getFieldModel().register("IJustifiable", new JustificationApplier(getSubWindow(), context)
    {
      @Override
      void apply(PropertyObject props)
      {
        // The host's justification is applied only with align flag 32768; without that flag the
        // window gets justification 1002.
        if (props.hasAlignFlags(32768L))
        {
          super.apply(props);
        }
        else
        {
          SubWindowField.this.getSubWindow().setJustification(1002);
        }
      }
    });

    if (this.notebook != null)
    {
      // Registers the window as a page; addSubWindow also calls setNotebook back on this field.
      this.notebook.addSubWindow(this);
    }
    loadProperties(props);
  }

  @Override
  public void loadProperties(final PropertyObject props)
  {
    super.loadProperties(props);
    final GuiColor background = FontColorObjects.getBackground(props.getMetrics(),
            (FontStyle) props.getChildByTag(24576));
    final boolean byTab = props.hasEnabledFlags(4096L);
    final boolean openSubWindow = props.hasAlignFlags(4096L);
    final boolean persistent = props.hasEnabledFlags(8192L);
    // With byTab off, createTabbed leaves the label null, so no file is requested. With a tab, the
    // part before it is the file name; with byTab on but no tab in the name, the whole name is
    // used.
    final MnemonicLabel tabLabel = MnemonicLabel.createTabbed(props.getName(), byTab);
    if (openSubWindow)
    {
      final String fileName = tabLabel.getLabel();
      if (fileName != null)
      {
        try
        {
          final SessionContext context = getPanel();
          CancellableFileRequest result = context.getSettings().requestFile(fileName, getSubWindow(), persistent);
          // A null result queues nothing; otherwise the request is handed to the context through
          // addFileRequest.
          if (result != null)
          {
            context.addFileRequest(result);
          }
        }
        catch (FileName.InvalidNameException e)
        {
          // An invalid file name is ignored, and the stack trace is printed only in debug mode.
          if (GlobalSettings.getInstance().isDebug())
          {
            e.printStackTrace();
          }
        }
      }
    }
    runLater(new Runnable()
    {
      @Override
      public void run()
      {
        final ISubWindow window = getSubWindow();
        window.setBackground(background);
        window.setHorizontalScrollbar(props.hasEnabledFlags(134217728L));
        window.setVerticalScrollbar(props.hasEnabledFlags(268435456L));
        // The border is shown unless enabled flag 32768 is set.
        window.setBorder(!props.hasEnabledFlags(32768L));

        window.setLeftClickReplOisEnabled(isRightKeyFlag());
        window.setLeftDblClickReplOisEnabled(isDownKeyFlag());
        window.setRightClickReplOisEnabled(isUpKeyFlag());
        window.setRightDblClickReplOisEnabled(isPageKeyFlag());
      }
    });
    notebookTab.applySettings(props);
  }

  ISubWindow getSubWindow()
  {
    return (ISubWindow) getPanelField();
  }

  @Override
  public String toString()
  {
    if (GlobalSettings.getInstance().isDebug())
    {
      return "JtSubWindow: " + getFieldNumber();
    }
    else
    {
      return super.toString();
    }
  }

  @Override
  public int getStateCode(int code)
  {
    if (code == 3)
    {
      return 14;
    }
    else
    {
      return super.getStateCode(code);
    }
  }

  @Override
  public void handle(final AbstractPanelField child, final Object constraint)
  {
    children.add(child);
    // When DisableSubwindowContents is on, a child added while the window is inactive starts
    // disabled; setActive switches it later.
    if (getPanel().getFontInfo().getBooleanSetting("DisableSubwindowContents") && !isActive())
    {
      child.setFieldEnabled(false);
    }
    runLater(new Runnable()
    {
      @Override
      public void run()
      {
        getSubWindow().addIComponent(child.getPanelField(), constraint);
      }
    });
  }

  @Override
  public void onCreated()
  {
    // Selects this window as the notebook's active page after creation, deferred through
    // runUpdateLater.
    getPanel().getIGuiThread().runUpdateLater(new Runnable()
    {
      @Override
      public void run()
      {
        if (notebook != null)
        {
          notebook.getNotebook().setActivePage(getSubWindow());
        }
      }
    });
  }

  void setNotebook(NotebookField notebook)
  {
    this.notebook = notebook;
  }

  @Override
  protected IPanelField createPanelField(final PropertyObject props)
  {
    return ComponentFactory.getInstance().createISubWindow();
  }

  @Override
  public void dispose2()
  {
    // The widget is disposed later on the GUI thread, while the base class cleanup runs at once.
    getPanel().getIGuiThread().invokeLater(new Runnable()
    {
      @Override
      public void run()
      {
        getSubWindow().dispose();
      }
    });
    super.dispose2();
  }

  @Override
  public void setFieldEnabled(boolean b)
  {
    super.setFieldEnabled(b);
  }

  @Override
  protected void setActive(boolean active)
  {
    super.setActive(active);
    // Every collected child follows the window's active state, matching the check made in handle.
    if (getPanel().getFontInfo().getBooleanSetting("DisableSubwindowContents"))
    {
      for (AbstractPanelField child : children)
      {
        child.setFieldEnabled(active);
      }
    }
  }
}

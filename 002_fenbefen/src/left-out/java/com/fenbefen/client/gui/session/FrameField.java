/*
 * Host field shown as a frame: it creates an IFrame and, on each property load, sets the frame's
 * 3D depth and line colour. Values are read from the properties first, and the widget changes are
 * then queued through runLater.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.IFrame;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.util.FontColorObjects;

public class FrameField extends AbstractPanelField
{
  public FrameField(final SessionContext panel, final PropertyObject props)
  {
    super(panel, props);
    loadProperties(props);
  }

  private IFrame getFrame()
  {
    return (IFrame) getPanelField();
  }

  @Override
  public void loadProperties(final PropertyObject props)
  {
    super.loadProperties(props);
    int rawDepth = props.getInt(8193);
    // the depth is transmitted as an unsigned 16-bit value
    if (rawDepth >= 32768)
    {
      // For example, 65535 becomes -1 and 32768 becomes -32768, while 0 to 32767 pass through
      // unchanged.
      rawDepth -= 65536;
    }
    final int depth = rawDepth;
    final GuiColor lineColor = FontColorObjects.getForeground(props.getMetrics(), props.getColor());

    runLater(new Runnable()
    {
      @Override
      public void run()
      {
        final IFrame frame = getFrame();
        frame.set3dDepth(depth);
        // A null colour leaves the frame's current line colour unchanged.
        if (lineColor != null)
        {
          frame.setLineColor(lineColor);
        }
      }
    });
  }

  @Override
  public int getStateCode(int code)
  {
    // For frames, state code 3 maps to 4; every other code is answered by the base class.
    if (code == 3)
    {
      return 4;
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
      return "JtFrame: " + getFieldNumber();
    }
    else
    {
      return super.toString();
    }
  }

  @Override
  protected IPanelField createPanelField(final PropertyObject props)
  {
    return ComponentFactory.getInstance().createIFrame();
  }
}
